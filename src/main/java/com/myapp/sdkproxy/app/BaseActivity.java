package com.myapp.sdkproxy.app;

import android.app.Activity;

/**
 * The base of the proxy's own screens.
 */
public class BaseActivity extends Activity {
}
