package com.vivo.lorlefen.credentialmanager

import com.google.gson.reflect.TypeToken

/**
 * @description Gson 反序列化凭证列表所用的类型 token
 */
class PasskeyListTypeToken : TypeToken<MutableList<Any>>()
