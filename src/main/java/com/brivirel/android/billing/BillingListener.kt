package com.brivirel.android.billing

/**
 * Интерфейс обратных вызовов биллинга
 */
interface BillingListener {

    /**
     * Библиотека готова
     */
    fun onReady()

    /**
     * Ошибка
     *
     * @param code   код ошибки
     * @param error  причина ошибки
     */
    fun onError(code: Int, error: Throwable?)

    /**
     * Покупка состоялась
     *
     * @param sku идентификатор товара
     */
    fun onPurchased(sku: String)
}
