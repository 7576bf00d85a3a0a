/*
 * Tests the pay and subscription calls, first against the channel with its stub paid flag. They
 * then use a Mockito spy of the fallback client, whose captured PayOrder shows how point settings,
 * name and price overrides, and ids combine. Every result reaches the test through payListener's
 * heard list.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.UCGameSdk;

import com.cylaza.sdk.Pay;
import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.app.FallbackSdkClient;

import org.json.JSONObject;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;

/** Jobs 8 and 9: pay and subscriptions. */
public class PayTest extends ProxyTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void ucPayOfAPayPointReachesTheGameAndIsReported() throws Exception {
        useChannel(new SdkClient());
        Activity game = startGame();
        try (Server server = new Server("ok")) {
            SdkFacade.putConfig("report_url", server.url());
            // With paid set, the listener hears success, the paying flag is cleared, and the
            // report carries result_code 100000, provider uc and the name of point 1001.
            UCGameSdk.defaultSdk().paid = true;
            SdkFacade.payPoint(game, "1001", payListener());
            assertEquals("[paid]", heard.toString());
            assertFalse(Pay.IsPaying());
            JSONObject params = server.next().getJSONObject("params");
            assertEquals("100000", params.getString("result_code"));
            assertEquals("uc", params.getString("provider"));
            assertEquals("60钻石", new JSONObject(params.getString("order")).getString("name"));
        }
    }

    @Test
    public void ucPayIsUnpaidByDefaultAndThenNoLongerBlocksInterstitials() throws Exception {
        useChannel(new SdkClient());
        Activity game = startGame();
        SdkFacade.loadInterstitialAd(game, adListener());
        idle();
        SdkFacade.pay(game, "1001", payListener());
        // The stub is unpaid by default: the listener hears -1 unpaid, no payId stays in the
        // uc_pay preferences, and an interstitial can still show afterwards.
        assertEquals("[loaded, failed -1 unpaid]", heard.toString());
        assertFalse(Pay.IsPaying());
        assertFalse(game.getSharedPreferences("uc_pay", Context.MODE_PRIVATE).contains("payId"));
        SdkFacade.showInterstitialAd(game);
        assertEquals("[loaded, failed -1 unpaid, opened, closed]", heard.toString());
    }

    @Test
    public void payFailsWithoutProvider() throws Exception {
        // An empty provider fails at once with 100099; a channel created on a plain activity,
        // without startGame, fails with -1.
        SdkFacade.payByPoint(activity, "1001", "", payListener());
        useChannel(new SdkClient()).onCreate(activity);
        SdkFacade.payPoint(activity, "1001", payListener());
        assertEquals("[failed 100099 非法计费请求！, failed -1 暂未开通]", heard.toString());
    }

    @Test
    public void payCustomTakesNameAndPriceOverridesAndOrdersGetFreshIds() {
        ISdkClient client = spy(new FallbackSdkClient(app));
        SdkFacade.setSdkClient(client);
        // A price of 0 keeps point 1001's 600 while the name is replaced; an empty name keeps the
        // point's name while 100 replaces the price.
        SdkFacade.payPoint(activity, "1001", "大礼包", 0, payListener());
        SdkFacade.payPoint(activity, "1001", "", 100, payListener());
        // payCustom takes code, name and price as given and builds the description from the name.
        SdkFacade.payCustom(activity, "9999", "gold", "金币", 50, payListener());
        ArgumentCaptor<PayOrder> orders = ArgumentCaptor.forClass(PayOrder.class);
        verify(client, times(3)).pay(eq(activity), anyString(), orders.capture(), any());
        PayOrder named = orders.getAllValues().get(0), priced = orders.getAllValues().get(1), custom = orders.getAllValues().get(2);
        assertEquals("1001 大礼包 600 获得60钻石", named.getCode() + " " + named.getName() + " " + named.getAmount() + " " + named.getDesc());
        assertEquals("60钻石 100", priced.getName() + " " + priced.getAmount());
        assertEquals("gold 金币 50 获得金币", custom.getCode() + " " + custom.getName() + " " + custom.getAmount() + " " + custom.getDesc());
        // Each order gets a new 32-character id.
        assertNotEquals(named.getId(), priced.getId());
        assertEquals(32, named.getId().length());
    }

    @Test
    public void payWithOrderPaysTheGamesOwnOrder() {
        ISdkClient client = spy(new FallbackSdkClient(app));
        SdkFacade.setSdkClient(client);
        PayOrder order = new PayOrder("p1", "月卡", 3000, "", "order-1");
        // The game's own order and order id reach the channel unchanged; the fallback then fails
        // with -1.
        SdkFacade.payWithOrder(activity, "order-1", order, payListener());
        verify(client).pay(eq(activity), eq("order-1"), eq(order), any());
        assertEquals("[failed -1 暂未开通]", heard.toString());
    }

    @Test
    public void subscriptionsWithoutChannelFail() {
        // Subscribe, unsubscribe and check each fail with -1 on the fallback client.
        SdkFacade.subscribe(activity, "1001", "", "", 0, payListener());
        SdkFacade.unsubscribe(activity, "1001", "", payListener());
        SdkFacade.checkSubscribe(activity, "1001", "", payListener());
        assertEquals("[failed -1 暂未开通, failed -1 暂未开通, failed -1 暂未开通]", heard.toString());
    }
}
