/*
 * Runs one of many unrelated small jobs, chosen by kind and applied to target, on whatever thread
 * executes it. Each branch casts target to the type it expects, so a task created with a
 * mismatched target and kind fails with ClassCastException when run. Kinds 0 and 1 resend the
 * stored intent and register the account callback through AidlManager. Kind 2 caches an openid, 3
 * to 20 adjust widgets, and 21 starts authentication. Kind 22 and the default branch write a
 * password row and post the result to a handler.
 */
package app.account;

import app.account.info.AccountInfoCache;

import app.control.ServiceConnectionHandler;

import app.progress.animation.VectorAnimationCallback;

import app.dialog.ClickHandler;
import app.dialog.DialogHolder;
import app.dialog.VDialog;
import app.dialog.DialogUtils;

import fastscroll.FastScroller;

import search.ui.LayoutChangeListener;

import selector.ListSelectorDrawable;

import talralin.MenuItem;
import talralin.MenuScrollListener;
import talralin.MenuAdapter;
import talralin.MenuHelper;

import fingerprint.auth.AuthLauncher;

import android.content.ContentValues;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.google.common.reflect.UpdatePromptCallback;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.torviria.widget.toolbar.VToolBarHoverMananger;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.auth.BaseAuthActivity;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatHolder;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.lorlefen.utils.ForbidInsertHelper;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.widget.hover.core.MultiShadowHelper;

import hover.debug.HoverDebugLog;

import app.autofill2.AutofillHelper;
import app.autofill2.AutofillResultTask;

import app.icon.PasswordDao;

/**
 * Runnable that performs one of several small tasks, selected by {@code kind}.
 */
public final class CallbackTask implements Runnable {

    /**
     * Selects the branch in run. Values outside 0 to 22 reach the default branch.
     */
    public final int         kind;
    /**
     * Object the selected branch works on; its required type depends on kind.
     */
    public final Object      target;

    public CallbackTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object               owner = target;
        switch (kind) {
            case 0:  {
                AidlManager mgr = (AidlManager) owner;

                // Sends the stored intent first, then registers the callback. When the manager has
                // no service, both calls do nothing.
                AidlManager.updateIntent(mgr, mgr.intent);
                AidlManager.registerCallback(mgr);

                break;
            }
            case 1:  {
                ServiceConnectionHandler sch = (ServiceConnectionHandler) owner;
                // Does the same work as kind 0, but reaches the manager through the handler's
                // target field.
                AidlManager mgr = (AidlManager) sch.target;

                AidlManager.updateIntent(mgr, mgr.intent);
                AidlManager.registerCallback((AidlManager) sch.target);

                break;
            }
            case 2:  {
                BaseBundle data = (Bundle) owner;
                // Without an openid key the cache is left unchanged.
                if (data.containsKey("openid"))
                    AccountInfoCache.getInstance()
                                    .cacheOpenId(data.getString("openid"));
                break;
            }
            // Reaches the progress bar through the callback's target and restarts its spinner
            // animation. Kind 4 does the same from the bar itself.
            case 3:
                ((AnimatedVectorDrawable) ((VProgressBar) ((VectorAnimationCallback) owner)
                        .target).spinnerDrawable).start();
                break;
            case 4:
                ((AnimatedVectorDrawable) ((VProgressBar) owner).spinnerDrawable).start();
                break;
            case 5: {
                VToastThumb thumb = (VToastThumb) owner;

                // Dismisses only a popup that is showing and allowed to auto-dismiss.
                if(thumb.popupWindow.isShowing()
                   && thumb.autoDismiss)
                    thumb.popupWindow.dismiss();
                break;
            }
            case 6: {
                VCustomRoundRectLayout layout = (VCustomRoundRectLayout) owner;

                boolean split = DialogUtils.isSplitLayout(VCustomRoundRectLayout.contextOf(layout));

                // Work happens only when the split state changed, so repeated runs with an
                // unchanged layout trigger no relayout.
                if(layout.splitLayout != split) {
                   layout.splitLayout = split;

                   // The dialog width is updated only when a dialog target is attached; the layout
                   // is relaid either way.
                   CompatTarget compat = layout.dialogTarget;
                   if(compat != null)
                     ((VDialog) compat.target).updateWidth(split);

                   layout.requestLayout();
                }
                break;
            }
            case 7: {
                VCustomScrollView sv = (VCustomScrollView) owner;

                DialogHolder holder = 
                    sv.scrollBarHolder;

                // Either the holder or its pending listener may be null, and then no scrollbar is
                // shown.
                if(holder != null) {
                    FastScroller sw = holder.pendingListener;

                    if(sw != null)
                      sw.showScrollbar();
                }
                break;
            }
            case 8: {
                VDialogButtonPanel panel = (VDialogButtonPanel) owner;

                // Applies the same change check as kind 6, without a dialog width update.
                boolean split = DialogUtils.isSplitLayout(VDialogButtonPanel.contextOf(panel));

                if(panel.splitLayout != split) {
                   panel.splitLayout = split;

                   panel.requestLayout();
                }
                break;
            }
            case 9: {
                VSearchHistoryView view = (VSearchHistoryView) ((CompatHolder) owner).target;

                // In tag mode the expand button is updated. Otherwise the list height is animated
                // to the tag count times INITIAL_TAG_HEIGHT, so three tags give three times that
                // height.
                if(view.isTagMode)
                    view.updateExpandButton(false, false);
                else
                    VSearchHistoryView.animateViewHeight(view.listShowLayout,
                                               VCollectionUtils.size(view.tagList)
                                                   * VSearchHistoryView.INITIAL_TAG_HEIGHT, false);
                break;
            }
            case 10: {
                VSearchHistoryView view = (VSearchHistoryView) owner;

                // With the tags shown the height is multiplied by tagCount; otherwise only the base
                // height is used.
                if(view.isTagsVisible)
                    VViewUtils.setHeight(view.tagLayout, view.tagLayoutHeight * view.tagCount);
                else
                    VViewUtils.setHeight(view.tagLayout, view.tagLayoutHeight);
                break;
            }
            case 11:  {
                VSearchView search = ((LayoutChangeListener) owner).searchView;

                // Copies both values and redraws; kind 12 does the same and also sets pendingLayout.
                search.rightLineStartX = search.buttonStartX;
                search.searchLineEndX   = search.contentEndX;
                search.invalidate();
                break;
            }
            case 12:  {
                VSearchView search = ((LayoutChangeListener) owner).searchView;

                search.rightLineStartX = search.buttonStartX;
                search.searchLineEndX   = search.contentEndX;
                search.pendingLayout = true;
                search.invalidate();
                break;
            }
            case 13:
                ((ListSelectorDrawable) owner).cornerDrawable.setColor(0);
                ((ListSelectorDrawable) owner).setOverlayDrawable(
                        ((ListSelectorDrawable) owner).cornerDrawable);
                break;
            case 14:
                ((MenuScrollListener) owner).menuView.moreIndicator.requestLayout();
                break;
            case 15:
                ((VTalraLinView) owner).applyThemeBackground();
                break;
            case 16:
                MenuAdapter adapter = (MenuAdapter)((ClickHandler) owner).target;
                // Clears the selection flag before showing the popup; kind 17 requires this same
                // flag to be false.
                adapter.hasSelection = false;
                MenuAdapter.showPopupWindow(adapter);
                break;
            case 17:
                MenuAdapter a2 = (MenuAdapter) owner;
                MenuItem  item = a2.findPopupItem();
                VTalraLinView menuView = a2.menuView;

                // Reshows the popup only when one exists, is showing, is anchored to a different
                // view than the found item, and nothing is selected.
                if(menuView.popup != null
                   && menuView.popup.isShowing()
                   && item.anchorView != menuView.popup.getAnchorView()
                   && a2.hasSelection == false)
                    MenuAdapter.showPopupWindow(a2);
                break;
            case 18:  {
                MenuHelper helper = (MenuHelper) owner;

                Message msg = helper.menuHelperCallback.obtainMessage(255);

                if(msg != null) {
                    Handler h = helper.menuHelperCallback;
                    // Removing pending messages with the same what before sending debounces the
                    // request, so several runs within 100 ms leave one message.
                    h.removeMessages(msg.what);
                    h.sendMessageDelayed(msg, 100L);
                }
                break;
            }
            case 19: {
                VToolBarHoverMananger mgr = (VToolBarHoverMananger) owner;

                // Requests message 255 after 300 ms through the manager's own scheduling method.
                mgr.sendMsgDelay(mgr.mHandler.obtainMessage(255), true, 300L);
                break;
            }
            case 20:
                HoverDebugLog.logDebug("doComputePosition");

                ((MultiShadowHelper) owner).updateTargetsPosition(null, 2, false);
                break;
            case 21:  {
                BaseAuthActivity activity = (BaseAuthActivity) owner;

                // The launcher reports to the activity's auth helper.
                AuthLauncher launcher = new AuthLauncher(activity);
                launcher.callback = activity.authHelper;
                ContextCompat.getColor(activity, R.color.colorPrimaryDark);
                // The biometric prompt is used only when the ROM version is at least 13.0 and the
                // SDK is above Q (API 29). For example, ROM 13.0 on API 29 gives false.
                boolean biometric = CommonUtil.getRomVersion() >= 13.0F && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
                launcher.useBiometricPrompt = biometric;
                launcher.start();
                break;
            }
            case 22:  {
                UpdatePromptCallback task = (UpdatePromptCallback) owner;
                PwRow row = (PwRow) task.row;
                // Fills the row's label, version and icon from its package before the row is
                // stored.
                row.appName = CommonUtil.getAppLabel(row.pkgName);
                row.appVersion = CommonUtil.getAppVersionCode(row.pkgName);
                row.icon = CommonUtil.getAppIcon(row.pkgName);
                AutofillHelper.reportButtonClick((AutofillHelper) task.helper, "A563|10023", "1");

                PasswordDao repo = PasswordDao.getInstance();

                CipherLog.debug("updateUserNameFromApp");
                // ts and order_priority each read the clock separately, so they can differ by a
                // millisecond. is_secure stores 2 for a secure row and 0 otherwise.
                ContentValues values = new ContentValues();
                values.put("username", row.userName);
                values.put("password", row.password);
                values.put("is_secure", Integer.valueOf(row.isSecure ? 2 : 0));
                values.put("ts", Long.valueOf(System.currentTimeMillis()));
                values.put("save_scene", Integer.valueOf(1));
                values.put("order_priority", Long.valueOf(System.currentTimeMillis()));
                // ret stays -4 when the update throws or matches no row, and becomes -1 when at
                // least one row was updated. It is then posted with 0 to the helper's handler.
                int ret = -4;
                try {
                    // Rows are matched by package and user name, so username is rewritten with its
                    // current value and only the other columns change.
                    int update = repo.writeDb.update("autofill_table", values,
                            "pkg_name=? AND username=?", new String[]{row.pkgName, row.userName});
                    if (update > 0) {
                        ret = -1;
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed, so the result is still posted.
                    CipherLog.debug("updateUserNameFromApp err:" + e.getMessage());
                }

                ((Handler) ((AutofillHelper) task.helper).scrollbar).post(
                        new AutofillResultTask(this, ret, 0));

                break;
            }
            default:  {
                // Works like kind 22, but marks the row's save scene as 1 and inserts or updates
                // it through the DAO. It posts the DAO's result with 1 instead of 0.
                ForbidInsertHelper request = (ForbidInsertHelper) owner;

                PwRow row = (PwRow) request.payload;
                row.appName = CommonUtil.getAppLabel(row.pkgName);
                row.appVersion = CommonUtil.getAppVersionCode(row.pkgName);
                row.icon = CommonUtil.getAppIcon(row.pkgName);
                AutofillHelper.reportButtonClick((AutofillHelper) request.owner, "A563|10021", "1");
                ((PwRow) request.payload).saveScene = 1;
                int insertResult = PasswordDao.getInstance()
                        .insertOrUpdateRecord((PwRow) request.payload, 0);
                ((Handler) ((AutofillHelper) request.owner).scrollbar).post(
                        new AutofillResultTask(this, insertResult, 1));
                break;
            }
        }
    }

}
