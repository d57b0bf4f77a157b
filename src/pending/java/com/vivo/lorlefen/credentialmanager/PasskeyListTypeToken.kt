package com.vivo.lorlefen.credentialmanager

import token.TypeTokenBase

/**
 * @description Gson 反序列化凭证列表所用的类型 token
 */
class PasskeyListTypeToken : TypeTokenBase<MutableList<Any>>()
