package com.brivirel.myclockfree.vault

/**
 * Values are stored only as Base64 text; nothing here decodes them.
 */
object VaultStrings {
    val firstEncoded =
        "vc15VaCxaXOteYbwuX48j4hbpKseAu2VaJe5AIjIY/D+NqGsaKJm5riPsMHDbHY0MmfPsWGAXYcu/qBLnZbJZQ=="
    val secondEncoded =
        "UarxMimlrjTwpZsnUkK//k82Gq+m0Wm4R4gLNgLp/+Rg8qw00XafWYa6Oni33ZghV1cCnLaCszwubraezCOF/g=="
    val thirdEncoded =
        "lUZukXPE6jlzB5T+PtLJCiNvKigYnaKD/xQFBsN53HTaNifNYWDJ8NP7uChNiZ6Q"

    /**
     * The keys the SDK clients are given: the stored text as it is (first, second in order of use).
     */
    fun oracleApiKey() = firstEncoded

    fun picoApiKey() = secondEncoded
}
