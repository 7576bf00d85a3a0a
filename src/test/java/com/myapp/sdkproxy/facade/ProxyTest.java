/*
 * Base for the facade tests: runs them under Robolectric, records in heard what pay and ad
 * listeners hear, and after each test resets the static state of the proxy and the channel stubs,
 * partly through reflection on private fields. Helpers hand in a channel, start the example game
 * and wait for init, and drive the paused main looper. Others find views by resource name and run
 * a local HTTP server whose posted JSON bodies tests read back in order.
 */
package com.myapp.sdkproxy.facade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.uc.gamesdk.UCGameSdk;

import com.cylaza.sdk.Ads;
import com.cylaza.sdk.App;
import com.cylaza.sdk.Pay;
import com.cylaza.sdk.SdkClient;
import com.example.game.MainActivity;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.app.SdkSettings;
import com.myapp.sdkproxy.util.Logger;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The proxy keeps its state in statics, which outlive one Robolectric test: they are reset after
 * each test, so that the next test's MyApplication binds the facade afresh, as at a real start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProxyTest {
    /**
     * The application Robolectric built from the manifest, used by the helpers as context.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /** What the listeners handed to the proxy heard, in order. */
    protected final List<String> heard = new ArrayList<>();

    /**
     * Clears the lists, maps and flags the next test would otherwise inherit, then writes private
     * statics back to their start values; each value must fit its field's type, hence 0L for the
     * time fields.
     */
    @After
    public void resetStatics() throws Exception {
        SdkSettings.getInstance().getSections().clear();
        PropertyStore.getProperties().clear();
        SdkFacade.initListeners.clear();
        ISdkClient.bannerAdListeners.clear();
        ISdkClient.interstitialAdListeners.clear();
        ISdkClient.rewardVideoAdListeners.clear();
        Logger.enabled = false;
        UCGameSdk.defaultSdk().paid = false;
        UCGameSdk.defaultSdk().exitCanceled = false;
        set(SdkFacade.class, "contextBound", false, "initialized", false, "lastInitTime", 0L, "retryCount", 0,
                "lastInterstitialTime", 0L, "lastFullScreenTime", 0L, "lastRewardVideoTime", 0L);
        set(App.class, "initSucc", false, "retryLogin", false);
        set(Pay.class, "isPaying", false);
        set(Ads.class, "mBannerView", null, "mBannerAd", null, "mInterstitialAd", null, "mRewardVideoAd", null,
                "mIsBannerAdLoaded", false, "mIsInterstitialAdLoaded", false, "mIsRewardVideoAdLoaded", false, "isAdShow", false);
    }

    /**
     * Walks name and value pairs and sets each named static field, opening private ones first; an
     * odd number of arguments fails on the missing value.
     */
    protected static void set(Class<?> type, Object... namesAndValues) throws Exception {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) namesAndValues[i]);
            field.setAccessible(true);
            field.set(null, namesAndValues[i + 1]);
        }
    }

    /** Hands the channel in as MyApplication's dex scan would on a device. */
    protected SdkClient useChannel(SdkClient client) {
        // The order mirrors an application's start: base context attached, then onCreate, then the
        // facade gets the client.
        client.attachBaseContext(app, app.getBaseContext());
        client.onCreate(app);
        SdkFacade.setSdkClient(client);
        return client;
    }

    /** The example game's activity, created and through the proxy's init. */
    protected MainActivity startGame() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round sleeps 10 ms of real time and drains the main looper; after 600 rounds, about
        // 6 s, it returns even if init has not finished.
        for (int i = 0; i < 600 && !SdkFacade.initialized; i++) {
            Thread.sleep(10);
            idle();
        }
        return game;
    }

    protected static void idle() {
        // Runs every task due now on the paused main looper; idleFor also moves the clock forward,
        // which delayed tasks need.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    protected static View view(View root, String id) {
        // Looks the id up by name in the app's resources; an unknown name gives id 0.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Draining the looper after the click lets the work the click posts run before the test
        // looks.
        idle();
    }

    protected OnPayListener payListener() {
        return new OnPayListener() {
            public void onPaySuccess() {
                heard.add("paid");
            }

            public void onPayFailure(int code, String msg) {
                // Failures are recorded with their code and message, so tests compare the whole
                // sequence as one string.
                heard.add("failed " + code + " " + msg);
            }
        };
    }

    protected OnAdListener adListener() {
        return new OnAdListener() {
            public void onAdLoaded() {
                heard.add("loaded");
            }

            public void onAdOpened() {
                heard.add("opened");
            }

            public void onAdClosed() {
                heard.add("closed");
            }

            public void onAdFailed(String msg) {
                heard.add("failed " + msg);
            }

            public void onAdRewarded(String name, int amount) {
                // Reward name and amount are not recorded.
                heard.add("rewarded");
            }
        };
    }

    /** A server on 127.0.0.1 that answers every request with the given body and keeps what was posted. */
    protected static class Server implements AutoCloseable {
        final HttpServer http;
        /**
         * A blocking queue, since the server thread adds while the test thread takes.
         */
        final LinkedBlockingQueue<JSONObject> posted = new LinkedBlockingQueue<>();

        Server(String answer) throws Exception {
            // Port 0 lets the system choose a free port, which url reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    // Empty bodies, such as plain fetches, are not queued, so next sees only
                    // posted JSON.
                    if (body.size() > 0)
                        posted.add(new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                byte[] bytes = answer.getBytes("UTF-8");
                // Every request gets status 200 and the fixed answer, with its byte length as the
                // content length.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            http.start();
        }

        String url() {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }

        JSONObject next() throws InterruptedException {
            // Waits up to 5 s and gives null if nothing was posted by then.
            return posted.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void close() {
            // Stops at once, without waiting for open exchanges.
            http.stop(0);
        }
    }
}
