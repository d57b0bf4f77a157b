package com.vivo.lorlefen.search.search;

import android.content.Context;
import android.provider.SearchIndexableData;

/**
 * One raw row of the settings search index: the texts a search matches and the screen it opens.
 */
public class SearchIndexableRaw extends SearchIndexableData {
    public String title;
    public String summaryOn;
    public String summaryOff;
    public String entries;
    public String keywords;
    public String screenTitle;
    public ResultPayload resultPayload;

    public SearchIndexableRaw(Context context) {
        super(context);
    }
}
