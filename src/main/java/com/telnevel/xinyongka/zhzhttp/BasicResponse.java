/*
 * Turns one server reply into a success flag plus a user-facing message chosen by its response
 * code. The constructor only keeps the raw reply; getResult does all the work, so it must be
 * called before any getter. getResult reads the REP_BODY object, stores its RSPCOD, RSPMSG and the
 * body itself, reports the code through CustomEventCommit, and then picks one branch of a long
 * if/else chain. One code sets isSuccess. Two codes send the user to LoginActivity or
 * MyDialogActivity. Each of the rest hands a string resource to T.sl, and an unlisted code hands
 * over the server's own RSPMSG text.
 */
package com.telnevel.xinyongka.zhzhttp;

import android.content.Context;
import android.content.Intent;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.LoginActivity;
import com.telnevel.xinyongka.activity.MyDialogActivity;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.utils.CustomEventCommit;
import com.telnevel.xinyongka.utils.T;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a server response and shows the message that belongs to its response code.
 */
public class BasicResponse implements Serializable{

    /**
     * Fixed stream version for Serializable, so a serialized BasicResponse can be read back while
     * this value stays unchanged.
     */
    private static final long serialVersionUID = 7314798688932428397L;

    /**
     * Response code copied out of REP_BODY by getResult. It is null until getResult runs, and it
     * stays null if the reply passed to the constructor was null. Subclasses can reach it directly
     * because it is protected.
     */
    protected String RSPCOD;

    /**
     * Protected message slot that subclasses can reach directly. getResult writes the server
     * message into msg, not into this field, so this field changes only through setRSPMSG or a
     * subclass.
     */
    protected String RSPMSG;

    /**
     * Starts false and becomes true only when getResult sees the success code in the first branch
     * of its chain. Every other code leaves it false, so callers can test this flag alone to
     * decide whether to read jsonBody.
     */
    private boolean isSuccess = false;

    /**
     * The REP_BODY object kept by getResult, so callers can read their own fields from it after
     * checking isSuccess.
     */
    private JSONObject jsonBody;

    /**
     * Raw reply given to the constructor. getResult only reads it and never replaces it.
     */
    private JSONObject response;

    /**
     * Server message (RSPMSG) as read by getResult. It is kept whether or not a branch shows a
     * different, resource-based message.
     */
    private String msg;

    /**
     * Context used to load string resources and to start the dialog. getResult sets it again on
     * each call, from getMainHomeContext or, when that is null, from the static application
     * context.
     */
    private Context mCtx;

    /**
     * Stores the reply without parsing it. A null json is accepted here, and getResult then
     * returns null. All getters return their defaults (null, or false) until getResult has run.
     */
    public BasicResponse(JSONObject json) {
        response = json;
    }

    /**
     * Parses the stored reply, fills RSPCOD, msg, jsonBody and isSuccess, and acts on the code. It
     * returns this so a call can be chained, or null when the reply was null. Example: REP_BODY
     * {"RSPCOD":"000000","RSPMSG":"ok"} gives msg "ok", RSPCOD "000000", isSuccess true. Nothing
     * reaches T.sl and the same object comes back. Calling it again on the same object repeats the
     * event commit and any message.
     */
    public BasicResponse getResult() throws JSONException {
        // A context must be ready before any branch below loads a string. The main home context is
        // tried first, and the static application context is the fallback when it is null.
        mCtx = MApplication.getInstance().getMainHomeContext();
        if (mCtx == null){
            mCtx  = MApplication.mApplicationContext;
        }
        // A null reply skips all parsing, every event commit and every message, and goes straight
        // to the null return at the end.
        if (response != null) {
            // REP_BODY is kept in jsonBody before any branch runs. Callers therefore get the body
            // even for failure codes, where isSuccess stays false.
            JSONObject json = response.optJSONObject("REP_BODY");
            jsonBody = json;
            // optString gives these two values as text; the code is read again from json in every
            // branch test below rather than from this field.
            msg = json.optString("RSPMSG");
            RSPCOD = json.optString("RSPCOD");
            // The event commit sits in its own try/catch, so an exception thrown while reporting
            // the code is only printed and the code handling below still runs.
            try {
                CustomEventCommit.comitCode(MApplication.getInstance().getApplicationContext(),"rspcod",json.optString("RSPCOD"),json.optString("RSPMSG"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The chain is tested top to bottom and stops at the first exact, case-sensitive
            // match. The success code comes first and is the only branch that sets isSuccess to
            // true. A code that matches none of the listed values ends in the final else.
            if (json.optString("RSPCOD").equals("000000")) {
                isSuccess = true;
            } else if (json.optString("RSPCOD").equals("888889")) {//异地登录
                isSuccess = false;
                try {
                    // The main home context is read again because mCtx may already hold the
                    // application-context fallback from the top of the method, and that non-null
                    // value would hide the case where no home context exists.
                    mCtx = MApplication.getInstance().getMainHomeContext();
                    if (mCtx == null){
                        // This path has no activity to show a dialog from, so the login screen is
                        // started from the application context, which needs NEW_TASK. NEW_TASK and
                        // CLEAR_TASK are set with setFlags, which replaces any earlier flags, and
                        // then SINGLE_TOP is added.
                        Context context = MApplication.getInstance().getApplicationContext();
                        // The intent targets LoginActivity and is built from the same application
                        // context that starts it.
                        Intent intent = new Intent(context,LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }else {
                        // With a home context present, a relogin event is committed with the
                        // other-device text. MyDialogActivity is then started with "title" and
                        // "msg" extras taken from the account-safety title and the same text. No
                        // NEW_TASK flag is added here, so this start depends on mCtx being able to
                        // launch an activity directly.
                        CustomEventCommit.commit(mCtx,"relogin",mCtx.getString(R.string.login_other_device));
                        mCtx.startActivity(new Intent(mCtx,MyDialogActivity.class).putExtra("title",mCtx.getString(R.string.account_safe_title)).putExtra("msg",mCtx.getString(R.string.login_other_device)));
                    }
                } catch (Exception e) {
                    // Any exception from the event commit or from either start falls back to
                    // handing the other-device text, loaded from the static application context,
                    // to T.sl. The user still gets the text even when no screen could be opened.
                    e.printStackTrace();
                    T.sl(MApplication.mApplicationContext.getString(R.string.login_other_device));
                }
            } else if (json.optString("RSPCOD").equals("888888")) {//登录非常长时间不做任何操作，强制退出登录。
                // Same handling as the previous branch, with the long-inactivity texts in place of
                // the other-device texts.
                isSuccess = false;
                try {
                    // Read again for the same reason as in the branch above: the value set at the
                    // top may be the application-context fallback.
                    mCtx = MApplication.getInstance().getMainHomeContext();
                    if (mCtx == null){
                        // Same flag setup as the other-device branch. NEW_TASK is needed because
                        // the start comes from a non-activity context, and CLEAR_TASK makes
                        // LoginActivity the root of the new task. getApplicationContext is called
                        // again to start the intent rather than being kept in a local.
                        Intent intent = new Intent(MApplication.getInstance().getApplicationContext(),LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MApplication.getInstance().getApplicationContext().startActivity(intent);
                    }else {
                        // The committed event carries the long_time_no_do text, while the dialog
                        // shows long_time_no_do_relogin. The two strings are separate resources,
                        // so editing one does not change the other.
                        CustomEventCommit.commit(mCtx,"relogin",mCtx.getString(R.string.long_time_no_do));
                        mCtx.startActivity(new Intent(mCtx,MyDialogActivity.class).putExtra("title",mCtx.getString(R.string.account_safe_title)).putExtra("msg",mCtx.getString(R.string.long_time_no_do_relogin)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback when opening the dialog or login screen throws: the relogin text is
                    // loaded from the static application context and handed to T.sl.
                    T.sl(MApplication.mApplicationContext.getString(R.string.long_time_no_do_relogin));
                }
            } else if (json.optString("RSPCOD").equals("900000")) {
                // From here to the final else, each branch hands exactly one string resource,
                // loaded through mCtx, to T.sl and leaves isSuccess false. Every test calls
                // optString again on json, so a code near the end of the chain is compared against
                // each earlier code first.
                T.sl(mCtx.getString(R.string.code_900000));
            } else if (json.optString("RSPCOD").equals("900001")) {
                T.sl(mCtx.getString(R.string.code_900001));
            } else if (json.optString("RSPCOD").equals("900002")) {
                T.sl(mCtx.getString(R.string.code_900002));
            } else if (json.optString("RSPCOD").equals("900003")) {
                T.sl(mCtx.getString(R.string.code_900003));
            } else if (json.optString("RSPCOD").equals("900004")) {
                T.sl(mCtx.getString(R.string.code_9000004));
            } else if (json.optString("RSPCOD").equals("900006")) {
                T.sl(mCtx.getString(R.string.code_900006));
            } else if (json.optString("RSPCOD").equals("900005")) {
                T.sl(mCtx.getString(R.string.code_900005));
            } else if (json.optString("RSPCOD").equals("000101")) {
                T.sl(mCtx.getString(R.string.code_000101));
            } else if (json.optString("RSPCOD").equals("000102")) {
                T.sl(mCtx.getString(R.string.code_000102));
            } else if (json.optString("RSPCOD").equals("000103")) {
                T.sl(mCtx.getString(R.string.code_000103));
            } else if (json.optString("RSPCOD").equals("000201")) {
                T.sl(mCtx.getString(R.string.code_000201));
            } else if (json.optString("RSPCOD").equals("000202")) {
                T.sl(mCtx.getString(R.string.code_000202));
            } else if (json.optString("RSPCOD").equals("000204")) {
                T.sl(mCtx.getString(R.string.code_000204));
            } else if (json.optString("RSPCOD").equals("000205")) {
                T.sl(mCtx.getString(R.string.code_000205));
            } else if (json.optString("RSPCOD").equals("000206")) {
                T.sl(mCtx.getString(R.string.code_000206));
            } else if (json.optString("RSPCOD").equals("000207")) {
                T.sl(mCtx.getString(R.string.code_000207));
            } else if (json.optString("RSPCOD").equals("000208")) {
                T.sl(mCtx.getString(R.string.code_000208));
            } else if (json.optString("RSPCOD").equals("000212")) {
                T.sl(mCtx.getString(R.string.code_000212));
            } else if (json.optString("RSPCOD").equals("000213")) {
                T.sl(mCtx.getString(R.string.code_000213));
            } else if (json.optString("RSPCOD").equals("000214")) {
                T.sl(mCtx.getString(R.string.code_000214));
            } else if (json.optString("RSPCOD").equals("000215")) {
                T.sl(mCtx.getString(R.string.code_000215));
            } else if (json.optString("RSPCOD").equals("000216")) {
                T.sl(mCtx.getString(R.string.code_000216));
            } else if (json.optString("RSPCOD").equals("000209")) {
                T.sl(mCtx.getString(R.string.code_000209));
            } else if (json.optString("RSPCOD").equals("000210")) {
                T.sl(mCtx.getString(R.string.code_000210));
            } else if (json.optString("RSPCOD").equals("000211")) {
                T.sl(mCtx.getString(R.string.code_000211));
            } else if (json.optString("RSPCOD").equals("000217")) {
                T.sl(mCtx.getString(R.string.code_000217));
            } else if (json.optString("RSPCOD").equals("000222")) {
                T.sl(mCtx.getString(R.string.code_000222));
            } else if (json.optString("RSPCOD").equals("000223")) {
                T.sl(mCtx.getString(R.string.code_000223));
            } else if (json.optString("RSPCOD").equals("000224")) {
                T.sl(mCtx.getString(R.string.code_000224));
            } else if (json.optString("RSPCOD").equals("000225")) {
                T.sl(mCtx.getString(R.string.code_000225));
            } else if (json.optString("RSPCOD").equals("000226")) {
                T.sl(mCtx.getString(R.string.code_000226));
            } else if (json.optString("RSPCOD").equals("000227")) {
                T.sl(mCtx.getString(R.string.code_000227));
            } else if (json.optString("RSPCOD").equals("000228")) {
                T.sl(mCtx.getString(R.string.code_000228));
            } else if (json.optString("RSPCOD").equals("000218")) {
                T.sl(mCtx.getString(R.string.code_000218));
            } else if (json.optString("RSPCOD").equals("000219")) {
                T.sl(mCtx.getString(R.string.code_000219));
            } else if (json.optString("RSPCOD").equals("000220")) {
                T.sl(mCtx.getString(R.string.code_000220));
            } else if (json.optString("RSPCOD").equals("001008")) {
                T.sl(mCtx.getString(R.string.code_001008));
            } else if (json.optString("RSPCOD").equals("000411")) {
                T.sl(mCtx.getString(R.string.code_000411));
            } else if (json.optString("RSPCOD").equals("000412")) {
                T.sl(mCtx.getString(R.string.code_000412));
            } else if (json.optString("RSPCOD").equals("000913")) {
                T.sl(mCtx.getString(R.string.code_000913));
            } else if (json.optString("RSPCOD").equals("000301")) {
                T.sl(mCtx.getString(R.string.code_000301));
            } else if (json.optString("RSPCOD").equals("000303")) {
                T.sl(mCtx.getString(R.string.code_000303));
            } else if (json.optString("RSPCOD").equals("000304")) {
                T.sl(mCtx.getString(R.string.code_000304));
            } else if (json.optString("RSPCOD").equals("000701")) {
                T.sl(mCtx.getString(R.string.code_000701));
            } else if (json.optString("RSPCOD").equals("000811")) {
                T.sl(mCtx.getString(R.string.code_000811));
            } else if (json.optString("RSPCOD").equals("000812")) {
                T.sl(mCtx.getString(R.string.code_000812));
            } else if (json.optString("RSPCOD").equals("000813")) {
                T.sl(mCtx.getString(R.string.code_000813));
            } else if (json.optString("RSPCOD").equals("000814")) {
                T.sl(mCtx.getString(R.string.code_000814));
            } else if (json.optString("RSPCOD").equals("000815")) {
                T.sl(mCtx.getString(R.string.code_000815));
            } else if (json.optString("RSPCOD").equals("000816")) {
                T.sl(mCtx.getString(R.string.code_000816));
            } else if (json.optString("RSPCOD").equals("000817")) {
                T.sl(mCtx.getString(R.string.code_000817));
            } else if (json.optString("RSPCOD").equals("001001")) {
                T.sl(mCtx.getString(R.string.code_001001));
            } else if (json.optString("RSPCOD").equals("001002")) {
                T.sl(mCtx.getString(R.string.code_001002));
            } else if (json.optString("RSPCOD").equals("001003")) {
                T.sl(mCtx.getString(R.string.code_001003));
            } else if (json.optString("RSPCOD").equals("001004")) {
                T.sl(mCtx.getString(R.string.code_001004));
            } else if (json.optString("RSPCOD").equals("001005")) {
                T.sl(mCtx.getString(R.string.code_001005));
            } else if (json.optString("RSPCOD").equals("001101")) {
                T.sl(mCtx.getString(R.string.code_001101));
            } else if (json.optString("RSPCOD").equals("001102")) {
                T.sl(mCtx.getString(R.string.code_001102));
            } else if (json.optString("RSPCOD").equals("001103")) {
                T.sl(mCtx.getString(R.string.code_001103));
            } else if (json.optString("RSPCOD").equals("001104")) {
                T.sl(mCtx.getString(R.string.code_001104));
            } else if (json.optString("RSPCOD").equals("001105")) {
                T.sl(mCtx.getString(R.string.code_001105));
            } else if (json.optString("RSPCOD").equals("001106")) {
                T.sl(mCtx.getString(R.string.code_001106));
            } else if (json.optString("RSPCOD").equals("001107")) {
                T.sl(mCtx.getString(R.string.code_001107));
            } else if (json.optString("RSPCOD").equals("100101")) {
                T.sl(mCtx.getString(R.string.code_100101));
            } else if (json.optString("RSPCOD").equals("100201")) {
                T.sl(mCtx.getString(R.string.code_100201));
            } else if (json.optString("RSPCOD").equals("100202")) {
                T.sl(mCtx.getString(R.string.code_100202));
            } else if (json.optString("RSPCOD").equals("100203")) {
                T.sl(mCtx.getString(R.string.code_100203));
            } else if (json.optString("RSPCOD").equals("100208")) {
                T.sl(mCtx.getString(R.string.code_100208));
            } else if (json.optString("RSPCOD").equals("100209")) {
                T.sl(mCtx.getString(R.string.code_100209));
            } else if (json.optString("RSPCOD").equals("100205")) {
                T.sl(mCtx.getString(R.string.code_100205));
            } else if (json.optString("RSPCOD").equals("100301")) {
                T.sl(mCtx.getString(R.string.code_100301));
            } else if (json.optString("RSPCOD").equals("100302")) {
                T.sl(mCtx.getString(R.string.code_100302));
            } else if (json.optString("RSPCOD").equals("100303")) {
                T.sl(mCtx.getString(R.string.code_100303));
            } else if (json.optString("RSPCOD").equals("100401")) {
                T.sl(mCtx.getString(R.string.code_100401));
            } else if (json.optString("RSPCOD").equals("100402")) {
                T.sl(mCtx.getString(R.string.code_100402));
            } else if (json.optString("RSPCOD").equals("100501")) {
                T.sl(mCtx.getString(R.string.code_100501));
            } else if (json.optString("RSPCOD").equals("100502")) {
                T.sl(mCtx.getString(R.string.code_100502));
            } else if (json.optString("RSPCOD").equals("100099")) {
                T.sl(mCtx.getString(R.string.code_100099));
            } else if (json.optString("RSPCOD").equals("100001")) {
                T.sl(mCtx.getString(R.string.code_100001));
            } else if (json.optString("RSPCOD").equals("100002")) {
                T.sl(mCtx.getString(R.string.code_100002));
            } else if (json.optString("RSPCOD").equals("100003")) {
                T.sl(mCtx.getString(R.string.code_100003));
            } else if (json.optString("RSPCOD").equals("100004")) {
                T.sl(mCtx.getString(R.string.code_100004));
            } else if (json.optString("RSPCOD").equals("100005")) {
                T.sl(mCtx.getString(R.string.code_100005));
            } else if (json.optString("RSPCOD").equals("100006")) {
                T.sl(mCtx.getString(R.string.code_100006));
            } else if (json.optString("RSPCOD").equals("100011")) {
                T.sl(mCtx.getString(R.string.code_100011));
            } else if (json.optString("RSPCOD").equals("100013")) {
                T.sl(mCtx.getString(R.string.code_100013));
            } else if (json.optString("RSPCOD").equals("100014")) {
                T.sl(mCtx.getString(R.string.code_100014));
            } else if (json.optString("RSPCOD").equals("100015")) {
                T.sl(mCtx.getString(R.string.code_100015));
            } else if (json.optString("RSPCOD").equals("100016")) {
                T.sl(mCtx.getString(R.string.code_100016));
            } else if (json.optString("RSPCOD").equals("100017")) {
                T.sl(mCtx.getString(R.string.code_100017));
            } else if (json.optString("RSPCOD").equals("100018")) {
                T.sl(mCtx.getString(R.string.code_100018));
            } else if (json.optString("RSPCOD").equals("100019")) {
                T.sl(mCtx.getString(R.string.code_100019));
            } else if (json.optString("RSPCOD").equals("100020")) {
                T.sl(mCtx.getString(R.string.code_100020));
            } else if (json.optString("RSPCOD").equals("100021")) {
                T.sl(mCtx.getString(R.string.code_100021));
            } else if (json.optString("RSPCOD").equals("100022")) {
                T.sl(mCtx.getString(R.string.code_100022));
            } else if (json.optString("RSPCOD").equals("100023")) {
                T.sl(mCtx.getString(R.string.code_100023));
            } else if (json.optString("RSPCOD").equals("100024")) {
                T.sl(mCtx.getString(R.string.code_100024));
            } else if (json.optString("RSPCOD").equals("100025")) {
                T.sl(mCtx.getString(R.string.code_100025));
            } else if (json.optString("RSPCOD").equals("100026")) {
                T.sl(mCtx.getString(R.string.code_100026));
            } else if (json.optString("RSPCOD").equals("100027")) {
                T.sl(mCtx.getString(R.string.code_100027));
            } else if (json.optString("RSPCOD").equals("100028")) {
                T.sl(mCtx.getString(R.string.code_100028));
            } else if (json.optString("RSPCOD").equals("100029")) {
                T.sl(mCtx.getString(R.string.code_100029));
            } else if (json.optString("RSPCOD").equals("100030")) {
                T.sl(mCtx.getString(R.string.code_100030));
            } else if (json.optString("RSPCOD").equals("100031")) {
                T.sl(mCtx.getString(R.string.code_100031));
            } else if (json.optString("RSPCOD").equals("100032")) {
                T.sl(mCtx.getString(R.string.code_100032));
            } else if (json.optString("RSPCOD").equals("100033")) {
                T.sl(mCtx.getString(R.string.code_100033));
            } else if (json.optString("RSPCOD").equals("100034")) {
                T.sl(mCtx.getString(R.string.code_100034));
            } else if (json.optString("RSPCOD").equals("100035")) {
                T.sl(mCtx.getString(R.string.code_100035));
            } else if (json.optString("RSPCOD").equals("100036")) {
                T.sl(mCtx.getString(R.string.code_100036));
            } else if (json.optString("RSPCOD").equals("100037")) {
                T.sl(mCtx.getString(R.string.code_100037));
            } else if (json.optString("RSPCOD").equals("100038")) {
                T.sl(mCtx.getString(R.string.code_100038));
            } else if (json.optString("RSPCOD").equals("100039")) {
                T.sl(mCtx.getString(R.string.code_100039));
            } else if (json.optString("RSPCOD").equals("100040")) {
                T.sl(mCtx.getString(R.string.code_100040));
            } else if (json.optString("RSPCOD").equals("100041")) {
                T.sl(mCtx.getString(R.string.code_100041));
            } else if (json.optString("RSPCOD").equals("100042")) {
                T.sl(mCtx.getString(R.string.code_100042));
            } else if (json.optString("RSPCOD").equals("100043")) {
                T.sl(mCtx.getString(R.string.code_100043));
            } else if (json.optString("RSPCOD").equals("100044")) {
                T.sl(mCtx.getString(R.string.code_100044));
            } else if (json.optString("RSPCOD").equals("100045")) {
                // Resource names do not always repeat the code's digits: this branch and the
                // 100054 branch use shorter names, and the 900004 and 060001 branches use longer
                // ones. Check the resource name when changing a message, not just the code.
                T.sl(mCtx.getString(R.string.code_10045));
            } else if (json.optString("RSPCOD").equals("100050")) {
                T.sl(mCtx.getString(R.string.code_100050));
            } else if (json.optString("RSPCOD").equals("100051")) {
                T.sl(mCtx.getString(R.string.code_100051));
            } else if (json.optString("RSPCOD").equals("100053")) {
                T.sl(mCtx.getString(R.string.code_100053));
            } else if (json.optString("RSPCOD").equals("100054")) {
                T.sl(mCtx.getString(R.string.code_10054));
            } else if (json.optString("RSPCOD").equals("100056")) {
                T.sl(mCtx.getString(R.string.code_100056));
            } else if (json.optString("RSPCOD").equals("100057")) {
                T.sl(mCtx.getString(R.string.code_100057));
            } else if (json.optString("RSPCOD").equals("100058")) {
                T.sl(mCtx.getString(R.string.code_100058));
            } else if (json.optString("RSPCOD").equals("100059")) {
                T.sl(mCtx.getString(R.string.code_100059));
            } else if (json.optString("RSPCOD").equals("100060")) {
                T.sl(mCtx.getString(R.string.code_100060));
            } else if (json.optString("RSPCOD").equals("100062")) {
                T.sl(mCtx.getString(R.string.code_100062));
            } else if (json.optString("RSPCOD").equals("100064")) {
                T.sl(mCtx.getString(R.string.code_100064));
            } else if (json.optString("RSPCOD").equals("100065")) {
                T.sl(mCtx.getString(R.string.code_100065));
            } else if (json.optString("RSPCOD").equals("100066")) {
                T.sl(mCtx.getString(R.string.code_100066));
            } else if (json.optString("RSPCOD").equals("100067")) {
                T.sl(mCtx.getString(R.string.code_100067));
            } else if (json.optString("RSPCOD").equals("100069")) {
                T.sl(mCtx.getString(R.string.code_100069));
            } else if (json.optString("RSPCOD").equals("100070")) {
                T.sl(mCtx.getString(R.string.code_100070));
            } else if (json.optString("RSPCOD").equals("100071")) {
                T.sl(mCtx.getString(R.string.code_100071));
            } else if (json.optString("RSPCOD").equals("100072")) {
                T.sl(mCtx.getString(R.string.code_100072));
            } else if (json.optString("RSPCOD").equals("100073")) {
                T.sl(mCtx.getString(R.string.code_100073));
            } else if (json.optString("RSPCOD").equals("100077")) {
                T.sl(mCtx.getString(R.string.code_100077));
            } else if (json.optString("RSPCOD").equals("100078")) {
                T.sl(mCtx.getString(R.string.code_100078));
            } else if (json.optString("RSPCOD").equals("100082")) {
                T.sl(mCtx.getString(R.string.code_100082));
            } else if (json.optString("RSPCOD").equals("100084")) {
                T.sl(mCtx.getString(R.string.code_100084));
            } else if (json.optString("RSPCOD").equals("100088")) {
                T.sl(mCtx.getString(R.string.code_100088));
            } else if (json.optString("RSPCOD").equals("100086")) {
                T.sl(mCtx.getString(R.string.code_100086));
            } else if (json.optString("RSPCOD").equals("100087")) {
                T.sl(mCtx.getString(R.string.code_100087));
            } else if (json.optString("RSPCOD").equals("030001")) {
                T.sl(mCtx.getString(R.string.code_030001));
            } else if (json.optString("RSPCOD").equals("030002")) {
                T.sl(mCtx.getString(R.string.code_030002));
            } else if (json.optString("RSPCOD").equals("030003")) {
                T.sl(mCtx.getString(R.string.code_030003));
            } else if (json.optString("RSPCOD").equals("030004")) {
                T.sl(mCtx.getString(R.string.code_030004));
            } else if (json.optString("RSPCOD").equals("080001")) {
                T.sl(mCtx.getString(R.string.code_080001));
            } else if (json.optString("RSPCOD").equals("080003")) {
                T.sl(mCtx.getString(R.string.code_080003));
            } else if (json.optString("RSPCOD").equals("080004")) {
                T.sl(mCtx.getString(R.string.code_080004));
            } else if (json.optString("RSPCOD").equals("080005")) {
                T.sl(mCtx.getString(R.string.code_080005));
            } else if (json.optString("RSPCOD").equals("080006")) {
                T.sl(mCtx.getString(R.string.code_080006));
            } else if (json.optString("RSPCOD").equals("060000")) {
                T.sl(mCtx.getString(R.string.code_060000));
            } else if (json.optString("RSPCOD").equals("060001")) {
                T.sl(mCtx.getString(R.string.code_0600001));
            } else if (json.optString("RSPCOD").equals("060002")) {
                T.sl(mCtx.getString(R.string.code_060002));
            } else if (json.optString("RSPCOD").equals("060003")) {
                T.sl(mCtx.getString(R.string.code_060003));
            } else if (json.optString("RSPCOD").equals("000821")) {
                T.sl(mCtx.getString(R.string.code_000821));
            } else if (json.optString("RSPCOD").equals("000822")) {
                T.sl(mCtx.getString(R.string.code_000822));
            } else if (json.optString("RSPCOD").equals("000823")) {
                T.sl(mCtx.getString(R.string.code_000823));
            } else if (json.optString("RSPCOD").equals("000825")) {
                T.sl(mCtx.getString(R.string.code_000825));
            } else if (json.optString("RSPCOD").equals("000826")) {
                T.sl(mCtx.getString(R.string.code_000826));
            }
            else if (json.optString("RSPCOD").equals("200313")) {
                // No code in this chain is tested twice, so moving a table branch does not change
                // which message a code gets. A new code needs its own branch before the final
                // else, or its reply falls through to the server's RSPMSG text.
                T.sl(mCtx.getString(R.string.code_200313));
            }
            else if (json.optString("RSPCOD").equals("200314")) {
                T.sl(mCtx.getString(R.string.code_200314));
            }
            else if (json.optString("RSPCOD").equals("200334")) {
                T.sl(mCtx.getString(R.string.code_200334));
            }
            else if (json.optString("RSPCOD").equals("200345")) {
                T.sl(mCtx.getString(R.string.code_200345));
            }
            else if (json.optString("RSPCOD").equals("200338")) {
                T.sl(mCtx.getString(R.string.code_200338));
            }
            else if (json.optString("RSPCOD").equals("200340")) {
                T.sl(mCtx.getString(R.string.code_200340));
            }
            else if (json.optString("RSPCOD").equals("200343")) {
                T.sl(mCtx.getString(R.string.code_200343));
            }
            else if (json.optString("RSPCOD").equals("200351")) {
                T.sl(mCtx.getString(R.string.code_200351));
            }
            else if (json.optString("RSPCOD").equals("200354")) {
                T.sl(mCtx.getString(R.string.code_200354));
            }
            else if (json.optString("RSPCOD").equals("200355")) {
                T.sl(mCtx.getString(R.string.code_200355));
            }
            else if (json.optString("RSPCOD").equals("200359")) {
                // The code tested here and the suffix of the resource name it loads are different
                // values.
                T.sl(mCtx.getString(R.string.code_200358));
            }
            else if (json.optString("RSPCOD").equals("200361")) {
                T.sl(mCtx.getString(R.string.code_200361));
            }
            else if (json.optString("RSPCOD").equals("200362")) {
                T.sl(mCtx.getString(R.string.code_200362));
            }
            else if (json.optString("RSPCOD").equals("200365")) {
                T.sl(mCtx.getString(R.string.code_200365));
            }
            else if (json.optString("RSPCOD").equals("200368")) {
                T.sl(mCtx.getString(R.string.code_200368));
            }
            else if (json.optString("RSPCOD").equals("200375")) {
                T.sl(mCtx.getString(R.string.code_200375));
            }
            else if (json.optString("RSPCOD").equals("200398")) {
                T.sl(mCtx.getString(R.string.code_200398));
            }
            else if (json.optString("RSPCOD").equals("200399")) {
                T.sl(mCtx.getString(R.string.code_200399));
            }
            else if (json.optString("RSPCOD").equals("2003A0")) {
                // The only listed code containing a letter. String.equals compares case, so a
                // reply carrying "2003a0" would not match this branch and would end up in the
                // final else.
                T.sl(mCtx.getString(R.string.code_2003A0));
            }
            else if (json.optString("RSPCOD").equals("000299")) {
                T.sl(mCtx.getString(R.string.code_000299));
            }
            else if (json.optString("RSPCOD").equals("000230")) {
                T.sl(mCtx.getString(R.string.code_000230));
            }
            else if (json.optString("RSPCOD").equals("000231")) {
                T.sl(mCtx.getString(R.string.code_000231));
            }
            else if (json.optString("RSPCOD").equals("000232")) {
                T.sl(mCtx.getString(R.string.code_000232));
            }
            else if (json.optString("RSPCOD").equals("000233")) {
                T.sl(mCtx.getString(R.string.code_000233));
            }
            else if (json.optString("RSPCOD").equals("000234")) {
                T.sl(mCtx.getString(R.string.code_000234));
            }
            else if (json.optString("RSPCOD").equals("000235")) {
                T.sl(mCtx.getString(R.string.code_000235));
            }

            else if (json.optString("RSPCOD").equals("000236")) {
                T.sl(mCtx.getString(R.string.code_000236));
            }

            else if (json.optString("RSPCOD").equals("000237")) {
                T.sl(mCtx.getString(R.string.code_000237));
            }

            else if (json.optString("RSPCOD").equals("000238")) {
                T.sl(mCtx.getString(R.string.code_000238));
            }

            else if (json.optString("RSPCOD").equals("000240")) {
                T.sl(mCtx.getString(R.string.code_000240));
            }

            else if (json.optString("RSPCOD").equals("000242")) {
                T.sl(mCtx.getString(R.string.code_000242));
            }

            else if (json.optString("RSPCOD").equals("000243")) {
                T.sl(mCtx.getString(R.string.code_000243));
            }
            else if (json.optString("RSPCOD").equals("000337")) {
                T.sl(mCtx.getString(R.string.code_000337));
            }
            else if (json.optString("RSPCOD").equals("000253")) {
                T.sl(mCtx.getString(R.string.code_000253));
            }
            else if (json.optString("RSPCOD").equals("000244")) {
                T.sl(mCtx.getString(R.string.code_000244));
            }

            else if (json.optString("RSPCOD").equals("000245")) {
                T.sl(mCtx.getString(R.string.code_000245));
            }
            else if (json.optString("RSPCOD").equals("000246")) {
                T.sl(mCtx.getString(R.string.code_000246));
            }

            else if (json.optString("RSPCOD").equals("000247")) {
                T.sl(mCtx.getString(R.string.code_000247));
            }


            else if (json.optString("RSPCOD").equals("000248")) {
                T.sl(mCtx.getString(R.string.code_000248));
            }

            else if (json.optString("RSPCOD").equals("000249")) {
                T.sl(mCtx.getString(R.string.code_000249));
            }

            else if (json.optString("RSPCOD").equals("000250")) {
                T.sl(mCtx.getString(R.string.code_000250));
            }

            else if (json.optString("RSPCOD").equals("000254")) {
                T.sl(mCtx.getString(R.string.code_000254));
            }

            else if (json.optString("RSPCOD").equals("000255")) {
                T.sl(mCtx.getString(R.string.code_000255));
            }

            else if (json.optString("RSPCOD").equals("000256")) {
                T.sl(mCtx.getString(R.string.code_000256));
            }

            else if (json.optString("RSPCOD").equals("000257")) {
                T.sl(mCtx.getString(R.string.code_000257));
            }

            else if (json.optString("RSPCOD").equals("000258")) {
                T.sl(mCtx.getString(R.string.code_000258));
            }

            else if (json.optString("RSPCOD").equals("000260")) {
                T.sl(mCtx.getString(R.string.code_000260));
            }

            else if (json.optString("RSPCOD").equals("000261")) {
                T.sl(mCtx.getString(R.string.code_000261));
            }

            else if (json.optString("RSPCOD").equals("000262")) {
                T.sl(mCtx.getString(R.string.code_000262));
            }

            else if (json.optString("RSPCOD").equals("000263")) {
                T.sl(mCtx.getString(R.string.code_000263));
            }

            else if (json.optString("RSPCOD").equals("000264")) {
                T.sl(mCtx.getString(R.string.code_000264));
            }
            else if (json.optString("RSPCOD").equals("000267")) {
                T.sl(mCtx.getString(R.string.code_000267));
            }
            else if (json.optString("RSPCOD").equals("000268")) {
                T.sl(mCtx.getString(R.string.code_000268));
            }
            else if (json.optString("RSPCOD").equals("000269")) {
                T.sl(mCtx.getString(R.string.code_000269));
            }
            else if (json.optString("RSPCOD").equals("000271")) {
                T.sl(mCtx.getString(R.string.code_000271));
            }
            else if (json.optString("RSPCOD").equals("000273")) {
                T.sl(mCtx.getString(R.string.code_000273));
            }
            else if (json.optString("RSPCOD").equals("000274")) {
                T.sl(mCtx.getString(R.string.code_000274));
            }
            else if (json.optString("RSPCOD").equals("000275")) {
                T.sl(mCtx.getString(R.string.code_000275));
            }
            else if (json.optString("RSPCOD").equals("A00001")) {
                // no message is shown for this code
            }
            else {
                // Fallback for any code not listed above, including a missing RSPCOD: the server's
                // own RSPMSG text goes to T.sl unchanged. Example: RSPCOD "123456" matches no
                // branch, so its RSPMSG is passed on and isSuccess stays false.
                T.sl(json.optString("RSPMSG"));
            }
        } else {
            // Returned only when the constructor got a null reply, so callers must check the
            // result for null before calling isSuccess or the other getters on it.
            return null;
        }
        // Returns the same object that was filled in, not a copy. Callers therefore see the
        // updated fields whether they use the return value or the original reference.
        return this;
    }

    /**
     * Code taken from REP_BODY by the last getResult call, or a value set through setRSPCOD since
     * then.
     */
    public String getRSPCOD() {
        return RSPCOD;
    }

    /**
     * Replaces the stored code without changing isSuccess or showing anything. A later getResult
     * call overwrites it from REP_BODY again.
     */
    public void setRSPCOD(String rSPCOD) {
        RSPCOD = rSPCOD;
    }

    /**
     * Returns the protected RSPMSG field; the server text that getResult reads is available from
     * getMsg.
     */
    public String getRSPMSG() {
        return RSPMSG;
    }

    /**
     * Sets the protected RSPMSG field only; msg and the shown message are unaffected.
     */
    public void setRSPMSG(String rSPMSG) {
        RSPMSG = rSPMSG;
    }


    /**
     * True only after getResult has seen the success code. It is false before getResult runs and
     * for every other code, including the two relogin codes and unlisted codes.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Server text from REP_BODY's RSPMSG as read by the last getResult call. It may differ from
     * the resource message that was handed to T.sl for a listed code.
     */
    public String getMsg() {
        return msg;
    }

    /**
     * REP_BODY from the last getResult call, or null before that call. It is kept for failure
     * codes as well, so check isSuccess before relying on its content.
     */
    public JSONObject getJsonBody() {
        return jsonBody;
    }

    /**
     * Replaces the stored body without changing RSPCOD, msg or isSuccess. A later getResult call
     * sets it from REP_BODY again.
     */
    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }


}
