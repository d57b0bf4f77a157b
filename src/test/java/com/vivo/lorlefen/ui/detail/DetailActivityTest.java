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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    static final String SHOP = "com.example.shop";

    @Test
    public void showsEditsAndDeletes() throws Exception {
        Application app = ScreenHost.device(SHOP);
        long id = ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com");
        System.out.println("id=" + id + " " + PasswordDao.getInstance().findById(id));
        DetailActivity detail = ScreenHost.launch(DetailActivity.class, DetailActivity.newIntent(id)).get();
        ScreenHost.await(() -> detail.formHolder != null && detail.formHolder.headerHolder != null);
        DetailAdapter adapter = detail.formHolder;
        AccountHeaderViewHolder header = adapter.headerHolder;
        System.out.println("label=" + header.labelItem.titleView + " account=" + header.accountEdit.getText() + " pw=" + header.passwordEdit.getText() + " usages=" + adapter.model.usages.size());
        header.passwordToggle.performClick();
        System.out.println("visible=" + adapter.passwordVisible);
        header.passwordEdit.performLongClick();
        System.out.println("clip=" + app.getSystemService(ClipboardManager.class).getPrimaryClip() + " toast=" + ShadowToast.getTextOfLatestToast());
        detail.menuView.OooOo0.onItemSelected(new talralin.MenuItem2(null, 0, "Edit"));
        header.passwordEdit.setText("Alice-pass2");
        detail.toolbar2.getRightButton().performClick();
        ScreenHost.await(detail::isFinishing);
        System.out.println("finishing=" + detail.isFinishing());
        PwRow stored = PasswordDao.getInstance().findById(id);
        System.out.println("stored=" + new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(stored.password), 2), StandardCharsets.UTF_8));
    }
}
