/*
 * A TypeToken subclass that captures List<String>, so Gson can turn a JSON array into a list of
 * strings.
 */
package app.icon;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListHolder extends TypeToken<List<String>> {
    public StringListHolder() {}
}
