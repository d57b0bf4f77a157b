/*
 * Logs at debug level the Boolean result it is given. A result of any other type makes the cast
 * throw ClassCastException.
 */
package com.vivo.lorlefen.utils;

import java.util.function.BiConsumer;

import vivo.util.VLog;

public final class SevenDayReportCallback implements BiConsumer {
    @Override
    public final void accept(Object result, Object error) {
        Boolean success = (Boolean) result;
        Throwable throwable = (Throwable) error;
        VLog.d("CollectDataUtils", "checkAndScheduleSevenDayReport  result = " + success);
    }
}
