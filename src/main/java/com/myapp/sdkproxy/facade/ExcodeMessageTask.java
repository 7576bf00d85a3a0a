/*
 * Built as a Runnable so a caller can post it to the UI thread, where the dialog's views must be
 * created.
 */
package com.myapp.sdkproxy.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.myapp.sdkproxy.OnExcodeListener;

/**
 * A dialog with a field for the exchange code, filled with the given text; confirm hands the
 * trimmed code on.
 */
class ExcodeMessageTask implements Runnable {
    private final Activity activity;
    private final String text;
    private final OnExcodeListener listener;

    ExcodeMessageTask(Activity activity, String text, OnExcodeListener listener) {
        this.activity = activity;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Created inside run so the field uses this activity's context; it is final so the click
        // handler can read it.
        final EditText editText = new EditText(activity);
        editText.setText(text);
        editText.setHint("请输入兑换码");
        new AlertDialog.Builder(activity)
                .setTitle("兑换码")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is trimmed but may be empty. The listener is told only on
                        // confirm, never on cancel or dismiss.
                        listener.onExcode(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
