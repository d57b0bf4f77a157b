package com.vivo.lorlefen.trans;

import com.vivo.lorlefen.trans.entity.TransferHelperEntity;

/**
 * TransferHelperEntity 数据类型解析
 */
class TransferHelperEntityToken extends typetoken.TypeTokenBase<TransferHelperEntity> {
    /**
     * onRestore reads its type field to parse the object form of transfer.enc.
     */
    public TransferHelperEntityToken() {}
}
