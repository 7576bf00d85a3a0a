/*
 * Handles a tap in a help list by reading the tapped item's text and putting it on the system
 * clipboard under the label "help". It then shows a short toast with the copied text.
 */
package com.myapp.sdkproxy.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Copies the tapped contact to the clipboard.
 */
public class HelpItemClickListener implements AdapterView.OnItemClickListener {
	private final Context context;

	public HelpItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be AboutActivity.HelpItem, or this cast throws.
		String text = ((AboutActivity.HelpItem) parent.getItemAtPosition(position)).text;
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("help", text));
		Toast.makeText(context, "已复制：" + text, Toast.LENGTH_SHORT).show();
	}
}
