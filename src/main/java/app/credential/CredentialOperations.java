package app.credential;

import com.vivo.lorlefen.credential.fido.TaStatus;

import java.util.List;
import java.util.function.Consumer;

public interface CredentialOperations {

    void delete(List list);

    /**
     * This overload reports through the given Consumer; the plain form takes no callback.
     */
    void delete(List list, Consumer callback);

    void endTransport(TaStatus status);

    void exportKeys(List list);

    void getAllCredentialIds();

    /**
     * This overload reports through the given Consumer; the plain form takes no callback.
     */
    void getAllCredentialIds(Consumer callback);

    void importKeys(List list);

    void setCallback(CredentialCallback callback);

    void startTransport(TaStatus status, byte[] bArr);
}
