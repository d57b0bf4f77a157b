package meltaza;

import android.util.LruCache;

import app.account.info.AccountInfoCache;

/**
 * Told when the signed-in account changes: the cached account info no longer holds.
 */
public interface AccountUpdateListener {

    static void clearCache() {
        ((LruCache) AccountInfoCache.getInstance().cache).evictAll();
    }
}
