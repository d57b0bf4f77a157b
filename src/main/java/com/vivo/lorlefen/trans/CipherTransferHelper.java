/*
 * Moves saved passwords, blocked-app entries and passkeys between two devices through the
 * DataBackupRestore callbacks. A handshake runs through getInfo and setInfo: a compatibility flag,
 * each side's device info carrying a shared transfer id, a size and count estimate, and a
 * public-key exchange done by reflection. On the sending side, onBackup writes the
 * transfer-encrypted data as JSON to transfer.enc, and onInit mode 4 plus onRead stream that file
 * out. On the receiving side, onInit mode 5 plus onWrite rebuild the same file, and onRestore
 * decrypts it, stores it and deletes it. Static fields and SharedPreferences carry the transfer
 * id, counters and peer device info between these calls, so onInit must run before the
 * preference-backed info calls.
 */
package com.vivo.lorlefen.trans;

import account.security.AccountUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import app.icon.PasswordDao;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.credential.utilities.PasskeyUtils;
import com.vivo.lorlefen.credential.viewmodels.ExportResult;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;
import com.vivo.lorlefen.trans.entity.CompatResult;
import com.vivo.lorlefen.trans.entity.DeviceCompatInfo;
import com.vivo.lorlefen.trans.entity.TransferHelperEntity;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 密码服务的传输helper
 **/

public class CipherTransferHelper extends DataBackupRestore {


    /**
     * Set only in onInit; the device-info branches of getInfo and setInfo use it for
     * SharedPreferences, so they need onInit to have run first.
     */
    private Context mContext;
    // 密码数据
    private static final String TRANSFER_FILE_ENCRYPT_NAME = "transfer.enc";

    //获取传输数据大小与条数
    private static final int TYPE_TRANFER_SIZE = 104900;
    //旧机：交换公钥
    private static final int TYPE_OLD_RECV_INFO = 104902;
    //新机：交换公钥
    private static final int TYPE_NEW_RECV_INFO = 104901;
    /*新机：适配版本号*/
    public static final int TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW = 1 << 13;
    /*旧机：适配版本号*/
    public static final int TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD = 1 << 12;
    /*旧机：是否可以迁移数据*/
    public static final int TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE = 1 << 14;
    /*新机：是否可以迁移数据*/
    public static final int TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT = 1 << 15;

    //新旧机传输阶段标志
    private static final int DEVICE_TYPE_OLD = 0;
    /**
     * Side tag for reports: DEVICE_TYPE_OLD for the sending device's events, DEVICE_TYPE_NEW for
     * the receiving device's events.
     */
    private static final int DEVICE_TYPE_NEW = 1;
    //业务备份还原阶段标志
    private static final int OP_TYPE_IMPORT = 0;
    private static final int OP_TYPE_EXPORT = 1;
    /**
     * OP_TYPE_EXPORT and OP_TYPE_BACKUP share the value 1, and OP_TYPE_IMPORT and OP_TYPE_RESTORE
     * share 0, so the names only tell report calls apart and do not change values.
     */
    private static final int OP_TYPE_BACKUP = 1;
    private static final int OP_TYPE_RESTORE = 0;

    private Gson mGson = new Gson();

    //新旧机数据信息缓存
    private static DeviceCompatInfo sDeviceCompatInfoOld;
    /**
     * Peer info parsed in the EXCHANGE_COMPAT_RESULT branch of getInfo; null makes the size query
     * and onBackup take the legacy single-array path. It is static, so it outlives this instance,
     * and onClose does not clear it.
     */
    private static DeviceCompatInfo sDeviceCompatInfoNew;
    /**
     * Preference keys holding the raw peer JSON that setInfo stores; getInfo reads each value once
     * and blanks it.
     */
    private static final String DEVICE_INFO_OLD = "DEVICE_INFO_OLD";
    private static final String DEVICE_INFO_NEW = "DEVICE_INFO_NEW";
    private static final String CIPHER_TRANSFER_INFO = "CIPHER_TRANSFER_INFO";

    /**
     * Key under which the sending device adds its generated id to the device-info JSON, so both
     * sides report under the same id.
     */
    private static final String TRANSFER_ID = "transfer_id";
    private static final String TRANSFER_FLAG_UNINITIALIZED = "uninitialized";
    private static final String TRANSFER_FLAG_START = "start";
    private static final String TRANSFER_FLAG_UNKNOWN = "unknown";
    /**
     * Lifecycle: "start" after the compat-enable query, then a UUID (sender) or the received id
     * (receiver), then back to "uninitialized" after a finished restore or when onClose closes a
     * sender stream.
     */
    private static String sTransferId = TRANSFER_FLAG_UNINITIALIZED;
    /**
     * Counts of public-key imports (sImport) and exports (sExport) in this transfer, sent with
     * each success report; reset by the compat-enable query and by onClose.
     */
    private static int sImport = 0;
    private static int sExport = 0;

    /**
     * Opened on transfer.enc by onInit mode 4 and read chunk by chunk by onRead; closed in
     * onClose.
     */
    private InputStream mSenderStream;
    /**
     * Opened on transfer.enc by onInit mode 5 and filled by onWrite; closed in onClose.
     */
    private OutputStream mReceiveStream;

    /**
     * Result of the most recent read, kept only for logging.
     */
    private int mReadLength = 0;
    /**
     * Running total of bytes passed to onWrite, counted even when no receive stream exists;
     * onRestore logs it.
     */
    private int mWriteLength = 0;

    public CipherTransferHelper() {
        CipherLog.debug("CipherTransferHelper");
    }

    /**
     * Exact-match types are tested first; the bitmask test for EXCHANGE_COMPAT_RESULT comes last.
     * Any type that fails, or any branch that cannot produce a value, returns null.
     */
    @Override
    public String getInfo(int infoType) {
        CipherLog.debug("getInfo:" + infoType + ", this:" + hashCode());
        // Treated as the start of a new session: the transfer id becomes "start", both key
        // counters reset, and the reply always reports support as 1.
        if (infoType == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE) {
            final CompatResult model = new CompatResult();
            sTransferId = TRANSFER_FLAG_START;
            sImport = 0;
            sExport = 0;
            model.setSupport(1);
            return model.toJson();
        }
        if (infoType == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
            // Both version fields are 250005, the same value onBackup uses as its highest version
            // threshold when routing data for this peer.
            DeviceCompatInfo currentDeviceInfo = new DeviceCompatInfo(250005,
                    250005, PasskeyUtils.isPasskeySupported());
            String json = mGson.toJson(currentDeviceInfo);
            // A new UUID on every call; the receiver takes it from transfer_id in setInfo, so both
            // devices' reports share it.
            sTransferId = UUID.randomUUID().toString();
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put(TRANSFER_ID, sTransferId);
                json = jsonObject.toString();
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
            }
            CollectDataUtils.reportTransferStart(DEVICE_TYPE_OLD, sTransferId);
            return json;
        }
        if (infoType == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            DeviceCompatInfo currentDeviceInfo = new DeviceCompatInfo(250005,
                    250005, PasskeyUtils.isPasskeySupported());
            String json = mGson.toJson(currentDeviceInfo);
            return json;
        }
        // The size is the UTF-8 byte length of the serialized lists, not the character count.
        // Example: 2 rows whose JSON is 300 bytes give size 300 and count 2.
        if (infoType == TYPE_TRANFER_SIZE) {
            try {
                List<PwRow> localPasswords = PasswordDao.getInstance().getAutofillRows();
                String pwRowListJson = mGson.toJson(localPasswords);
                int totalSize = pwRowListJson.getBytes("UTF-8").length;
                int totalCount = localPasswords.size();

                JSONObject mJsonObject = new JSONObject();
                // No peer info yet means the legacy format, which carries only password rows, so
                // blocked apps and passkeys are left out of the estimate.
                if (sDeviceCompatInfoNew == null) {
                    CipherLog.debug("transfer2:" + mJsonObject);
                    mJsonObject.put("size", totalSize);
                    mJsonObject.put("count", totalCount);
                } else {
                    List<UserForbid> userForbidList = PasswordDao.getInstance().getUserForbids();
                    String userForbidListJson = mGson.toJson(userForbidList);
                    int currentUserForbidSize = userForbidListJson.getBytes("UTF-8").length;
                    int currentUserForbidCount = userForbidList.size();
                    totalSize += currentUserForbidSize;
                    totalCount += currentUserForbidCount;
                    CipherLog.debug("transfer1:" + mJsonObject);
                    mJsonObject.put("size", totalSize);
                    mJsonObject.put("count", totalCount);

                    // Passkeys are counted only when both the peer and this device support them.
                    // The load waits at most 2000 ms.
                    if (sDeviceCompatInfoNew.isSupportPasskey() && PasskeyUtils.isPasskeySupported()) {
                        PasskeyViewModel passkeyViewModel = new ViewModelProvider(
                                SharedViewModelStoreOwner.sharedViewModelStore, new PasskeyViewModelFactory())
                                .get(PasskeyViewModel.class);
                        CompletableFuture future = passkeyViewModel.loadAllCredentialIds();
                        try {
                            ExportResult result = (ExportResult) future.get(2000, TimeUnit.MILLISECONDS);
                            if (result.getCode() != 0 && result.getData() != null) {
                                int credentialCount = ((List) result.getData()).size();
                                // Passkeys are not serialized here; each is estimated at 12000
                                // bytes. Example: 3 credentials add 36000 to the size and 3 to the
                                // count.
                                int credentialSize = 12000 * credentialCount;
                                // The compound assignment updates totalSize and totalCount as well
                                // as storing them, overwriting the values put above.
                                mJsonObject.put("size", totalSize += credentialSize);
                                mJsonObject.put("count", totalCount += credentialCount);
                            } else {
                                CipherLog.info("getInfo exception");
                            }
                        } catch (Exception e) {
                            CipherLog.info("getInfo waite exception");
                        }
                    }
                }
                return mJsonObject.toString();
            } catch (UnsupportedEncodingException | JSONException e) {
                CipherLog.errorThrowable(e);
                CipherUtils.reportFfpmLog(2, "10093_9", e.getMessage(), 0);
            }
        } else if (infoType == TYPE_OLD_RECV_INFO || infoType == TYPE_NEW_RECV_INFO) {

            // The key is fetched by reflection from com.vivo.services.lorlefen.LorleFen. Any
            // lookup or invocation failure leaves pubKey null, and getInfo then returns null.
            byte[] pubKey = null;
            try {
                @SuppressLint("PrivateApi")
                Class<?> lorleFenAuthClass = Class.forName("com.vivo.services.lorlefen.LorleFen");
                //公钥逻辑集合
                @SuppressLint("SoonBlockedPrivateApi")
                Method authMethod = lorleFenAuthClass.getMethod("getInstance", Context.class);
                Object authInstance = authMethod.invoke(null, App.appContext);

                @SuppressLint("SoonBlockedPrivateApi")
                Method exportPubMethod = lorleFenAuthClass.getMethod("exportPub");
                pubKey = (byte[]) exportPubMethod.invoke(authInstance);
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
                CipherUtils.reportFfpmLog(2, "10093_12", "exportPub error = " + e.getMessage(), 0);
            }

            // The key travels as a hex string; an empty or missing key returns null.
            if (pubKey != null && pubKey.length > 0) {
                String pkHex = CommonUtil.bytesToHex(pubKey);
                // The report tag is OP_TYPE_BACKUP (1) for the old-side key type and
                // OP_TYPE_RESTORE (0) for the new-side type; the export counter is
                // pre-incremented, so the first export reports 1.
                final int tag = infoType == TYPE_OLD_RECV_INFO ? OP_TYPE_BACKUP : OP_TYPE_RESTORE;
                CollectDataUtils.reportTransferSuccess(sTransferId, tag, OP_TYPE_EXPORT, sImport, ++sExport);
                return pkHex;
            } else {
                CipherLog.debug("getInfo, exportPub empty");
            }
        } else if ((infoType & TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT) == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT) {
            final String json;
            // Bit 12 marks the sending side, which reads the receiver's stored info, blanks the
            // stored value so it is read only once, and parses it into sDeviceCompatInfoNew.
            if ((infoType & TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
                json = mContext.getSharedPreferences(CIPHER_TRANSFER_INFO, Context.MODE_PRIVATE)
                        .getString(DEVICE_INFO_NEW, "");
                mContext.getSharedPreferences(CIPHER_TRANSFER_INFO, Context.MODE_PRIVATE)
                        .edit().putString(DEVICE_INFO_NEW, "").apply();
                if (!TextUtils.isEmpty(json)) {
                    sDeviceCompatInfoNew = mGson.fromJson(json, DeviceCompatInfo.class);
                }
            } else if ((infoType & TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
                json = mContext.getSharedPreferences(CIPHER_TRANSFER_INFO, Context.MODE_PRIVATE)
                        .getString(DEVICE_INFO_OLD, "");
                mContext.getSharedPreferences(CIPHER_TRANSFER_INFO, Context.MODE_PRIVATE)
                        .edit().putString(DEVICE_INFO_OLD, "").apply();
                if (!TextUtils.isEmpty(json)) {
                    sDeviceCompatInfoOld = mGson.fromJson(json, DeviceCompatInfo.class);
                }
            }
        }
        // Shared exit for every branch without a value: failed key export, failed size query, the
        // peer-info result types and any unrecognized type.
        return null;
    }

    @SuppressLint("SecDev_Quality_03_1")
    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        CipherLog.debug("onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        // Progress index starting at 1; after the loop it is one past the last row that reported
        // progress, and passkey export continues from there.
        int pwRowCount = 1;
        List<PwRow> localPwRowList = PasswordDao.getInstance().getAutofillRows();

        FileOutputStream mFileOutputStream = null;
        try {
            // The same name in the app data directory is read by onInit mode 4 and, on the
            // receiving device, written by mode 5 and deleted by onRestore.
            File encryptTempFile = new File(App.appContext.getDataDir(), TRANSFER_FILE_ENCRYPT_NAME);
            mFileOutputStream = new FileOutputStream(encryptTempFile);
            int pwRowListSize = localPwRowList.size();
            List<PwRow> cryptPwRowList = new ArrayList<>();
            for (PwRow pwRow : localPwRowList) {
                // Rows without a password are dropped and report no progress, so the count can end
                // below the total passed to onProgressCount.
                if (TextUtils.isEmpty(pwRow.password)) {
                    continue;
                }
                // 3：传输加密
                byte[] encodeBytes = AccountUtils.aesCipher(CommonUtil.hexToBytes(pwRow.password),
                        3);
                // A row whose encryption fails is dropped, but its progress step is still reported
                // below.
                if (encodeBytes != null && encodeBytes.length > 0) {
                    String encodePassword = CommonUtil.bytesToHex(encodeBytes);
                    // The encrypted hex replaces the password in the row object returned by
                    // getAutofillRows, rather than in a copy made here.
                    pwRow.password = encodePassword;
                    cryptPwRowList.add(pwRow);
                } else {
                    CipherLog.debug("onBackup encrypt error");
                }
                int progress = pwRowCount++;
                progressCallBack.onProgressCount(pwRowListSize, progress);
            }
            // Without peer info the file is a bare JSON array of rows, which onRestore recognizes
            // as the legacy form.
            if (sDeviceCompatInfoNew == null) {
                //密码服务旧版本逻辑
                CipherLog.debug("write account_password begin");
                String pwJson = mGson.toJson(cryptPwRowList);
                mFileOutputStream.write(pwJson.getBytes("UTF-8"));
                mFileOutputStream.flush();
                CipherLog.debug("write account_password end");
                StringBuilder builder = new StringBuilder();
                // The report reads rows_0_length, where length is the JSON character count.
                // Example: 4 rows and 812 characters give "4_0_812".
                builder.append(cryptPwRowList.size()).append('_').append('0').append('_').append(pwJson.length());
                CollectDataUtils.reportTransferInfo(DEVICE_TYPE_OLD,
                        sTransferId, builder.toString(), OP_TYPE_BACKUP);
            } else {
                int newDeviceVersion = sDeviceCompatInfoNew.getVersionCode();
                CipherLog.debug("onBackup multiple data newDeviceVersion =" + newDeviceVersion);
                TransferHelperEntity entity = new TransferHelperEntity();

                //密码服务多版本备份逻辑
                if (newDeviceVersion > 0) {
                    if (newDeviceVersion >= 250005) {
                        CipherLog.debug("write account_password 2");
                        entity.setPwRowList2(cryptPwRowList);
                    } else {
                        CipherLog.debug("write account_password 1");
                        entity.setPwRowList1(cryptPwRowList);
                    }
                } else {
                    CipherLog.debug("write account_password 1 & 2");
                    entity.setPwRowList1(cryptPwRowList);
                    entity.setPwRowList2(cryptPwRowList);
                }

                if (newDeviceVersion > 0) {
                    if (newDeviceVersion >= 250005) {
                        CipherLog.debug("write user forbid 2");
                        entity.setUserForbidList2(PasswordDao.getInstance().getUserForbids());
                    } else if (newDeviceVersion >= 103020) {
                        CipherLog.debug("write user forbid 1");
                        entity.setUserForbidList1(PasswordDao.getInstance().getUserForbids());
                    } else {
                        CipherLog.debug("write user forbid 0");
                    }
                } else {
                    CipherLog.debug("write user forbid 1 & 2");
                    final List<UserForbid> userForbids = PasswordDao.getInstance().getUserForbids();
                    entity.setUserForbidList1(userForbids);
                    entity.setUserForbidList2(userForbids);
                }

                // Passkeys are exported only if this device supports them; an older peer below
                // 240000 gets none.
                if (PasskeyUtils.isPasskeySupported()) {
                    if (newDeviceVersion > 0) {
                        int passkeySize = pwRowListSize;
                        // Passkey progress continues the row progress, with the row total as the
                        // size. Example: 10 rows, all encrypted, leave pwRowCount at 11, so
                        // passkeys start at index 11.
                        int offset = pwRowCount;

                        if (newDeviceVersion >= 250005) {
                            CipherLog.debug("write passkey 3 ");
                            List passkeyRows = TransferPasskeyCompat.exportPasskeys(progressCallBack,
                                    passkeySize, offset);
                            entity.setPasskeys3(passkeyRows);
                        } else if (newDeviceVersion >= 250000) {
                            CipherLog.debug("write passkey 2");
                            List passkeyRows = TransferPasskeyCompat.exportPasskeys(progressCallBack,
                                    passkeySize, offset);
                            entity.setPasskeys2(passkeyRows);
                        } else if (newDeviceVersion >= 240000) {
                            CipherLog.debug("write passkey 1");
                            List passkeyRows = TransferPasskeyCompat.exportPasskeys(progressCallBack,
                                    passkeySize, offset);
                            entity.setPasskeys1(passkeyRows);
                        } else {
                            CipherLog.debug("write passkey 0");
                        }
                    } else {
                        CipherLog.debug("write passkey  1 & 2 & 3");
                        List passkeyRows = TransferPasskeyCompat.exportPasskeys(progressCallBack,
                                pwRowListSize, pwRowCount);
                        entity.setPasskeys1(passkeyRows);
                        entity.setPasskeys2(passkeyRows);
                        entity.setPasskeys3(passkeyRows);
                    }
                } else {
                    CipherLog.debug("old device not support passkey");
                }
                // The whole entity is written as one JSON object, which onRestore tells apart from
                // the legacy array by its first token.
                String pwJson = mGson.toJson(entity);
                mFileOutputStream.write(pwJson.getBytes("UTF-8"));
                mFileOutputStream.flush();
                CipherLog.debug("onBackup write account_password  &&　user_forbid end");

                // The entity may hold no blocked apps, for example below 103020, so an empty list
                // keeps the report loop simple.
                List<UserForbid> userForbidList = entity.getUserForbidList();
                if (userForbidList == null) {
                    userForbidList = Collections.emptyList();
                }
                StringBuilder builder = new StringBuilder();
                // size_userForbidSize_jsonSize_bundleList_
                builder.append(cryptPwRowList.size()).append('_').append(userForbidList.size()).append('_').append(pwJson.length());
                for (UserForbid mUserForbid : userForbidList) {//增加bundid备份成功数量
                    builder.append("_").append(mUserForbid.packageName);
                }
                CollectDataUtils.reportTransferInfo(DEVICE_TYPE_OLD,
                        sTransferId, builder.toString(), OP_TYPE_BACKUP);
            }
            CollectDataUtils.reportTransferEnd(DEVICE_TYPE_OLD, sTransferId);
            progressCallBack.onFinish(0);
        } catch (Exception e) {
            CipherLog.debug("onBackup() exception");
            CipherLog.errorThrowable(e);
            CipherUtils.reportFfpmLog(2, "10093_9", e.getMessage(), 0);
            // Any failure, including a file-open failure, reports -1; the partly written file
            // stays for onInit to open.
            progressCallBack.onFinish(-1);

        } finally {
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (IOException ioException) {
                    CipherLog.errorThrowable(ioException);
                }
            }
        }
        return true;
    }

    @Override
    public void onClose() {
        super.onClose();
        CipherLog.debug("onClose");
        try {
            if (null != mSenderStream) {
                mSenderStream.close();
                // Resetting the id here makes later reports from this process start from
                // "uninitialized" until a new handshake sets it.
                CollectDataUtils.reportTransferEnd(DEVICE_TYPE_OLD, sTransferId);
                sTransferId = TRANSFER_FLAG_UNINITIALIZED;
            }
            if (null != mReceiveStream) {
                mReceiveStream.close();
            }
        } catch (IOException e) {
            CipherLog.errorThrowable(e);
        }
        sImport = 0;
        sExport = 0;
    }

    @Override
    public boolean onInit(Context context, int mode) {
        CipherLog.debug("onInit() called with: mode = [" + mode + "]");
        mContext = context;
        switch (mode) {
            // Mode 4 reads the file onBackup wrote. If it is missing, mSenderStream stays null and
            // onRead returns -1 at once.
            case 4:
                CipherLog.debug("MODE_GET_DATA");
                try {
                    File pwTransferFile = new File(App.appContext.getDataDir(), TRANSFER_FILE_ENCRYPT_NAME);
                    mSenderStream = new FileInputStream(pwTransferFile);
                } catch (Exception e) {
                    CipherLog.debug("on MODE_GET_DATA exception");
                    CipherLog.errorThrowable(e);
                    CipherUtils.reportFfpmLog(2, "10093_9", e.getMessage(), 0);
                }
                break;
            case 5:
                CipherLog.debug("MODE_SET_DATA");
                try {
                    final File pwTransferFile = new File(App.appContext.getDataDir(), TRANSFER_FILE_ENCRYPT_NAME);
                    // Mode 5 creates or truncates the file, so each receive starts from an empty
                    // file before onWrite appends chunks.
                    mReceiveStream = new FileOutputStream(pwTransferFile);
                } catch (FileNotFoundException e) {
                    CipherLog.errorThrowable(e);
                    CipherUtils.reportFfpmLog(2, "10093_10", e.getMessage(), 0);
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                // 其余已知模式无需初始化
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public int onRead(byte[] buffer) {
        CipherLog.debug("onRead ");
        if (mSenderStream == null) {
            return -1;
        }
        try {
            mReadLength = mSenderStream.read(buffer);
        } catch (IOException e) {
            CipherLog.errorThrowable(e);
            return -1;
        }
        CipherLog.debug("onRead: length = " + mReadLength);

        return mReadLength;
    }

    @Override
    public void onReadFinish(int code) {
        super.onReadFinish(code);
        // Every finish code is passed on under the sender tag; this method does not decide whether
        // it is an error.
        CollectDataUtils.reportTransferError(code, DEVICE_TYPE_OLD, sTransferId);
        CipherLog.debug("onReadFinish() called with: code = [" + code + "]");
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {

        CipherLog.debug("onRestore() called with: progressCallBack = [" + progressCallBack + "]" +
                " ,writeLength = " + mWriteLength);
        progressCallBack.onStart(0);

        File encryptTempFile = new File(App.appContext.getDataDir(), TRANSFER_FILE_ENCRYPT_NAME);
        // This check runs before the try, so its early exit does not reach the finally block and
        // an empty file is not deleted here.
        if (!encryptTempFile.exists() || !encryptTempFile.isFile() || encryptTempFile.length() <= 0) {
            if (encryptTempFile.exists()) {
                CipherLog.debug("onRestore() encryptTempFile is null >> encryptTempFile.length() = " + encryptTempFile.length());
            } else {
                CipherLog.debug("onRestore() encryptTempFile is not exists");
            }
            progressCallBack.onFinish(-1);
            return true;
        }
        CipherLog.debug("onRestore() encryptTempFile is not null");
        FileInputStream mFileInputStream = null;

        try {
            byte[] b = new byte[1024];
            mFileInputStream = new FileInputStream(encryptTempFile);
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            CipherLog.debug("onRestore convert json begin");
            // Reads the whole file into memory in 1 KB steps before parsing.
            while ((len = mFileInputStream.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            baos.close();
            String pwRowListJsonArray = new String(baos.toByteArray(), "UTF-8");

            // The first JSON value decides the format: an object is the versioned entity, an array
            // is the legacy row list. Any other value skips both branches but still finishes with
            // 0.
            Object jsonOjb = new JSONTokener(pwRowListJsonArray).nextValue();
            CipherLog.debug("onRestore convert json end");
            StringBuilder builder = new StringBuilder();
            if (jsonOjb instanceof JSONObject) {
                CipherLog.debug("restore JsonObject");
                TransferHelperEntity transferHelperEntity = (TransferHelperEntity) mGson.fromJson(
                        pwRowListJsonArray, new TransferHelperEntityToken().getType());

                // Progress total is rows plus blocked apps. Example: 5 rows and 2 apps give size
                // 7.
                int size = 0;

                if (transferHelperEntity.getPwRowList() != null && transferHelperEntity.getPwRowList().size() > 0) {
                    size = transferHelperEntity.getPwRowList().size();
                    builder.append(transferHelperEntity.getPwRowList().size()).append('_');
                } else {
                    builder.append(0).append('_');
                }
                if (transferHelperEntity.getUserForbidList() != null && transferHelperEntity.getUserForbidList().size() > 0) {
                    size += transferHelperEntity.getUserForbidList().size();
                    builder.append(transferHelperEntity.getUserForbidList().size()).append('_');
                } else {
                    builder.append(0).append('_');
                }

                //新版本备份恢复密码传输
                builder.append(0).append(pwRowListJsonArray.length());
                ArrayList<PwRow> pwRowList2 = new ArrayList<>();
                int count = 1;
                if (transferHelperEntity.getPwRowList() != null && transferHelperEntity.getPwRowList().size() > 0) {
                    CipherLog.debug("onRestore() pwRowList is not null");
                    for (PwRow mPwRow : transferHelperEntity.getPwRowList()) {
                        // A row with an empty password is skipped but still advances progress,
                        // unlike onBackup, which skips both.
                        if (!TextUtils.isEmpty(mPwRow.password)) {
                            // 4：传输解密
                            byte[] decodeBytes = AccountUtils.aesCipher(
                                    CommonUtil.hexToBytes(mPwRow.password), 4);
                            // A row that fails to decrypt is left out of the restored list; the
                            // others are still written.
                            if (decodeBytes != null && decodeBytes.length > 0) {
                                String decodePassword = CommonUtil.bytesToHex(decodeBytes);
                                mPwRow.password = decodePassword;
                                pwRowList2.add(mPwRow);
                            } else {
                                CipherLog.debug("onRestore() aesCipher bytes is null");
                            }
                        }
                        progressCallBack.onProgressCount(size, count++);
                    }
                    //插入数据库
                    CipherLog.debug("insert -> AUTOFILL_TABLE  " + "begin");
                    // Runs even if every row failed to decrypt, in which case it receives an empty
                    // list.
                    PasswordDao.getInstance().restoreAllRecords(pwRowList2);
                    CipherLog.debug("insert -> AUTOFILL_TABLE  " + "end");
                }
                if (transferHelperEntity.getUserForbidList() != null
                        && !transferHelperEntity.getUserForbidList().isEmpty()) {
                    CipherLog.debug("onRestore pwRowList is not null");
                    // Blocked-app progress continues from count. Example: after 5 rows, count is 6
                    // with size 7.
                    PasswordDao.getInstance().replaceUserForbids(transferHelperEntity.getUserForbidList(),
                            progressCallBack, size, count);
                    for (UserForbid mUserForbid : transferHelperEntity.getUserForbidList()) {
                        builder.append("_").append(mUserForbid.packageName);
                    }
                }
                if (PasskeyUtils.isPasskeySupported()) {
                    if (transferHelperEntity.getPasskeys() != null && !transferHelperEntity.getPasskeys().isEmpty()) {
                        CipherLog.debug("onRestore passkey is not null");
                        // Local passkeys are read first so that filterByPriority can choose which
                        // incoming passkeys to import; each wait goes through pollFuture with the
                        // progress callback.
                        CompletableFuture localFuture = TransferPasskeyCompat.startLocalExport();
                        ExportResult localResult = (ExportResult) TransferPasskeyCompat.pollFuture(localFuture,
                                progressCallBack, size, count);
                        if (localResult != null) {
                            if (localResult.getData() != null) {
                                // 过滤出需要导入的passkey
                                List importList = (List) TransferPasskeyCompat.pollFuture(
                                        TransferPasskeyCompat.filterByPriority((List) localResult.getData(),
                                                transferHelperEntity.getPasskeys()),
                                        progressCallBack, size, count);
                                if (importList != null && !importList.isEmpty()) {
                                    CompletableFuture importFuture = TransferPasskeyCompat.importPasskeys(importList);
                                    boolean importSuccess = Boolean.TRUE.equals(TransferPasskeyCompat.pollFuture(
                                            importFuture, progressCallBack, size, count));
                                    // A failed import reports -1. On success the flag lets
                                    // HomeActivity know that passkeys now exist.
                                    if (!importSuccess) {
                                        progressCallBack.onFinish(-1);
                                    } else {
                                        HomeActivity.sPasskeyEmpty = false;
                                    }
                                    CipherLog.info("passkey import success = " + importSuccess);
                                } else {
                                    CipherLog.info("passkey import null or empty");
                                }
                            } else {
                                // A missing local export result or missing data reports -1 and
                                // skips the import.
                                progressCallBack.onFinish(-1);
                            }
                        } else {
                            progressCallBack.onFinish(-1);
                        }
                    } else {
                        CipherLog.info("passkey empty");
                    }
                } else {
                    CipherLog.info("not support passkey");
                }
                CollectDataUtils.reportTransferInfo(DEVICE_TYPE_NEW, sTransferId,
                        builder.toString(), OP_TYPE_RESTORE);
            } else if (jsonOjb instanceof JSONArray) {
                CipherLog.debug("restore JSONArray");
                Type type = new PwRowListToken().getType();
                List<PwRow> pwRowList = (List<PwRow>) mGson.fromJson(pwRowListJsonArray, type);
                StringBuilder stringBuilder = new StringBuilder();
                int size = 0;
                if (pwRowList != null && pwRowList.size() > 0) {
                    size = pwRowList.size();
                    // The report is written only when rows exist, so an empty array reports an
                    // empty string.
                    stringBuilder.append(pwRowList.size()).append("_0_").append(pwRowListJsonArray.length());
                }
                ArrayList<PwRow> pwRowList2 = new ArrayList<>();
                if (pwRowList != null && pwRowList.size() > 0) {
                    CipherLog.debug("onRestore() pwRowList is not null");
                    int count = 1;
                    for (PwRow mPwRow : pwRowList) {
                        if (!TextUtils.isEmpty(mPwRow.password)) {
                            byte[] decodeBytes = AccountUtils.aesCipher(CommonUtil.hexToBytes(mPwRow.password), 4);
                            if (decodeBytes != null && decodeBytes.length > 0) {
                                String decodePassword = CommonUtil.bytesToHex(decodeBytes);
                                mPwRow.password = decodePassword;
                                pwRowList2.add(mPwRow);
                            } else {
                                CipherLog.debug("onRestore() aesCipher bytes is null");
                            }
                        }
                        progressCallBack.onProgressCount(size, count++);
                    }
                    CipherLog.debug("insert -> AUTOFILL_TABLE  start");
                    PasswordDao.getInstance().restoreAllRecords(pwRowList2);
                    CipherLog.debug("insert -> AUTOFILL_TABLE  end");
                }
                CollectDataUtils.reportTransferInfo(DEVICE_TYPE_NEW, sTransferId,
                        stringBuilder.toString(), OP_TYPE_RESTORE);
            }

            // Reached after either format, or a value of another type; then the transfer id is
            // reset and both cloud-sync switches are queried with "5".
            progressCallBack.onFinish(0);
            CollectDataUtils.reportTransferEnd(DEVICE_TYPE_NEW, sTransferId);
            sTransferId = TRANSFER_FLAG_UNINITIALIZED;
            CloudSyncManager.getInstance().queryPasswordSwitch("5");
            CloudSyncManager.getInstance().queryPassKeySwitch("5");
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
            CipherUtils.reportFfpmLog(2, "10093_11", e.getMessage(), 0);
            progressCallBack.onFinish(-1);
        } finally {
            if (mFileInputStream != null) {
                try {
                    mFileInputStream.close();
                } catch (IOException ioException) {
                    CipherLog.errorThrowable(ioException);
                }
            }
            // Runs after success or an exception, so decrypted or undecrypted data does not stay
            // in the file.
            encryptTempFile.delete();
        }
        return true;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        CipherLog.debug("onWrite() called with: bytes = [" + bytes + "], off = [" + off + "], len = [" + len + "]");
        mWriteLength = mWriteLength + len;
        if (mReceiveStream != null) {
            try {
                mReceiveStream.write(bytes, off, len);
                mReceiveStream.flush();
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            }
        }
    }

    @Override
    public void onWriteFinish(int code) {
        super.onWriteFinish(code);
        CollectDataUtils.reportTransferError(code, DEVICE_TYPE_NEW, sTransferId);
        CipherLog.debug("onWriteFinish() called with: code = [" + code + "]");
    }

    @Override
    public boolean setInfo(int infoType, String info) {
        CipherLog.debug("setInfo:" + infoType + ", info=" + info + ", this:" + hashCode());
        if (infoType == TYPE_OLD_RECV_INFO || infoType == TYPE_NEW_RECV_INFO) {
            byte[] pubKey = CommonUtil.hexToBytes(info);
            // Sentinel that stays if the lookup or call fails, so only a real result of 0 counts
            // as a successful import.
            int importParam = -1000;
            if (pubKey != null && pubKey.length > 0) {
                try {
                    Class<?> lorleFenAuthClass = Class
                            .forName("com.vivo.services.lorlefen.LorleFen");
                    Method authMethod = lorleFenAuthClass.getMethod("getInstance",
                            Context.class);
                    Object authInstance = authMethod.invoke(null, App.appContext);
                    @SuppressLint("SoonBlockedPrivateApi")
                    Method importEcdhPublicMethod = lorleFenAuthClass.getMethod("importEcdhPubValue",
                            byte[].class);
                    importParam = (int) importEcdhPublicMethod.invoke(authInstance, pubKey);
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                    CipherUtils.reportFfpmLog(2, "10093_12", "importPub error = " + e.getMessage(), 0);
                }
                CipherLog.debug("importPub:" + importParam);
                // Only a return of 0 is reported as a success and pre-increments sImport. Any
                // other result skips the report and still reaches the final super.setInfo call
                // below.
                if (importParam == 0) {
                    final int tag = infoType == TYPE_OLD_RECV_INFO ? DEVICE_TYPE_OLD : DEVICE_TYPE_NEW;
                    CollectDataUtils.reportTransferSuccess(sTransferId, tag, OP_TYPE_IMPORT, ++sImport, sExport);
                    return super.setInfo(infoType, info);
                }
            } else {
                CipherLog.debug("setInfo, importPub empty");
            }
        } else if (infoType == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
            // An empty value or malformed JSON leaves sTransferId unchanged; valid JSON without
            // transfer_id sets it to "unknown".
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    sTransferId = jsonObject.optString(TRANSFER_ID, TRANSFER_FLAG_UNKNOWN);
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
            }
            CollectDataUtils.reportTransferStart(DEVICE_TYPE_NEW, sTransferId);
            // The raw value, even if empty, is kept until getInfo consumes it with the bit-13
            // result type.
            mContext.getSharedPreferences(CIPHER_TRANSFER_INFO, Context.MODE_PRIVATE)
                    .edit().putString(DEVICE_INFO_OLD, info).apply();
            return true;
        } else if (infoType == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            // Stored for the sending side's getInfo with the bit-12 result type, which turns it
            // into sDeviceCompatInfoNew and so switches onBackup to the versioned format.
            mContext.getSharedPreferences(CIPHER_TRANSFER_INFO, Context.MODE_PRIVATE)
                    .edit().putString(DEVICE_INFO_NEW, info).apply();
            return true;
        }
        return super.setInfo(infoType, info);
    }
}
