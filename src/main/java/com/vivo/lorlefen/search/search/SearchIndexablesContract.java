package com.vivo.lorlefen.search.search;

/**
 * The app's columns for the settings search provider: the framework's, with the marshalled result
 * payload added as an eighth column of the XML rows.
 */
public class SearchIndexablesContract extends android.provider.SearchIndexablesContract {
    public static final String[] INDEXABLES_XML_RES_COLUMNS = {
            "rank", "xmlResId", "className", "iconResId", "intentAction", "intentTargetPackage",
            "intentTargetClass", "payload"};
}
