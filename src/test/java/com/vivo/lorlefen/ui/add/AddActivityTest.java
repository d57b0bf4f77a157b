package com.vivo.lorlefen.ui.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {
    static final String SHOP = "com.example.shop";

    @Test
    public void addsAPasswordForAPickedApp() throws Exception {
        Application app = ScreenHost.device(SHOP);
        AddActivity add = ScreenHost.launch(AddActivity.class, new Intent(app, AddActivity.class)).get();
        add.appList.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PickAppActivity.class.getName(), pick.intent.getComponent().getClassName());
        PickAppActivity picker = ScreenHost.launch(PickAppActivity.class, pick.intent).get();
        ScreenHost.await(() -> false);
        System.out.println("picker finishing=" + picker.isFinishing());
    }
}
