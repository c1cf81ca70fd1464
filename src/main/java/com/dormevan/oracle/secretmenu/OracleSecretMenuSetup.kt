/*
 * Adds two developer-audience items to the secret menu. One opens the gift code activity. The
 * other deletes the backend user and, on success, stores the returned response as the current
 * Oracle response. setup hands the client to RedeemGiftCodeActivity through a static field, so it
 * must run before that activity is opened.
 */
package com.dormevan.oracle.secretmenu

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.dormevan.core.functional.Either
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.secretmenu.requests.deleteSecretUser
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.SecretMenuItem

/**
 * Adds the Oracle tools to the secret menu: redeeming a gift code, and deleting the user on the
 * backend.
 */
internal object OracleSecretMenuSetup {
    fun setup(secretMenu: SecretMenu, oracleClient: OracleClient, store: OracleResponseStore, context: Context) {
        RedeemGiftCodeActivity.oracleService = oracleClient
        secretMenu.setItems(
            SecretMenu.MenuAudience.DEVELOPER,
            listOf(
                SecretMenuItem.Item("Redeem gift code", "🎁") {
                    // NEW_TASK is needed because the given context need not be an Activity.
                    context.startActivity(
                        Intent(context, RedeemGiftCodeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    SecretMenuItem.Item.Result.NONE
                },
                SecretMenuItem.Item("Delete secret user", "🗑️") {
                    // On success, storing the returned response keeps the cached settings in line
                    // with the backend. On failure, the toast shows the whole error result.
                    val result = oracleClient.deleteSecretUser()
                    if (result is Either.Success) {
                        store.saveResponse(result.value)
                    }
                    Toast.makeText(context, if (result is Either.Success) "User deleted" else "Failed: $result", Toast.LENGTH_SHORT).show()
                    SecretMenuItem.Item.Result.NONE
                },
            ),
        )
    }
}
