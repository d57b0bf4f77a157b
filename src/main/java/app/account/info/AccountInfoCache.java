/*
 * Keeps one untyped object that serves either as a map of cached account values or as a blur
 * linear layout, depending on what the constructor received. getInstance builds a shared instance
 * backed by a 100-entry LruCache, into which cacheOpenId stores the open ID under the fixed key
 * "openid", stamped with elapsed time. onStateChanged instead casts the same field to a
 * VBlurLinearLayout and applies a blur result to it and its children. So each instance must be
 * built around the object that the methods it receives expect.
 */
package app.account.info;

import zalrinix.VisibilityCallback;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.evmerel.account.base.data.AccountInfoCacheBean;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public final class AccountInfoCache implements VisibilityCallback {
    public Object cache;

    public AccountInfoCache(Object cache) {
        this.cache = cache;
    }

    public AccountInfoCache() {
    }

    /**
     * Written once inside the lock in getInstance; volatile so that a thread seeing it non-null
     * also sees the finished LruCache.
     */
    public static volatile AccountInfoCache instance = null;

    public static AccountInfoCache getInstance() {
        if (instance == null) {
            synchronized (AccountInfoCache.class) {
                if (instance == null) {
                    // Capacity 100 counts entries, because LruCache's default sizeOf returns 1 for
                    // each entry.
                    instance = new AccountInfoCache(new LruCache(100));
                }
            }
        }
        return instance;
    }

    @Override
    public void onStateChanged(boolean blurSuccess) {
        if (VLogUtils.sIsDebugOn) {
            int i = VBlurLinearLayout.DEFAULT_FLAG;
            VLogUtils.d("VBlurLinearLayout", "blurBackground-result:" + blurSuccess + ",blurAlpha:" + 0.0f);
        }
        int i2 = VBlurLinearLayout.DEFAULT_FLAG;
        // Only an instance built around a VBlurLinearLayout can take this callback; the
        // LruCache-backed singleton cannot.
        VBlurLinearLayout vBlurLinearLayout2 = (VBlurLinearLayout) this.cache;
        if (blurSuccess) {
            VBlurUtils.setMaterialAlpha(vBlurLinearLayout2, 0.0f);
            vBlurLinearLayout2.setBackground(new ColorDrawable(0));
        }
        // Children are updated on both outcomes. On success each gets the clear-material tag, its
        // material cleared and a transparent tint; on failure its tint is reset to null. Every
        // child gets a blur-alpha tag of 0.
        for (int i3 = 0; i3 < vBlurLinearLayout2.getChildCount(); i3++) {
            View childAt = vBlurLinearLayout2.getChildAt(i3);
            if (blurSuccess) {
                VViewUtils.setTag(childAt, R.id.tag_child_view_clear_material, true);
                VBlurUtils.clearMaterial(childAt);
            }
            VViewUtils.setBackgroundTintList(childAt, blurSuccess ? ColorStateList.valueOf(0) : null);
            VViewUtils.setTag(childAt, R.id.tag_child_view_material_blur_alpha, Float.valueOf(0.0f));
        }
    }

    public void cacheOpenId(String openId) {
        // The "openid" literal is never empty, so only a null or empty openId returns early and
        // leaves the cache untouched.
        if (TextUtils.isEmpty("openid") || TextUtils.isEmpty(openId)) {
            return;
        }

        LruCache<String, AccountInfoCacheBean> cache = (LruCache<String, AccountInfoCacheBean>) this.cache;

        // An existing bean is updated in place, keeping its key, and the get also marks it most
        // recently used; a new bean is put only on a miss or after eviction.
        AccountInfoCacheBean cacheBean = cache.get("openid");
        if (cacheBean == null) {
            cacheBean = new AccountInfoCacheBean();
            cacheBean.key = "openid";
            cacheBean.data = openId;
            // elapsedRealtime counts from boot and includes sleep, so cacheTime does not shift
            // when the wall clock is changed.
            cacheBean.cacheTime = SystemClock.elapsedRealtime();
            cache.put("openid", cacheBean);
        } else {
            cacheBean.data = openId;
            cacheBean.cacheTime = SystemClock.elapsedRealtime();
        }
    }
}
