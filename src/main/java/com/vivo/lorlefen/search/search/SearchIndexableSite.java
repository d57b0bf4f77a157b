/*
 * Holds a parent entry's title and class, linked to a child entry's title and class.
 */
package com.vivo.lorlefen.search.search;

public class SearchIndexableSite  {

        public String parentTitle;
        public String parentClass;
        public String childTitle;
        public String childClass;
}
