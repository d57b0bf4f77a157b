package app.core;

import app.json.TypeTokenBase;

import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;

import java.util.List;

/**
 * Gson needs this subclass to capture List<TopAppConfigInfo> as a generic type, which erasure
 * would otherwise lose.
 */
class TopAppConfigListType
        extends TypeTokenBase<List<TopAppConfigInfo>>
{
    public TopAppConfigListType()
    {
    }
}
