/*
 * Runs off the main thread to produce one list icon and posts it back to the view through
 * ImageApplyRunnable. Mode 0 takes an IconRequest and renders the installed app's icon, caching it
 * by package name. If that fails, it falls back to icon bytes stored for the password row or the
 * forbidden-app record, and then to a letter icon built from the label's pinyin. Any other mode
 * treats the item as a plain string and only builds the letter icon. The position travels with
 * each result so the view can reject stale ones.
 */
package app.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import forbid.UserForbidDao;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.ImageUtil;
import com.vivo.lorlefen.utils.PinyinUtils;

import java.io.ByteArrayInputStream;

public final class IconLoadTask implements Runnable {
    public final IconLoader loader;
    public final Object item;
    public final ImageView view;
    public final int position;
    public final int mode;

    public IconLoadTask(IconLoader loader, Object item, ImageView view, int position, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.item = item;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        Context context;
        switch (mode) {
            case 0: {
                // When isPackageNotInSafeList returns false for the package, no app icon is read
                // and the default icon for the label is shown instead.
                if (!SafeLevelChecker.getInstance(App.appContext).isPackageNotInSafeList(((IconRequest) item).packageName)) {
                    loader.loadDefaultIcon(((IconRequest) item).label, view, position);
                    return;
                }
                String packageName = ((IconRequest) item).packageName;
                IconLoader iconFactory = loader;
                PackageManager packageManager = iconFactory.packageManager;
                Bitmap bitmap = null;

                boolean containsIcon = true;
                Drawable drawable = null;
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        // Flags of 0 request no extra package details; a package that is not
                        // installed throws and is caught below.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        if (applicationInfo != null) {
                            Drawable appIcon = applicationInfo.loadIcon(packageManager);
                            // Above Android 9 the icon is first redrawn, and a null result falls
                            // back to the plain bitmap conversion used on older releases.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                bitmap = iconFactory.redrawIconBitmap(iconFactory.appContext, appIcon, applicationInfo);
                                if (bitmap == null) {
                                    bitmap = iconFactory.createIconBitmap(appIcon, applicationInfo);
                                }
                            } else {
                                bitmap = iconFactory.createIconBitmap(appIcon, applicationInfo);
                            }
                            String appPackageName = applicationInfo.packageName;
                            LruCache<String, Bitmap> iconCache = iconFactory.memoryCache;
                            // A cache entry is made only when the cache, the package name and the
                            // bitmap are all non-null; the key comes from ApplicationInfo, not
                            // from the request.
                            containsIcon = iconCache != null && appPackageName != null && bitmap != null;
                            if (containsIcon) {
                                iconCache.put(appPackageName, bitmap);
                            }
                        }
                    } catch (Exception e) {
                        // A missing package or failed load is logged and leaves bitmap null, which
                        // sends control to the stored-icon fallback below.
                        CipherLog.errorThrowable(e);
                    }
                }
                if (bitmap != null) {
                        // Mode 0 tells ImageApplyRunnable to set a bitmap rather than a drawable.
                        view.post(new ImageApplyRunnable(this, bitmap, 0));
                } else {
                    // fall back to the stored icon bytes, or a letter icon
                    if (TextUtils.equals(((IconRequest) item).tableName, "TABLE_PW")) {
                        // An id of -1 means no stored row is looked up, so the drawable stays
                        // null.
                        if (((IconRequest) item).id != -1) {
                            // The password row is looked up by id to reach its stored icon bytes
                            // or its label.
                            PwRow row = PasswordDao.getInstance().findById(((IconRequest) item).id);
                            if (row != null) {
                                if (row.icon != null && row.icon.length != 0) {
                                    try {
                                        // The decoded bytes are wrapped in a BitmapDrawable so
                                        // ImageUtil.buildIcon can compose the final icon from
                                        // them.
                                        Bitmap storedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(row.icon));
                                        drawable = new BitmapDrawable(storedBitmap);
                                    } catch (Exception e) {}
                                    Context appContext = iconFactory.appContext;
                                    drawable = new BitmapDrawable(ImageUtil.getInstance(appContext).buildIcon((BitmapDrawable) drawable, appContext));
                                } else {
                                    String pinyin = PinyinUtils.toFullSpell(row.getLabel());
                                    // An empty pinyin spelling gives a space as the letter.
                                    char firstChar = !TextUtils.isEmpty(pinyin) ? pinyin.charAt(0) : ' ';
                                    drawable = iconFactory.getLetterIcon(firstChar);
                                }
                            }
                        }
                    } else {
                        String pkgName = ((IconRequest) item).packageName;
                        if (!TextUtils.isEmpty(pkgName)) {
                            context = iconFactory.appContext;
                            UserForbid userForbid = UserForbidDao.getInstance(context).queryByPkgName(pkgName);
                            if (userForbid != null) {
                                if (userForbid.iconBytes != null && userForbid.iconBytes.length != 0) {
                                    try {
                                        Bitmap storedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(userForbid.iconBytes));
                                        drawable = new BitmapDrawable(storedBitmap);
                                    } catch (Exception e) {}
                                    drawable = new BitmapDrawable(ImageUtil.getInstance(context).buildIcon((BitmapDrawable) drawable, context));
                                } else {
                                    // The app name is preferred, and the account serves as the
                                    // label only when the app name is empty.
                                    String label = !TextUtils.isEmpty(userForbid.appName) ? userForbid.appName : userForbid.account;
                                    String pinyin = PinyinUtils.toFullSpell(label);
                                    char firstChar = !TextUtils.isEmpty(pinyin) ? pinyin.charAt(0) : ' ';
                                    drawable = iconFactory.getLetterIcon(firstChar);
                                }
                            }
                        }
                    }
                    view.post(new ImageApplyRunnable(this, drawable, 1));
                    // When no stored icon or letter icon was found, the default icon for the label
                    // is requested as well.
                    if (drawable == null) {
                        loader.loadDefaultIcon(((IconRequest) item).label, view, position);
                    }
                }
            }
            break;
            default: {
                // Here the item is the label string itself, and only the first pinyin letter of
                // its full spelling picks the letter icon.
                String pinyin = PinyinUtils.toFullSpell((String) item);
                char firstChar = !TextUtils.isEmpty(pinyin) ? pinyin.charAt(0) : ' ';
                Drawable drawable = loader.getLetterIcon(firstChar);
                view.post(new ImageApplyRunnable(this, drawable, 2));
            }
            break;
        }
    }
}
