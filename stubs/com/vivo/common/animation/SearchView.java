// Stand-in for the device ROM's search bar com.vivo.common.animation.SearchView: a search icon, a text field and a clear mark in one row.
package com.vivo.common.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    private final ImageView findMark;
    private final EditText editText;
    private final ImageView clearMark;
    private final SearchControl searchControl;

    public SearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        findMark = new ImageView(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        clearMark = new ImageView(context);
        clearMark.setVisibility(GONE);
        addView(findMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(clearMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchControl = new SearchControl(this);
        clearMark.setOnClickListener(v -> editText.setText(""));
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchControl.switchToSearch();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearMark.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public SearchControl getSearchControl() {
        return searchControl;
    }

    public void setFindMarkImage(Drawable drawable) {
        findMark.setImageDrawable(drawable);
    }

    public void setClearMarkImage(Drawable drawable) {
        clearMark.setImageDrawable(drawable);
    }

    public void setSearchHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setQuery(CharSequence query) {
        editText.setText(query);
        editText.setSelection(editText.length());
    }

    public void setSearchContentBackground(Drawable background) {
        setBackground(background);
    }

    public void setSearchResoultBackground(Drawable background) {
        searchControl.setResultBackground(background);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        clearMark.setEnabled(enabled);
    }

    /** Enters search mode with the text field focused. */
    private void showSearch() {
        editText.requestFocus();
        searchControl.switchToSearch();
    }

    void clearQuery() {
        editText.setText("");
        editText.clearFocus();
    }
}
