package com.vivo.lorlefen.cloud;

import app.e2ee.E2eeServiceConnector;

import com.vivo.lorlefen.utils.CipherLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Has the E2EE service export its key once for each key id not yet prepared, one after another;
 * DecryptPrepareCallback marks the id prepared or writes the failure into the result.
 */
public final class DecryptPrepareSupplier implements Supplier<OperationResult> {
    public final E2EECompat compat;
    public final List<String> keyIds;

    public DecryptPrepareSupplier(E2EECompat compat, List<String> keyIds) {
        this.compat = compat;
        this.keyIds = keyIds;
    }

    @Override
    public OperationResult get() {
        OperationResult result = new OperationResult();
        result.success = true;
        for (String keyId : keyIds) {
            CountDownLatch latch = new CountDownLatch(1);
            E2eeServiceConnector.getInstance().requestDek(compat.context, new PackageRequest(1),
                    new DecryptPrepareCallback(compat, keyId, result, latch));
            try {
                if (!latch.await(10, TimeUnit.SECONDS)) {
                    result.success = false;
                    result.message = "decryptPrepare no result for " + keyId;
                }
            } catch (InterruptedException e) {
                CipherLog.error("E2EECompat", "decryptPrepare interrupted");
                result.success = false;
            }
            if (!result.success) {
                break;
            }
        }
        return result;
    }
}
