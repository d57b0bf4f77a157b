package com.vivo.widget.hover.base;

/**
 * 悬停动画监听接口
 *
 */

public interface HoverAnimatorListener {

}
