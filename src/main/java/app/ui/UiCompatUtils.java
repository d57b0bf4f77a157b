/*
 * Thin static wrappers over Android framework calls for biometric prompts, cursor windows, view
 * shadows, notification messaging style and accessibility headings. The View, BiometricPrompt,
 * CursorWindow and MessagingStyle calls here were added in API level 28, so callers need that
 * level or a version check.
 */
package app.ui;

import android.app.Activity;
import android.app.Notification;
import android.database.CursorWindow;
import android.hardware.biometrics.BiometricPrompt;
import android.view.View;

import com.torviria.widget.listitem.VListHeading;

import javax.crypto.Cipher;

public abstract class UiCompatUtils {
    public static BiometricPrompt.Builder createBiometricPromptBuilder(Activity activity) {
        return new BiometricPrompt.Builder(activity);
    }

    /**
     * windowSize is in bytes and fixes the window's capacity.
     */
    public static CursorWindow createCursorWindow(String name, long windowSize) {
        return new CursorWindow(name, windowSize);
    }

    public static BiometricPrompt.CryptoObject createCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    public static void setSpotShadowColor(int color, View view) {
        view.setOutlineSpotShadowColor(color);
    }

    public static void doNothing() {
    }

    /**
     * true makes the style treat the conversation as a group, and false as one-to-one.
     */
    public static void setGroupConversation(Notification.MessagingStyle messagingStyle, boolean isGroupConversation) {
        messagingStyle.setGroupConversation(isGroupConversation);
    }

    public static void resetSpotShadowColor(View view) {
        // -16777216 is 0xFF000000, which is opaque black as an ARGB color int.
        view.setOutlineSpotShadowColor(-16777216);
    }

    public static void clearSubtitle(BiometricPrompt.Builder builder) {
        builder.setSubtitle(null);
    }

    public static void markAsHeading(VListHeading vListHeading) {
        vListHeading.setAccessibilityHeading(true);
    }

    public static void clearDescription(BiometricPrompt.Builder builder) {
        builder.setDescription(null);
    }

    public static void resetAmbientShadowColor(View view) {
        view.setOutlineAmbientShadowColor(-16777216);
    }
}
