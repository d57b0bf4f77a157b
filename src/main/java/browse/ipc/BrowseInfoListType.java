/*
 * Subclassing TypeToken keeps List<CipherChainBrowseInfo> at runtime, so Gson parses import JSON
 * into typed lists.
 */
package browse.ipc;

import com.google.gson.reflect.TypeToken;

import com.vivo.cipherchain.aidl.CipherChainBrowseInfo;

import java.util.List;

class BrowseInfoListType
extends TypeToken<List<CipherChainBrowseInfo>> {
    public BrowseInfoListType() {
    }
}
