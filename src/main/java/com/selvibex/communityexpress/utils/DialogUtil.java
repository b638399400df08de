/*
 * Shows and hides one app-wide progress dialog through a lazily created singleton.
 */
package com.selvibex.communityexpress.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
    private static DialogUtil dialogUtil;
    private ProgressDialog progressDialog;
    private DialogUtil(Context context){
        progressDialog = new ProgressDialog(context);
    }
    public synchronized static DialogUtil getInstance(Context context){
        if (dialogUtil == null){
            dialogUtil = new DialogUtil(context);
        }
        return dialogUtil;
    }
    public void dismissDialog(){
        progressDialog.dismiss();
    }
    /**
     * Each call builds a new dialog on the given context and replaces the stored one, so
     * dismissDialog closes only the latest one shown.
     */
    public void showDialog(Context context,String msg){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
