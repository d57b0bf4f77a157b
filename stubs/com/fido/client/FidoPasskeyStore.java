// Stand-in for the FIDO client app's authenticator: the passkeys it holds, in memory.
package com.fido.client;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FidoPasskeyStore {
    private static final Map<String, JSONObject> PASSKEYS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FidoPasskeyStore() {
    }

    /** Makes a new passkey for the relying party and user; an empty appName marks a web site. Times are epoch seconds. */
    public static synchronized JSONObject register(String rpId, String userName, String appName, String packageName) {
        JSONObject passkey = new JSONObject();
        try {
            passkey.put("credentialId", random(16))
                    .put("rpId", rpId)
                    .put("userDisplayName", userName)
                    .put("appName", appName)
                    .put("packageName", packageName)
                    .put("isBrowser", appName.isEmpty() ? 1 : 0)
                    .put("creationTime", System.currentTimeMillis() / 1000)
                    .put("uniqueId", UUID.randomUUID().toString())
                    .put("secret", random(32));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PASSKEYS.put(passkey.optString("credentialId"), passkey);
        return passkey;
    }

    public static synchronized List<String> ids() {
        return new ArrayList<>(PASSKEYS.keySet());
    }

    public static synchronized JSONObject get(String credentialId) {
        return PASSKEYS.get(credentialId);
    }

    public static synchronized List<JSONObject> forRp(String rpId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject passkey : PASSKEYS.values()) {
            if (passkey.optString("rpId").equals(rpId)) {
                out.add(passkey);
            }
        }
        return out;
    }

    /** Adds the passkeys, replacing those with the same credential id. */
    public static synchronized void putAll(Collection<JSONObject> passkeys) {
        for (JSONObject passkey : passkeys) {
            PASSKEYS.put(passkey.optString("credentialId"), passkey);
        }
    }

    /** Removes the given credential ids, or every passkey for null. */
    public static synchronized void remove(Collection<String> credentialIds) {
        if (credentialIds == null) {
            PASSKEYS.clear();
        } else {
            PASSKEYS.keySet().removeAll(credentialIds);
        }
    }

    private static String random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
