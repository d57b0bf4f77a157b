/*
 * Acts as a bound-service connection. On connect it sends a "query" intent built from the
 * BeginGetCredentialRequest to the FIDO binder and turns each reply into PublicKeyCredentialEntry
 * items. Each item's PendingIntent opens an external activity with operation "sign". Entries build
 * up in credentialEntries across replies. Status 0xf0 adds a batch without answering, and status 0
 * hands the whole list to the consumer as a BeginGetCredentialResponse. If the query call throws,
 * the consumer gets whatever has built up and the failure is reported, and the service is unbound
 * in finally once the query call returns.
 */
package com.vivo.lorlefen.fido

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils

import androidx.credentials.provider.Action
import androidx.credentials.provider.AuthenticationAction
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.PublicKeyCredentialEntry

import com.vivo.lorlefen.credentialmanager.LorlefenCredentialProviderService
import com.vivo.lorlefen.credentialmanager.CredentialResultConsumer
import com.vivo.lorlefen.ui.auth.AuthActivity
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils

import fido.ipc.FidoBinderInterface
import fido.ipc.FidoResponseListenerStub
import ipc.FidoBinderProxy

import java.util.Locale
import java.util.Vector

import org.json.JSONObject

import vivo.util.VLog

class QueryServiceConnection(
    private val queryRequest: BeginGetCredentialRequest,
    private val providerService: LorlefenCredentialProviderService,
    private val credentialOption: BeginGetPublicKeyCredentialOption,
    private val queryCallback: CredentialResultConsumer,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Use the local interface when the binder lives in this process, otherwise wrap it
        val remoteProxy: FidoBinderInterface? = if (service == null) {
            null
        } else {
            val localInterface = service.queryLocalInterface("org.fidoalliance.aidl.IFIDOCredProviderOperation")
            if (localInterface is FidoBinderInterface) {
                localInterface
            } else {
                FidoBinderProxy().apply { remote = service }
            }
        }
        // Shared by every onResponse call and by the catch block, so entries from earlier replies
        // are kept until a status-0 reply delivers them.
        val credentialEntries = Vector<PublicKeyCredentialEntry>()
        try {
            val query = Intent()
                .putExtra("operation", "query")
                .putExtras(BeginGetCredentialRequest.asBundle(queryRequest))
            // accept counts parsed entries and page counts replies, and both are used only in the
            // log line.
            var accept = 0
            var page = 0
            remoteProxy!!.query(query, object : FidoResponseListenerStub() {
                override fun onResponse(intent: Intent?) {
                    page += 1
                    val partialCredentialEntries = ArrayList<PublicKeyCredentialEntry>()
                    if (intent != null) {
                        val responseStatus = intent.getIntExtra("status", -1)
                        CipherLog.infoWithTag("FidoClient", "responseStatus:$responseStatus")
                        // Only 0 and 0xf0 are parsed. Any other status, or a null intent, adds
                        // nothing and sends no answer.
                        if (responseStatus == 0 || responseStatus == 0xf0) {
                            val pfData = intent.getBundleExtra("platform")
                            // A missing platform bundle reads as -1, so parsing is skipped and the
                            // reply contributes zero entries.
                            val status = pfData?.getInt("status") ?: -1
                            CipherLog.infoWithTag("FidoClient", "platform status $status")
                            if (status == 0) {
                                val platformBundle = intent.getBundleExtra("platform")
                                val respJson = intent.getStringExtra("message")
                                // A missing or empty message yields no entries, but a status-0
                                // reply still answers with what has built up.
                                if (!TextUtils.isEmpty(respJson)) {
                                    // A malformed JSON string or a non-object array element is
                                    // caught here and stops the loop. Entries parsed before the
                                    // failure are still added at the addAll below, because it sits
                                    // outside this try.
                                    try {
                                        val jsonObject = JSONObject(respJson!!)
                                        // optJSONArray returns null when the key is missing or is
                                        // not an array, and then nothing is added.
                                        val credentialArray = jsonObject.optJSONArray("credListJson")
                                        if (credentialArray != null) {
                                            val arrayLength = credentialArray.length()
                                            for (j in 0 until arrayLength) {
                                                val fidoCredJson = credentialArray.getJSONObject(j)
                                                if (fidoCredJson != null) {
                                                    VLog.i(
                                                        "FidoClient",
                                                        String.format(
                                                            Locale.getDefault(),
                                                            "CredentialArray[%1\$d]: %2\$s",
                                                            j, fidoCredJson
                                                        )
                                                    )
                                                    with(fidoCredJson) {
                                                        // A fresh bundle per credential keeps each entry's
                                                        // uniqueId separate while copying the shared
                                                        // platform extras into all of them.
                                                        val platformData = Bundle()
                                                        platformData.putAll(platformBundle)
                                                        val credId = optString("credId")
                                                        // Example: credId "abc" puts uniqueId "abc" on that
                                                        // entry's intent next to the platform extras.
                                                        platformData.putString("uniqueId", credId)
                                                        val intent1 = Intent().apply {
                                                            setPackage("com.fido.client")
                                                            component = ComponentName(
                                                                "com.fido.client",
                                                                "com.vivo.fido2.ui.VivoCredProviderActivity"
                                                            )
                                                            putExtra("operation", "sign")
                                                            putExtras(platformData)
                                                        }
                                                        // Each entry takes a new request code from the
                                                        // shared counter, so the PendingIntents stay
                                                        // distinct and FLAG_UPDATE_CURRENT replaces none of
                                                        // them.
                                                        val pi = PendingIntent.getActivity(
                                                            providerService,
                                                            ++AuthActivity.sCount, intent1,
                                                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                                                        )
                                                        // displayName fills both the username and the
                                                        // display name. A missing value gives "" for both.
                                                        val displayName = optString("displayName")
                                                        val entry = PublicKeyCredentialEntry.Builder(
                                                            context = providerService,
                                                            username = displayName,
                                                            pendingIntent = pi,
                                                            beginGetPublicKeyCredentialOption = credentialOption
                                                        )
                                                            .setDisplayName(displayName)
                                                            .build()
                                                        partialCredentialEntries.add(entry)
                                                    }
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        CipherLog.error(
                                            "FidoClient",
                                            "resolveCredentialEntry Exception" + e.message
                                        )
                                    }
                                }
                                credentialEntries.addAll(partialCredentialEntries)
                            }
                            // Runs even when the platform status is not 0, in which case it adds
                            // zero.
                            accept += partialCredentialEntries.size
                        }
                        // Only status 0 answers the consumer. If no such reply arrives, this path
                        // never calls it.
                        if (responseStatus == 0) {
                            val actions = ArrayList<Action>()
                            val authActions = ArrayList<AuthenticationAction>()
                            // The response carries no actions, no authentication actions and no
                            // remote entry.
                            val response = BeginGetCredentialResponse(
                                credentialEntries,
                                actions,
                                authActions,
                                null
                            )
                            queryCallback.accept(response)
                            CipherLog.info(
                                "queryCredentials return size = " +
                                        "${credentialEntries.size} page = $page size = $accept"
                            )
                        }
                    }
                }
            })
        } catch (e: Exception) {
            val errorMsg = "queryCredentials get >> onServiceConnected exception msg = ${e.message}"
            CipherLog.error(
                "FidoClient",
                "queryCredentials get invoke err:${e.message}"
            )
            CipherUtils.reportFfpmTrouble(
                "10093_18",
                "10093_18_2",
                errorMsg
            )
            // Entries collected before the exception are delivered. If the throw came before any
            // reply, the list is empty.
            queryCallback.accept(
                BeginGetCredentialResponse(
                    credentialEntries,
                    ArrayList<Action>(),
                    ArrayList<AuthenticationAction>(),
                    null
                )
            )
        } finally {
            // Unbinding runs as soon as query() returns or throws, whether or not any reply has
            // arrived yet.
            providerService.unbindService(this)
        }
    }

    /**
     * Nothing is held per connection, so a disconnect needs no cleanup.
     */
    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
