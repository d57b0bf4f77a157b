package com.vivo.lorlefen.trans;

import com.vivo.lorlefen.ui.common.PwRow;

import java.util.List;

/**
 * PwRow 数据类型解析
 */
class PwRowListToken extends typetoken.TypeTokenBase<List<PwRow>> {
    /**
     * onRestore reads its type field to parse the legacy JSON array of rows.
     */
    public PwRowListToken() {}
}
