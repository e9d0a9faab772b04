/*
 * Static helpers that show, update and close dialogs for an Activity: a shared progress dialog
 * with a 30-second auto-close timer, a shared loading dialog, alert and confirmation dialogs, a
 * bottom share sheet, real-name prompts and phone dialing. The progress dialog, its timer and the
 * loading dialog live in static fields, so every caller works on the same instances. Methods that
 * post through runOnUiThread may be called from any thread, while the others build dialogs
 * directly and expect the UI thread. showwait and closewait are meant to be used as a pair, and
 * the timer closes the progress dialog if closewait never comes.
 */
package com.telnevel.xinyongka.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.RealNameAuthenticationMessageActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.dialog.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出框相关工具
 */

public class DialogUtils {
    /**
     * Created at most once, by getDialogInstance, and bound to the Activity passed on that first
     * call; dismissLoadingDialog reads it.
     */
    private static LoadingDialog dialog;
    /**
     * Auto-close timer for the progress dialog. Only the most recently scheduled timer is held, so
     * closewait can cancel only that one.
     */
    private static Timer timer;


    /**
     * Callback type whose single method receives a DialogInterface.OnClickListener.
     */
    public interface MyDialogListerner {
        void onclick(DialogInterface.OnClickListener listener);
    }


    /**
     * Only one progress dialog exists at a time; it is built when none is showing and later calls
     * just update its text.
     */
    private static ProgressDialog pdialog = null;// Dialog
    public static void showwait(final Activity mActivity, final String title, final String msg) {
        if (mActivity != null) {
            // Posting to the UI thread lets background callers use this method; a null activity
            // makes the call do nothing.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Creation and the 30-second timer happen only when no dialog is showing, so a
                    // dismissed dialog is built again on this activity.
                    if (pdialog == null || !pdialog.isShowing()) {
                        pdialog = new ProgressDialog(mActivity);
                        pdialog.setTitle(title);
                        pdialog.setMessage(msg);
                        // Pressing back can cancel the dialog but a touch outside cannot.
                        // Cancelling leaves the timer running, and it later runs closewait with
                        // nothing left to dismiss.
                        pdialog.setCancelable(true);
                        pdialog.setCanceledOnTouchOutside(false); // 设置点击空白处不能取消
                        pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        pdialog.show();
                        // The timer closes this progress dialog after 30000 ms; each new creation
                        // replaces the stored timer.
                        timer = new Timer();
                        // The delay is 30000 ms, so a dialog shown at t=0 closes at t=30 s unless
                        // closewait runs first.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer thread; closewait moves the work onto the UI
                                // thread.
                                closewait(mActivity);
                            }
                        }, 30000);
                    } else {
                        // Updating the text does not reschedule the timer, so the deadline stays
                        // 30 s after the dialog was first built, however many updates follow.
                        pdialog.setMessage(msg);
                        pdialog.setTitle(title);
                    }
                }
            });
        }
    }

    /**
     * 关闭等待提示框
     *
     * @param mActivity
     */
    public static void closewait(final Activity mActivity) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaves pdialog set; a later showwait builds a new one since it is not showing.
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    if (timer != null) {
                        // Timer.cancel may be called on a timer that has already fired or been
                        // cancelled; in that case it has no effect.
                        timer.cancel();
                    }
                }
            });
        }
    }

    /**
     * 弹出框
     * title 提示框标题
     * msg 提示框主要内容
     */
    public static void blockmsg(final Activity mActivity, final String title, final String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null click listener still lets the positive button close the dialog,
                    // because AlertDialog dismisses itself after any button press.
                    AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
                    dlg.setTitle(title).setMessage(msg);
                    dlg.setPositiveButton(mActivity.getString(R.string.confirm_ren), null);
                    dlg.show();
                }
            });
        }
    }

    public static void blockmsg(final Activity mActivity, final String title, final String msg, final DialogInterface.OnClickListener onclick) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
                    dlg.setTitle(title).setMessage(msg);
                    // The caller's listener runs when the positive button is pressed, and the
                    // dialog is dismissed after it.
                    dlg.setPositiveButton(mActivity.getString(R.string.confirm_ren), onclick);
                    dlg.show();
                }
            });
        }
    }

    /**
     * 显示确定对话框,用户点击后直接关闭当前页面
     */
    public static void showMessageCantCancle(final Activity mContext, String msg) {
        // Unlike blockmsg, this method builds and shows the dialog directly, so it must run on the
        // UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.app_name));
        // With cancel turned off, back and outside touches do nothing. The only way out is the
        // button, which also finishes the activity.
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mContext.finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public static void showShareDialog(final Activity mcontext, final String title, final String content, final String url, final Bitmap bitmap, final boolean isFriend) {
        // Both button handlers below share this ShareUtils instance.
        final ShareUtils shareUtils = new ShareUtils(mcontext);
        final View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_share_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mcontext).setCancelable(true).create();
        // The dialog is shown before its window is configured; the width, bottom gravity and
        // content view are applied to the live window afterwards.
        dialog.show();
        if (Build.MANUFACTURER.equals("Meizu")) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        // This call runs after the manufacturer branch, so on every device a touch outside the
        // sheet cancels it.
        dialog.setCanceledOnTouchOutside(true); // 设置点击空白处可以取消
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setContentView(view);
        window.findViewById(R.id.share_to_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which Utils.isFastClick returns true are dropped before any sharing.
                if (!Utils.isFastClick()) {
                    // This button always shares the bitmap with the flag true, whatever isFriend
                    // is.
                    shareUtils.shareContentToWeixin(bitmap, true);
                    dialog.dismiss();
                }
            }
        });
        window.findViewById(R.id.share_to_wechat_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    // When isFriend is true, the moment button sends the title, content and URL
                    // and leaves the sheet open. Otherwise it shares the bitmap with false and
                    // closes the sheet.
                    if (isFriend) {
                        shareUtils.sendURLToweixin(title, content, url);
                    } else {
                        shareUtils.shareContentToWeixin(bitmap, false);
                        dialog.dismiss();

                    }
                }
            }
        });
    }

    /**
     * 获取加载dialog，实例唯一模式
     */
    private static void getDialogInstance(Activity mActivity) {
        // Once set, the field is reused for every later Activity, so the dialog keeps the context
        // it was first built with.
        if (dialog == null) {
            dialog = new LoadingDialog(mActivity);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 关闭加载dialog
     */
    public static void dismissLoadingDialog(final Activity mActivity) {
        if (mActivity != null) {
            // Exceptions from posting and from dismissing are each caught and printed, so a failed
            // dismissal never reaches the caller.
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog that was never created or is already hidden is left alone.
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface DeleteCardListener {
        public void delete();
    }

    //删除信用卡弹框
    public static void showDeleteCard(final Activity mActivity, final DeleteCardListener infoListener) {

        new BaseDialog(mActivity, R.style.FullScreenDialogAct, "确认删除吗？",
                new BaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // The delete callback runs only on confirm, and only when a listener was
                        // given.
                        if (confirm && infoListener != null) {
                            infoListener.delete();
                        }


                    }
                }).setPositiveButton(mActivity.getString(R.string.yes)).setNegativeButton(mActivity.getString(R.string.no)).show();
    }


    public static void go2RealName(final Activity mActivity, String message) {
        new BaseDialog(mActivity, R.style.FullScreenDialogAct, message,
                new BaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // User.uAccount is read when the user confirms, not when the dialog is
                            // built, and is sent as the mobile extra.
                            mActivity.startActivity(new Intent(mActivity,
                                    RealNameAuthenticationMessageActivity.class).putExtra("mobile", User.uAccount));
                        }
                    }
                }).setPositiveButton(mActivity.getString(R.string.yes)).setNegativeButton(mActivity.getString(R.string.cancel)).show();
    }


    public static void go2RealNameLogin(final Activity activity, String msg) {
        // The reason is wrapped in fixed text with leading and trailing newlines.
        new BaseDialog(activity, R.style.FullScreenDialogAct, "\n实名认证不通过\n原因：" + msg + "\n",
                new BaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Either choice finishes this activity: confirm opens the real-name screen
                        // with isLogin true, and confirm false opens MainTabActivity.
                        if (confirm) {
                            activity.startActivity(new Intent(activity,
                                    RealNameAuthenticationMessageActivity.class).
                                    putExtra("mobile", User.uAccount).putExtra("isLogin", true));
                            activity.finish();
                        } else {
                            activity.startActivity(new Intent(activity,
                                    MainTabActivity.class));
                            activity.finish();
                        }
                    }
                }).setPositiveButton(activity.getString(R.string.yes)).setNegativeButton(activity.getString(R.string.cancel)).show();
    }

    /**
     * 拨打电话
     */
    public static void dialTelephone(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_call_phone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.btn_tell1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button cancels the dialog before dialing the number from its own string
                // resource.
                dialog.cancel();
                call(activity, activity.getString(R.string.call_server_tel));
            }
        });
        view.findViewById(R.id.btn_tell2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                call(activity, activity.getString(R.string.call_server_tel2));
            }
        });
        dialog.show();
    }

    public static void call(Activity activity, String tell) {
        Intent it = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is involved here.
        it.setAction(Intent.ACTION_DIAL);
        // The string is parsed as given, so any tel: scheme must already be part of it.
        it.setData(Uri.parse(tell));
        activity.startActivity(it);
    }

    /**
     * 拨打统一电话
     */
    public static void call(Activity activity) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_DIAL);
        // Same as the two-argument call with the first service number resource, which
        // dialTelephone also uses for its first button.
        it.setData(Uri.parse(activity.getString(R.string.call_server_tel)));
        activity.startActivity(it);
    }
}
