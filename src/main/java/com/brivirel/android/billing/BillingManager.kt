package com.brivirel.android.billing

import androidx.appcompat.app.AppCompatActivity
import com.brivirel.billing.client.LoadSkuDetailsException
import org.json.JSONException

/**
 * Класс-обёртка над некоторой платёжной системой, реализующий интерфейс взаимодействия с ней
 */
interface BillingManager {
    /**
     * Устанавливает обработчик колбеков биллинга
     */
    fun setListener(listener: BillingListener)

    /**
     * Деинициализирует библиотеку
     */
    fun destroy()

    /**
     * Загрузить сведения о продуктах
     */
    suspend fun queryProducts(
        subscriptions: List<String>,
        inApps: List<String>,
        context: BillingContext
    ): ProductsSet

    /**
     * Выполнить покупку некоторого товара
     */
    @Throws(LoadSkuDetailsException::class)
    suspend fun purchase(
        activity: AppCompatActivity,
        product: String,
        offerToken: String?,
        isSubscription: Boolean,
        context: BillingContext
    )

    /**
     * Инициализирует биллинг
     */
    @Throws(JSONException::class)
    fun setup(config: BillingContext): Unit
}
