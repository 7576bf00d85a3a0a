/*
 * Lets the user edit a text passed in the "_text_" extra and returns it trimmed in the "_input_"
 * extra with RESULT_OK when confirm is pressed. onCreate fills and focuses the field and asks for
 * the soft keyboard, and onClick hides the keyboard before finishing; back key presses are
 * consumed.
 */
package com.myapp.sdkproxy.app;

import static com.myapp.sdkproxy.util.ResourceHelper.getResourceId;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class InputActivity extends BaseActivity implements View.OnClickListener {

	public static int REQUEST_CODE = 600001;
	
	private EditText editText;
	private String text;
	
	Button confirmButton;
	
	private void toggleSoftInput(boolean isOpen) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(isOpen) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding needs the field's window token, so it runs before finish while the view is
			// still attached.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == confirmButton) {
			toggleSoftInput(false);
			Intent intent = new Intent();
			// Trimming means an entry of only spaces comes back as an empty string.
			intent.putExtra("_input_", editText.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = getResourceId("R.layout._input_activity");
		setContentView(resId);
		// A missing extra gives null here, which setText shows as empty text.
		text = getIntent() != null ? getIntent().getStringExtra("_text_") : "";
		setFinishOnTouchOutside(false);
		editText = findViewById(getResourceId("R.id._input_editText"));
		editText.setText(text);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		toggleSoftInput(true);
		confirmButton = findViewById(getResourceId("R.id.btn_input_confirm"));
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
