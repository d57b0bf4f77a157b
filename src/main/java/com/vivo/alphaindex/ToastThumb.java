/*
 * ThumbSelector subclass that adds no members of its own.
 */
package com.vivo.alphaindex;

public class ToastThumb extends ThumbSelector {
}
