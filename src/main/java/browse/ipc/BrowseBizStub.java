/*
 * Serves a binder interface through which a browser app stores login records and reads back
 * usernames and one password per site. onTransact admits a call only when the env_secure
 * preference is not 2 and the caller's first package is one of three fixed browser names and
 * platform-signed, then hands it to handleTransaction. That method dispatches codes 1 to 3
 * (import, username query, password query). Each reads strings from the parcel, is gated on
 * CommonUtil.isCipherAutofillService, checks hosts against the URL, calls CipherDataStore, and
 * replies with a Gson-encoded BrowseOptResult or a null string.
 */
package browse.ipc;

import account.security.AppUtils;

import app.autofill.CipherDataStore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vivo.cipherchain.aidl.BrowseOptResult;
import com.vivo.cipherchain.aidl.CipherChainBrowseInfo;
import com.vivo.cipherchain.aidl.CipherChainBrowseService;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.DomainUtil;
import com.vivo.lorlefen.utils.SecureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vivo.util.VLog;

public final class BrowseBizStub
extends Binder
implements IInterface {
    /**
     * Owning service: its context reaches CipherDataStore and the autofill check, and its package
     * manager resolves the caller.
     */
    public final CipherChainBrowseService service;

    /**
     * Registering the descriptor lets queryLocalInterface on this binder return this object to
     * in-process callers asking for that descriptor.
     */
    public BrowseBizStub(CipherChainBrowseService lorleFenBrowseService) {
        this.service = lorleFenBrowseService;
        this.attachInterface((IInterface)this, "com.vivo.cipherchain.IBrowseBizInterface");
    }

    /**
     * Called only from onTransact after the caller passed its checks; returns true once a reply is
     * written. Unknown codes go to Binder's own onTransact through super, so control never loops
     * back into the override below.
     */
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION lies outside this range, so it skips the token check and just gets
        // the descriptor; for call codes a wrong token makes enforceInterface throw.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.vivo.cipherchain.IBrowseBizInterface");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.vivo.cipherchain.IBrowseBizInterface");
            return true;
        }
        switch (code) {
            case 1: {
                // importBrowseData: a JSON list of browse infos
                String infoJson = data.readString();
                CipherLog.debugWithTag("CipherChainBrowseService", "importBrowseData");
                String resultJson = null;
                try {
                    Gson gson = new Gson();
                    // Parsed before the autofill check, so malformed JSON ends in the catch either
                    // way; a null string gives a null list that then fails at size() and is caught
                    // too.
                    List infoList = (List) gson.fromJson(infoJson, new BrowseInfoListType().getType());
                    if (!CommonUtil.isCipherAutofillService(this.service.context)) {
                        BrowseOptResult optResult = new BrowseOptResult<>();
                        optResult.setRetCode(-6);
                        resultJson = gson.toJson(optResult);
                        CipherLog.debugWithTag("CipherChainBrowseService", "result=" + resultJson);
                    } else {
                        CipherLog.debugWithTag("CipherChainBrowseService", "infoList.size() " + infoList.size());
                        // Only the last insert's result survives: if the first insert returns 0
                        // and the second -1, the reply carries -1 and no count is reported. With
                        // no insert it stays 0.
                        int retCode = 0;
                        boolean hostsValid = true;
                        for (CipherChainBrowseInfo info : (List<CipherChainBrowseInfo>) infoList) {
                            String parsedHost = DomainUtil.getHost(info.getBrowseUrl());
                            // A null claimed host, or one differing from the URL's parsed host
                            // ignoring case, stops the loop; records inserted before it stay
                            // stored.
                            if (info.getBrowseHost() == null || !info.getBrowseHost().equalsIgnoreCase(parsedHost)) {
                                CipherLog.debugWithTag("CipherChainBrowseService",
                                        "host invalid return ! host=" + info.getBrowseHost() + "|hostParased=" + parsedHost);
                                hostsValid = false;
                                break;
                            }
                            String mainDomain = DomainUtil.getMainDomain(info.getBrowseUrl());
                            // Entries whose URL yields no main domain are skipped without touching
                            // retCode; otherwise both mainDomain and browseHost are overwritten
                            // with it, so records are stored under the main domain.
                            if (!TextUtils.isEmpty(mainDomain)) {
                                info.setMainDomain(mainDomain);
                                info.setBrowseHost(mainDomain);
                                retCode = CipherDataStore.getInstance(this.service.context).insertBrowserData(info);
                            }
                        }
                        // an invalid host aborts the import without a result
                        if (hostsValid) {
                            BrowseOptResult optResult = new BrowseOptResult<>();
                            optResult.setRetCode(retCode);
                            resultJson = gson.toJson(optResult);
                            CipherLog.debugWithTag("CipherChainBrowseService", "result=" + resultJson);
                            if (retCode != -1) {
                                CollectDataUtils.reportAppSignCount("0", null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    VLog.d("CipherChainBrowseService", e.getMessage());
                    CipherUtils.reportFfpmLog(2, "10093_6", "importBrowseData error  >> " + e.getMessage(), 1);
                }
                // writeNoException comes first so the proxy's readException finds no error before
                // it reads the string.
                reply.writeNoException();
                reply.writeString(resultJson);
                return true;
            }
            case 2: {
                String url = data.readString();
                String extInfo = data.readString();
                CipherLog.debugWithTag("CipherChainBrowseService", "queryUsernameByUrl url" + url + "|extInfo=" + extInfo);
                String resultJson = null;
                if (url == null) {
                    CipherUtils.reportFfpmLog(3, "10093_7", "queryUsernameByUrl error >> url == null", 0);
                } else if (!CommonUtil.isCipherAutofillService(this.service.context)) {
                    CipherLog.debugWithTag("CipherChainBrowseService", "auto fill switch is close.");
                } else {
                    try {
                        Gson gson = new Gson();
                        // extInfo must be a JSON object with both queryRelations and host; a
                        // missing key makes get return null, and the resulting exception is
                        // caught, leaving a null reply.
                        Map<String, JsonElement> map = JsonParser.parseString(extInfo).getAsJsonObject().asMap();
                        boolean queryRelations = map.get("queryRelations").getAsBoolean();
                        String host = map.get("host").getAsString();
                        String parsedHost = DomainUtil.getHost(url);
                        // Served only when host equals the URL's own host ignoring case; the
                        // lookup then uses the URL's main domain, and an empty host with an empty
                        // parsed host forces relations on.
                        if (host != null && host.equalsIgnoreCase(parsedHost)) {
                            String mainDomain = DomainUtil.getMainDomain(url);
                            CipherLog.debugWithTag("CipherChainBrowseService", "mainDomain=" + mainDomain);
                            boolean withRelations = TextUtils.isEmpty(host) ? true : queryRelations;
                            ArrayList list = CipherDataStore.getInstance(this.service.context).queryBrowserUsernames(mainDomain, withRelations);
                            BrowseOptResult optResult = new BrowseOptResult<>();
                            optResult.setRetCode(0);
                            optResult.setOptResult(list);
                            resultJson = gson.toJson(optResult);
                        } else {
                            CipherLog.debugWithTag("CipherChainBrowseService",
                                    "host invalid return !host=" + host + "|hostParased=" + parsedHost);
                        }
                    } catch (Exception e) {
                        VLog.d("CipherChainBrowseService", e.getMessage());
                        CipherUtils.reportFfpmLog(3, "10093_7", "queryUsernameByUrl error  >> " + e.getMessage(), 0);
                    }
                }
                reply.writeNoException();
                reply.writeString(resultJson);
                return true;
            }
            case 3: {
                String url = data.readString();
                String extInfo = data.readString();
                String username = data.readString();
                CipherLog.debugWithTag("CipherChainBrowseService",
                        "queryPasswordByUsernameAndUrl url = " + url + " | extInfo = " + extInfo + " | username");
                String resultJson = null;
                if (url == null) {
                    CipherUtils.reportFfpmLog(2, "10093_8", "queryPasswordByUsernameAndUrl error  >> url == null", 1);
                } else if (!CommonUtil.isCipherAutofillService(this.service.context)) {
                    CipherLog.debugWithTag("CipherChainBrowseService", "auto fill switch is close.");
                } else {
                    try {
                        Gson gson = new Gson();
                        // host may be empty: with one, its main domain must equal that of the
                        // URL's host, so hosts sharing a main domain pass; without one, the URL's
                        // main domain is used directly.
                        String host = JsonParser.parseString(extInfo).getAsJsonObject().get("host").getAsString();
                        String parsedHost = DomainUtil.getHost(url);
                        String mainDomain;
                        boolean domainValid = true;
                        if (!TextUtils.isEmpty(host)) {
                            mainDomain = DomainUtil.getMainDomain(host);
                            String parsedMainDomain = DomainUtil.getMainDomain(parsedHost);
                            if (mainDomain == null || !mainDomain.equalsIgnoreCase(parsedMainDomain)) {
                                CipherLog.debugWithTag("CipherChainBrowseService",
                                        "mainDomain invalid return !mainDomain=" + mainDomain
                                        + "|mainDomainParased=" + parsedMainDomain);
                                domainValid = false;
                            }
                        } else {
                            mainDomain = DomainUtil.getMainDomain(url);
                        }
                        if (domainValid) {
                            CipherLog.debugWithTag("CipherChainBrowseService", "mainDomain=" + mainDomain);
                            // Only the first match is returned; an empty list makes get(0) throw,
                            // which the catch turns into a null reply.
                            ArrayList list = CipherDataStore.getInstance(this.service.context).queryBrowserPasswords(mainDomain, username);
                            BrowseOptResult optResult = new BrowseOptResult<>();
                            optResult.setRetCode(0);
                            optResult.setOptResult((CipherChainBrowseInfo) list.get(0));
                            resultJson = gson.toJson(optResult);
                        }
                    } catch (Exception e) {
                        VLog.d("CipherChainBrowseService", e.getMessage());
                        CipherUtils.reportFfpmLog(2, "10093_8",
                                "queryPasswordByUsernameAndUrl error  >> " + e.getMessage(), 1);
                    }
                }
                reply.writeNoException();
                reply.writeString(resultJson);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean checkResult;
        CipherLog.debugWithTag("CipherChainBrowseService", "onTransact");
        int envSecure = AppUtils.getMainPrefs().getInt("env_secure", 1);
        if (envSecure == 2) {
            CipherLog.debugWithTag("CipherChainBrowseService", "unsafe env, diable aidl");
            return false;
        }
        String packageName = null;
        // getCallingUid identifies the remote caller only while its call is being handled, so it
        // is read here; a uid shared by several packages is judged by the first one listed.
        String[] packagesForUid = this.service.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packagesForUid != null && packagesForUid.length > 0) {
            packageName = packagesForUid[0];
            CipherLog.debugWithTag("CipherChainBrowseService", "packagename=" + packageName);
        }
        if (TextUtils.isEmpty(packageName)) {
            CipherLog.debugWithTag("CipherChainBrowseService", "packagename isEmtpty");
            return false;
        }
        // A name match alone is not enough; the package must also be platform-signed.
        boolean isVivoBrowser = "com.vivo.browser".equals(packageName) || "com.vivo.minibrowser".equals(packageName) || "com.android.browser".equals(packageName);
        if (isVivoBrowser && SecureUtils.isPlatformSigned(this.service.getApplicationContext(), packageName)) {
            checkResult = true;
        } else {
            checkResult = false;
        }
        CipherLog.debugWithTag("CipherChainBrowseService", "checkResult=" + checkResult + ", isVivoBrowser:" + isVivoBrowser);
        if (checkResult) {
            if (this.handleTransaction(code, data, reply, flags)) {
                return true;
            }
        }
        return false;
    }
}
