/*
 * Shows a text-input dialog for a gift code and sends the code through the statically held
 * OracleClient when confirmed. Backend error codes become toast messages. The activity finishes
 * once the request completes, when the dialog is dismissed, or at once if no client has been
 * assigned.
 */
package com.dormevan.oracle.secretmenu

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.R
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.secretmenu.requests.redeemGiftCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Activity for redeeming a gift code. */
internal class RedeemGiftCodeActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.empty_activity)

    // oracleService must be assigned through the companion before this activity starts; otherwise
    // the activity closes without showing anything.
    if (!isOracleServiceSet()) {
      finish()
      return
    }

    val title = getString(R.string.redeem_gift_code)
    val message = getString(R.string.redeem_gift_code_message)
    val hint = getString(R.string.gift_code)
    val action = getString(R.string.redeem)

    val listener =
      object : GiftCodeConfirmListener {
        override fun onConfirm(
          dialog: DialogInterface,
          which: Int,
          code: String,
        ) {
          lifecycleScope.launch(Dispatchers.Main) {
            // If the request throws, runCatching swallows the exception and the result is
            // discarded, so neither a toast nor the finish() below runs from this block.
            runCatching {
              val redeemResult = oracleService.redeemGiftCode(code)
              if (redeemResult is Either.Error) {
                val error = redeemResult.error
                if (error is NetworkError.Backend) {
                  val err: ErrorResponse? = error.errorBody
                  // A missing error body or an unlisted code, for example 824, falls through to
                  // the generic message.
                  val errorMessage =
                    when (err?.errorCode) {
                      820 -> getString(R.string.redeem_gift_code_error_820)

                      821 -> getString(R.string.redeem_gift_code_error_821)

                      822 -> getString(R.string.redeem_gift_code_error_822)

                      823 -> getString(R.string.redeem_gift_code_error_823)

                      else -> getString(R.string.generic_error)
                    }

                  Toast.makeText(
                    applicationContext,
                    errorMessage,
                    Toast.LENGTH_SHORT,
                  ).show()
                } else {
                  Toast.makeText(
                    applicationContext,
                    getString(R.string.generic_error),
                    Toast.LENGTH_SHORT,
                  ).show()
                }
              }
              // Reached both after success and after an error toast.
              finish()
            }
          }
        }
      }

    // Any dismissal of the returned dialog finishes the activity, so the empty layout does not
    // stay on screen once the dialog closes.
    showTextInputDialog(
      title = title,
      message = message,
      hint = hint,
      action = action,
      listener = listener,
      cancel = getString(R.string.cancel),
      dismissListener = { _, _ -> finish() },
      cancelable = false,
    ).setOnDismissListener { finish() }
  }

  companion object {
    internal lateinit var oracleService: OracleClient

    /**
     * Checks the lateinit backing field, so callers can test whether the client was assigned
     * without triggering UninitializedPropertyAccessException.
     */
    internal fun isOracleServiceSet(): Boolean = ::oracleService.isInitialized
  }
}
