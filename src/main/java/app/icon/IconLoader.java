/*
 * Loads app icons into ImageViews. A bitmap found in the memory cache under the package name is
 * shown on the calling thread; otherwise an IconLoadTask is posted to one background handler
 * thread. One process-wide instance, built from the application context, holds the night-mode
 * flag, the package manager, the cache and reflection handles for a platform icon-redraw manager,
 * which are resolved lazily. Requests with no package are sent down a separate label-based path.
 */
package app.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VPixelUtils;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.ReflectUtils;
import com.vivo.content.ImageUtil;
import com.vivo.content.VivoTheme;

import java.lang.reflect.Method;

public final class IconLoader {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built loader to
     * other threads.
     */
    public static volatile IconLoader instance;

    public final BitmapLruCache memoryCache;
    public Handler loaderHandler;

    /**
     * Read once in the constructor from the application configuration and not refreshed later; the
     * redraw paths pass its inverse as a light-theme flag.
     */
    public boolean nightMode = true;
    public Context appContext = null;
    public PackageManager packageManager = null;
    /**
     * Filled on the first redrawIconBitmap call that has a non-null drawable; while it stays null,
     * resolution is tried again on the next call.
     */
    public Object redrawManager;
    public Method redrawMethod;

    public IconLoader(Context context) {
        appContext = context.getApplicationContext();
        // Masks out the night bits of uiMode, so only an explicit night setting counts and
        // undefined counts as day.
        nightMode = (appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        this.packageManager = appContext.getPackageManager();
        HandlerThread thread = new HandlerThread("icon-loader-thread");
        thread.start();
        // The field is always null at this point in the constructor, so a handler bound to the new
        // thread's looper is always created.
        if (loaderHandler == null) {
            loaderHandler = new Handler(thread.getLooper());
        }
        //以内存的八分之一作为内存缓存大小
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap limit in KiB; for example, a 256 MiB heap gives 262144 / 8 =
        // 32768.
        int cacheSize = maxMemory / 8;
        memoryCache = new BitmapLruCache(cacheSize);
    }

    /**
     * The first unlocked check skips the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each building a loader. The first caller's context
     * decides the instance.
     */
    public static IconLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (IconLoader.class) {
                if (instance == null) {
                    instance = new IconLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Returns the platform-redrawn icon, or null when the drawable is null, the redraw class or
     * its methods cannot be resolved, or the call returns null. The context argument only obtains
     * the manager; drawing uses appContext. applicationInfo must be non-null once redrawing is
     * available.
     */
    public final Bitmap redrawIconBitmap(Context context, Drawable drawable, ApplicationInfo applicationInfo) {
        if (drawable != null) {
            if (redrawManager == null) {
                Class<?> cls = ReflectUtils.loadClass("com.vivo.content.IconRedrawManger");
                if (cls != null) {
                    Method method = null;
                    try {
                        method = cls.getMethod("getInstance", Context.class);
                    } catch (NoSuchMethodException e) {
                        CipherLog.error(ReflectUtils.logTag, e.toString());
                    }
                    if (method != null) {
                        // 反射调用 getInstance 方法（静态方法，无需实例）
                        redrawManager = ReflectUtils.invokeMethod(null, method, context);
                        if (redrawManager != null) {
                            method = null;
                            try {
                                method = cls.getMethod("createIconBitmap", Context.class, Drawable.class, String.class, String.class, boolean.class);
                            } catch (NoSuchMethodException e) {
                                CipherLog.error(ReflectUtils.logTag, e.toString());
                            }
                            // Stored even when null; since redrawManager is already set,
                            // resolution is not retried, and later calls return null.
                            redrawMethod = method;
                        }
                    }
                }
            }

            if (redrawMethod != null) {
                // The final argument is the light-theme flag, the opposite of nightMode.
                Object object = ReflectUtils.invokeMethod(redrawManager, redrawMethod,
                        appContext, drawable, applicationInfo.packageName, null, !nightMode);
                if (object != null) {
                    Bitmap bitmap = (Bitmap) object;
                    if (TorviRiaCompatKt.isCardStyle()) {
                        //剪切透明边框
                        int offset = VPixelUtils.dp2Px(6.0F);
                        int offsetY = VPixelUtils.dp2Px(6.0F);
                        // The same margin is trimmed from every side. For example, 6 dp at 3x
                        // density is 18 px, so a 144 px icon becomes 108 px. Bitmaps no wider than
                        // twice the offset make createBitmap throw.
                        int maxWidth = bitmap.getWidth() - 2 * offset;
                        int maxHeight = bitmap.getHeight() - 2 * offsetY;
                        return Bitmap.createBitmap(bitmap, offset, offsetY, maxWidth, maxHeight);
                    }
                    return bitmap;
                }
            }


        }
        return null;
    }


    /**
     * Icons the theme helper reports as system icons are returned unchanged; others are redrawn,
     * with the light flag when nightMode is false. Any exception, such as a missing package or a
     * system icon that is not a BitmapDrawable, is logged and yields null.
     */
    public final Bitmap createIconBitmap(Drawable drawable, ApplicationInfo applicationInfo) {
        if (drawable != null) {
            try {
                Resources resources = packageManager.getResourcesForApplication(applicationInfo);
                boolean isSystemIcon = false;
                if (resources != null) {
                    // When the app resources cannot be loaded, the icon is treated as not a system
                    // icon.
                    isSystemIcon = VivoTheme.isSystemIcon(resources, applicationInfo.icon);
                }
                if (isSystemIcon) {
                    return ((BitmapDrawable) drawable).getBitmap();
                } else {
                    if (!nightMode) {
                        return ImageUtil.getInstance(appContext).createRedrawIconBitmap(drawable, true);
                    } else {
                        return ImageUtil.getInstance(appContext).createRedrawIconBitmap(drawable);
                    }
                }
            } catch (Exception exception) {
                CipherLog.errorThrowable(exception);
            }
        }
        return null;
    }


    /**
     * Twenty-seven entries: a through z in order, then the fallback last; getLetterIcon depends on
     * both. The IDs are stored as long and cast back to int when used.
     */
    public final long letterIconResIds[] = {
            R.drawable.ic_a, R.drawable.ic_b, R.drawable.ic_c,
            R.drawable.ic_d, R.drawable.ic_e, R.drawable.ic_f,
            R.drawable.ic_g, R.drawable.ic_h, R.drawable.ic_i,
            R.drawable.ic_j, R.drawable.ic_k, R.drawable.ic_l,
            R.drawable.ic_m, R.drawable.ic_n, R.drawable.ic_o,
            R.drawable.ic_p, R.drawable.ic_q, R.drawable.ic_r,
            R.drawable.ic_s, R.drawable.ic_t, R.drawable.ic_u,
            R.drawable.ic_v, R.drawable.ic_w, R.drawable.ic_x,
            R.drawable.ic_y, R.drawable.ic_z, R.drawable.ic_first_alpha_others
    };

    /**
     * Matching ignores case, so 'c' and 'C' both give index 2; digits, symbols and non-Latin
     * letters fall back to index 26.
     */
    public final Drawable getLetterIcon(char letter) {
        int index = letterIconResIds.length - 1;
        if (letter >= 'a' && letter <= 'z')
            index = letter - 'a';
        else if (letter >= 'A' && letter <= 'Z')
            index = letter - 'A';
        return ContextCompat.getDrawable(App.appContext, (int) letterIconResIds[index]);
    }

    /**
     * A null request or view is ignored. An empty package name goes to the label-based default
     * icon. Otherwise a cache miss posts a task with kind 0, carrying the caller's version.
     */
    public final void loadIcon(IconRequest request, ImageView imageView, int version) {
        if (request != null && imageView != null) {
            if (TextUtils.isEmpty(request.packageName)) {
                loadDefaultIcon(request.label, imageView, version);
            } else {
                boolean fromMemory = false;
                String key = null;
                if (!TextUtils.isEmpty(request.packageName)) {
                    key = request.packageName;
                    Bitmap bitmap = memoryCache != null ? memoryCache.get(key) : null;
                    // A recycled bitmap cannot be drawn, so it counts as a miss and is loaded
                    // again.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        fromMemory = true;
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                if (!fromMemory) {
                    loaderHandler.post(new IconLoadTask(this, request, imageView, version, 0));
                }
            }
        }
    }

    /**
     * Passwords use their label and passkeys their main domain as the request label; any other
     * credential leaves the request null, which loadIcon ignores.
     */
    public final void loadCredentialIcon(Credential credential, ImageView imageView, int version) {
        IconRequest request = null;
        if (credential instanceof Credential.Password) {
            request = new IconRequest(credential.getPkgName(), credential.getId(), credential.getLabel(), "TABLE_PW");
        } else if (credential instanceof Credential.Passkey) {
            request = new IconRequest(credential.getPkgName(), credential.getId(), credential.getMainDomain(), "TABLE_PW");
        }
        loadIcon(request, imageView, version);
    }

    /**
     * A null or empty label posts nothing, so the view keeps whatever it showed before.
     */
    public final void loadDefaultIcon(String label, ImageView imageView, int version) {
        if (!TextUtils.isEmpty(label)) {
            loaderHandler.post(new IconLoadTask(this, label, imageView, version, 1));
        }
    }
}
