/*
 * Shows a single text label as the game screen and calls the matching SdkFacade method from each
 * lifecycle callback, always after the superclass call.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.myapp.sdkproxy.facade.SdkFacade;

/**
 * The example game's main activity, the one g_class_name names: it starts the proxy and forwards
 * its lifecycle to it.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("游戏主界面");
        view.setTextSize(24);
        setContentView(view);
        // The facade receives the activity only after its content view is set.
        SdkFacade.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkFacade.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkFacade.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkFacade.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying this activity triggers the facade's app-level teardown, onAppDestroy, not a
        // per-activity call.
        SdkFacade.onAppDestroy();
    }
}
