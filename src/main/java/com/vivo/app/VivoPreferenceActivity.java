/*
 * PreferenceActivity subclass whose instance initializer throws a RuntimeException whenever it is
 * constructed.
 */
package com.vivo.app;

import android.preference.PreferenceActivity;

public class VivoPreferenceActivity extends PreferenceActivity {

      {
        if (true) {
            throw new RuntimeException("This is a RuntimeException");
        }
    }
}
