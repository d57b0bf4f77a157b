package com.evmerel.account.base.data;

/** One cached account value: its key, the value and when it was cached (elapsed realtime). */
public class AccountInfoCacheBean {
    public String key;
    public String data;
    public long cacheTime;
}
