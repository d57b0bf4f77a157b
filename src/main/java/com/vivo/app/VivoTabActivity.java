/*
 * TabActivity subclass; its instance initializer throws a RuntimeException whenever it is
 * constructed.
 */
package com.vivo.app;

import android.app.TabActivity;

public class VivoTabActivity extends TabActivity {

      {
        if (true) {
            throw new RuntimeException("This is a RuntimeException");
        }
    }
}
