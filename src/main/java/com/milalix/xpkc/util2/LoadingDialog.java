/*
 * Keeps at most one tracked progress dialog in a static field. showDialog dismisses any earlier
 * one before showing a new, cancelable one, and dismissDialog closes the current one.
 */
package com.milalix.xpkc.util2;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    public static ProgressDialog dialog;

    /**
     * Requires a prior showDialog call, since the field starts null.
     */
    public static void dismissDialog(){
        dialog.dismiss();
    }

    public static void showDialog(Context context,String title,String message){
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(context,title,message);
        dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        dialog.show();
    }
}
