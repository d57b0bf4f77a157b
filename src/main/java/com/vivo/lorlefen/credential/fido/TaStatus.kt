package com.vivo.lorlefen.credential.fido

/**
 * TA 的状态
 */
enum class TaStatus(val value: Int) {

  /** 正常 */
  NORMAL(0x00),

  /** 本地导出中 */
  LOCAL_EXPORT(0x31),

  /** 云端导出中 */
  CLOUD_EXPORT(0x11),

  /** 云端导入中 */
  CLOUD_IMPORT(0x12),

  /** easy share 导出中 */
  EASY_SHARE_EXPORT(0x21),

  /** easy share 导入中 */
  EASY_SHARE_IMPORT(0x22);
}
