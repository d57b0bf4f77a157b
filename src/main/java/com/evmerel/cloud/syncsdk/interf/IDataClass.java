/*
 * Reports an integer data class for the implementing object.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface IDataClass {
    int getDataClass();
}
