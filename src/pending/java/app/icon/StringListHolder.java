package app.icon;

import typetoken.TypeTokenBase;

import java.util.List;

/**
 * As a concrete subclass, its List<String> argument stays readable at runtime through the generic
 * superclass.
 */
class StringListHolder extends TypeTokenBase<List<String>> {
    public StringListHolder() {}
}
