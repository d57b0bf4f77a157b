/*
 * Mutable outcome shared by a caller and its callbacks; it starts as a failure with an empty
 * message and an immutable empty extras map.
 */
package com.vivo.lorlefen.cloud;

import com.evmerel.cloud.syncsdk.model.DataContent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class OperationResult {

    public boolean success;

    public int errorCode;

    public String message = "";

    public Map<String, List<DataContent>> extras = Collections.emptyMap();
}
