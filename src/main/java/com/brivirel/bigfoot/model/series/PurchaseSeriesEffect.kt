/*
 * Tracks one purchase attempt in the series JSON under the purchase key. A Started flow writes a
 * fresh object with the product SKU and start date, replacing any earlier attempt. A Finished or
 * Failed flow reuses that object and adds a transaction entry with its state and finish date, so
 * the start and end of an attempt end up together. All dates come from the event's createdAt.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.PurchaseEvent
import com.brivirel.bigfoot.model.events.PurchaseFlow.Failed as FailedFlow
import com.brivirel.bigfoot.model.events.PurchaseFlow.Finished as FinishedFlow
import com.brivirel.bigfoot.model.events.PurchaseFlow.Started as StartedFlow
import com.brivirel.bigfoot.session.SessionListener
import com.brivirel.bigfoot.util.format
import com.brivirel.bigfoot.util.putIfNotNull
import com.brivirel.bigfoot.util.toLowerName
import org.json.JSONObject
import java.util.Date

internal class PurchaseSeriesEffect(private val series: Series) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is PurchaseEvent) return
        // This when is an expression with no else branch, so a new PurchaseFlow subtype will not
        // compile until it gets a branch here.
        val jsonOject = when (event.flow) {
            is StartedFlow -> startPurchaseJson(event.createdAt, event.flow)
            is FinishedFlow -> successPurchaseJson(event.createdAt, event.flow)
            is FailedFlow -> failurePurchaseJson(event.createdAt, event.flow)
        }
        series.json.put("purchase", jsonOject)
    }

    private fun startPurchaseJson(date: Date, flow: StartedFlow): JSONObject {
        val json = JSONObject()
        json.put(PURCHASE_PRODUCT_ID, flow.product.sku)
        json.put(PURCHASE_START_DATE, date.format())
        return json
    }

    private fun successPurchaseJson(date: Date, transaction: FinishedFlow): JSONObject {
        // Reuses the object written by a Started flow. For example, {product, start_date} becomes
        // {product, start_date, transaction: {id, state, finish_date}}. Without a prior start,
        // only the transaction is stored, and a second finish replaces the earlier transaction.
        val json = series.json.optJSONObject(PURCHASE_KEY) ?: JSONObject()
        val transactionObj = JSONObject()
        transactionObj.put(PURCHASE_TRANSACTION_ID, transaction.transactionId)
        transactionObj.put(PURCHASE_TRANSACTION_STATE, transaction.state.toLowerName())
        transactionObj.put(PURCHASE_FINISH_DATE, date.format())
        json.put(PURCHASE_TRANSACTION, transactionObj)
        return json
    }

    private fun failurePurchaseJson(date: Date, transaction: FailedFlow): JSONObject {
        // Does the same merge as a success, but the transaction has a fixed failed state and, in
        // place of an id, a failure object holding the code as text and the description.
        val json = series.json.optJSONObject(PURCHASE_KEY) ?: JSONObject()
        val transactionObj = JSONObject()
        val failureObj = JSONObject()
        failureObj.putIfNotNull(PURCHASE_FAILURE_CODE, transaction.code.toString())
        failureObj.putIfNotNull(PURCHASE_FAILURE_DESCRIPTION, transaction.description)
        transactionObj.put(PURCHASE_TRANSACTION_FAILURE, failureObj)
        transactionObj.put(PURCHASE_TRANSACTION_STATE, PURCHASE_TRANSACTION_FAILED)
        transactionObj.put(PURCHASE_FINISH_DATE, date.format())
        json.put(PURCHASE_TRANSACTION, transactionObj)
        return json
    }

    companion object {
        private const val PURCHASE_KEY = "purchase"
        private const val PURCHASE_PRODUCT_ID = "product"
        private const val PURCHASE_START_DATE = "start_date"
        private const val PURCHASE_FINISH_DATE = "finish_date"
        private const val PURCHASE_TRANSACTION = "transaction"
        private const val PURCHASE_TRANSACTION_ID = "id"
        private const val PURCHASE_TRANSACTION_STATE = "state"
        private const val PURCHASE_TRANSACTION_FAILURE = "failure"
        private const val PURCHASE_TRANSACTION_FAILED = "failed"
        private const val PURCHASE_FAILURE_CODE = "code"
        private const val PURCHASE_FAILURE_DESCRIPTION = "description"
    }
}
