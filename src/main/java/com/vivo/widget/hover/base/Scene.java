package com.vivo.widget.hover.base;

import java.util.List;

/**
 * 多联动组件需要操作的实体
 */
public abstract class Scene {

    public abstract boolean onTransition(int from, int to, Scene targetPosition);

    /**
     * Raw List types leave the element type unchecked at compile time.
     */
    public abstract List getTargets();

    public abstract void setTargets(List list);
}
