/*
 * A Runnable that shows a fixed quit confirmation dialog on the given activity and reports the
 * user's choice to the listener.
 */
package com.myapp.sdkproxy.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.myapp.sdkproxy.OnExitListener;

/**
 * The proxy's own dialog asking whether to quit.
 */
class ExitDialogTask implements Runnable {
    private final Activity activity;
    private final OnExitListener listener;

    ExitDialogTask(Activity activity, OnExitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The dialog is not cancelable, so back or an outside tap cannot close it without an
        // answer.
        new AlertDialog.Builder(activity)
                .setTitle("退出")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This task ends nothing itself; quitting is left to the listener.
                        listener.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitCancel();
                    }
                })
                .show();
    }
}
