/*
 * Abstract show, hide, click and progress callbacks that subclasses implement for a TargetView,
 * plus a public AccountInfoCache field named listener.
 */
package com.vivo.widget.hover.base;

import app.account.info.AccountInfoCache;

import com.vivo.widget.hover.view.TargetView;

/**
 * ShadowView响应的一些事件，由子类实现
 */
public abstract class TargetAnimationHandler {

    public AccountInfoCache listener;

    public abstract void onShow(TargetView targetPosition);

    public abstract void onHide(TargetView targetPosition);

    public abstract void onClick(TargetView targetPosition);

    public abstract void onProgress(TargetView targetPosition, int action, int level, float progress, float x);

}
