/*
 * Clickable text span that runs its ViewTask when tapped and draws its text without an underline.
 * action must be set before a click, because onClick calls it directly.
 */
package com.vivo.lorlefen.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.searchhistory.ui.ViewTask;

public final class RunnableSpan extends ClickableSpan {

    public ViewTask action;

    @Override
    public final void onClick(View view) {
        action.run();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
