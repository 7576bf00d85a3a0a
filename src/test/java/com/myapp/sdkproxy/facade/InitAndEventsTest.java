/*
 * Tests init and event reporting: init listeners, the game's own init call, config fetched from
 * config_url with retries when it cannot be reached, and the JSON events posted to report_url
 * through the local Server. Config values are set with putConfig before the game starts, so init
 * reads them.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import android.app.Activity;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.app.FallbackSdkClient;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 17: init, and the events reported to report_url. */
public class InitAndEventsTest extends ProxyTest {

    @Test
    public void initTellsListenersOnceInOrderThenStartsTheChannelAndUcLogsIn() throws Exception {
        useChannel(new SdkClient());
        // Listeners added before init wait, and when init completes they are called once, in the
        // order added; the list is then emptied.
        SdkFacade.addInitListener(() -> heard.add("first"));
        SdkFacade.addInitListener(() -> heard.add("second"));
        Activity game = startGame();
        assertEquals("[first, second]", heard.toString());
        assertTrue(SdkFacade.initListeners.isEmpty());
        assertEquals("uc", SdkFacade.getProvider(game));
        // A listener added after init is called at once.
        SdkFacade.addInitListener(() -> heard.add("after init"));
        assertEquals("[first, second, after init]", heard.toString());

        // The channel's login log line appears only after 3000 ms of main-looper time.
        assertFalse(ShadowLog.getLogsForTag("App").toString().contains("登录成功"));
        idleFor(3000);
        assertTrue(ShadowLog.getLogsForTag("App").toString().contains("登录成功"));
    }

    @Test
    public void gameInitRightAfterActivityCreateStoresItsIdsAndTellsItsListener() throws Exception {
        Activity game = startGame();
        // The game's init, called after start, stores both ids and calls its listener before
        // returning.
        SdkFacade.init(game, "app7", "ch9", () -> heard.add("game's init"));
        assertEquals("app7", SdkFacade.getAppId());
        assertEquals("ch9", SdkFacade.getChannelId());
        assertEquals("[game's init]", heard.toString());
    }

    @Test
    public void configComesFromConfigUrl() throws Exception {
        try (Server server = new Server("{\"interval\":5,\"ext\":{\"secret\":1}}")) {
            SdkFacade.putConfig("config_url", server.url());
            startGame();
            assertEquals(5, SdkFacade.config.getInt("interval"));
            // getPublicConfig leaves out the ext section that the fetched config carries.
            assertFalse(new JSONObject(SdkFacade.getPublicConfig()).has("ext"));
        }
    }

    @Test
    public void unreachableConfigUrlIsRetriedAndInitStillCompletesThenShowMessageTellsTheUser() throws Exception {
        // Closing the server at once leaves a URL that refuses connections.
        Server closed = new Server("");
        closed.close();
        SdkFacade.putConfig("config_url", closed.url());
        startGame();
        assertTrue(SdkFacade.initialized);
        // Init still completes after three attempts; with that retry count, showMessage toasts its
        // second argument, while the next test shows silence at count 0.
        assertEquals(3, SdkFacade.retryCount);
        SdkFacade.showMessage("网络", "网络不稳定");
        assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMessageStaysSilentWithoutRetries() {
        // The activity is set directly and retryCount is still 0, so no toast appears.
        SdkFacade.activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.showMessage("网络", "网络不稳定");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsArePostedToReportUrlExceptInDemoMode() throws Exception {
        try (Server server = new Server("ok")) {
            SdkFacade.putConfig("report_url", server.url());
            SdkFacade.putConfig("demo", "y");
            SdkFacade.trackEvent("dropped", Collections.singletonMap("level", "1"));
            SdkFacade.putConfig("demo", "n");
            SdkFacade.trackEvent("onLevel", Collections.singletonMap("level", "3"));
            // The demo-mode event never arrives: the first body the server receives is onLevel.
            JSONObject event = server.next();
            assertEquals("onLevel", event.getString("event"));
            assertEquals("3", event.getJSONObject("params").getString("level"));
            // Each event carries the session id and package name next to its name and params.
            assertEquals(SdkFacade.sessionId, event.getString("session"));
            assertEquals("com.example.game", event.getString("package"));

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // With these arguments the report gives provider kpay, result_code 100099, and the
            // point code 7 padded to 007.
            SdkFacade.reportPay(activity, "7", "礼包", 600, "desc", "100000", false, "失败");
            JSONObject params = server.next().getJSONObject("params");
            assertEquals("kpay", params.getString("provider"));
            assertEquals("100099", params.getString("result_code"));
            assertEquals("007", new JSONObject(params.getString("order")).getString("code"));
        }
    }

    @Test
    public void loginAndLogEventReachTheChannel() {
        ISdkClient client = spy(new FallbackSdkClient(app));
        SdkFacade.setSdkClient(client);
        // login sends onLogin with the user id to the channel, and logEvent passes its pair
        // through unchanged; the activity here is built but not set up.
        SdkFacade.login(Robolectric.buildActivity(Activity.class).get(), "player1");
        SdkFacade.logEvent("level", "3");
        verify(client).logEvent("onLogin", "player1");
        verify(client).logEvent("level", "3");
    }
}
