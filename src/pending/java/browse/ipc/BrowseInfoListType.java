package browse.ipc;

import reflect.TypeTokenBase;

import com.vivo.cipherchain.aidl.CipherChainBrowseInfo;

import java.util.List;

/**
 * Carries the generic type List<CipherChainBrowseInfo> so Gson can build a typed list in
 * importBrowseData.
 */
class BrowseInfoListType
extends TypeTokenBase<List<CipherChainBrowseInfo>> {
    public BrowseInfoListType() {
    }
}
