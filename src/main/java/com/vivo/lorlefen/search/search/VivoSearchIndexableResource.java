/*
 * Adds a ResultPayload field to the platform SearchIndexableResource, so an indexed resource can
 * carry its result data; both constructors only pass their arguments on to the superclass.
 */
package com.vivo.lorlefen.search.search;

import android.content.Context;
import android.provider.SearchIndexableResource;

public class VivoSearchIndexableResource extends SearchIndexableResource {
    public ResultPayload resultPayload;
    public VivoSearchIndexableResource(Context context) {
        super(context);
    }

    public VivoSearchIndexableResource(int rank, int xmlResId, String className, int iconResId) {
        super(rank, xmlResId, className, iconResId);
    }


}
