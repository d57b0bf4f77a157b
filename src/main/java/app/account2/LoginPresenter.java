/*
 * Registers account-change listeners in one of two ways chosen by mode, and also serves as a
 * blur-result callback for a VTalraLinView. Mode 0 wraps each listener in a LoginAccountsListener
 * and adds it to AccountManager for one account type. A map keyed by listener keeps each from
 * being added twice. Any other mode registers a single content observer on the extras URI or the
 * account-info URI, and keeps the listeners in a list. The two-argument constructor reuses
 * accountSource and listeners to hold the view and its fallback background for onStateChanged.
 */
package app.account2;

import android.accounts.AccountManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import vivo.util.VLog;

import meltaza.autofill.AutofillDetector;
import app.account.info.AccountExtrasUri;
import app.account.info.AccountInfoUri;
import app.callback.AccountListener;
import meltaza.AccountUpdateListener;
import account.security.AppUtils;
import com.vivo.lorlefen.utils.CipherUtils;
import zalrinix.VisibilityCallback;

public final class LoginPresenter implements AccountListener, VisibilityCallback {

    public static final String sClassName = "AMLoginPresenter";

    public volatile static LoginPresenter sAccountManagerInstance;
    public volatile static LoginPresenter sProviderInstance;

    /**
     * Its type depends on the constructor. It is a map for mode 0 and any other mode but 1 and 3,
     * a list for mode 1, and null for mode 3. The two-argument constructor stores a Drawable here.
     */
    public Object listeners;
    /**
     * Its type depends on the constructor. It is the AccountManager for the default branch, an
     * AtomicInteger starting at 0 for mode 1, and null for mode 3. The two-argument constructor
     * stores the view here.
     */
    public Object accountSource;

    public final int mode;

    /**
     * Lets only the first onResult call, even among concurrent ones, register the content
     * observer, so each presenter registers at most one.
     */
    private final AtomicBoolean dbObserverRegistered = new AtomicBoolean(false);

    public LoginPresenter(int mode) {
        this.mode = mode;
        switch (mode) {
            default:
                listeners = new ConcurrentHashMap<AccountUpdateListener, LoginAccountsListener>();
                // getApplicationContext ties the AccountManager to the application, not to
                // whatever context AppUtils returned.
                accountSource = AccountManager.get(AppUtils.getAppContext().getApplicationContext());
            break;
            case 1:
                listeners = new CopyOnWriteArrayList<AccountUpdateListener>();
                accountSource = new AtomicInteger(0);
            break;

            case 3:

                break;

        }
    }

    @Override
    public void onResult(AccountUpdateListener presenter) {
        switch (mode){
            case 0:
                AutofillDetector.logInfo(sClassName, "registBBKAccountsUpdateListener");
                ConcurrentHashMap<AccountUpdateListener, LoginAccountsListener> map = ((ConcurrentHashMap<AccountUpdateListener, LoginAccountsListener>)(listeners));
                // A listener already in the map is ignored, so registering it again adds no second
                // AccountManager observer.
                if(!map.containsKey(presenter)){
                    LoginAccountsListener observer = new LoginAccountsListener();
                    observer.listener = presenter;
                    try {
                        AutofillDetector.logDebug(sClassName, "registBBKAccountsUpdateListener add AccountManager");
                        ((AccountManager)accountSource).addOnAccountsUpdatedListener(observer, null, true, new String[]{"BBKOnLineService"});
                    } catch (Exception e) {
                        // VLog may be missing on non-vivo systems
                        try {
                            VLog.w("MeltaZa-AMLoginPresenter", "", e);
                        } catch (Throwable e1) {
                            Log.w("MeltaZa-AMLoginPresenter", "", e);
                        }
                    }
                    // Recorded even when adding to AccountManager threw, so a later call with the
                    // same listener does not retry.
                    map.put(presenter, observer);
                }
            break;

            default:
                AutofillDetector.logInfo("AccountProviderLoginPresenter", "registBBKAccountsUpdateListener");
                AutofillDetector.logInfo("AccountProviderLoginPresenter","registerDbListener");

                // The URI is chosen on every call, but registration happens only once, so the
                // choice made on the first call is the one that stays.
                Uri ACCOUNTS_URI = CipherUtils.isAccountSupportExtras() ? AccountExtrasUri.ACCOUNTS_URI : AccountInfoUri.ACCOUNT_INFO_URI;
                if (dbObserverRegistered.compareAndSet(false, true)) {
                    // With notifyForDescendants set to false, only changes reported on exactly
                    // this URI reach the observer.
                    AppUtils.getAppContext().getContentResolver().registerContentObserver(ACCOUNTS_URI, false, new AccountLoginObserver(this));
                }

                CopyOnWriteArrayList<AccountUpdateListener> list = ((CopyOnWriteArrayList<AccountUpdateListener>)(listeners));
                // The contains check keeps each listener in the list once. CopyOnWriteArrayList
                // lets the list be iterated while listeners are being added.
                if(!list.contains(presenter)){
                    list.add(presenter);
                }

                break;

        }
    }

    /**
     * Sets mode 2. accountSource holds the view and listeners holds the background used when blur
     * fails.
     */
    public LoginPresenter(VTalraLinView view, Drawable drawable) {
            mode = 2;
            accountSource = view;
            listeners = drawable;
    }

    @Override
    public void onStateChanged(boolean blurSucceeded) {
        VTalraLinView vTalraLinView = (VTalraLinView) accountSource;
        // Builds a dump of the view's blur flags and alpha, plus the stroke and solid settings
        // when the fallback is a rounded-corner drawable. Nothing is built unless debug logging is
        // on.
        if (VLogUtils.sIsDebugOn) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("isBlurSuccess  = " + vTalraLinView.blurSuccess + ";");
            stringBuffer.append("isViewBlurEnabled  = " + vTalraLinView.viewBlurEnabled + ";");
            stringBuffer.append("isApplyGlobalTheme  = " + vTalraLinView.applyGlobalTheme + ";");
            stringBuffer.append("isSuportCustomBackgroundBlur  = " + false + ";");
            stringBuffer.append("background  = " + VStringUtils.getObjectSimpleName((Drawable) listeners) + ";");
            stringBuffer.append("blurAlpha  = " + vTalraLinView.getBlurState().ratio + ";");
            if (((Drawable) listeners) instanceof VRoundedCornerDrawable) {
                VRoundedCornerDrawable vRoundedCornerDrawable = (VRoundedCornerDrawable) (Drawable) listeners;
                stringBuffer.append("strokeAlpha  = " + vRoundedCornerDrawable.getStrokeAlphaPlus() + ";");
                stringBuffer.append("strokeHideFlag  = " + vRoundedCornerDrawable.getHideStrokeFlag() + ";");
                stringBuffer.append("strokeWidth  = " + vRoundedCornerDrawable.getStrokeWidth() + ";");
                stringBuffer.append("strokeColor  = " + Integer.toHexString(vRoundedCornerDrawable.getStrokeColor().getDefaultColor()) + ";");
                stringBuffer.append("solidColor  = " + Integer.toHexString(vRoundedCornerDrawable.getSolidColor().getDefaultColor()) + ";");
            }
            VLogUtils.d("VTalraLinView", "refreshBlurBackground: sb = " + ((Object) stringBuffer));
        }
        // Stored before either branch runs, so the view's flag matches the background that
        // follows.
        vTalraLinView.blurSuccess = blurSucceeded;
        if (!blurSucceeded) {
            // On failure the stored fallback drawable becomes the bar background.
            vTalraLinView.setBarBackground((Drawable) listeners);
        } else {
            float blurAlpha = vTalraLinView.getBlurState().ratio;
            // A negative alpha counts as 1.0. When strokeAlphaMode is 1 the stroke alpha is capped at 1.0,
            // so 0.4 stays 0.4 and 1.5 becomes 1.0; otherwise it is 1.0.
            if (blurAlpha < 0.0f) {
                blurAlpha = 1.0f;
            }
            float strokeAlpha = 1.0f;
            if (vTalraLinView.strokeAlphaMode == 1) {
                strokeAlpha = Math.min(1.0f, blurAlpha);
            }
            // If the background is a rounded drawable, its solid fill is made transparent and its
            // stroke alpha set, then the method returns and the stroke stays. Otherwise a
            // transparent ColorDrawable replaces the background.
            Drawable roundDrawable = VViewUtils.getRoundDrawable(vTalraLinView.getBackground());
            if (roundDrawable instanceof VRoundedCornerDrawable) {
                ((VRoundedCornerDrawable) roundDrawable).setSolidAlphaPlus(0.0f);
                // The background is fetched again rather than reusing roundDrawable. If this
                // second fetch is not a rounded drawable, control falls through to the transparent
                // background.
                Drawable refetchedDrawable = VViewUtils.getRoundDrawable(vTalraLinView.getBackground());
                if (refetchedDrawable instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable roundedDrawable = (VRoundedCornerDrawable) refetchedDrawable;
                    if (strokeAlpha >= 0.0f) {
                        roundedDrawable.setStrokeAlphaPlus(strokeAlpha);
                    }
                    return;
                }
            }
            vTalraLinView.setBarBackground(new ColorDrawable(0));
        }
    }

}
