/*
 * A Gson TypeToken subclass that captures List<TopAppConfigInfo>, so AppInfoLoader can deserialize
 * the JSON array into typed elements.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;

import java.util.List;

class TopAppConfigListType
        extends TypeToken<List<TopAppConfigInfo>>
{
    public TopAppConfigListType()
    {
    }
}
