/*
 * Builds empty collections for Gson object construction; the tag given at construction picks the
 * type, with tag 2 giving an insertion-ordered map and any other tag a list.
 */
package app.shape.path;

import lorlefen.task.AnimationHandler;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CollectionFactory implements ObjectConstructor, AnimationHandler {

    public final int tag;

    public CollectionFactory(int tag) {
        this.tag = tag;
    }

    @Override
    public Object construct() {

        switch (this.tag) {
            case 2:
                return new LinkedHashMap();
            default:
                return new ArrayList();
        }
    }

}
