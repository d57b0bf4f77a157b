/*
 * Cross-fades a toolbar's normal layout and edit layout with two pairs of ValueAnimators, each
 * animating a single float named "alpha"; the views change only through listeners held in a shared
 * VSwitchAnimatiorInfo. Switching to edit mode starts a show-edit and a hide-normal fade, and
 * switching back starts hide-edit and show-normal. Before each start, the opposite pair's running
 * animators are read and cancelled, so the new fade continues from the current alpha instead of
 * jumping. Each pair is created on its first switch and then reused; delays, durations and
 * listeners are reread from the info object on every switch, while interpolators are fixed when
 * the pair is created.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

public class VSwitchNormalEditAnimationMananger {
    /**
     * Edit-mode pair: both stay null until the first switchEditModeAnim call creates them
     * together.
     */
    private ValueAnimator mEditModeAnimator_hideNormal;
    private ValueAnimator mEditModeAnimator_showEdit;
    /**
     * Normal-mode pair: both are created together on the first switchNormalMode call.
     */
    private ValueAnimator mNormalModeAnimator_hideEdit;
    private ValueAnimator mNormalModeAnimator_showNormal;
    /**
     * The setters below write into this same object, so whoever built it sees their changes.
     */
    private final VSwitchAnimatiorInfo mVSwitchAnimatiorInfo;

    /**
     * Full edit switch, with both start delays and animated durations.
     */
    public void switchEditModeAnim() {
        switchEditModeAnim(true, true, true);
    }

    /**
     * Normal switch with both start delays; normal-mode durations are always animated.
     */
    public void switchNormalMode() {
        switchNormalMode(true, true);
    }

    /**
     * 切换到编辑态,
     *
     * @param needShowEditDelay   编辑布局显示是否需要delay
     * @param needHideNormalDelay 普通布局隐藏是否需要delay
     * @param needShowAnimal      是否需要显示动画
     */
    public void switchEditModeAnim(boolean needShowEditDelay, boolean needHideNormalDelay, boolean needShowAnimal) {
        //普通布局隐藏，编辑布局显示
        if (mEditModeAnimator_showEdit == null) {
            // Only showEdit is tested, but hideNormal is created in the same block, so it is
            // non-null whenever showEdit is.
            mEditModeAnimator_showEdit = new ValueAnimator();
            mEditModeAnimator_showEdit.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_showEditInterPolator);
            mEditModeAnimator_hideNormal = new ValueAnimator();
            mEditModeAnimator_hideNormal.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_hideNormalInterPolator);
        }
        //编辑布局显示时间，
        mEditModeAnimator_showEdit.setStartDelay(needShowEditDelay ? mVSwitchAnimatiorInfo.mEditMode_ShowEditDelay : 0);
        // When needShowAnimal is false the duration is 0, so each fade jumps to its end value once
        // its delay has passed.
        mEditModeAnimator_showEdit.setDuration(needShowAnimal ? mVSwitchAnimatiorInfo.mEditMode_ShowEditDuration : 0);
        addVAnimationListener(mEditModeAnimator_showEdit, mVSwitchAnimatiorInfo.mEditMode_showEditListener);
        //普通布局隐藏时间，
        mEditModeAnimator_hideNormal.setStartDelay(needHideNormalDelay ? mVSwitchAnimatiorInfo.mEditMode_HideNormalDelay : 0);
        // With defaults, hide-normal runs from 0 to 150 ms and show-edit from 100 to 250 ms, so
        // the two layouts overlap for 50 ms.
        mEditModeAnimator_hideNormal.setDuration(needShowAnimal ? mVSwitchAnimatiorInfo.mEditMode_hideNormalDuration : 0);
        addVAnimationListener(mEditModeAnimator_hideNormal, mVSwitchAnimatiorInfo.mEditMode_hideNormalListener);

        //取消其他动画
        float start = 0;
        // If the edit layout's fade-out is still running, its current alpha becomes show-edit's
        // start. For example, if it is interrupted at 0.6, show-edit animates 0.6 to 1 instead of
        // 0 to 1; cancel also fires that animator's cancel and end callbacks.
        if (mNormalModeAnimator_hideEdit != null && mNormalModeAnimator_hideEdit.isRunning()) {
            start = (float) mNormalModeAnimator_hideEdit.getAnimatedValue("alpha");
            mNormalModeAnimator_hideEdit.cancel();
        }
        mEditModeAnimator_showEdit.setValues(PropertyValuesHolder.ofFloat("alpha", start, 1));
        mEditModeAnimator_showEdit.start();
        float end = 1f;
        // Hide-normal likewise starts from show-normal's current alpha when that fade is mid-way,
        // otherwise from 1, and ends at 0.
        if (mNormalModeAnimator_showNormal != null && mNormalModeAnimator_showNormal.isRunning()) {
            end = (float) mNormalModeAnimator_showNormal.getAnimatedValue("alpha");
            mNormalModeAnimator_showNormal.cancel();
        }
        mEditModeAnimator_hideNormal.setValues(PropertyValuesHolder.ofFloat("alpha", end, 0));
        mEditModeAnimator_hideNormal.start();
    }

    /**
     * 切换到普通态
     *
     * @param needHideEditDelay   编辑布局消失是否需要delay
     * @param needShowNormalDelay 普通布局显示是否需要delay
     */
    public void switchNormalMode(boolean needHideEditDelay, boolean needShowNormalDelay) {
        // Only showNormal is tested; hideEdit is created alongside it, so both are non-null
        // afterwards.
        if (mNormalModeAnimator_showNormal == null) {
            mNormalModeAnimator_hideEdit = new ValueAnimator();
            mNormalModeAnimator_hideEdit.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_hideEditInterPolator);
            mNormalModeAnimator_showNormal = new ValueAnimator();
            mNormalModeAnimator_showNormal.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_showNormalInterPolator);
        }
        //编辑布局消失时间，
        mNormalModeAnimator_hideEdit.setStartDelay(needHideEditDelay ? mVSwitchAnimatiorInfo.mNormalMode_HideEditDelay : 0);
        // Unlike edit mode, these durations always apply; only the delays are optional.
        mNormalModeAnimator_hideEdit.setDuration(mVSwitchAnimatiorInfo.mNormalMode_HideEditDuration);
        addVAnimationListener(mNormalModeAnimator_hideEdit, mVSwitchAnimatiorInfo.mNormalMode_hideEditListener);
        //普通布局显示时间
        mNormalModeAnimator_showNormal.setStartDelay(needShowNormalDelay ? mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDelay : 0);
        mNormalModeAnimator_showNormal.setDuration(mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDuration);
        addVAnimationListener(mNormalModeAnimator_showNormal, mVSwitchAnimatiorInfo.mNormalMode_showNormalListener);

        //取消其他动画
        float hideEdit_start = 1;
        // A quick toggle back reverses the edit fade from its present value, e.g. 0.4 to 0 rather
        // than 1 to 0.
        if (mEditModeAnimator_showEdit != null && mEditModeAnimator_showEdit.isRunning()) {
            hideEdit_start = (float) mEditModeAnimator_showEdit.getAnimatedValue("alpha");
            mEditModeAnimator_showEdit.cancel();
        }
        mNormalModeAnimator_hideEdit.setValues(PropertyValuesHolder.ofFloat("alpha", hideEdit_start, 0));
        mNormalModeAnimator_hideEdit.start();
        float showNormal_start = 0f;
        // Show-normal resumes from hide-normal's current alpha, or from 0 when that fade is not
        // running.
        if (mEditModeAnimator_hideNormal != null && mEditModeAnimator_hideNormal.isRunning()) {
            showNormal_start = (float) mEditModeAnimator_hideNormal.getAnimatedValue("alpha");
            mEditModeAnimator_hideNormal.cancel();
        }
        mNormalModeAnimator_showNormal.setValues(PropertyValuesHolder.ofFloat("alpha", showNormal_start, 1));
        mNormalModeAnimator_showNormal.start();
    }

    /**
     * The info object must be non-null, because every switch reads its fields without a check.
     */
    public VSwitchNormalEditAnimationMananger(@NonNull VSwitchAnimatiorInfo vSwitchAnimatiorInfo) {
        this.mVSwitchAnimatiorInfo = vSwitchAnimatiorInfo;
    }

    //刷新动画listener
    private void addVAnimationListener(ValueAnimator animator, VAnimatorListenerAdapter vAnimatorListenerAdapter) {
        // A null listener is simply not registered, so that fade runs without changing any view
        // through it.
        if (animator == null || vAnimatorListenerAdapter == null) {
            return;
        }
        // addListener appends without checking for duplicates, so removing first keeps exactly one
        // registration across repeated switches.
        animator.removeListener(vAnimatorListenerAdapter);
        animator.removeUpdateListener(vAnimatorListenerAdapter);
        animator.removePauseListener(vAnimatorListenerAdapter);
        animator.addListener(vAnimatorListenerAdapter);
        animator.addUpdateListener(vAnimatorListenerAdapter);
        animator.addPauseListener(vAnimatorListenerAdapter);
    }

    /**
     * Argument order is hide-normal then show-edit. The returned info object allows chaining, and
     * the new listeners are attached on the next switchEditModeAnim.
     */
    public VSwitchAnimatiorInfo setEditMode_listener(VAnimatorListenerAdapter mEditMode_hideNormalListener, VAnimatorListenerAdapter mEditMode_showEditListener) {
        this.mVSwitchAnimatiorInfo.mEditMode_hideNormalListener = mEditMode_hideNormalListener;
        this.mVSwitchAnimatiorInfo.mEditMode_showEditListener = mEditMode_showEditListener;
        return this.mVSwitchAnimatiorInfo;
    }

    /**
     * Argument order is show-normal then hide-edit, matching appendNormalMode_listener.
     */
    public VSwitchAnimatiorInfo setNormalMode_listener(VAnimatorListenerAdapter mNormalMode_showNormalListener, VAnimatorListenerAdapter mNormalMode_hideEditListener) {
        this.mVSwitchAnimatiorInfo.mNormalMode_showNormalListener = mNormalMode_showNormalListener;
        this.mVSwitchAnimatiorInfo.mNormalMode_hideEditListener = mNormalMode_hideEditListener;
        return this.mVSwitchAnimatiorInfo;
    }

    /**
     * 动画属性体
     */
    public static class VSwitchAnimatiorInfo {
        /**
         * Defaults are in milliseconds: each fade takes 150 ms, and the incoming layout waits 100
         * ms after the outgoing one starts.
         */
        private long mEditMode_ShowEditDelay = 100;
        private long mEditMode_HideNormalDelay = 0;
        private long mEditMode_ShowEditDuration = 150;
        private long mEditMode_hideNormalDuration = 150;
        private long mNormalMode_HideEditDelay = 0;
        private long mNormalMode_ShowNormalDelay = 100;
        private long mNormalMode_HideEditDuration = 150;
        private long mNormalMode_ShowNormalDuration = 150;
        private VAnimatorListenerAdapter mEditMode_hideNormalListener;
        /**
         * All interpolators are null by default, and ValueAnimator treats a null interpolator as
         * linear.
         */
        private Interpolator mEditMode_hideNormalInterPolator;
        private VAnimatorListenerAdapter mEditMode_showEditListener;
        private Interpolator mEditMode_showEditInterPolator;
        private VAnimatorListenerAdapter mNormalMode_hideEditListener;
        private Interpolator mNormalMode_hideEditInterPolator;
        private VAnimatorListenerAdapter mNormalMode_showNormalListener;
        private Interpolator mNormalMode_showNormalInterPolator;

        //配置编辑态的动画时长
        public VSwitchAnimatiorInfo appendEditMode_Time(long showEditDelay, long hideNormalDelay, long showEditDuration, long hideNormalDuration) {
            // Takes effect on the next switch; a negative duration makes setDuration throw at that
            // switch.
            this.mEditMode_ShowEditDelay = showEditDelay;
            this.mEditMode_HideNormalDelay = hideNormalDelay;
            this.mEditMode_ShowEditDuration = showEditDuration;
            this.mEditMode_hideNormalDuration = hideNormalDuration;
            return this;
        }

        //设置编辑态的动画插值器，隐藏原生组件在前，显示编辑在后
        public VSwitchAnimatiorInfo appendEditMode_interpolator(Interpolator hideNormalInterpolator, Interpolator showEditInterPolator) {
            // Read only when the edit-mode pair is first created, so it must be set before the
            // first switch to edit mode.
            this.mEditMode_hideNormalInterPolator = hideNormalInterpolator;
            this.mEditMode_showEditInterPolator = showEditInterPolator;
            return this;
        }

        //设置编辑态的动画监听器，隐藏原生组件在前，显示编辑在后
        public VSwitchAnimatiorInfo appendEditMode_listener(VAnimatorListenerAdapter hideNormalListener, VAnimatorListenerAdapter showEditListener) {
            this.mEditMode_hideNormalListener = hideNormalListener;
            this.mEditMode_showEditListener = showEditListener;
            return this;
        }

        //配置普通态的动画时长
        public VSwitchAnimatiorInfo appendNormalMode_Time(long hideEditDelay, long showNormalDelay, long hideEditDuration, long showNormalDuration) {
            // Normal-mode durations are always used, because switchNormalMode has no flag for a
            // zero duration.
            this.mNormalMode_HideEditDelay = hideEditDelay;
            this.mNormalMode_ShowNormalDelay = showNormalDelay;
            this.mNormalMode_HideEditDuration = hideEditDuration;
            this.mNormalMode_ShowNormalDuration = showNormalDuration;
            return this;
        }

        //设置普通态的动画插值器，显示原生组件在前，隐藏编辑在后
        public VSwitchAnimatiorInfo appendNormalMode_interpolator(Interpolator showNormalInterPolator, Interpolator hideEditInterPolator) {
            // Read only when the normal-mode pair is first created.
            this.mNormalMode_showNormalInterPolator = showNormalInterPolator;
            this.mNormalMode_hideEditInterPolator = hideEditInterPolator;
            return this;
        }

        //设置普通态的动画监听器，显示原生组件在前，隐藏编辑在后
        public VSwitchAnimatiorInfo appendNormalMode_listener(VAnimatorListenerAdapter showNormalListener, VAnimatorListenerAdapter hideEditListener) {
            this.mNormalMode_showNormalListener = showNormalListener;
            this.mNormalMode_hideEditListener = hideEditListener;
            return this;
        }
    }

    /**
     * Combines start/end, per-frame and pause callbacks with empty defaults, so one instance can
     * be attached as all three listener kinds and an implementation overrides only what it needs.
     */
    public interface VAnimatorListenerAdapter extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorPauseListener {
        @Override
        default void onAnimationStart(Animator animation) {
        }

        @Override
        default void onAnimationRepeat(Animator animation) {
        }

        @Override
        default void onAnimationPause(Animator animation) {
        }

        @Override
        default void onAnimationResume(Animator animation) {
        }

        @Override
        default void onAnimationUpdate(ValueAnimator animation) {
        }

        @Override
        default void onAnimationCancel(Animator animation) {
        }

        @Override
        default void onAnimationEnd(Animator animation) {
        }
    }
}
