package com.vivo.lorlefen.ui.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import account.security.AccountUtils;

import app.icon.PasswordDao;

import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;
import com.vivo.lorlefen.utils.CommonUtil;

import java.nio.charset.StandardCharsets;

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
        ScreenHost.await(() -> picker.appList != null);
        assertEquals(SHOP, picker.appList.get(0).pkgName);
        picker.appRecyclerView.measure(1080, 1920);
        picker.appRecyclerView.layout(0, 0, 1080, 1920);
        ((app.ui2.ItemHolder) picker.appRecyclerView.findViewHolderForAdapterPosition(1)).content.performClick();
        ScreenHost.await(picker::isFinishing);
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(SHOP, shadowPicker.getResultIntent().getStringExtra("pkg"));
        shadowOf(add).receiveResult(pick.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        add.accountEdit.setText("alice");
        add.passwordEdit.setText("Alice-pass1");
        add.toolbar.getRightButton().performClick();
        ScreenHost.await(add::isFinishing);
        assertTrue(add.isFinishing());
        PwRow row = PasswordDao.getInstance().findById(1);
        assertEquals("alice", row.userName);
        assertEquals(SHOP, row.pkgName);
        assertEquals("Alice-pass1", new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(row.password), 2), StandardCharsets.UTF_8));
    }

    @Test
    public void addsAPasswordForAWebsite() throws Exception {
        Application app = ScreenHost.device(SHOP);
        AddActivity add = ScreenHost.launch(AddActivity.class, new Intent(app, AddActivity.class)).get();
        // What the type dialog's "website" choice calls.
        add.updateMode(1);
        add.websiteEdit.setText("https://www.example.com/login");
        add.accountEdit.setText("bob");
        add.passwordEdit.setText("Bob-pass22");
        add.toolbar.getRightButton().performClick();
        ScreenHost.await(add::isFinishing);
        assertTrue(add.isFinishing());
        PwRow row = PasswordDao.getInstance().findById(1);
        assertEquals("bob", row.userName);
        assertEquals("example.com", row.mainDomain);
        assertEquals("Bob-pass22", new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(row.password), 2), StandardCharsets.UTF_8));
    }
}
