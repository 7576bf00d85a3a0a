/*
 * Drives the proxy's own screens under Robolectric. Each test sets config or consent through
 * SdkFacade, then starts a screen. It starts it either directly or from the intent that a facade
 * call queued on a plain host activity. It then taps views looked up by name and checks their
 * visibility, the result code, the clipboard or the listener's record. Consent is shared between
 * the facade and ProtocolActivity through the application context, so one screen's answer changes
 * what the next call does. Launching, clicking, finding views and idling the looper come from
 * inherited helpers.
 */
package com.myapp.sdkproxy.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.MainActivity;
import com.myapp.sdkproxy.app.AboutActivity;
import com.myapp.sdkproxy.app.InputActivity;
import com.myapp.sdkproxy.app.PrivacyActivity;
import com.myapp.sdkproxy.app.ProgressDialog;
import com.myapp.sdkproxy.app.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 3 to 6, 19 and the proxy's ProgressDialog: the proxy's own screens. */
public class ScreensTest extends ProxyTest {
    /**
     * A bare, fully set-up Activity that acts as the host. Facade calls that open screens record
     * their intents on it, and tests read them back through its shadow. JUnit builds a new test
     * instance per test, so each test gets a fresh one.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Starts ProtocolActivity from an explicit intent on the app context, with no extras.
     */
    private ProtocolActivity protocol() {
        return launch(ProtocolActivity.class, new Intent(app, ProtocolActivity.class));
    }

    @Test
    public void protocolCancelShowsSecondPanelWhereAgreeStoresConsent() {
        ProtocolActivity protocol = protocol();
        // Cancel on the first panel does not end the screen; it swaps in the second panel, as the
        // next two asserts show.
        click(protocol, "btn_protocol_cancel");
        assertEquals(View.GONE, view(protocol, "_protocol_content_1").getVisibility());
        assertEquals(View.VISIBLE, view(protocol, "_protocol_content_2").getVisibility());
        // Agreeing on the second panel sets RESULT_OK, finishes the screen and stores consent,
        // which isPrivacyAgreed then reads back from the app context.
        click(protocol, "btn_protocol_agree");
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
        assertTrue(protocol.isFinishing());
        assertTrue(SdkFacade.isPrivacyAgreed(app));
    }

    @Test
    public void protocolDisagreeCancelsAndStoredConsentSkipsTheScreen() {
        ProtocolActivity protocol = protocol();
        click(protocol, "btn_protocol_cancel");
        // Disagreeing ends the screen with RESULT_CANCELED and leaves consent unstored.
        click(protocol, "btn_protocol_disagree");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(protocol).getResultCode());
        assertFalse(SdkFacade.isPrivacyAgreed(app));

        // With consent already stored, a new launch answers RESULT_OK and finishes at once, and
        // the null lookup shows that no protocol content view exists.
        SdkFacade.setAgreedState(app, true);
        protocol = protocol();
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
        assertTrue(protocol.isFinishing());
        assertNull(view(protocol, "protocol_content"));
    }

    @Test
    public void protocolLinksOpenTheTermsPage() {
        // A program_id set before launch ends up in the privacy URL as pid=77&, which is checked
        // after the loop.
        SdkFacade.putConfig("program_id", "77");
        ProtocolActivity protocol = protocol();
        TextView content = (TextView) view(protocol, "protocol_content");
        // The content text carries exactly two clickable spans, and each must open PrivacyActivity
        // with the same privacy URL as its url extra.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(content);
            // getNextStartedActivity consumes the queued intent, so each pass of the loop reads
            // the intent of its own click.
            Intent page = shadowOf(protocol).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(SdkFacade.getPrivacyUrl(), page.getStringExtra("url"));
        }
        assertTrue(SdkFacade.getPrivacyUrl().contains("pid=77&"));
    }

    @Test
    public void privacyPageShowsTheUrlUnlessProtocolIsOn() {
        // With protocol off and privacy on, showPrivacyOrProtocol opens PrivacyActivity directly.
        // Its content view's first child is a WebView that loads the privacy URL.
        SdkFacade.putConfig("protocol", "false");
        SdkFacade.putConfig("privacy", "true");
        SdkFacade.showPrivacyOrProtocol(game);
        Intent page = shadowOf(game).getNextStartedActivity();
        ViewGroup content = launch(PrivacyActivity.class, page).findViewById(android.R.id.content);
        assertEquals(SdkFacade.getPrivacyUrl(), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // With protocol on, the same call starts ProtocolActivity for a result instead. It also
        // clears the consent that was set just before it.
        SdkFacade.putConfig("protocol", "true");
        SdkFacade.setAgreedState(app, true);
        SdkFacade.showPrivacyOrProtocol(game);
        assertEquals(ProtocolActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(SdkFacade.isPrivacyAgreed(app));
    }

    @Test
    public void helpShowsNameVersionAndContactsThatCopyOnTap() throws Exception {
        // The qq value is put into config directly rather than through putConfig. The first row of
        // the help list then copies it.
        SdkFacade.config.put("qq", "12345");
        SdkFacade.showHelp(game);
        AboutActivity about = launch(AboutActivity.class, shadowOf(game).getNextStartedActivity());
        assertEquals("关于/帮助", ((TextView) view(about, "about_title")).getText().toString());
        assertEquals("应用名称：示例游戏", ((TextView) view(about, "about_content1")).getText().toString());
        assertEquals("应用版本：V1.0(1)", ((TextView) view(about, "about_content2")).getText().toString());
        ListView list = (ListView) view(about, "_about_help_listview");
        // There are three contact rows: tapping row 0 copies the qq number to the clipboard, and
        // row 2 copies a fixed support address.
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Back is consumed, since onKeyDown returns true, and the about screen stays open.
        assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(about.isFinishing());
    }

    @Test
    public void aboutWithoutHelpHidesContactsAndShowHelpOpensNothing() {
        // With help off, showHelp starts nothing. showAbout still opens AboutActivity for a
        // result, with the shorter title and the contacts block hidden.
        SdkFacade.putConfig("help", "false");
        SdkFacade.showHelp(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        SdkFacade.showAbout(game);
        AboutActivity about = launch(AboutActivity.class, shadowOf(game).getNextStartedActivityForResult().intent);
        assertEquals("关于", ((TextView) view(about, "about_title")).getText().toString());
        assertEquals(View.GONE, view(about, "_about_help_content").getVisibility());
        // The confirm button is what closes the screen here.
        click(about, "btn_about_confirm");
        assertTrue(about.isFinishing());
    }

    @Test
    public void inputDialogHandsTheTrimmedTextToTheListener() throws Exception {
        // The game's MainActivity, not the bare host field, starts InputActivity and receives its
        // result.
        MainActivity game = startGame();
        // The listener appends each text it receives to the inherited heard list.
        SdkFacade.showInputDialog(game, "old", text -> heard.add(text));
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        InputActivity input = launch(InputActivity.class, request.intent);
        EditText field = (EditText) view(input, "_input_editText");
        // The current value passed to showInputDialog is prefilled in the field.
        assertEquals("old", field.getText().toString());
        field.setText("  new name ");
        click(input, "btn_input_confirm");
        // Robolectric does not deliver activity results by itself, so the input screen's result
        // code and intent are handed to the game's shadow. The listener then gets the text without
        // its surrounding spaces.
        shadowOf(game).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("[new name]", heard.toString());
    }

    @Test
    public void progressDialogStartsItsSpinnerOnFocus() {
        // The dialog is built on the bare host activity, outside any facade call.
        ProgressDialog dialog = new ProgressDialog(game);
        dialog.setMessage("请稍候");
        dialog.show();
        // Focus and an idle looper both come before the asserts, because the spinner's
        // AnimationDrawable is expected to run only once focus has arrived.
        dialog.onWindowFocusChanged(true);
        idle();
        assertEquals("请稍候", ((TextView) view(dialog.getWindow().getDecorView(), "_progress_dialog_message")).getText().toString());
        ImageView spinner = (ImageView) view(dialog.getWindow().getDecorView(), "_progress_dialog_spinner");
        assertTrue(((AnimationDrawable) spinner.getDrawable()).isRunning());
    }
}
