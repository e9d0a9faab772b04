/*
 * Shares to WeChat through system share intents: an image to a chat or to the timeline, or text
 * plus a link. Before starting anything it checks that some activity can handle the intent, and
 * shows a toast if none can.
 */
package com.telnevel.xinyongka.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 通过系统分享发给微信（好友或朋友圈）
 */
public class ShareUtils {

    private static final String WEIXIN = "com.tencent.mm";
    private Activity mActivity;

    public ShareUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param isFriend true 发给好友，false 发到朋友圈
     */
    public void shareContentToWeixin(Bitmap bitmap, boolean isFriend) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .setClassName(WEIXIN, WEIXIN + (isFriend ? ".ui.tools.ShareImgUI" : ".ui.tools.ShareToTimeLineUI"));
        if (canShare(intent)) {
            // insertImage writes the bitmap into the public media store, so every share adds a
            // gallery image. A null return means the insert failed, and nothing is started.
            String uri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null);
            if (uri != null) {
                mActivity.startActivity(intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)));
            }
        }
    }

    public void sendURLToweixin(String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIXIN)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        if (canShare(intent)) {
            mActivity.startActivity(intent);
        }
    }

    private boolean canShare(Intent intent) {
        // No matching activity shows a toast and nothing is started.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            T.ss("请先安装微信");
            return false;
        }
        return true;
    }
}
