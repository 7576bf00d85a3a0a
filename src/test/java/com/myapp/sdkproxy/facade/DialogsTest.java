/*
 * Checks the exit, exchange-code and message calls. With a channel, the exit answer comes from the
 * channel stub's flag. Without one, it comes from the proxy's own dialogs, which the tests answer
 * by clicking buttons on the latest alert dialog.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.uc.gamesdk.UCGameSdk;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.OnExitListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 to 16: exit, exchange code, messages. */
public class DialogsTest extends ProxyTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Records a confirmed exit as exit and a cancelled one as stay.
     */
    private OnExitListener exitListener() {
        return new OnExitListener() {
            public void onExitConfirm() {
                heard.add("exit");
            }

            public void onExitCancel() {
                heard.add("stay");
            }
        };
    }

    /**
     * Clicks a button of the newest alert dialog, then drains the main looper so the work the
     * click posts has run.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void ucExitConfirmsOrCancels() throws Exception {
        useChannel(new SdkClient());
        Activity game = startGame();
        SdkFacade.requestExit(game, exitListener());
        // The first request is confirmed by the stub's default; setting exitCanceled makes the
        // second one cancel.
        UCGameSdk.defaultSdk().exitCanceled = true;
        SdkFacade.requestExit(game, exitListener());
        assertEquals("[exit, stay]", heard.toString());
    }

    @Test
    public void withoutChannelTheProxysDialogAsks() {
        SdkFacade.requestExit(activity, exitListener());
        press(DialogInterface.BUTTON_POSITIVE);
        SdkFacade.showExitDialog(activity, exitListener());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[exit, stay]", heard.toString());
    }

    @Test
    public void excodeDialogHandsOnTheTrimmedCode() {
        // The first dialog is prefilled with the given code but never confirmed, so only the
        // second dialog's code is heard, with its surrounding spaces trimmed.
        SdkFacade.showExcodeDialog(activity, "AB12", code -> heard.add(code));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("AB12", field.getText().toString());
        SdkFacade.requestExcode(activity, code -> heard.add(code));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("  VIP888 ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[VIP888]", heard.toString());
    }

    @Test
    public void messagesShowAsToastsAndLoadingAsADialog() {
        SdkFacade.showToast(activity, "你好", 0);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // Unlike showToast's, sendToHandler's toast appears only once the main looper runs.
        SdkFacade.sendToHandler("来自主线程");
        idle();
        assertEquals("来自主线程", ShadowToast.getTextOfLatestToast());

        SdkFacade.showLoading(activity, "加载中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // dismissLoading takes no activity and closes the dialog that showLoading opened.
        SdkFacade.dismissLoading();
        assertFalse(loading.isShowing());
    }
}
