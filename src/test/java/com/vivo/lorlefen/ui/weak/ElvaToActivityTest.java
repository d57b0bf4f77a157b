package com.vivo.lorlefen.ui.weak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evmerel.cloud.CloudStandIns;
import com.fido.client.FidoClientStandIn;
import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.ui.detail.DetailActivity;
import com.vivo.lorlefen.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ElvaToActivityTest {
    @Test
    public void listsWeakOnes() throws Exception {
        Application app = ScreenHost.device("com.example.shop", "com.example.bank");
        CloudStandIns.install(app);
        FidoClientStandIn.install(app);
        ScreenHost.saveLogin("alice", "abc", "com.example.shop", null);
        ScreenHost.saveLogin("bob", "Xy7#kLm9!qWe", "com.example.bank", null);
        HomeActivity home = ScreenHost.launch(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
        ScreenHost.await(() -> home.credentials != null && home.credentials.size() == 2);
        home.listAdapter.headerHolder.elvaToTip.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ElvaToActivity weak = ScreenHost.launch(ElvaToActivity.class, open).get();
        assertEquals("alice", weak.passwords.get(0).getUserName());
        assertEquals(1, weak.passwords.size());
        weak.recyclerView.measure(1080, 1920);
        weak.recyclerView.layout(0, 0, 1080, 1920);
        ((app.ui2.ItemHolder) weak.recyclerView.findViewHolderForAdapterPosition(0)).content.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(weak).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        shadowOf(weak).receiveResult(detail.intent, 2, null);
        assertTrue(weak.isFinishing());
    }
}
