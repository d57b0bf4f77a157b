/*
 * Turns the reply to a FIDO registration call into a Credential Manager create response. When the
 * reply's status is 0 it builds a response, and when the reply's platform bundle also has status 0
 * it adds one auto-selectable create entry. That entry's PendingIntent opens a fixed external
 * activity with operation "reg" and the bundle's extras. The result, or null on failure, goes to
 * the consumer, and a null result is also logged and reported.
 */
package com.vivo.lorlefen.fido

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent

import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.CreateEntry

import com.vivo.lorlefen.R
import com.vivo.lorlefen.credentialmanager.LorlefenCredentialProviderService
import com.vivo.lorlefen.credentialmanager.CredentialResultConsumer
import com.vivo.lorlefen.ui.auth.AuthActivity
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils

import fido.ipc.FidoResponseListenerStub

class CreateCredentialCallback internal constructor(
    private val createRequest: BeginCreatePublicKeyCredentialRequest,
    private val responseCallback: CredentialResultConsumer,
    private val providerService: LorlefenCredentialProviderService
) : FidoResponseListenerStub() {
    override fun onResponse(intent: Intent?) {
        var createResponse: BeginCreateCredentialResponse? = null
        // A null intent, a missing "status" extra (read as -1) or any non-zero status leaves
        // createResponse null. The consumer then receives null, and the report below fires.
        if (intent != null && intent.getIntExtra("status", -1) == 0) {
            val createBuilder = BeginCreateCredentialResponse.Builder()
            val platformBundle = intent.getBundleExtra("platform")
            // Elvis binds tighter than ==, so a missing bundle compares -1 with 0. An outer status
            // of 0 with a missing or failing bundle still builds a non-null response with no
            // create entries, and nothing is reported.
            if (platformBundle?.getInt("status") ?: -1 == 0) {
                val intent1 = Intent().apply {
                    setPackage("com.fido.client")
                    component = ComponentName(
                        "com.fido.client",
                        "com.vivo.fido2.ui.VivoCredProviderActivity"
                    )
                    putExtra("operation", "reg")
                    if (platformBundle != null) {
                        putExtras(platformBundle)
                    }
                }
                // Incrementing the shared counter gives each PendingIntent its own request code,
                // so FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier entry.
                // FLAG_MUTABLE lets extras be filled in when the intent is sent.
                val pi = PendingIntent.getActivity(
                    providerService,
                    ++AuthActivity.sCount, intent1,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                // The same string resource serves as both the entry's title and its description.
                val emptyEntry = CreateEntry.Builder(
                    providerService.getString(R.string.official_passkey_management_tool), pi
                )
                    .setDescription(
                        providerService.getString(
                            R.string.official_passkey_management_tool
                        )
                    )
                    .setAutoSelectAllowed(true)
                    .build()
                createBuilder.addCreateEntry(emptyEntry)
            }
            createResponse = createBuilder.build()
        }
        // The consumer is called exactly once per callback, before any logging or reporting.
        responseCallback.accept(createResponse)
        if (createResponse == null) {
            val errorMsg = "queryCredentials create >> response is null requestJson = ${createRequest.requestJson}"
            CipherLog.debug(errorMsg)
            // The report repeats the request JSON so the failing create request can be matched
            // later.
            CipherUtils.reportFfpmTrouble(
                "10093_18",
                "10093_18_1",
                "queryCredentials create >> response is null  requestJson = ${createRequest.requestJson}"
            )
        }
    }
}
