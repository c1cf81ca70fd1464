/*
 * Holds three fixed string constants, each exposed both as a compile-time const and through a
 * getter that returns it unchanged.
 */
package com.brivirel.weather.vault

object VaultKeys {

    const val firstKey = "EI/OAQrx1SBMJoNP0yOTACAtfA2TFSj66QJYaidUq4LLCU8xxQGeQvq/65VRCByW"
    const val secondKey = "y8n+AV0cPbeF5ifgdSyUWk6mVEFLWr6+Xn+gQly/EcpNl0yq7koo+4PDUcgoL1/++4JnzRc56AegnYYJNUTczg=="
    const val thirdKey = "jsaGDLJfIBG6U6U9HgbtIiVRIkr8GUfbQvFRD3ZmpPeJs0TZSNtn+dNiTC/w6dDQFkJ9sJPke6k1D611JGBlpw=="

    fun getSecondKey(): String = secondKey

    fun getFirstKey(): String = firstKey

    fun getThirdKey(): String = thirdKey
}
