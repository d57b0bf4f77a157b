/*
 * Routes click events for several unrelated widgets through a single View.OnClickListener, using
 * the int kind fixed at construction to pick a branch and cast target to that branch's type. Kind
 * 0 forwards dialog button clicks as messages, 2 expands or collapses a search history view, 3
 * drives a search view, 4 opens a menu popup, 5 forwards the click to a toolbar checkbox, and any
 * other value runs the guide's lock-screen setup. The history branch debounces through the static
 * ClickTimer.lastClickTime, which expand and collapse clicks share. The guide branch gates on the
 * activity's resultPending flag so only one click starts a screen at a time.
 */
package app.dialog;

import account.security.AppUtils;

import app.account.CallbackTask;
import app.searchhistory.ui.SearchHistoryFlagResetter;

import debounce.ClickTimer;

import talralin.MenuAdapter;
import talralin.MenuItemCallback;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.torviria.widget.toolbar.VToolbarCheckBox;
import com.vivo.lorlefen.ui.guide.GuideActivity;
import com.vivo.lorlefen.ui.main.HomeActivityCallbacks;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.SecureUtils;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Object the click acts on; its runtime type must match what onClick casts it to for kind, or
     * the cast throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always stores kind 1, so onClick returns at once for handlers built here; i and textView are
     * not stored.
     */
    public ClickHandler(SingleChoiceAdapter adapter, int i, TextView textView) {
        this.kind = 1;
        this.target = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Kinds outside 0 to 5, negative ones included, reach the default guide branch.
        switch (this.kind) {
            case 0:
                processClickMessage((DialogController) this.target, v);
                return;
            case 1:
                return;
            case 2:
                VSearchHistoryView historyView = (VSearchHistoryView) this.target;
                if (v.equals(historyView.mDeleteAllLayout)) {
                    // With no callback set, a delete-all click does nothing.
                    HomeActivityCallbacks historyActionCallback = historyView.mCallback;
                    if (historyActionCallback != null) {
                        historyActionCallback.toggleSearchHistory();
                        return;
                    }
                    return;
                } else if (v.equals(historyView.mExpandButton)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Ignore clicks within 500 ms of the previous one.
                    if (Math.abs(currentTimeMillis - ClickTimer.lastClickTime) > 500) {
                        ClickTimer.lastClickTime = currentTimeMillis;
                        // The timestamp is already updated at this point, so a click that fails
                        // this mode check still starts a new 500 ms window: clicks at 1000 and
                        // 1400 ms give 400, which is not over 500, so the second is dropped; a
                        // click at 1501 ms gives 501 and passes.
                        if (historyView.isTagMode && historyView.isSupportExpand) {
                            historyView.isUseAnimator = true;
                            historyView.mHistoryAdapter.isExecuteAnim = true;
                            VSearchHistoryView.setExpandState(historyView, true, false);
                            // 250 ms later a SearchHistoryFlagResetter built with this handler and
                            // 0 runs on the view's message queue; the collapse path below uses 1.
                            historyView.postDelayed(
                                    new SearchHistoryFlagResetter(this, 0),
                                    250);
                            return;
                        }
                        return;
                    }
                    return;
                } else if (v.equals(historyView.mCloseUpButton)) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    // Uses the same lastClickTime as the expand button, so a collapse within 500
                    // ms of an accepted expand is also dropped.
                    if (Math.abs(currentTimeMillis2 - ClickTimer.lastClickTime) > 500) {
                        ClickTimer.lastClickTime = currentTimeMillis2;
                        if (historyView.isTagMode && historyView.isSupportExpand) {
                            historyView.isUseAnimator = true;
                            historyView.mHistoryAdapter.isExecuteAnim = true;
                            // Same steps as expand, with false requesting the collapsed state.
                            VSearchHistoryView.setExpandState(historyView, false, false);
                            historyView.postDelayed(
                                    new SearchHistoryFlagResetter(this, 1),
                                    250);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 3:
                handleClick((VSearchView) this.target, v);
                return;
            case 4:
                MenuAdapter menuAdapter = (MenuAdapter) this.target;
                // Called before the attachment check, so it runs on both the immediate and
                // deferred paths.
                menuAdapter.findPopupItem();
                MenuItemCallback checkListener2 = menuAdapter.menuView.itemCallback;
                // A null window token means the view is not attached to a window yet.
                if (v.getWindowToken() != null) {
                    MenuAdapter.showPopupWindow(menuAdapter);
                } else {
                    // Not attached yet, so show the popup once the view is laid out.
                    menuAdapter.hasSelection = true;
                    menuAdapter.recyclerView.post(new CallbackTask(this, 16));
                }
                return;
            case 5:
                VToolbarCheckBox toolbarCheckBox = (VToolbarCheckBox) this.target;
                // Forwards the click to the checkbox's own click handling.
                toolbarCheckBox.performClick();
                return;
            default:
                // Written before the pending check, so even a click that is then ignored marks the
                // guide as shown; apply() saves asynchronously.
                AppUtils.getMainPrefs().edit().putBoolean("showed_guide", true).apply();
                GuideActivity guideActivity = (GuideActivity) this.target;
                // compareAndSet lets only one click proceed while the flag is true; later clicks
                // see false and return until a failed launch sets it back.
                if (!guideActivity.resultPending.compareAndSet(true, false)) {
                    return;
                }
                // Without a secure lock screen, the user is sent to the settings screen for
                // choosing a new password.
                if (!SecureUtils.isDeviceSecure2()) {
                    Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                    intent.setPackage("com.android.settings");
                    intent.putExtra("minimum_quality", 65536);
                    intent.putExtra("callingpkg_source_int", 9);
                    // On a failed start the flag is restored so the next click can retry; after a
                    // successful start it stays false.
                    if (!CipherUtils.startActivityForResultSafely(
                            guideActivity, intent, 1000)) {
                        guideActivity.resultPending.set(true);
                        return;
                    }
                    return;
                }
                FingerprintManager systemService =
                        guideActivity.getSystemService(
                                FingerprintManager.class);
                // The null check comes first, so the fingerprint hardware calls are never made on
                // a null manager.
                boolean fingerprintAvailable = systemService != null
                        && SecureUtils.isFingerprintUnlockEnabled(guideActivity)
                        && systemService.isHardwareDetected()
                        && systemService.hasEnrolledFingerprints();
                // Defaults to 0 when nothing is stored; with 3 or more failures the credential
                // screen is used even if fingerprint is available.
                int failCount = AppUtils.getMainPrefs().getInt("fingerprint_fail_time", 0);
                if (fingerprintAvailable && failCount < 3) {
                    CipherUtils.showDialog(
                            guideActivity, guideActivity.guideLayoutHelper);
                } else if (!CipherUtils.startActivityForResultSafely(
                        guideActivity,
                        SecureUtils.createCredentialIntent(),
                        5000)) {
                    guideActivity.resultPending.set(true);
                }
        }
    }

    /**
     * Sends a copy of the message registered for whichever of the three buttons was clicked, then
     * always posts what=1 to the controller's handler.
     */
    private static void processClickMessage(DialogController controller, View v) {
        VLogUtils.d("VDialog/VController", "click button id:" + v.getId());
        Message message;
        // Buttons are matched by identity; a button with no message sends nothing but still
        // reaches the final post.
        if (v == controller.positiveButton && controller.positiveMessage != null) {
            // Message.obtain(Message) returns a new copy, so the stored message stays usable for
            // later clicks.
            message = Message.obtain(controller.positiveMessage);
        } else if (v == controller.negativeButton && controller.negativeMessage != null) {
            message = Message.obtain(controller.negativeMessage);
        } else if (v == controller.neutralButton && controller.neutralMessage != null) {
            message = Message.obtain(controller.neutralMessage);
        } else {
            message = null;
        }
        if (message != null) {
            message.sendToTarget();
        }
        // Runs for every click, including views that are none of the three buttons.
        controller.handler.obtainMessage(1, null).sendToTarget();
    }

    /**
     * Handles four click groups: the right button, the edit text or indicator, the clear image,
     * and the remaining image views.
     */
    private static void handleClick(VSearchView searchView, View v) {
        if (searchView.rightButton.equals(v)) {
            // The right button acts only while the view is in search mode and no animation is
            // running.
            if (searchView.isSwitchingToSearch && !searchView.isAnimating()) {
                if (searchView.useSystemSearch) {
                    searchView.systemSearchView.getSearchControl().switchToNormal();
                } else if (searchView.isSwitchingToSearch && !searchView.isAnimating()) {
                    // Leaves search mode before clearing the text; pendingFocus is true only while
                    // setText("") runs.
                    searchView.isSwitchingToSearch = false;
                    searchView.pendingFocus = true;
                    searchView.searchEditText.setText("");
                    searchView.pendingFocus = false;
                    // Three exits: pendingScroll runs five animators together, animateSwitch runs
                    // the fade, slide and scale set, and otherwise completeSwitchToSearch(false)
                    // runs with no animation.
                    if (searchView.pendingScroll) {
                        // The clear icon is hidden before either animation starts.
                        if (searchView.clearImage.getVisibility() == View.VISIBLE) {
                            searchView.clearImage.setVisibility(View.GONE);
                        }
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(searchView.createTranslateAnimator(false), searchView.createHeightAnimator(false), searchView.createIndicatorAnimator(false),
                                searchView.createCancelAnimator(false), searchView.createSearchAnimatorWithSteps(false));
                        set.start();
                    } else if (searchView.animateSwitch) {
                        if (searchView.clearImage.getVisibility() == View.VISIBLE) {
                            searchView.clearImage.setVisibility(View.GONE);
                        }
                        AnimatorSet set = new AnimatorSet();
                        ValueAnimator firstAnimator = searchView.createFadeAnimator(false);
                        ValueAnimator secondAnimator = searchView.createSearchAnimator(false);
                        ValueAnimator thirdAnimator = searchView.createSlideAnimator(false);
                        set.playTogether(secondAnimator, searchView.createIndicatorAnimator(false), searchView.createScaleAnimator(false));
                        // Repeated playTogether calls add to one set with no ordering between
                        // groups, so every animator starts when the set starts.
                        set.playTogether(firstAnimator, thirdAnimator);
                        // The button animator is added only when a toolbar view exists.
                        if (searchView.toolbarView != null) {
                            set.playTogether(searchView.createButtonAnimator(false));
                        }
                        set.start();
                    } else {
                        searchView.completeSwitchToSearch(false);
                    }
                }
                VViewUtils.setVisibility(null, View.GONE);
            }
        } else if (!searchView.searchEditText.equals(v) && !searchView.indicatorImage.equals(v)) {
            if (searchView.clearImage.equals(v)) {
                // The keyboard is shown before the text is emptied.
                VSearchView.showKeyboard(searchView);
                VViewUtils.setVisibility(null, View.GONE);
                searchView.searchEditText.setText("");
            } else {
                ImageView imageView = searchView.firstImageView;
                if (imageView == null || !imageView.equals(v)) {
                    searchView.secondImageView.equals(v);
                }
            }
        } else if (!searchView.isSwitchingToSearch && !searchView.isAnimating()) {
            searchView.switchToSearch();
        }
    }
}
