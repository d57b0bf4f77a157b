/*
 * Base activity for the app's screens. onCreate closes launches whose referrer is not the app's
 * own package, blocks screenshots, picks the screen orientation from the screen width and inflates
 * the layout. It then builds the presenter from the subclass's generic argument by reflection,
 * runs initViews, initData and initPresenter in that order, and subscribes to EventBus. onDestroy
 * undoes this by stopping the presenter's executor, dismissing the tracked dialog and
 * unsubscribing. Home, screen-off and recent-apps events close the screen, and a custom key code
 * clicks the toolbar title.
 */
package com.vivo.lorlefen.ui.arch;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.widget.hover.app.HoverFragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;



import app.executor.ExecutorHolder;
import app.executor.BaseView;

import app.icon.IconLoader;
import app.icon.IconBase;
import app.icon.HomeKeyEvent;
import app.icon.RecentAppsEvent;
import app.icon.ScreenOffEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joor.Reflect;

import vivo.util.VLog;

/**
 * C names the presenter class; onCreate instantiates it only when a subclass extends BaseActivity
 * with a concrete presenter class as its type argument.
 */
public abstract class BaseActivity<C extends ExecutorHolder<? extends BaseView>> extends HoverFragmentActivity implements BaseView {

    /**
     * presenter 控制器
     */
    @Nullable
    public ExecutorHolder presenter;

    /**
     * 根布局的id
     */
    public int layoutId;
    /**
     * Self reference set first in onCreate; onConfigurationChanged passes it to
     * IconLoader.getInstance.
     */
    public BaseActivity activity;
    /**
     * 顶部标题栏
     */
    public VToolbar toolbar;

    /**
     * The dialog shown through showDialog, kept so that a newer dialog can replace it and
     * onDestroy can dismiss it.
     */
    public Dialog dialog;

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutId();
    
    /**
     * 初始化组件信息,findViewById()
     */
    public void initViews() {
    }

    /**
     * 初始化数据信息
     * 如 Intent、Bundle
     * 及设置监听和数据初始化加载
     */
    public void initData() {

    }

    /**
     * 有先后顺序，initViews() > initData() > initPresenter()
     */
    public void initPresenter(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 显示弹窗
     *
     * @param dialog 弹窗
     */
    public final void showDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        // Only one dialog is tracked at a time: an older one is dismissed and cleared before the
        // new one is stored.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialog = dialog;
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    /**
     * 跳转页面并且finish掉当前的任务
     *
     * @return true: 成功 false:失败
     */
    public final boolean startAppClearTask(Intent intent) {
        // If startActivity throws, for example because no activity matches the intent,
        // finishAffinity is skipped, the error is logged and false is returned. On success this
        // activity and the ones below it in the task that share its affinity are finished.
        try {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finishAffinity();
            return true;
        } catch (Exception e) {
            VLog.e("BaseActivity", "", e);
        }
        return false;
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按键事件分发
     *
     * @param event 按键事件
     * @return 是否消费了
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        VLog.d("BaseActivity", "dispatchKeyEvent: " + event.getKeyCode());
        // 自定义键码 542 抬起时，触发标题栏点击
        if (this.toolbar != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 542) {
            // Only the key-up of code 542 is consumed, and its key-down still goes to super. In
            // edit mode the click goes to the centre title view, otherwise to the title view.
            if (toolbar.isEditMode()) {
                this.toolbar.performClickCenterTitleView();
            } else {
                this.toolbar.performClickTitleView();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CipherLog.debug("BaseActivity >> onConfigurationChanged, config = " + getResources().getConfiguration().smallestScreenWidthDp);
        // The comparison is strictly greater, so a smallest width of exactly 600dp counts as a
        // phone and stays portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp > 600) {
            // 平板不限制屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 手机保持竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // nightMode remembers the last applied theme, so the icon memory cache is evicted only on
        // an actual switch, such as day to night. A second night configuration in a row leaves the
        // cache intact.
        IconLoader iconLoader = IconLoader.getInstance(this.activity);
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            if (!iconLoader.nightMode) {
                iconLoader.nightMode = true;
                if (iconLoader.memoryCache != null) {
                    iconLoader.memoryCache.evictAll();
                    CipherLog.verbose("IconLoader2", "release cached memory !");
                }
            }
        } else if (iconLoader.nightMode) {
            iconLoader.nightMode = false;
            if (iconLoader.memoryCache != null) {
                iconLoader.memoryCache.evictAll();
                CipherLog.verbose("IconLoader2", "release cached memory !");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before anything else so that onConfigurationChanged can hand it to IconLoader.
        this.activity = this;

        // 不是从本应用跳转过来的 则直接finish
        String callPkg;
        try {
            // Reads the private Activity.mReferrer field by reflection. If the field is missing or
            // inaccessible, the placeholder string can never equal the app package, so the
            // activity finishes.
            Field mReferrer = Activity.class.getDeclaredField("mReferrer");
            mReferrer.setAccessible(true);
            callPkg = (String) mReferrer.get(this);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            CipherLog.error("BaseActivity", "reflectGetReferrer: " + e.getMessage());
            callPkg = "No referrer";
        }
        CipherLog.debug("BaseActivity:onCreate callPkg = " + callPkg);
        // finish() only schedules the close, so the rest of onCreate still runs, including layout
        // and presenter setup.
        if (!TextUtils.equals(callPkg, "com.vivo.lorlefen")) {
            finish();
        }
        // 禁止截屏，并设置导航栏颜色
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            window.setNavigationBarColor(getColor(R.color.statusbar_color));
        }
        //super在前，setContentView在后
        super.onCreate(savedInstanceState);

        if (getResources().getConfiguration().smallestScreenWidthDp > 600) {
            // 平板不限制屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 手机保持竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //布局id
        this.layoutId = getLayoutId();
        //设置布局
        if (layoutId > 0) {
            // A layout id of 0 or less skips setContentView and, further down, initViews and
            // initData.
            this.setContentView(layoutId);
        }
        ParameterizedType type;
        this.presenter = null;
        // 反射方式获取presenter
        if ((this.getClass().getGenericSuperclass() instanceof ParameterizedType) && (type = (ParameterizedType) this.getClass().getGenericSuperclass()) != null) {
            Type[] actualTypeArguments = type.getActualTypeArguments();
            VLog.d("BaseActivity", "class:" + this.getClass() + ",productControl: actualTypeArguments.length:" + actualTypeArguments.length);
            if (actualTypeArguments.length == 1) {
                VLog.d("BaseActivity", "productControl: actualTypeArguments 0:" + actualTypeArguments[0]);
                // A type variable in place of a concrete class fails the instanceof check and
                // leaves presenter null.
                if (actualTypeArguments[0] instanceof Class && ExecutorHolder.class.isAssignableFrom((Class<?>) actualTypeArguments[0])) {
                    Class presenterType = (Class) actualTypeArguments[0];
                    // Tries an exact constructor taking this activity's runtime class first, then
                    // one whose parameter types are compatible; none wraps the
                    // NoSuchMethodException in a ReflectException and aborts onCreate.
                    this.presenter = (ExecutorHolder) Reflect.onClass(presenterType).create(this).get();
                }
            }
        }
        // 获取Intent
        if (presenter != null) {
            Intent tempIntent;
            if (getIntent() == null) {
                tempIntent = new Intent();
            } else {
                tempIntent = getIntent();
            }
        }

        if (layoutId > 0) {
            // toolbar must be assigned in initViews or initData for the card style below and the
            // key handling in dispatchKeyEvent to take effect.
            initViews();
            initData();
        }

        if (toolbar != null && TorviRiaCompatKt.isCardStyle()) {
            toolbar.setCardStyle(true);
        }
        // initPresenter runs even when there is no layout and no presenter, so overrides must cope
        // with a null presenter.
        initPresenter(savedInstanceState);

        // 注册事件订阅：本类及父类中带 @Subscribe 的公开方法
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            // shutdownNow interrupts tasks still running on the presenter's executor and drops
            // queued ones, so background work stops with the screen.
            ExecutorService executor = this.presenter.getExecutor();
            executor.shutdownNow();
        }
        // Dismissed here so the window of a dialog still showing does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // 取消事件订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Subscribe
    public void onHomeSwitch(HomeKeyEvent motionEvent) {
        // Pressing home or turning the screen off finishes every activity in this task and removes
        // the task from recents.
        finishAndRemoveTask();
    }

    @Subscribe
    public void onScreenOff(ScreenOffEvent event) {
        finishAndRemoveTask();
    }

    @Subscribe
    public void onRecentSwitch(RecentAppsEvent motionEvent) {
        // Opening recents finishes this activity and the ones below it with the same affinity.
        finishAffinity();
    }

    /**
     * Empty subscriber; subclasses can override it to react to IconBase events.
     */
    @Subscribe
    public void onGestureSwitch(IconBase motionEvent) {
    }

}
