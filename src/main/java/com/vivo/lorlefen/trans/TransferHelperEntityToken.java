package com.vivo.lorlefen.trans;

import com.vivo.lorlefen.trans.entity.TransferHelperEntity;

/**
 * TransferHelperEntity 数据类型解析
 */
class TransferHelperEntityToken extends com.google.gson.reflect.TypeToken<TransferHelperEntity> {
    /**
     * onRestore reads its type to parse the object form of transfer.enc.
     */
    public TransferHelperEntityToken() {}
}
