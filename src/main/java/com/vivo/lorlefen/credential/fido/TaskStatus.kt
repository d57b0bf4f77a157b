package com.vivo.lorlefen.credential.fido

/**
 * 任务状态
 */
enum class TaskStatus(val priority: Int) {

  /** 本地导出 */
  LOCAL_EXPORT(0x2001),

  /** 本地导出 easy share 格式密钥 */
  LOCAL_EXPORT_FOR_EASY_SHARE(0X3003),

  /** 云端导出 */
  CLOUD_EXPORT(0X1002),

  /** 云端导入 */
  CLOUD_IMPORT(0x1001),

  /** Easy Share导出 */
  EASY_SHARE_EXPORT(0x3001),

  /** Easy Share 导入 */
  EASY_SHARE_IMPORT(0x3002),
}
