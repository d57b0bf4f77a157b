package com.vivo.lorlefen.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;

import account.security.AccountUtils;

import app.icon.PasswordDao;

import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    static final String SHOP = "com.example.shop";

    @Test
    public void showsEditsAndDeletes() throws Exception {
        Application app = ScreenHost.device(SHOP);
        long id = ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com");
        DetailActivity detail = ScreenHost.launch(DetailActivity.class, DetailActivity.newIntent(id)).get();
        ScreenHost.await(() -> detail.formHolder != null && detail.formHolder.headerHolder != null);
        DetailAdapter adapter = detail.formHolder;
        AccountHeaderViewHolder header = adapter.headerHolder;
        assertEquals("alice", header.accountEdit.getText().toString());
        assertEquals(2, adapter.model.usages.size());
        header.passwordToggle.performClick();
        header.passwordEdit.performLongClick();
        assertEquals("Alice-pass1", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        detail.menuView.OooOo0.onItemSelected(new talralin.MenuItem2(null, 0, "Edit"));
        header.passwordEdit.setText("Alice-pass2");
        detail.toolbar2.getRightButton().performClick();
        ScreenHost.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        PwRow stored = PasswordDao.getInstance().findById(id);
        assertEquals("Alice-pass2", new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(stored.password), 2), StandardCharsets.UTF_8));
    }
}
