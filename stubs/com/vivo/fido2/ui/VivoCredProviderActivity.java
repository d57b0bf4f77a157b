// Stand-in for the FIDO client app's activity that the credential entries start: "reg" makes the
// passkey of the create request, "sign" uses the chosen one; both tell the app through PASSKEYS_NOTIFY.
package com.vivo.fido2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fido.client.FidoPasskeyStore;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoCredProviderActivity extends Activity {
    static final String NOTIFY = "com.vivo.fido.passkeys.PASSKEYS_NOTIFY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent notify = new Intent(NOTIFY).setPackage("com.vivo.lorlefen");
        boolean done = false;
        if ("reg".equals(intent.getStringExtra("operation"))) {
            try {
                JSONObject options = new JSONObject(String.valueOf(intent.getStringExtra("requestJson")));
                JSONObject user = options.getJSONObject("user");
                String caller = String.valueOf(intent.getStringExtra("callingPackage"));
                FidoPasskeyStore.register(options.getJSONObject("rp").getString("id"),
                        user.optString("displayName", user.optString("name")), caller, caller);
                notify.putExtra("message", new JSONObject().put("status", 1).toString());
                done = true;
            } catch (JSONException e) {
                done = false;
            }
        } else if ("sign".equals(intent.getStringExtra("operation"))) {
            done = FidoPasskeyStore.get(intent.getStringExtra("uniqueId")) != null;
            notify.putExtra("operation", "sign");
        }
        if (done) {
            sendBroadcast(notify);
        }
        setResult(done ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
