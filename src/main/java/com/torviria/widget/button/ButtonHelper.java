/*
 * Supplies the concrete button behaviour on top of BaseButtonHelper: the alpha used by the click
 * animation, the restore of default colours, and accessibility handling for a progress value.
 * setProgress stores and clamps the progress and announces completion.
 * onProgressAccessiblityAnnounce posts delayed messages on a main-looper handler, and
 * destroyDownLoadHandler clears that handler's queue. Fields such as mView, mContext and mProgress
 * come from the base class.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.vivo.lorlefen.R;

/**
 * 按钮功能具体实现类
 *
 */
public class ButtonHelper extends BaseButtonHelper {

    private static final String TAG = "vbutton_5.1.1.1";
    /**
     * Message codes for mDownloadHandler; the loading code is the one checked with hasMessages and
     * posted by onProgressAccessiblityAnnounce.
     */
    private static final int MSG_WHAT_ACCESSIBILITY_ANNOUNCE = 1;
    private static final int MSG_WHAT_LOADING_ANNOUNCE = 2;

    /**
     * Bound to the main looper, so its messages run on the UI thread.
     */
    Handler mDownloadHandler = new StatReporter(this, Looper.getMainLooper());
    TextView mVSubTitleView;
    private String mSubTile;
    private int mViewWidth;
    private int mSubTitleColor;

    private LinearLayout mTitleLayout;


    public ButtonHelper() {

    }

    @Override
    public void clickAnimAlphaUpdate(ValueAnimator animation) {
        // Only a Button with mDrawType 3 and white text keeps the alpha in mButtonAnimColorAlpha
        // for its own drawing; every other case fades the whole view. The animator must carry a
        // float named alpha, or unboxing the null result throws.
        if (mView instanceof Button && mDrawType == 3 && mTextColor == Color.parseColor("#ffffff")) {
            mButtonAnimColorAlpha = (float) (animation.getAnimatedValue("alpha"));
        } else {
            mView.setAlpha((float) (animation.getAnimatedValue("alpha")));
        }
    }

    @Override
    public float clickAnimDownAlpha() {
        return 1f;
    }




    @Override
    public void destroyDownLoadHandler() {
            if (mDownloadHandler != null) {
                // Passing null removes every pending message and callback on this handler, not
                // just one code.
                mDownloadHandler.removeCallbacksAndMessages(null);
            }
    }

    @Override
    public void initAccessibilityDelegate() {
        // The title layout leaves focus and accessibility, so the button is read as one node
        // through the delegate set on mView.
        if (mTitleLayout != null) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mView.setAccessibilityDelegate(new ButtonListener(this));
    }

    public void onProgressAccessiblityAnnounce() {
        // hasMessages stops a second loading message from being queued; the delay is 7000 ms plus
        // mAccessAnnounceInterval, for example 7500 ms with an interval of 500.
        if (readAccessibilityServicesStatus(mContext) && !mDownloadHandler.hasMessages(MSG_WHAT_LOADING_ANNOUNCE) && hasAccessFocused) {
            mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE, 7000L + mAccessAnnounceInterval);
        } else {
            // Reached when a message is already pending or the view lacks accessibility focus; at
            // full progress the queue is cleared and a focus event is sent.
            if (readAccessibilityServicesStatus(mContext)) {
                if (mProgress >= 1) {
                    mDownloadHandler.removeCallbacksAndMessages(null);
                    mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        }
    }

    /**
     * 设置进度，达到1时播报下载完成并停止播报
     *
     * @param progress
     */
    public void setProgress(float progress) {
        mProgress = progress;
        // Values of 1 or more count as done: 1.3 is announced and stored as 1.0, while values
        // below 1, negatives included, are stored unchanged.
        if (mProgress>= 1.0f) {
            if (readAccessibilityServicesStatus(mContext)) {
                mView.announceForAccessibility(VResUtils.getString(mContext, R.string.torviria_accessibility_download_complete));
            }
            mProgress = 1.0f;
            destroyDownLoadHandler();
        }
        // Runs on every call, so each new progress value is redrawn.
        mView.invalidate();
    }


    @Override
    public void updateColorAndFilletDefaultColor() {
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        // The state-button colours are restored before initStateButton so that it rebuilds from
        // the defaults.
        if (mAnimType == 5) {
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }

    /**
     * 默认大小定义
     */
    public static final int STYLE_ID_VBUTTON_XL = R.style.VButton_XL;
    public static final int STYLE_ID_VBUTTON_L = R.style.VButton_L;
    public static final int STYLE_ID_VBUTTON_M = R.style.VButton_M;
    public static final int STYLE_ID_VBUTTON_S = R.style.VButton_S;

    public static final int STYLE_ID_AnimLayout_Scale_Shadow = R.style.AnimLayout_Scale_Shadow;
    public static final int STYLE_ID_AnimLayout_Scale_Small = R.style.AnimLayout_Scale_Small;
    public static final int STYLE_ID_AnimLayout_Shadow = R.style.AnimLayout_Shadow;
    public static final int STYLE_ID_AnimLayout_Small = R.style.AnimLayout_Small;
    public static final int STYLE_ID_AnimLayout_Scale_Stroke = R.style.AnimLayout_Scale_Stroke;
    public static final int STYLE_ID_AnimLayout_Alpha = R.style.AnimLayout_Alpha;
    public static final int STYLE_ID_AnimLayout_Alpha_Stroke = R.style.AnimLayout_Alpha_Stroke;
    public static final int STYLE_ID_VBUTTON = R.style.VButton;

    /**
     * 向下绘制
     */
    public static final int DRAW_DOWN = 4;
}
