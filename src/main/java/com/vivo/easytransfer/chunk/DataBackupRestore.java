/*
 * Declares a backup-and-restore handler whose overrides all return a neutral result. Each boolean
 * callback returns false, onRead returns -1 and getInfo returns null. The write, finish, close and
 * cancel callbacks do nothing. The constants give the selection values, the operation modes, the
 * string keys for info values and the single-bit type codes.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

public class DataBackupRestore extends AbstractDataBackupRestore {

  /**
   * DATA_ALL is numerically ENCRYPT_ONLY | ENCRYPT_NOT (1 | 2 = 3).
   */
  public static final int ENCRYPT_ONLY = 1;
  public static final int ENCRYPT_NOT = 2;
  public static final int DATA_ALL = 3;

  /**
   * Mode codes run 0 to 6 without gaps and are plain values, not bit flags, so OR-ing two of them
   * gives another mode (1 | 2 equals MODE_DATA_RESTORE).
   */
  public static final int MODE_GET_INFO = 0;
  public static final int MODE_SET_INFO = 1;
  //备份用
  public static final int MODE_DATA_BACKUP = 2;
  //恢复用
  public static final int MODE_DATA_RESTORE = 3;
  public static final int MODE_GET_DATA = 4;
  public static final int MODE_SET_DATA = 5;
  public static final int MODE_CANCEL = 6;

  /**
   * Each string key has a TYPE_ constant below with the matching name.
   */
  public static final String KEY_SDK_VERSION = "version";
  public static final String KEY_ENCRYPT_ONLY_COUNT = "encrypt_only_count";
  public static final String KEY_ENCRYPT_NOT_COUNT = "encrypt_not_count";
  public static final String KEY_DATA_TOTAL_COUNT = "data_total_count";
  public static final String KEY_DATA_TOTAL_SIZE = "data_total_size";
  public static final String KEY_BREAK_POINT_INFO = "break_point";
  public static final String KEY_DOWNLOAD_FINISH = "download_finish";
  public static final String KEY_NEED_REDOWNLOAD = "need_redownload";
  public static final String KEY_EXTRA = "extra";

  /**
   * Each type code is a distinct single bit: 1 is bit 0, then bits 1 to 8. Several can therefore
   * be OR-ed into one mask and tested with &, so TYPE_SDK_VERSION | TYPE_EXTRA is 257. The bit
   * order does not follow the key order: break_point takes bit 1, encrypt_not_count bit 2 and
   * encrypt_only_count bit 3.
   */
  public static final int TYPE_SDK_VERSION = 1;
  public static final int TYPE_ENCRYPT_ONLY_COUNT = 1 << 3;
  public static final int TYPE_ENCRYPT_NOT_COUNT = 1 << 2;
  public static final int TYPE_DATA_TOTAL_COUNT = 1 << 5;
  public static final int TYPE_DATA_TOTAL_SIZE = 1 << 4;
  public static final int TYPE_BREAK_POINT_INFO = 1 << 1;
  public static final int TYPE_DOWNLOAD_FINISH = 1 << 6;
  public static final int TYPE_NEED_REDOWNLOAD = 1 << 7;
  public static final int TYPE_EXTRA = 1 << 8;

  @Override
  public boolean onBackup(
      ProgressCallBackWithEncrypt encryptCallBack, int mode) {

    return false;
  }

  @Override
  public boolean onRestore(
      ProgressCallBackWithEncrypt encryptCallBack, int mode) {

    return false;
  }

  @Override
  public boolean onBackup(ProgressCallBack callBack) {
    return false;
  }

  @Override
  public boolean onRestore(ProgressCallBack callBack) {

    return false;
  }

  @Override
  public void onWrite(byte[] buffer, int offset, int length) {
  }

  @Override
  public void onWriteFinish(int result) {
  }

  @Override
  public boolean onInit(Context context, int mode) {

    return false;
  }

  @Override
  public int onRead(byte[] buffer) {

    return -1;
  }

  @Override
  public void onReadFinish(int result) {
  }

  @Override
  public void onClose() {
  }

  @Override
  public void cancel() {
  }

  @Override
  public String getInfo(int type) {

    return null;
  }

  @Override
  public boolean setInfo(int type, String value) {

    return false;
  }
}
