/*
 * Builds SQL text and WHERE fragments for the two sync tables, bbkcloud_cache and
 * bbkcloud_data_version. The batch builders return statements with ? placeholders and append the
 * values to bind to a list the caller supplies; the database operation classes then pass that list
 * to execSQL. Each WHERE fragment fixes how many bind arguments the callers must supply, and in
 * what order.
 */
package com.evmerel.cloud.syncsdk.database;

import app.text.StringUtils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.List;

public class SqlLanguage {

    private static final String TAG = "SqlLanguage";

    /**
     * Removes the table itself. getDeleteTableSql, by contrast, keeps the table and deletes only
     * its rows.
     */
    public static String dropTableSql(String table) {
        return StringUtils.concatStrings("drop table IF EXISTS ", table);

    }

    public static String getAllCacheWithoutDelete() {
        return "module = ? AND uuid = ? AND operation_type != ? ";
    }

    /**
     * When the selection is null or empty, no WHERE clause is added, so the statement deletes
     * every row of the table.
     */
    public static String getBatchDeleteSql(String table, String whereSelection) {
        StringBuffer sql = new StringBuffer("DELETE FROM ").append(table);
        sql.append(!TextUtils.isEmpty(whereSelection)
                ? StringUtils.concatStrings(" WHERE ", whereSelection) : "");
        return sql.toString();
    }

    /**
     * Returns null and leaves params untouched when any input is null or the table name is empty.
     * It walks the same key set twice, once for column names and once for placeholders, so columns
     * and bound values line up. For {module=1, guid=5} on table t it yields "INSERT INTO
     * t(module,guid) VALUES (?,?);" and appends 1 and 5 to params.
     */
    public static String getBatchInsertSql(ContentValues contentValues,
                                           String tableName,
                                           List<Object> params) {
        if (contentValues == null || TextUtils.isEmpty(tableName) || params == null) {
            LogUtil.d(TAG, "getBatchInsertSql params is null");
            return null;
        }

        StringBuffer sql = new StringBuffer("INSERT INTO ");
        sql.append(tableName);
        sql.append("(");
        int index = 0;
        for (String key : contentValues.keySet()) {
            sql.append(index > 0 ? "," : "");
            sql.append(key);
            index++;
        }
        sql.append(") VALUES (");
        index = 0;
        for (String key : contentValues.keySet()) {
            sql.append(index > 0 ? "," : "");
            sql.append("?");
            // Values are appended in key order, which matches the column list built in the loop
            // above.
            params.add(contentValues.get(key));
            index++;
        }
        sql.append(");");
        return sql.toString();
    }

    /**
     * 批量更新语句
     *
     * @param contentValues 内容
     * @param table         表名
     * @param where         where条件
     * @param whereArgs     where参数
     * @param params        最终参数列表
     * @return String
     */
    public static String getBatchUpdateSql(ContentValues contentValues, String table,
                                           String where, String[] whereArgs,
                                           List<Object> params) {
        if (contentValues == null) {
            LogUtil.w(TAG, "getBatchUpdateSql contentValues is null");
            return null;
        }

        StringBuffer sql = new StringBuffer("UPDATE ");
        sql.append(table);
        sql.append(" SET ");
        int index = 0;
        int length = contentValues.size();
        int allLength = whereArgs == null ? length : length + whereArgs.length;
        Object[] paramArr = new Object[allLength];
        // Each SET column gets "= ?" and its value is appended to params in the same order. WHERE
        // arguments are not added here, so callers must append them after this call.
        for (String key : contentValues.keySet()) {
            sql.append(index > 0 ? "," : "");
            sql.append(key);
            paramArr[index] = contentValues.get(key);
            sql.append("= ?");
            params.add(contentValues.get(key));
            index++;
        }

        if (whereArgs != null) {
            for (int i = length; i < allLength; i++) {
                paramArr[i] = whereArgs[i - length];
            }
        }
        // where is appended as given; its number of ? must equal the number of arguments the
        // caller appends to params.
        if (!TextUtils.isEmpty(where)) {
            sql.append(" WHERE ");
            sql.append(where);
        }
        return sql.toString();
    }

    public static String getCacheTableSql() {
        return "CREATE TABLE IF NOT EXISTS bbkcloud_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,module INTEGER,guid LONG,cloud_version LONG,local_id TEXT,local_version TEXT,operation_type INTEGER,uuid TEXT,file_ids TEXT );";
    }

    public static String getCloudMaxVersionWhere() {
        return "module = ? AND uuid = ? ";
    }

    /**
     * A single-column projection for counting the rows that match a query.
     */
    public static String[] getCount() {
        String[] result = new String[1];
        result[0] = "count(*)";
        return result;
    }

    public static String getDataVersionTableSql() {
        return "CREATE TABLE IF NOT EXISTS bbkcloud_data_version (_id INTEGER PRIMARY KEY AUTOINCREMENT,module INTEGER,cloud_max_version LONG,uuid TEXT );";
    }

    public static String getDeleteTableSql(String table) {
        return StringUtils.concatStrings("delete from ", table);
    }

    /**
     * Two placeholders, module then local id, which is the order batchDeleteByLocalId binds them
     * in.
     */
    public static String getDeleteWhereByLocalId() {
        return "module = ? AND local_id = ? ";
    }

    /**
     * Three placeholders in the order module, guid, uuid, matching the three arguments
     * SyncCacheOperation.batchDelete binds.
     */
    public static String getIdWhere() {
        return "module = ? AND guid = ? AND uuid = ? ";
    }

    public static String getLocalIdWhere() {
        return "module = ? AND local_id = ? AND uuid = ? ";
    }
}
