/*
 * Turns a live-detection failure code, given as a numeric string, into a string resource id and
 * passes that id to T.ss.
 */
package com.telnevel.xinyongka.utils;

import android.widget.TextView;

import com.telnevel.xinyongka.R;

/**
 * 人脸识别失败原因值
 */

public class FaceFailUtils {

    /**
     * Each code is tested in turn by string equality through StringUtils.isStrEqual. No code
     * appears twice, so the order of the tests does not change which branch runs.
     */
    public static void setFaceFailText(TextView failText, String mRezion) {
        // The reason code is compared as text; an unmatched code shows no message and failText
        // is never used.
        if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1016")) {
            // Example: a reason of "-1002" fails this test and matches the next one, so the noface
            // resource is passed to T.ss.
            T.ss(R.string.htjc_fail_remind_default);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1002")) {
            T.ss(R.string.htjc_fail_remind_noface);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1003")) {
            T.ss(R.string.htjc_fail_remind_moreface);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1004")) {
            T.ss(R.string.htjc_fail_remind_notlive);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1005")) {
            T.ss(R.string.htjc_fail_remind_badmovementtype);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1006")) {
            T.ss(R.string.htjc_fail_remind_timeout);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1007")) {
            T.ss(R.string.htjc_fail_remind_pgp_fail);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1008")) {
            T.ss(R.string.htjc_fail_remind_3d);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1009")) {
            T.ss(R.string.htjc_fail_remind_badcolor);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1010")) {
            T.ss(R.string.htjc_fail_remind_badcontinuity);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1011")) {
            T.ss(R.string.htjc_fail_remind_abnormality);
        } else if (com.livedetect.utils.StringUtils.isStrEqual(mRezion, "-1001")) {
            // The code -1001 is tested last and maps to the guide timeout text instead of the
            // fail-remind set used for the other codes.
            T.ss(R.string.htjc_guide_time_out);
        }
    }
}
