/*
 * Sets up a developer secret menu for the whole app. invoke attaches the menu with the application
 * as host, using a gesture of four fingers and three for development, and registers one
 * developer-only item. That item runs onConsumePurchaseClicked, which reads the purchased in-app
 * product ids from the app's billing client. When app settings are available, it consumes one
 * purchase and clears the stored in-app purchase flag, and each outcome is reported in a short
 * toast.
 */
package com.brivirel.myclockfree.monorepo.secretmenu.internal

import android.widget.Toast
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.monorepo.secretmenu.MonorepoSecretMenu
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.SecretMenuItem

/**
 * Initiates the global secret menu using the secret menu - µ
 */
class InstallSecretMenuUseCaseImpl(private val secretMenu: SecretMenu) : MonorepoSecretMenu {

    /**
     * There are three outcomes. With no purchased in-app ids, it only shows a message. With
     * purchases but null settings, it shows a retry message and consumes nothing. Otherwise it
     * consumes the purchase and resets the flag. The menu result is NONE in every case.
     */
    private suspend fun onConsumePurchaseClicked(): SecretMenuItem.Item.Result {
        val context = App.getInstance()
        val settings = App.getAppSettingsOrNull()
        val billingClient = context.getBillingClient()
        val products = billingClient.getPurchasedProductIds(BillingService.SkuType.INAPP)

        Toast.makeText(
            context,
            if (products.isEmpty()) {
                "No product to consume"
            } else when (settings) {
                null -> "Status unavailable, try again later"
                else -> {
                    // Only the first purchased id is consumed, so with two purchases the second is
                    // untouched by this click.
                    billingClient.consume(products[0])
                    // The flag is reset right after consuming, so the stored state matches the
                    // consumed purchase.
                    settings.setInAppPurchased(false)
                    "Product consumed, you are not premium anymore"
                }
            },
            Toast.LENGTH_SHORT
        ).show()

        return SecretMenuItem.Item.Result.NONE
    }

    override operator fun invoke() {
        val context = App.getInstance()

        secretMenu.attachTo(
            SecretMenu.SecretMenuHost.InApplication(
                hostActivity = context,
                gestures = SecretMenu.SecretMenuHost.Gestures(
                    fingersCount = 4,
                    fingersCountDevelopment = 3
                )
            )
        )

        // The item is registered for the DEVELOPER audience only, and its action is a reference to
        // the suspend method above.
        secretMenu.setItems(
            SecretMenu.MenuAudience.DEVELOPER,
            listOf(
                SecretMenuItem.Item(
                    "Consume purchase",
                    "💸",
                    action = ::onConsumePurchaseClicked
                )
            )
        )
    }
}
