/*
 * A title-less dialog with a transparent background that shows a message and a frame-animated
 * spinner. The constructor inflates the layout and takes the spinner's AnimationDrawable, and
 * every window focus change posts a SpinnerStarter to the spinner view.
 */
package com.myapp.sdkproxy.app;

import static com.myapp.sdkproxy.util.ResourceHelper.getResourceId;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

  Context context;

  View contentView;

  TextView messageView;
  
  ImageView spinnerView;
  
  AnimationDrawable spinner;

  public ProgressDialog(Context context) {
    super(context, getResourceId("R.style.DialogTheme"));
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Color value 0 is fully transparent, so only the inflated layout is visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setCanceledOnTouchOutside(false);
    this.context = context;
    contentView = getLayoutInflater().inflate(getResourceId("R.layout._dialog_progress"), null);
    messageView = contentView.findViewById(getResourceId("R.id._progress_dialog_message"));
    spinnerView = contentView.findViewById(getResourceId("R.id._progress_dialog_spinner"));
    spinnerView.setImageResource(getResourceId("R.drawable._round_spinner_fade"));
    // The cast needs the drawable resource to be an animation list; any other drawable type throws
    // ClassCastException.
    spinner = (AnimationDrawable) spinnerView.getDrawable();
    setContentView(contentView);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Posting defers the work to the view's message queue; this runs on both gaining and losing
    // focus.
    spinnerView.post(new SpinnerStarter(this));
  }

  public void setMessage(CharSequence text) {
    messageView.setText(text);
  }

}
