package com.vivo.lorlefen.trans;

import com.vivo.lorlefen.ui.common.PwRow;

import java.util.List;

/**
 * PwRow 数据类型解析
 */
class PwRowListToken extends com.google.gson.reflect.TypeToken<List<PwRow>> {
    /**
     * onRestore reads its type to parse the legacy JSON array of rows.
     */
    public PwRowListToken() {}
}
