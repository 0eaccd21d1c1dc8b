/*
 * Tests MessageAction: a JSON action is parsed with AppGson and executed from a WebActivity. The
 * test then checks the intents that screen started, the latest dialog, the clipboard and the
 * toast. setUp clears the preferences, sets the language to en, signs in a guest and builds the
 * screen before each test.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.common.ButtonSheetDialog;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.ui.AccountsShadow;
import ir.caldenix.quiz.ui.WebActivity;

/** Each in-app message action starts the intent or shows the dialog it names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsShadow.class, qualifiers = "night")
public class MessageActionTest {

    private WebActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        // Picks the en entry of localized texts, so the nested action's text {'en':'Copy'} becomes
        // the button label checked below.
        AppPreferences.getInstance().putValue("en", "language");
        AccountsShadow.signInAsGuest();
        screen = Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void eachActionStartsTheIntentItNames() {
        // The url in meta_data becomes the data of an ACTION_VIEW intent.
        run("{'action':'external_browser','meta_data':{'url':'http://127.0.0.1:8080/page'}}");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/page", browser.getDataString());

        run("{'action':'share','meta_data':{'message':'<b>Play</b> with me'}}");
        // The started intent wraps the send intent in EXTRA_INTENT. Its text has the HTML tags
        // removed, so '<b>Play</b> with me' becomes 'Play with me'.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));

        run("{'action':'call','meta_data':{'phone_no':'02112345678'}}");
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number gets a tel: prefix, and the intent is ACTION_DIAL.
        assertEquals("tel:02112345678", call.getDataString());

        // Takes no meta_data; the uri carries the app's package id.
        run("{'action':'open_in_market'}");
        assertEquals("myket://details?id=ir.caldenix.quiz", next().getDataString());

        run("{'action':'quiz'}");
        assertEquals(QuizUpActivity.class.getName(), next().getComponent().getClassName());

        // An action this version does not know does nothing.
        run("{'action':'no_such_action'}");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void messageDialogShowsTheMessageAndItsButtonRunsTheNestedAction() {
        // The dialog's button runs the action nested in meta_data, here a copy of CODE-42.
        run("{'action':'message_dialog','meta_data':{'message':'A new season','action':"
                + "{'action':'copy_to_clipboard','text':{'en':'Copy'},'meta_data':{'message':'CODE-42'}}}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ButtonSheetDialog);
        assertEquals("A new season", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The first child of the sheet's button layout is the button built from the nested action.
        Button copy = (Button) ((ButtonSheetDialog) dialog).buttonLayout.getChildAt(0);
        assertEquals("Copy", copy.getText().toString());

        copy.performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.message_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modalDialogShowsTheMessageWithAnOkButton() {
        run("{'action':'message_modal_dialog','meta_data':{'message':'Server <i>maintenance</i>'}}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // HTML is stripped from the message: 'Server <i>maintenance</i>' is shown as 'Server
        // maintenance'.
        assertEquals("Server maintenance", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.btn_ok), ok.getText().toString());
        ok.performClick();
        idle();
        assertTrue(!dialog.isShowing());
    }

    private void run(String json) {
        // The JSON is written with single quotes to avoid escaping inside Java strings, so they
        // are swapped for double quotes before parsing. The idle runs any posted work before the
        // caller asserts.
        AppGson.gson.fromJson(json.replace('\'', '"'), MessageAction.class).execute(screen);
        idle();
    }

    private Intent next() {
        // Each call consumes one started intent, so the calls must follow the order in which the
        // actions ran.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
