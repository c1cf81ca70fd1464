package com.dormevan.oracle.secretmenu

import android.content.DialogInterface

/**
 * Receives the gift code entered in the text input dialog, along with the click details.
 */
internal interface GiftCodeConfirmListener {
  /** This method will be invoked when a dialog is confirmed.
   *
   * @param dialog The dialog that received the click
   * @param which The button that was clicked
   * @param code The entered gift code
   */
  fun onConfirm(
    dialog: DialogInterface,
    which: Int,
    code: String,
  )
}
