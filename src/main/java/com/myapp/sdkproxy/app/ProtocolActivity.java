/*
 * Asks the user to accept the user agreement and privacy terms before continuing. onCreate
 * finishes at once with RESULT_OK when Prefs already records agreement; otherwise it shows the
 * first panel, whose text carries two clickable, colored spans. Cancel swaps to the second panel.
 * Agree or confirm stores the agreement, notifies SdkFacade and returns RESULT_OK, while disagree
 * returns RESULT_CANCELED; back key presses are consumed.
 */
package com.myapp.sdkproxy.app;

import static com.myapp.sdkproxy.util.ResourceHelper.getResourceId;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myapp.sdkproxy.facade.SdkFacade;
import com.myapp.sdkproxy.util.Prefs;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout firstContent;
	private LinearLayout secondContent;
	
	private Button cancelButton;
	private Button confirmButton;
	private Button disagreeButton;
	private Button agreeButton;
	
	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		firstContent = findViewById(getResourceId("R.id._protocol_content_1"));
		secondContent = findViewById(getResourceId("R.id._protocol_content_2"));
		
		// The second panel starts hidden and is shown only by the cancel button.
		firstContent.setVisibility(View.VISIBLE);
		secondContent.setVisibility(View.GONE);
		
		cancelButton = findViewById(getResourceId("R.id.btn_protocol_cancel"));
		confirmButton = findViewById(getResourceId("R.id.btn_protocol_confirm"));
		disagreeButton = findViewById(getResourceId("R.id.btn_protocol_disagree"));
		agreeButton = findViewById(getResourceId("R.id.btn_protocol_agree"));
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		disagreeButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		
		TextView protocolContent = findViewById(getResourceId("R.id.protocol_content"));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用前，请务必阅读我们的《用户协议》和《隐私条款》。");
		
		PrivacyPolicySpan userAgreementSpan = new PrivacyPolicySpan(this);
		PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
		// Fixed character offsets into the sentence above, each range six characters long;
		// rewording the sentence shifts the links, and an end past the text length throws.
		builder.setSpan(userAgreementSpan, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(privacyPolicySpan, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Each range needs its own span object, because setting one span instance again moves it
		// instead of adding a second copy.
		ForegroundColorSpan userAgreementForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0091FF"));
		ForegroundColorSpan privacyPolicyForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0091FF"));
		builder.setSpan(userAgreementForegroundColorSpan, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(privacyPolicyForegroundColorSpan, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// LinkMovementMethod routes taps to the clickable spans; without it they are drawn but do
		// not respond.
		protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
		protocolContent.setText(builder);
	}

	@Override
	public void onClick(View v) {
		if(v == cancelButton) {
			firstContent.setVisibility(View.GONE);
			secondContent.setVisibility(View.VISIBLE);
		} else if(v == agreeButton || v == confirmButton) {
			// Agreement is saved before finishing, so the next launch takes the early exit in
			// onCreate.
			Prefs.getInstance(this).setAgreed(true);
			SdkFacade.onAgreePrivacy(this);
			setResult(Activity.RESULT_OK);
			finish();
		} else if (v == disagreeButton) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The early exit skips setContentView and initViews, so the view fields stay null and no
		// clicks can reach onClick.
		if(Prefs.getInstance(this).isAgreed()) {
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		int resId = getResourceId( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "R.layout._protocol_activity" : "R.layout._protocol_activity_land");
		setContentView(resId);
		setFinishOnTouchOutside(false);
		
		initViews();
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
