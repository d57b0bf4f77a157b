/*
 * Reads and writes app config rows in the SQLite table top_relation_table, and also serves as a
 * callback object whose owner and extra fields are cast differently depending on the method. On
 * the shared instance from getInstance, owner is the writable database used by
 * replaceTopAppConfigs and extra is the readable one used by queryByPackage. onResult casts extra
 * to a ForbidViewHolder and owner to a ForbidAppAdapter. onStateChanged casts owner to a
 * VListPopup in mode 1, or to a VToolbar in any other mode, and casts extra to a Drawable. An
 * instance built with the wrong field types throws ClassCastException when the method that needs
 * them runs.
 */
package app.topconfig;

import zalrinix.VisibilityCallback;

import popup.list.adapter.VListPopup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListPopupWindow;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;
import com.vivo.lorlefen.ui.forbid.ForbidActivity;
import com.vivo.lorlefen.utils.CipherLog;

import java.util.Iterator;
import java.util.List;

import app.ui2.BooleanCallback;

import forbid.ForbidViewHolder;
import forbid.ForbidAppAdapter;
import forbid.UserForbidBean;

public final class TopAppDao implements VisibilityCallback, BooleanCallback {
   public static volatile TopAppDao instance;
   // selects what owner and extra hold when used as a callback
   public final int mode;
   public Object owner;
   public Object extra;

   /**
    * getInstance uses this constructor. owner and extra stay null until getInstance assigns the
    * two databases.
    */
   public TopAppDao() {
      this.mode = 0;
   }

   /**
    * Callback form: the caller picks the mode and the objects that onResult or onStateChanged will
    * cast owner and extra to.
    */
   public TopAppDao(int mode, Object owner, Object extra) {
      this.mode = mode;
      this.owner = owner;
      this.extra = extra;
   }

   /**
    * Synchronized, so two threads cannot both create an instance. Both fields are filled before
    * the volatile instance is assigned, so a reader never sees a dao without its databases.
    */
   public static synchronized TopAppDao getInstance() {
      if (instance == null) {
         TopAppDao dao = new TopAppDao();
         dao.extra = CipChainDbHelper.getInstance(App.appContext).getReadableDatabase();
         dao.owner = CipChainDbHelper.getInstance(App.appContext).getWritableDatabase();
         instance = dao;
      }
      return instance;
   }

   /**
    * Maps a config onto the four table columns. A null getter value is stored as a null column
    * value.
    */
   public static ContentValues toContentValues(TopAppConfigInfo topAppConfigInfo) {
      ContentValues values = new ContentValues();
      values.put("app_name", topAppConfigInfo.getAppname());
      values.put("pkg_name", topAppConfigInfo.getPackagename());
      values.put("main_domain", topAppConfigInfo.getMainDomain());
      values.put("component_name", topAppConfigInfo.getComponentname());
      return values;
   }

   /**
    * Returns true only when a non-empty list was deleted, inserted and committed. A null or empty
    * list returns false even though its delete succeeded.
    */
   public boolean replaceTopAppConfigs(List<TopAppConfigInfo> topAppConfigInfos) {
      SQLiteDatabase database = (SQLiteDatabase)this.owner;
      // The delete runs inside the transaction when there are configs to insert, so a failed insert
      // keeps the old rows. A null or empty list still empties the table.
      boolean result;
      if (topAppConfigInfos != null && topAppConfigInfos.size() > 0) {
         database.beginTransaction();

         try {
            database.execSQL("DELETE FROM top_relation_table");
            for(int i = 0; i < topAppConfigInfos.size(); ++i) {
               // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so
               // such a row is skipped and the transaction still commits.
               database.insert("top_relation_table", (String)null, toContentValues(topAppConfigInfos.get(i)));
            }

            database.setTransactionSuccessful();
            result = true;
         } catch (Exception e) {
            CipherLog.errorThrowable(e);
            result = false;
         } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. Otherwise it
            // rolls back the delete along with the inserts.
            database.endTransaction();
         }
      } else {
         database.execSQL("DELETE FROM top_relation_table");
         result = false;
      }

      return result;
   }

   /**
    * Returns the first row matching packageName, or null when nothing matches or the query throws.
    * A missing column falls back to an empty string, and the package name comes from the argument
    * rather than the row.
    */
   public TopAppConfigInfo queryByPackage(String packageName) {
      TopAppConfigInfo info = null;
      Cursor cursor = null;
      try {
         cursor = ((SQLiteDatabase)this.extra).query("top_relation_table", (String[])null, "pkg_name=?", new String[]{packageName}, (String)null, (String)null, (String)null);
         if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int appNameIndex = cursor.getColumnIndex("app_name");
            String appName = "";
            if (appNameIndex != -1) {
               appName = cursor.getString(appNameIndex);
            }

            int mainDomainIndex = cursor.getColumnIndex("main_domain");
            String mainDomain = "";
            if (mainDomainIndex != -1) {
               mainDomain = cursor.getString(mainDomainIndex);
            }

            int componentNameIndex = cursor.getColumnIndex("component_name");
            String componentName = "";
            if (componentNameIndex != -1) {
               componentName = cursor.getString(componentNameIndex);
            }

            // The constructor takes appName, packageName, componentName, mainDomain, which is not
            // the order the columns are read above.
            info = new TopAppConfigInfo(appName, packageName, componentName, mainDomain);
         }
      } catch (Exception e) {
         CipherLog.errorThrowable(e);
      } finally {
         // Closing in finally releases the cursor on the found, empty and exception paths alike.
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return info;
   }

   @Override
   public void onResult(boolean checked) {
      // A RecyclerView holder that is no longer bound reports a negative position, so the toggle
      // is dropped.
      int position = ((ForbidViewHolder)this.extra).getAdapterPosition();
      if (position >= 0) {
         ForbidAppAdapter adapter = (ForbidAppAdapter)this.owner;
         ((UserForbidBean)adapter.items.get(position)).isSelected = checked;
         // After storing the toggle, this loop works out whether every item is selected, stopping
         // at the first unselected one. For example, [true, false, true] stops at the second item
         // with false.
         if (adapter.items != null && !adapter.items.isEmpty()) {
            boolean allSelected = true;
            Iterator iterator = adapter.items.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  if (((UserForbidBean)iterator.next()).isSelected) {
                     continue;
                  }
                  allSelected = false;
               }
               break;
            }

            // The aggregate goes to the activity, and a null activity simply skips the update.
            ForbidActivity activity = adapter.activity;
            if (activity != null) {
               activity.updateSelectionState(allSelected);
            }

         }
      }
   }

   @Override
   public void onStateChanged(boolean blurSuccess) {
      switch (this.mode) {
         case 1: {
            VListPopup popup = (VListPopup)this.owner;
            popup.hasPendingFocus = blurSuccess;
            // The list view's own background is always cleared. The container only receives extra
            // when blur failed.
            if (((ListPopupWindow)popup).getListView() != null) {
               ((ListPopupWindow)popup).getListView().setBackground((Drawable)null);
            }

            if (!popup.hasPendingFocus) {
               popup.popupContainer.setBackground((Drawable)this.extra);
            }
            return;
         }
         default: {
            VToolbar toolbar = (VToolbar)this.owner;
            Drawable drawable = (Drawable)this.extra;
            toolbar.logBlur("setBackground", drawable);
            toolbar.mIsblurSuccess = blurSuccess;
            // Without blur, the drawable is faded to the toolbar's final alpha and set as the
            // background. With blur, the background becomes a ColorDrawable of color 0, which is
            // fully transparent, and the title divider alpha follows the blur ratio.
            if (!toolbar.mIsblurSuccess) {
               VViewUtils.setDrawableAlpha(drawable, toolbar.getAlphaFinal());
               toolbar.setBackgroundFinal(true, drawable);
            } else {
               toolbar.setBackgroundFinal(true, new ColorDrawable(0));
               toolbar.setTitleDividerAlpha(toolbar.getBlurParams().ratio);
            }
            return;
         }
      }
   }
}
