/*
 * Static helpers that build and show two AlertDialogs from the caller's context. The first asks
 * the user to grant the draw-over-other-apps permission and appears only while that permission is
 * missing. It sends the user to the system settings page and logs Firebase events for show, close
 * and open, with extra first-run events when called from the splash flow. The second offers an app
 * update: a Play Store link opens in the market app, any other URL opens in a browser, and the
 * dialog can be made impossible to dismiss. Both catch any exception and print its stack trace, so
 * a failure leaves no dialog instead of crashing.
 */
package com.pritevel.theme.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.pritevel.theme.R;
import com.pritevel.theme.utils.DisplayUtil;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

public class DialogUtils {

    /**
     * 打开悬浮窗弹窗提示
     */
    public static void openDialogPermissionDialog(final Activity activity, final boolean isSplash) {
        try {
            // Does nothing when the permission is already granted, so repeated calls after the
            // user grants it show no dialog.
            if (!Settings.canDrawOverlays(activity)) {
                View view = LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_tip, null);
                final TextView dialog_tip_name = (TextView) view
                        .findViewById(R.id.dialog_tip_name);
                TextView dialog_tip_title = (TextView) view
                        .findViewById(R.id.dialog_tip_title);
                TextView dialog_tip_masage = (TextView) view
                        .findViewById(R.id.dialog_tip_masage);
                FrameLayout dialog_tip_click = (FrameLayout) view
                        .findViewById(R.id.dialog_tip_click);
                TextView dialog_tip_click_text = (TextView) view
                        .findViewById(R.id.dialog_tip_click_text);
                ImageView dialog_tip_close = (ImageView) view
                        .findViewById(R.id.dialog_tip_close);
                Typeface robotoRegular = TypeFaceUtil.getRobotoRegular();
                dialog_tip_title.setTypeface(robotoRegular, Typeface.BOLD);
                dialog_tip_masage.setTypeface(robotoRegular);
                dialog_tip_click_text.setTypeface(robotoRegular);
                dialog_tip_name.setTypeface(robotoRegular);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view);
                final AlertDialog tipDialog = builder.create();
                // Touching outside does not close the dialog, but the back key still cancels it,
                // and that path logs no close event.
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.show();
                // The width is applied after show(), once the dialog's window exists; the width is
                // 280 dp converted to pixels, and the height wraps the content.
                if (tipDialog.getWindow() != null) {
                    tipDialog.getWindow().setLayout(DisplayUtil.dip2px(activity, 280),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                FirebaseUtils.getInstance().logEvent("dialog_dialogpermission_show");
                dialog_tip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        // A close from the splash flow logs both the first-run event and the
                        // all-dialogs event.
                        if (isSplash) {
                            FirebaseUtils.getInstance().logEvent("floating_permission_dialog_frist_close");
                        }
                        FirebaseUtils.getInstance().logEvent("floating_permission_dialog_all_close");
                    }
                });
                dialog_tip_click.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View view) {
                        //启动Activity让用户授权
                        try {
                            // Opens this app's own overlay-permission page through a package: URI.
                            // The result comes back to the activity's onActivityResult under
                            // request code 10021.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 10021);
                            FirebaseUtils.getInstance().logEvent("dialog_dialogpermission_clcik");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        if (isSplash) {
                            FirebaseUtils.getInstance().logEvent("floating_permission_dialog_frist_open");
                        }
                        FirebaseUtils.getInstance().logEvent("floating_permission_dialog_all_open");
                    }
                });

                // The show events are logged only after the dialog and both listeners are set up;
                // an exception earlier in the block skips them.
                if (isSplash) {
                    FirebaseUtils.getInstance().logEvent("floating_permission_dialog_frist_show");
                }
                FirebaseUtils.getInstance().logEvent("floating_permission_dialog_all_show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show upgrade dialog
     */
    public static void showUpdateDialog(final Context context, final String url, final boolean isNoCloseDialog) {
        try {
            if (LogE.isLog) LogE.e("tag_update", "isNoCloseDialo: " + isNoCloseDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.update_dialog_title);
            builder.setMessage(R.string.update_dialog_msg);
            final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Example: a play.google.com details link opens the store for the package
                    // parsed from the URL, while a plain download page opens in a browser.
                    if (url.contains("play.google.com")) {
                        Utils.showMarket(context, Utils.getUpdataPackageName(url));
                    } else {
                        Utils.jumpBrowser(context, url);
                    }
                    // In forced mode the OK handler leaves the dialog up, so after opening the
                    // update the user returns to the same dialog.
                    if (!isNoCloseDialog) {
                        dialogInterface.dismiss();
                    }
                }
            };
            builder.setPositiveButton(R.string.update_dialog_ok, okListener);
            // The cancel button exists only when the dialog may be closed.
            if (!isNoCloseDialog) {
                builder.setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
            final AlertDialog updateDialog = builder.create();
            // Forced mode also ignores the back key.
            updateDialog.setCancelable(!isNoCloseDialog);
            updateDialog.show();
            if (isNoCloseDialog) {
                // An AlertDialog button dismisses the dialog after any click, so the forced
                // dialog's OK calls the listener itself and the dialog stays showing.
                updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the dialog and BUTTON_POSITIVE, the same arguments the builder's
                        // own dispatch would give.
                        okListener.onClick(updateDialog, AlertDialog.BUTTON_POSITIVE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
