/*
 * Static pass-throughs that forward single, trace and data events unchanged to the EventTransfer
 * singleton, so callers depend on this class rather than on EventTransfer.
 */
package com.vivo.vcode.transbaseproxy;

import androidx.annotation.Nullable;

import com.vivo.vcodetransbase.EventTransfer;

import java.util.Map;

public class EventTransferProxy {

    public static void reportSingleEvent(String appID, String eventID,long startTime ,long endTime,Map eventValue){

        EventTransfer.getInstance().singleEvent(appID,eventID,startTime,endTime ,eventValue);

    }

    /**
     * map1 is the only argument marked as allowed to be null.
     */
    public static void reportTraceEvent(String str1, String str2, @Nullable Map map1, Map map2){

        EventTransfer.getInstance().traceEvent(str1,str2,map1,map2);

    }

    public static void reportDataEvent(String str1,String str2,String str3,byte[] arr,int value){

        EventTransfer.getInstance().dataEvent(str1,str2,str3,arr,value);

    }

}
