/*
 * Shows an about screen with the app name and version, plus a list of three contact entries from
 * the public config when the "help" config value is "true". onCreate picks a portrait or landscape
 * layout. initViews then fills the texts and either hides the help area or calls initHelpList,
 * which adds the entries to helpItems before attaching the adapter that reads them. The confirm
 * button finishes with RESULT_CANCELED, outside touches do not finish the screen, and back key
 * presses are consumed.
 */
package com.myapp.sdkproxy.app;

import static com.myapp.sdkproxy.util.ResourceHelper.getResourceId;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myapp.sdkproxy.facade.SdkFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	Button confirmButton;
	private HelpAdapter adapter;
	private ListView helpList;
	private List<HelpItem> helpItems = new ArrayList<HelpItem>();
	
	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		confirmButton = findViewById(getResourceId("R.id.btn_about_confirm"));
		confirmButton.setOnClickListener(this);
		
		TextView aboutTitle = findViewById(getResourceId("R.id.about_title"));
		// The suffix is added only when the config value is exactly the string "true"; null or any
		// other value leaves the plain title.
		aboutTitle.setText("关于" + ("true".equals(SdkFacade.getConfigValue(".", "help")) ? "/帮助" : ""));
		
		TextView aboutContent1 = findViewById(getResourceId("R.id.about_content1"));
		aboutContent1.setText("应用名称：" + SdkFacade.getAppName());
		
		TextView aboutContent2 = findViewById(getResourceId("R.id.about_content2"));
		// The version is shown as V, the version name, then the version code in parentheses; for
		// example, name 1.2 and code 12 give V1.2(12).
		aboutContent2.setText("应用版本：V" + SdkFacade.getVersionName() + "(" + SdkFacade.getVersionCode() + ")");
		
		RelativeLayout helpLayout = findViewById(getResourceId("R.id._about_help_content"));
		// Repeats the title's check. When help is off, the method returns before initHelpList, so
		// helpList and adapter stay null and helpItems stays empty.
		if(!"true".equals(SdkFacade.getConfigValue(".", "help"))) {
			helpLayout.setVisibility(View.GONE);
			return;
		} else {
			helpLayout.setVisibility(View.VISIBLE);
		}
		
		initHelpList();
	}
	
	private void initHelpList() {
		helpList = findViewById(getResourceId("R.id._about_help_listview"));
		
		JSONObject config;
		// A failed parse, including a null or malformed config string, falls back to an empty
		// object, so every optString default below applies.
		try {
			config = new JSONObject(SdkFacade.getPublicConfig());
		} catch (Exception e) {
			config = new JSONObject();
		}
		
		// Each entry falls back to its default text when its key is missing. The order of these
		// adds is the display order and the position index the adapter uses.
		helpItems.add(new HelpItem(getResourceId("R.drawable._cms_help_b_qq"), config.optString("qq", "100000000")));
		helpItems.add(new HelpItem(getResourceId("R.drawable._cms_help_b_tel"), config.optString("tel", "10000000000")));
		helpItems.add(new HelpItem(getResourceId("R.drawable._cms_help_b_email"), config.optString("mail", "support@mail.example")));
		
		adapter = new HelpAdapter(this);
		helpList.setAdapter(adapter);
		
		helpList.setOnItemClickListener(new HelpItemClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		// Compared by identity, because this activity is registered as click listener only on this
		// button.
		if(v == confirmButton) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is fixed from the orientation at creation time; any value other than
		// portrait, including undefined, loads the landscape layout.
		int resId = getResourceId( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "R.layout._about_activity" : "R.layout._about_activity_land");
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
		// Returning true consumes the back key here, so the default back handling does not run
		// from this key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads the enclosing activity's helpItems directly, so items added after setAdapter need
	 * notifyDataSetChanged to show.
	 */
	class HelpAdapter extends BaseAdapter {

		private Context context;

		public HelpAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return helpItems.size();
		}

		@Override
		public Object getItem(int position) {
			return helpItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and then recycled. The holder stored in the view's tag
			// avoids repeating the findViewById lookups on reused rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(getResourceId("R.layout._cms_help_listview_item"), null);
				holder.iconView = convertView.findViewById(getResourceId("R.id._cms_help_listitem_tv"));
				holder.imageView = convertView.findViewById(getResourceId("R.id._cms_help_listitem_iv"));
				holder.textView = convertView.findViewById(getResourceId("R.id._cms_help_listitem_tl"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iconView.setImageResource(helpItems.get(position).iconRes);
			holder.textView.setText(helpItems.get(position).text);
			return convertView;
		}

		class ViewHolder {
			ImageView iconView;
			TextView textView;
			ImageView imageView;
		}
	}
	
	public class HelpItem {
		int iconRes;
		String text;

		public HelpItem(int iconRes, String text) {
			this.iconRes = iconRes;
			this.text = text;
		}
	}
}
