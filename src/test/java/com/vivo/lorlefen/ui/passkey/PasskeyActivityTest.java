/*
 * Tests the passkey detail screen. The test registers a passkey, reloads the shared
 * PasskeyViewModel until it lists the passkey, and opens the screen by id. It then checks the
 * shown texts, the open-website link, long-press copying and deleting after confirmation. The
 * helpers texts, find and click walk the view tree by visible text. The shared view model store is
 * cleared before and after each test, so each test builds a fresh model.
 */
package com.vivo.lorlefen.ui.passkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox: whether passkeys are supported is read once per process, after the FIDO client is installed.
@Config(instrumentedPackages = "com.fido")
public class PasskeyActivityTest {
    /**
     * The PasskeyViewModel from the shared store, recreated in setUp after the store is cleared.
     */
    PasskeyViewModel model;

    /**
     * Polls up to 500 rounds, idling the main looper and sleeping 10 ms, and throws an
     * AssertionError when the condition never holds.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static void texts(View view, List<String> out) {
        // isShown also excludes views whose parent is hidden, so only text the user could see is
        // collected, in depth-first order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static View find(View view, String text) {
        // Returns the first visible TextView with exactly this text, searching depth-first, or
        // null if there is none.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            // Labels often sit inside a clickable container, so this climbs from the text to the
            // first ancestor with a click listener. Returns false if none has one.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        FidoClientStandIn.install(RuntimeEnvironment.getApplication());
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
        // The factory builds the model inside the shared store, where other code asking the shared
        // store for a PasskeyViewModel finds the same instance.
        model = new ViewModelProvider(SharedViewModelStoreOwner.INSTANCE, new PasskeyViewModelFactory())
                .get(PasskeyViewModel.class);
        // Lets the model's initial work run before the test registers anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
    }

    Activity open(String id) throws Exception {
        // Opened the same way as MainActivityTest.startedByApp, but with the referrer set to the
        // application's package name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasskeyActivity.class).putExtra("EXTRA_ID", id);
        ActivityController<PasskeyActivity> controller = Robolectric.buildActivity(PasskeyActivity.class, intent);
        Field referrer = Activity.class.getDeclaredField("mReferrer");
        referrer.setAccessible(true);
        referrer.set(controller.get(), RuntimeEnvironment.getApplication().getPackageName());
        return controller.setup().get();
    }

    @Test
    public void showsThePasskeyAndDeletesItAfterConfirmation() throws Exception {
        // Registers a passkey for app.example with the account alice.
        String id = FidoPasskeyStore.register("app.example", "alice", "Example App", "com.example.app")
                .getString("credentialId");
        // The model does not see the new passkey until it reloads, so the wait checks for exactly
        // one imported passkey.
        model.reload();
        until(() -> model.importLiveData.getValue() != null && model.importLiveData.getValue().getData().size() == 1);

        PasskeyActivity activity = (PasskeyActivity) open(id);
        // The adapter binds the passkey asynchronously, so the texts are read only once it is set.
        until(() -> activity.mAdapter.getPasskey() != null);
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("alice"));
        assertTrue(shown.toString(), shown.contains("app.example"));

        assertTrue(click(activity.getWindow().getDecorView(), activity.getString(com.vivo.lorlefen.R.string.open_website)));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://app.example", String.valueOf(browser.getData()));
        // A long press on the account text copies it to the clipboard.
        assertTrue(find(activity.getWindow().getDecorView(), "alice").performLongClick());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(activity.getWindow().getDecorView(), activity.getString(com.vivo.lorlefen.R.string.delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete confirmation is an AlertDialog; its positive button performs the deletion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting removes the passkey from the store and closes the screen, and the model's list
        // is then empty.
        until(() -> FidoPasskeyStore.ids().isEmpty() && activity.isFinishing());
        assertTrue(model.importLiveData.getValue().getData().isEmpty());
    }
}
