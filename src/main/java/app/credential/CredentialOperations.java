/*
 * Declares credential actions on lists of string ids: deleting, exporting, importing keys and
 * listing all ids. Delete and listing each have a variant that takes a consumer for the result.
 * Transport begins with a TaStatus and bytes and ends with a TaStatus.
 */
package app.credential;

import cloud.obderia.OperateResult;

import com.vivo.lorlefen.credential.fido.TaStatus;

import java.util.List;
import java.util.function.Consumer;

public interface CredentialOperations {

    void delete(List<String> list);

    void delete(List<String> list, Consumer<? super OperateResult> callback);

    void endTransport(TaStatus status);

    void exportKeys(List<String> list);

    void getAllCredentialIds();

    void getAllCredentialIds(Consumer<? super List<String>> callback);

    void importKeys(List<String> list);

    void setCallback(CredentialCallback callback);

    void startTransport(TaStatus status, byte[] bArr);
}
