/*
 * Shows password entries taken from the sticky CredentialListHolder on the default EventBus in a
 * vertical VRecyclerView through an ElvaToAdapter, marking entries whose labels repeat. initViews
 * must run before initData, because initData sets the toolbar title and attaches the adapter to
 * the recycler view found there. When request 1000 returns, onActivityResult acts on the entry
 * whose id is in selectedId, then notifies the adapter and sets selectedId back to -1. The
 * emptiness check in onResume, together with the one after a removal, means the screen never stays
 * open on an empty list.
 */
package com.vivo.lorlefen.ui.weak;

import cloud.talnovik.ui.ResultConsumer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.main.CredentialListHolder;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.Iterator;


import elvato.ElvaToAdapter;
import elvato.ElvaToClickListener;
import elvato.ElvaToScrollListener;

import app.icon.PasswordDao;
import org.greenrobot.eventbus.EventBus;

/**
 * Shows the passwords held by the sticky CredentialListHolder event, and closes
 * itself once that list is empty.
 */
public class ElvaToActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public VRecyclerView recyclerView;
    public NestedScrollLayout nestedScrollLayout;
    public ElvaToAdapter adapter;
    /**
     * -1 means nothing is selected. Both result branches return early on a negative id, so the
     * adapter is not notified in that case.
     */
    public long selectedId = -1;
    /**
     * Starts empty, so if no holder was posted, onResume finishes the activity. initData replaces
     * it with the holder's list.
     */
    public ArrayList<Credential.Password> passwords = new ArrayList<>();

    @Override
    public final void initPresenter(Bundle savedInstanceState) {
        super.initPresenter(savedInstanceState);
        CollectDataUtils.reportExposure("A563|10012");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 drops the selected entry. Any other result for request 1000 reloads that
        // entry's user name from PasswordDao instead.
        if (requestCode == 1000 && resultCode == 2) {
            // With no entry selected there is nothing to remove.
            if (selectedId < 0) return;
            // Removing through the iterator avoids ConcurrentModificationException. The break
            // stops after the first entry with a matching id.
            Iterator<Credential.Password> iter = passwords.iterator();
            while (iter.hasNext()) {
                Credential.Password password = iter.next();
                if (password.getId() == selectedId) {
                    iter.remove();
                    break;
                }
            }
            // The whole list is refreshed even when no id matched.
            adapter.notifyDataSetChanged();
            selectedId = -1;
            // Removing the last entry closes the screen instead of leaving an empty list.
            if (passwords.isEmpty()) {
                finish();
            }
        } else if (requestCode == 1000 && resultCode != 2) {
            if (selectedId < 0) return;
            PasswordDao repository = PasswordDao.getInstance();
            // If no row is found, the entry keeps its old user name, but the adapter is still
            // notified and the selection cleared.
            PwRow row = repository.findById(selectedId);
            if (row != null) {
                for (int i = 0; i < passwords.size(); i++) {
                    Credential.Password password = passwords.get(i);
                    if (password.getId() == selectedId) {
                        password.setUserName(row.userName);
                        // A row that is now secure leaves the list. If that empties the list, the
                        // check in onResume closes the screen, because onActivityResult runs
                        // before onResume.
                        if (row.isSecure()) {
                            // The break right after remove(i) means the index shift never skips an
                            // element.
                            passwords.remove(i);
                        }
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            selectedId = -1;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Covers both a missing holder and a list emptied while this screen was in the background.
        if (passwords.isEmpty()) {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the window exists.
        TorviRiaCompatKt.setStatusBarStyle(getWindow());
    }

    @Override
    public final void initViews() {
        TorviRiaCompatKt.setTaskBarInsetListener(this, findViewById(R.id.root));
        this.toolbar = findViewById(R.id.toolbar);
        // Keeps the toolbar drawn above the list when the scroll layout overlaps it.
        toolbar.bringToFront();
        toolbar.setCardStyle(TorviRiaCompatKt.isCardStyle());

        nestedScrollLayout = findViewById(R.id.nsl);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the start, top and end padding, and sets the bottom padding to the top bar height.
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingEnd(),
                TorviRiaCompatKt.getTopBarHeight());
        // The CompatTarget wraps this activity, so its onProgress can switch the toolbar title
        // divider as the layout overscrolls.
        final CompatTarget listener = new CompatTarget(this);
        recyclerView.addOnScrollListener(new ElvaToScrollListener(this));
        nestedScrollLayout.setOverScrollListener(listener);
        // With blur, the scroll layout fills the parent under the toolbar. The list padding is
        // then shifted by the toolbar, and the top views follow the scroll.
        if (TorviRiaCompatKt.supportBlur) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nestedScrollLayout.setLayoutParams(params);
            TorviRiaCompatKt.shiftGroupPaddingOnLayout(recyclerView, toolbar);
            TorviRiaCompatKt.bindTopViewsToScroll(nestedScrollLayout, recyclerView, toolbar, null);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_weak;
    }

    @Override
    public final void initData() {
        toolbar.setTitle(getString(R.string.password_security_tip));
        toolbar.setOnTitleClickListener(new ElvaToClickListener(this, 0));
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.setNavigationOnClickListener(new ElvaToClickListener(this, 1));

        // Null when no holder was posted.
        CredentialListHolder holder = EventBus.getDefault().getStickyEvent(CredentialListHolder.class);
        // With no holder, adapter stays null and the empty list makes onResume finish.
        if (holder != null) {
            // This is the holder's own list, not a copy, so removals here also change
            // holder.credentials.
            passwords = holder.credentials;
            // Flag entries whose label also appears later in the list.
            for (int i = 0; i < passwords.size(); i++) {
                Credential.Password pi = passwords.get(i);
                // If every flag starts false, an entry already flagged was matched earlier against
                // all later entries, so its later duplicates are flagged too. Example: labels A,
                // B, A: i=0 flags 0 and 2, i=1 finds no match, i=2 is skipped.
                if (pi.isContainSameWeak()) continue;
                for (int j = i + 1; j < passwords.size(); j++) {
                    Credential.Password pj = passwords.get(j);
                    // TextUtils.equals treats two null labels as equal, so entries without labels
                    // are flagged together.
                    if (TextUtils.equals(pi.getLabel(), pj.getLabel())) {
                        pi.setContainSameWeak(true);
                        pj.setContainSameWeak(true);
                    }
                }
            }
            adapter = new ElvaToAdapter(this, passwords, new ResultConsumer(this, 4));
            recyclerView.setAdapter(adapter);
        }
    }
}
