/*
 * Records finished purchases in a JSON list kept in the session context. Only purchase events
 * whose flow is Finished reach recordTransaction. It reads the list, builds one record of id,
 * lowercase state and formatted finish date, and writes the list back unless an equal record is
 * already present.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.PurchaseEvent
import com.brivirel.bigfoot.model.events.PurchaseFlow
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.format
import com.brivirel.bigfoot.util.parseListOfMaps
import com.brivirel.bigfoot.util.toJson
import com.brivirel.bigfoot.util.toLowerName
import java.util.Date

internal class TransactionSessionListener(private val storage: SessionManager) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is PurchaseEvent) return

        // Purchase flows other than Finished leave the stored list unchanged.
        when (val flow = event.flow) {
            is PurchaseFlow.Finished -> {
                recordTransaction(flow, event.createdAt)
            }
            else -> {}
        }
    }

    private fun recordTransaction(flow: PurchaseFlow.Finished, date: Date) {
        var transactions = storage.getSessionContextValue(TRANSACTIONS_KEY)
            ?.parseListOfMaps()
            ?.toMutableList()
            ?: mutableListOf()

        val newTransaction = mapOf(
            TRANSACTION_ID_KEY to flow.transactionId,
            TRANSACTION_STATE_KEY to flow.state.toLowerName(),
            TRANSACTION_FINISH_DATE_KEY to date.format()
        )

        // A record counts as a duplicate only when id, state and finish date all match. The same
        // id with a different date or state is appended as a new entry.
        if (transactions.any { existing -> newTransaction.keys.all { newTransaction[it] == existing[it] } }) {
            BigFootLog.d("Transaction already recorded")
        } else {
            transactions.add(newTransaction)
            storage.setSessionContext(mapOf(TRANSACTIONS_KEY to transactions.toJson()))
        }
    }

    private companion object {
        const val TRANSACTION_ID_KEY = "id"
        const val TRANSACTION_STATE_KEY = "state"
        const val TRANSACTION_FINISH_DATE_KEY = "finish_date"
        const val TRANSACTIONS_KEY = "transactions"
    }
}
