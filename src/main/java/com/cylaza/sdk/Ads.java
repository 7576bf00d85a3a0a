/*
 * Wraps the NGA ad SDK behind static entry points for banner, interstitial and reward-video ads.
 * All of them share one activity, one main-looper Handler and the ids read from config in
 * onCreate. onCreate must run first because it sets _activity and _handler and loads the app id
 * and the three position ids. Each load method posts its work to the handler, registers that
 * kind's SDK listener and stores the caller's OnAdListener. The listener's onReadyAd stores the
 * controller and sets the loaded flag that the show methods check, and on close or error each
 * listener schedules a new load of the same kind.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.facade.SdkFacade;

import org.json.JSONObject;

public class Ads {

	private static final String TAG = "Ads";

	/**
	 * Set only by onCreate. The retry runnables in the listeners reload with this activity, not
	 * the one passed to the earlier load call.
	 */
	private static Activity _activity = null;
	/**
	 * Bound to the activity's main looper, so view changes and SDK calls posted through it run on
	 * the UI thread. It is null until onCreate has run.
	 */
	private static Handler _handler = null;
	private static String appId;
	private static String mBannerAd_PosId;
	private static String mInterstitialAd_PosId;
	private static String mRewardVideoAd_PosId;

	private static boolean mIsBannerAdLoaded = false;
	/**
	 * The banner position and listener from the last load call are kept so that the automatic
	 * reloads in ngaBannerListener can reuse them.
	 */
	private static AdPosition mBannerAdPosition;
	private static RelativeLayout mBannerView = null;
	private static NGABannerController mBannerAd = null;
	private static OnAdListener mBannerAdListener;

	private static boolean mIsInterstitialAdLoaded = false;
	private static NGAInsertController mInterstitialAd = null;
	private static OnAdListener mInterstitialAdListener;

	private static boolean mIsRewardVideoAdLoaded = false;
	private static NGAVideoController mRewardVideoAd = null;
	private static OnAdListener mRewardVideoAdListener;

	private static AlertDialog mAlertDialog;

	/**
	 * True while an interstitial or reward video is on screen. showInterstitialAd does nothing
	 * while it is set.
	 */
	private static boolean isAdShow = false;

	/**
	 * Keeps mBannerAd pointing at the latest ready controller. The caller's OnAdListener is never
	 * notified of banner events.
	 */
	private static NGABannerListener ngaBannerListener = new NGABannerListener() {

		public void onRequestAd() {

		}

		public void onShowAd() {
			Log.e(TAG, "banner onShowAd");
		}

		public void onCloseAd() {
			// Drops the controller and hides the container, then requests a new banner after 3000
			// ms with the stored position and listener.
			Log.e(TAG, "banner onCloseAd");
			mBannerAd = null;
			mBannerView.setVisibility(View.GONE);

			_handler.postDelayed(new Runnable() {
				public void run() {
					loadBannerAd(_activity, mBannerAdPosition, mBannerAdListener);
				}
			}, 3000);
		}

		public void onErrorAd(int errCode, String errMsg) {
			Log.e(TAG, "banner onErrorAd " + errCode + " - " + errMsg);

			// Error codes 8125 and 8126 retry after 3000 ms and every other code after 30000 ms.
			// The interstitial and video listeners use the same split.
			_handler.postDelayed(new Runnable() {
				public void run() {
					loadBannerAd(_activity, mBannerAdPosition, mBannerAdListener);
				}
			}, (errCode == 8125 || errCode == 8126) ? 3000 : 30000);
		}

		public void onClickAd() {

		}

		// Only stores the controller. Nothing appears until showBannerAd calls showAd on it.
		public <T extends NGAdController> void onReadyAd(T t) {
			Log.e(TAG, "banner onReadyAd");
			mIsBannerAdLoaded = true;
			mBannerAd = (NGABannerController) t;
		}
	};

	private static NGAInsertListener ngaInsertListener = new NGAInsertListener() {

		public void onRequestAd() {

		}

		public void onShowAd() {
			Log.d(TAG, "interstitial onAdShow");
			isAdShow = true;
			if (mInterstitialAdListener != null) {
				mInterstitialAdListener.onAdOpened();
			}
		}

		public void onClickAd() {

		}

		public void onCloseAd() {
			// The controller and loaded flag are cleared before the delayed reload, so
			// showInterstitialAd cannot show the ad that just closed.
			Log.d(TAG, "interstitial onAdClose");
			isAdShow = false;
			mInterstitialAd = null;

			if (mInterstitialAdListener != null) {
				mInterstitialAdListener.onAdClosed();
			}

			mIsInterstitialAdLoaded = false;
			_handler.postDelayed(new Runnable() {
				public void run() {
					loadInterstitialAd(_activity, mInterstitialAdListener);
				}
			}, 3000);
		}

		public void onErrorAd(int errCode, String errMsg) {
			// Reports the failure to the caller and schedules a retry. It leaves
			// mIsInterstitialAdLoaded and mInterstitialAd unchanged.
			Log.d(TAG, "interstitial onAdFailed:errMsg=" + (errMsg == null ? "" : errMsg));

			if (mInterstitialAdListener != null) {
				mInterstitialAdListener.onAdFailed(errMsg);
			}

			_handler.postDelayed(new Runnable() {
				public void run() {
					loadInterstitialAd(_activity, mInterstitialAdListener);
				}
			}, (errCode == 8125 || errCode == 8126) ? 3000 : 30000);
		}

		public <T extends NGAdController> void onReadyAd(T t) {
			Log.d(TAG, "interstitial onAdLoadSuccess");

			mIsInterstitialAdLoaded = true;
			mInterstitialAd = (NGAInsertController) t;

			if (mInterstitialAdListener != null) {
				mInterstitialAdListener.onAdLoaded();
			}
		}
	};

	private static NGAVideoListener ngaVideoListener = new NGAVideoListener() {

		public void onCompletedAd() {
			// Passes an empty string and 0 to onAdRewarded. Any real reward value is left to the
			// listener.
			Log.e(TAG, "reward onAdClose: 视频播放完成");
			if (mRewardVideoAdListener != null) {
				mRewardVideoAdListener.onAdRewarded("", 0);
			}
		}

		public void onRequestAd() {

		}

		public void onShowAd() {
			Log.e(TAG, "reward onAdShow");
			isAdShow = true;
		}

		public void onClickAd() {

		}

		public void onCloseAd() {
			// Clears the controller, flag and isAdShow, then reloads after 3000 ms with the same
			// listener.
			Log.e(TAG, "reward onAdClose: 视频未播放完成");
			mRewardVideoAd = null;
			isAdShow = false;
			if (mRewardVideoAdListener != null) {
				mRewardVideoAdListener.onAdClosed();
			}
			mIsRewardVideoAdLoaded = false;
			_handler.postDelayed(new Runnable() {
				public void run() {
					loadRewardVideoAd(_activity, mRewardVideoAdListener);
				}
			}, 3000);
		}

		public void onErrorAd(int errCode, String errMsg) {
			// Clearing isAdShow here lets interstitials show again after a video fails.
			Log.e(TAG, "reward onAdFailed " + errMsg);
			isAdShow = false;
			if (mRewardVideoAdListener != null) {
				mRewardVideoAdListener.onAdFailed(errMsg);
			}

			_handler.postDelayed(new Runnable() {
				public void run() {
					loadRewardVideoAd(_activity, mRewardVideoAdListener);
				}
			}, (errCode == 8125 || errCode == 8126) ? 3000 : 30000);
		}

		public <T extends NGAdController> void onReadyAd(T t) {
			Log.e(TAG, "reward onAdSuccess");
			mIsRewardVideoAdLoaded = true;
			mRewardVideoAd = (NGAVideoController) t;

			if (mRewardVideoAdListener != null) {
				mRewardVideoAdListener.onAdLoaded();
			}

		}
	};

	public static void init(Activity activity) {
	}

	/**
	 * Reads the fee config as JSON, and only from its "uc" object, with each missing field
	 * defaulting to "". If parsing throws, the stack trace is printed and the ids stay null.
	 * TextUtils.isEmpty treats both cases as empty, so the matching load call returns at once.
	 */
	public static void onCreate(Activity activity) {
		_activity = activity;
		_handler = new Handler(_activity.getMainLooper());
		try {
			String feeConfig = SdkFacade.getConfigValue(".", "config.ability.fee");
			JSONObject obj = new JSONObject(feeConfig);
			if (obj.optJSONObject("uc") != null) {
				appId = obj.getJSONObject("uc").optString("appid", "");
				mInterstitialAd_PosId = obj.getJSONObject("uc").optString("interstitialad_posid", "");
				mRewardVideoAd_PosId = obj.getJSONObject("uc").optString("rewardvideoad_posid", "");
				mBannerAd_PosId = obj.getJSONObject("uc").optString("bannerad_posid", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only posts the three destroy runnables, so the SDK calls run later on the main thread.
	 */
	public static void onDestroy() {
		destroyBannerAd(_activity);
		destroyInterstitialAd(_activity);
		destroyRewardVideoAd(_activity);
	}

	public static void loadBannerAd(Activity activity, AdPosition position, OnAdListener onAdListener) {
		if (TextUtils.isEmpty(mBannerAd_PosId))
			return;
		_handler.post(new Runnable() {
			public void run() {
				Log.e(TAG, "loadBannerAd");
				// Clears the loaded flag before the request, so isBannerAdLoaded reads false until
				// onReadyAd fires again.
				mIsBannerAdLoaded = false;

				mBannerAdPosition = position;
				mBannerAdListener = onAdListener;

				try {
					// The container is inflated and added only once. Later loads just clear its
					// children, so the position passed to the first load decides its placement for
					// good.
					if (mBannerView != null) {
						mBannerView.removeAllViews();
					} else {
						// The layout named "_activity_banner" is looked up by name at runtime. It
						// must hold a view with the id "banner_container", which becomes the ad's
						// parent.
						int id_activity_banner = activity.getResources().getIdentifier("_activity_banner", "layout", activity.getPackageName());
						LayoutInflater inflater = LayoutInflater.from(activity);
						View bannerContainer = inflater.inflate(id_activity_banner, null);

						FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

						containerParams.topMargin = 0;
						// AdPosition.TOP pins the container to the top, and every other value puts
						// it at the bottom. Both are centred horizontally.
						int pos = (position == AdPosition.TOP) ? Gravity.TOP : Gravity.BOTTOM;
						containerParams.gravity = pos | Gravity.CENTER_HORIZONTAL;
						activity.addContentView(bannerContainer, containerParams);

						int id_banner_container = activity.getResources().getIdentifier("banner_container", "id", activity.getPackageName());
						mBannerView = bannerContainer.findViewById(id_banner_container);
					}

					NGABannerProperties properties = new NGABannerProperties(activity, appId, mBannerAd_PosId, mBannerView);
					properties.setListener(ngaBannerListener);
					NGASDKFactory.getNGASDK().loadAd(properties);

					// Hidden right after the request, so the banner stays invisible until
					// showBannerAd makes it visible.
					mBannerView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static boolean isBannerAdLoaded(Activity activity) {
		return mIsBannerAdLoaded;
	}

	/**
	 * Does nothing until onReadyAd has supplied mBannerAd. It then calls showAd and reveals the
	 * container.
	 */
	public static void showBannerAd(Activity activity) {
		_handler.post(new Runnable() {
			public void run() {
				Log.e(TAG, "showBannerAd " + mIsBannerAdLoaded);
				if (mBannerView != null) {
					if (mBannerAd != null) {
						mBannerAd.showAd();
						mBannerView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Only changes visibility. The controller is kept, so a later showBannerAd can show it again
	 * without a reload.
	 */
	public static void hideBannerAd(Activity activity) {
		_handler.post(new Runnable() {
			public void run() {
				Log.d(TAG, "hideBannerAd");
				if (mBannerView != null) {
					mBannerView.setVisibility(View.GONE);
				}
			}
		});
	}

	public static void destroyBannerAd(Activity activity) {
		_handler.post(new Runnable() {
			public void run() {
				Log.d(TAG, "destroyBannerAd");
				if (mBannerAd != null) {
					mBannerAd.closeAd();
					mBannerAd = null;
				}
			}
		});
	}

	public static void loadInterstitialAd(Activity activity, OnAdListener onAdListener) {
		if (TextUtils.isEmpty(mInterstitialAd_PosId))
			return;
		_handler.post(new Runnable() {
			public void run() {
				Log.e(TAG, "loadInterstitialAd");

				// The caller's listener replaces any earlier one and also receives the events of
				// the retries that the listener schedules.
				mIsInterstitialAdLoaded = false;
				mInterstitialAdListener = onAdListener;
				NGAInsertProperties properties = new NGAInsertProperties(activity, appId, mInterstitialAd_PosId, null);
				properties.setListener(ngaInsertListener);
				NGASDKFactory.getNGASDK().loadAd(properties);
			}
		});
	}

	public static boolean isInterstitialAdLoaded(Activity activity) {
		return mIsInterstitialAdLoaded;
	}

	/**
	 * Runs through activity.runOnUiThread rather than _handler. Nothing is shown while
	 * Pay.IsPaying() returns true, while isAdShow is set, or until a ready controller and the
	 * loaded flag are both present.
	 */
	public static void showInterstitialAd(Activity activity) {
		Log.e(TAG, "showInterstitialAd");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!Pay.IsPaying() && !isAdShow) {
					if (mInterstitialAd != null) {
						if (mIsInterstitialAdLoaded) {
							mInterstitialAd.showAd();
						}
					}
				}
			}
		});
	}

	/**
	 * Cancels any pending request before closing, then drops the reference so the show checks
	 * fail.
	 */
	public static void destroyInterstitialAd(Activity activity) {
		_handler.post(new Runnable() {
			public void run() {
				if (mInterstitialAd != null) {
					mInterstitialAd.cancelAd();
					mInterstitialAd.closeAd();
					mInterstitialAd = null;
				}

			}
		});
	}

	public static void loadRewardVideoAd(Activity activity, OnAdListener onAdListener) {
		if (TextUtils.isEmpty(mRewardVideoAd_PosId))
			return;
		_handler.post(new Runnable() {
			public void run() {
				Log.e(TAG, "loadRewardVideoAd");
				mIsRewardVideoAdLoaded = false;
				mRewardVideoAdListener = onAdListener;
				NGAVideoProperties properties = new NGAVideoProperties(activity, appId, mRewardVideoAd_PosId);
				properties.setListener(ngaVideoListener);
				NGASDKFactory.getNGASDK().loadAd(properties);
			}
		});

	}

	public static boolean isRewardVideoAdLoaded(Activity activity) {
		return mIsRewardVideoAdLoaded;
	}

	/**
	 * Sets isAdShow before showAd, so an interstitial requested while the video is starting is
	 * held back.
	 */
	public static void showRewardVideoAd(Activity activity) {
		Log.e(TAG, "showRewardVideoAd");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mIsRewardVideoAdLoaded) {
					isAdShow = true;
					mRewardVideoAd.showAd();

				}
			}
		});
	}

	/**
	 * Calls destroyAd but leaves the reference and loaded flag as they are.
	 */
	public static void destroyRewardVideoAd(Activity activity) {
		_handler.post(new Runnable() {
			public void run() {
				if (mRewardVideoAd != null) {
					mRewardVideoAd.destroyAd();
				}

			}
		});
	}
}
