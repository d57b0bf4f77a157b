// Stand-in for the device ROM's com.vivo.common.animation.SearchControl: switches a SearchView between normal and search mode, showing the result list and hiding the title in search mode.
package com.vivo.common.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

public class SearchControl {
    public static final int OUT_OF_CONTENTVIEW = 1;

    private final SearchView searchView;
    private ListView searchList;
    private Drawable resultBackground;
    private View titleView;
    private View fakeTitleView;
    private View movingContainer;
    private int searchBarType;
    private boolean inSearch;

    SearchControl(SearchView searchView) {
        this.searchView = searchView;
    }

    public void setSearchList(ListView list) {
        searchList = list;
        if (list != null) {
            if (resultBackground != null) {
                list.setBackground(resultBackground);
            }
            list.setVisibility(inSearch ? View.VISIBLE : View.GONE);
        }
    }

    void setResultBackground(Drawable background) {
        resultBackground = background;
        if (searchList != null) {
            searchList.setBackground(background);
        }
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setFakeTitleView(View view) {
        fakeTitleView = view;
    }

    public void setMovingContainer(View view) {
        movingContainer = view;
    }

    public void setSearchBarType(int type) {
        searchBarType = type;
    }

    public void setShadowAlpha(float alpha) {
        if (movingContainer != null) {
            movingContainer.setTranslationZ(alpha);
        }
    }

    void switchToSearch() {
        if (inSearch) {
            return;
        }
        inSearch = true;
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        // A search bar outside the content view shows the fake title in the title's place.
        if (searchBarType == OUT_OF_CONTENTVIEW && fakeTitleView != null) {
            fakeTitleView.setVisibility(View.VISIBLE);
        }
        if (searchList != null) {
            searchList.setVisibility(View.VISIBLE);
        }
    }

    public void switchToNormal() {
        if (!inSearch) {
            return;
        }
        inSearch = false;
        searchView.clearQuery();
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (fakeTitleView != null) {
            fakeTitleView.setVisibility(View.INVISIBLE);
        }
        if (searchList != null) {
            searchList.setVisibility(View.GONE);
        }
    }
}
