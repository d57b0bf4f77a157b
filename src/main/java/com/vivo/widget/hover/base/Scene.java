/*
 * Abstract unit for linked hover components: it hit-tests a point given the previous scene,
 * updates bounds from targets and returns rectangles.
 */
package com.vivo.widget.hover.base;

import android.graphics.Rect;

import com.vivo.widget.hover.view.TargetView;

import java.util.List;

/**
 * 多联动组件需要操作的实体
 */
public abstract class Scene {

    public abstract boolean hitTest(int x, int y, Scene lastScene);

    public abstract void updateBounds(List<TargetView> targets);

    public abstract List<Rect> getRects();
}
