package com.vivo.common;

/**
 * Its implicit public constructor calls LinearView's protected one, passing null.
 */
public class MarkupView extends LinearView {
}
