package com.torviria.widget.components.indexbar;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the index bar: a letter, or a "." placeholder that stands for the letters folded
 * into it when the bar is too short to show them all. Special entries are never folded.
 */
public class VIndexBarContent {
    private final String mContent;
    private boolean mSpecial;
    private boolean mPlaceHolder;
    private final List<VIndexBarContent> mPlacedContent = new ArrayList<>();

    public VIndexBarContent(String content, boolean placeHolder) {
        mContent = content;
        mPlaceHolder = placeHolder;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isSpecial() {
        return mSpecial;
    }

    public void setSpecial(boolean special) {
        mSpecial = special;
    }

    public void setPlaceHolder(boolean placeHolder) {
        mPlaceHolder = placeHolder;
    }

    /** The letters a placeholder stands for. */
    public List<VIndexBarContent> getPlacedContent() {
        return mPlacedContent;
    }

    /** Adds the letters, after dropping the ones held so far when replace is set. */
    public void addPlacedContent(List<VIndexBarContent> contents, boolean replace) {
        if (replace) {
            mPlacedContent.clear();
        }
        mPlacedContent.addAll(contents);
    }
}
