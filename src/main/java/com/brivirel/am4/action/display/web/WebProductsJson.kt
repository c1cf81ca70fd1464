/*
 * Turns a billing ProductsSet into the JSON array string given to the web page. Each subscription
 * is grouped by base plan. Every group yields one product object, built from its single-phase
 * offer, and all other offer phases in the group are listed under discounts. Each in-app product
 * becomes a flat object with price fields. toPeriod reduces a subscription period to a unit letter
 * and a count, and both product and discount entries use it.
 */
package com.brivirel.am4.action.display.web

import com.brivirel.android.billing.ProductDetails2.SubscriptionProduct.SubscriptionOffer
import com.brivirel.android.billing.ProductsSet
import com.brivirel.android.verification.data.SubscriptionPeriod
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Format intro, free trial, promo local periods.
 */
fun SubscriptionPeriod.toPeriod(): Pair<String, Int>? {
    // Only the largest non-zero unit is kept. For example, 1 year and 6 months gives ("y", 1), and
    // a period with every unit zero gives null.
    return when {
        years.count > 0 -> "y" to years.count
        months.count > 0 -> "m" to months.count
        weeks.count > 0 -> "w" to weeks.count
        days.count > 0 -> "d" to days.count
        else -> null
    }
}

/**
 * Serializes subscriptions and in-app products into a JSON array for the web page.
 */
fun ProductsSet.toJson(): String {
    val productsArray = JsonArray()

    subscriptions.forEach { subscription ->
        val productOffers = mutableMapOf<String, MutableList<SubscriptionOffer>>()

        // WARNING: Only one offer per one base plan should be sent to JS.
        subscription.offers.forEach {
            // Offers are grouped by basePlanId. For example, offers on plans p1, p1 and p2 form
            // two groups and so produce two product objects.
            productOffers.getOrPut(it.basePlanId) { mutableListOf() }.add(it)
        }

        productOffers.forEach { (basePlanId, offers) ->
            val productJson = JsonObject()
            productJson.addProperty("productId", subscription.productId)

            // first throws when no offer in the group has exactly one phase, and that exception
            // ends toJson.
            val planWithNoOffers = offers.first { it.phases.size == 1 } // Use base plan without intro or free trial
            productJson.addProperty("offerToken", planWithNoOffers.offerToken)
            productJson.addProperty("basePlanId", planWithNoOffers.basePlanId)
            productJson.addProperty("id", planWithNoOffers.offerId)


            // TAGS
            val tagsArray = JsonArray()
            planWithNoOffers.tags.forEach {
                tagsArray.add(it)
            }
            productJson.add("tags", tagsArray)

            // The chosen offer has exactly one phase, so single returns it. This phase is the
            // regular price that the discount phases are compared against.
            val currencyPlanPhase = planWithNoOffers.phases.single()

            productJson.addProperty("currency", currencyPlanPhase.currency)
            productJson.addProperty("price", currencyPlanPhase.price)
            productJson.addProperty("localizedPrice", currencyPlanPhase.localizedPrice)
            productJson.addProperty("period", currencyPlanPhase.period.value)
            productJson.addProperty("numberOfPeriods", currencyPlanPhase.cycleCount)

            // A period with no non-zero unit adds neither periodCountSubs nor periodLengthSubs.
            currencyPlanPhase.period.toPeriod()
                ?.let { (lenght, count) ->
                    productJson.addProperty("periodCountSubs", count)
                    productJson.addProperty("periodLengthSubs", lenght)
                }

            // DISCOUNTS
            val discountsArray = JsonArray()
            // Every phase that is not == to the base phase becomes a discount, across all offers
            // in the group. The base offer adds none. An intro offer with a trial phase followed
            // by a phase equal to the base adds only the trial.
            val discounts = offers.flatMap { offer ->
                offer.phases.filterNot { it == currencyPlanPhase }.map { discountPhase ->
                    offer to discountPhase
                }
            }
            discounts.forEach { (offer, discountPhase) ->
                val discountJson = JsonObject()
                // Each discount entry carries its own offer's token, so an offer with two non-base
                // phases yields two entries with the same token.
                discountJson.addProperty("offerToken", offer.offerToken)
                discountJson.addProperty("basePlanId", offer.basePlanId)
                discountJson.addProperty("id", offer.offerId)

                val discountTagsArray = JsonArray()
                offer.tags.forEach {
                    discountTagsArray.add(it)
                }
                discountJson.add("tags", discountTagsArray)

                discountJson.addProperty("currency", discountPhase.currency)
                discountJson.addProperty("price", discountPhase.price)
                discountJson.addProperty("localizedPrice", discountPhase.localizedPrice)
                discountJson.addProperty("period", discountPhase.period.value)
                discountJson.addProperty("numberOfPeriods", discountPhase.cycleCount)

                discountPhase.period.toPeriod()
                    ?.let { (lenght, count) ->
                        discountJson.addProperty("periodCountOffer", count)
                        discountJson.addProperty("periodLengthOffer", lenght)
                    }

                discountsArray.add(discountJson);
            }
            productJson.add("discounts", discountsArray)

            productsArray.add(productJson)
        }
    }

    // In-app entries have no offerToken, tags, period or discounts fields.
    inapps.forEach { inapp ->
        val productJson = JsonObject()

        productJson.addProperty("productId", inapp.productId)
        productJson.addProperty("currency", inapp.currency)
        productJson.addProperty("price", inapp.price)
        productJson.addProperty("localizedPrice", inapp.localizedPrice)

        productsArray.add(productJson)
    }

    return productsArray.toString()
}
