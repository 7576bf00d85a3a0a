package com.myapp.sdkproxy.app;

/**
 * Starts the progress dialog's spinner animation.
 */
public class SpinnerStarter implements Runnable {
	private final ProgressDialog dialog;

	public SpinnerStarter(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The dialog's spinner must exist by the time this runs.
		dialog.spinner.start();
	}
}
