/*
 * Converts purchase, history, verification and device records between the billing-library objects,
 * the app's purchase model, the local database record, the server wire types and the verification
 * types returned to callers. Most functions copy fields one by one and translate billing type,
 * status and purpose values through when blocks. Server verification results enter through
 * toPurchasesVerification and fan out into the per-item mappers further down. Local PurchaseData
 * leaves as a ServerPurchase or a PurchaseDataDbo, and comes back from the database through
 * PurchaseDataDbo.toPurchaseData. Null lists and data blocks from the server become empty lists or
 * null results rather than errors.
 */
package com.brivirel.android.transaction.manager.util

import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryItem
import com.brivirel.android.transaction.manager.core.ManagerConfig
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo
import com.brivirel.android.transaction.manager.model.data.InAppPurpose
import com.brivirel.android.transaction.manager.model.data.ProductType
import com.brivirel.android.transaction.manager.model.data.PurchaseData
import com.brivirel.android.transaction.manager.model.data.PurchaseHistory
import com.brivirel.android.transaction.manager.net.data.ServerBillingType
import com.brivirel.android.transaction.manager.net.data.ServerDeviceData
import com.brivirel.android.transaction.manager.net.data.ServerInAppPurpose
import com.brivirel.android.transaction.manager.net.data.ServerInAppVerification
import com.brivirel.android.transaction.manager.net.data.ServerInAppVerificationData
import com.brivirel.android.transaction.manager.net.data.ServerPurchase
import com.brivirel.android.transaction.manager.net.data.ServerPurchaseType
import com.brivirel.android.transaction.manager.net.data.ServerPurchaseVerificationResult
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionOfferDetails
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionStatus
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionVerification
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionVerificationData
import com.brivirel.android.transaction.manager.net.data.ServerValidationStatus
import com.brivirel.android.transaction.manager.net.data.ServerVerification
import com.brivirel.android.transaction.manager.net.data.history.ServerPurchaseHistory
import com.brivirel.android.transaction.manager.net.data.history.ServerPurchaseHistoryItem
import com.brivirel.android.transaction.manager.net.data.user.ServerBillingAccount
import com.brivirel.android.transaction.manager.net.data.user.ServerBillingUser
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.InAppVerificationData
import com.brivirel.android.verification.data.OfferDetails
import com.brivirel.android.verification.data.ProductDetails
import com.brivirel.android.verification.data.Purpose
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionPeriod
import com.brivirel.android.verification.data.SubscriptionStatus
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.SubscriptionVerificationData
import com.brivirel.android.verification.data.BillingType as VerificationBillingType
import com.brivirel.android.verification.data.user.BillingAccount
import com.brivirel.android.verification.data.user.BillingUser
import com.brivirel.bigfoot.DeviceIdProvider
import com.brivirel.device.info.DeviceIdentifiers
import com.brivirel.device.info.DeviceInfo
import com.brivirel.device.info.DeviceInfoHolder
import com.brivirel.device.info.HardwareInfo
import com.brivirel.device.info.SystemInfo
import org.json.JSONObject

/**
 * Missing subscriptions or inapps lists become empty lists, so callers can iterate without null
 * checks. A null user still produces a BillingUser, because toBillingUser accepts a nullable
 * receiver and falls back to an empty account list.
 */
internal fun ServerPurchaseVerificationResult.toPurchasesVerification(): PurchasesVerification =
    PurchasesVerification(
        subscriptions = subscriptions?.map(ServerSubscriptionVerification::toSubscriptionVerification) ?: emptyList(),
        inapps = inapps?.map(ServerInAppVerification::toInAppVerification) ?: emptyList(),
        user = user.toBillingUser()
    )

/**
 * Both history lists are non-null here, so they are mapped directly with no empty-list fallback.
 */
internal fun PurchaseHistory.toServerPurchaseHistory(): ServerPurchaseHistory =
    ServerPurchaseHistory(
        subscriptions = subscriptions.map(PurchaseHistoryItem::toServerPurchaseHistoryItem),
        inapps = inapps.map(PurchaseHistoryItem::toServerPurchaseHistoryItem)
    )

/**
 * Only these four fields reach the server, and anything else on the history item is dropped.
 */
internal fun PurchaseHistoryItem.toServerPurchaseHistoryItem() =
    ServerPurchaseHistoryItem(
        sku = sku,
        purchaseToken = purchaseToken,
        purchaseTime = purchaseTime,
        developerPayload = developerPayload
    )

/**
 * Purposes are not included in the server payload. Only the product type and billing type need
 * translating, and the remaining fields are copied unchanged.
 */
internal fun PurchaseData.toServerPurchase(): ServerPurchase =
    ServerPurchase(
        type = type.toServerPurchaseType(),
        purchaseToken = purchaseToken,
        orderId = orderId,
        productId = productId,
        bundleId = bundleId,
        developerPayload = developerPayload,
        sdkVersion = sdkVersion,
        existOnGoogle = existOnGoogle,
        billingType = billingType.toServerBillingType(),
        subscriptionId = subscriptionId
    )

/**
 * The when is exhaustive with no else branch. A new BillingType subtype therefore fails to compile
 * here until it is mapped. A custom type carries its name across, and toAbstractionBillingType
 * passes that same name back.
 */
internal fun BillingType.toServerBillingType(): ServerBillingType =
    when (this) {
        BillingType.GooglePlayType -> ServerBillingType.GoogleBillingType
        BillingType.HuaweiType -> ServerBillingType.HuaweiBillingType
        is BillingType.CustomType -> ServerBillingType.CustomBillingType(name)
    }

internal fun ProductType.toServerPurchaseType(): ServerPurchaseType =
    when (this) {
        ProductType.INAPP -> ServerPurchaseType.INAPP
        ProductType.SUBSCRIPTION -> ServerPurchaseType.SUBSCRIPTION
    }

/**
 * The existOnGoogle argument replaces the PurchaseData's own flag, and it defaults to true. A
 * caller that wants to keep the stored value must pass it explicitly.
 */
internal fun PurchaseData.toPurchaseDbo(existOnGoogle: Boolean = true): PurchaseDataDbo =
    PurchaseDataDbo(
        productId = productId,
        type = type,
        purchaseToken = purchaseToken,
        orderId = orderId,
        bundleId = bundleId,
        developerPayload = developerPayload,
        existOnGoogle = existOnGoogle,
        sdkVersion = sdkVersion,
        purposes = purposes,
        billingType = billingType,
        subscriptionId = subscriptionId
    )

/**
 * Builds a local record from the server result alone. The token fills both productId and
 * purchaseToken, and existOnGoogle is always false. With no data block, isActive is false,
 * while the verification mappers below treat missing data as active.
 */
internal fun ServerVerification.toPurchaseDbo(sdkVersion: String? = null): PurchaseDataDbo =
    PurchaseDataDbo(
        type = if (this is ServerSubscriptionVerification) ProductType.SUBSCRIPTION else ProductType.INAPP,
        productId = token,
        orderId = null,
        purchaseToken = token,
        bundleId = DeviceInfoHolder.bundleId,
        developerPayload = null,
        existOnGoogle = false,
        isActive = data?.active ?: false,
        sdkVersion = sdkVersion,
        purposes = purposes?.map { it.toModelPurpose() } ?: emptyList(),
        billingType = billingType.toAbstractionBillingType(),
        subscriptionId = null
    )

/**
 * Reverse of toServerBillingType. A custom server type keeps its name.
 */
internal fun ServerBillingType.toAbstractionBillingType(): BillingType =
    when (this) {
        ServerBillingType.GoogleBillingType -> BillingType.GooglePlayType
        ServerBillingType.HuaweiBillingType -> BillingType.HuaweiType
        is ServerBillingType.CustomBillingType -> BillingType.CustomType(name)
    }

/**
 * Any purpose other than the two named cases becomes Custom with its name. Unrecognized server
 * purposes are therefore kept instead of rejected.
 */
internal fun ServerInAppPurpose.toModelPurpose(): InAppPurpose =
    when (this) {
        ServerInAppPurpose.RemoveAds -> InAppPurpose.RemoveAds
        ServerInAppPurpose.Premium -> InAppPurpose.Premium
        else -> InAppPurpose.Custom(name)
    }

/**
 * Combines the receiver's per-device fields with global holders, the config, prefs and custom
 * properties into a single request object.
 */
internal fun DeviceInfo.toServerDeviceData(
    config: ManagerConfig,
    prefs: Prefs,
    customProperties: CustomPropertyStore,
    billingVersion: String?
): ServerDeviceData {
    // Arguments are positional, so their order must match the ServerDeviceData constructor
    // exactly. appVersion fills two consecutive slots. The ad-tracking value is inverted: 1 means
    // limit-ad-tracking is off. The environment string is chosen from config.isSandbox. A null
    // Play Services version becomes an empty string. JSONObject(it) throws JSONException when the
    // attribution data is not a JSON object, and that exception escapes this function.
    return ServerDeviceData(
        androidId,
        deviceName,
        if (!isLimitAdTrackingEnabled) 1 else 0,
        DeviceInfoHolder.bundleId,
        DeviceInfoHolder.appVersion,
        DeviceInfoHolder.appVersion,
        locale,
        currency,
        SystemInfo.osName,
        SystemInfo.osVersion,
        HardwareInfo.model,
        HardwareInfo.manufacturer,
        timeZone,
        country,
        config.apiKey,
        if (config.isSandbox) "sandbox" else "production",
        DeviceIdentifiers.advertisingId,
        DeviceIdentifiers.appSetId,
        "2.64.0",
        prefs.ldTrackId,
        DeviceIdentifiers.alcomId,
        customProperties.getAll(),
        // Attribution data is re-serialized through JSONObject to normalize it
        TransactionManagerCore.attributionData?.let { JSONObject(it).toString() },
        TransactionManagerCore.attributionSource,
        DeviceIdProvider.getOrCreateDeviceId(),
        googlePlayServicesVersion ?: "",
        billingVersion
    )
}

/**
 * Same fallback rule as toModelPurpose, but the target is the verification Purpose type.
 */
fun ServerInAppPurpose.toPurpose(): Purpose =
    when (this) {
        ServerInAppPurpose.RemoveAds -> Purpose.RemoveAds
        ServerInAppPurpose.Premium -> Purpose.Premium
        else -> Purpose.Custom(name)
    }

/**
 * Translates from the billing-abstraction type, and the custom name passes through unchanged.
 */
fun BillingType.toVerificationBillingType(): VerificationBillingType =
    when (this) {
        BillingType.GooglePlayType -> VerificationBillingType.GooglePlayType
        BillingType.HuaweiType -> VerificationBillingType.HuaweiType
        is BillingType.CustomType -> VerificationBillingType.CustomType(name)
    }

/**
 * Translates from the server type, and the custom name passes through unchanged.
 */
fun ServerBillingType.toVerificationBillingType(): VerificationBillingType =
    when (this) {
        ServerBillingType.GoogleBillingType -> VerificationBillingType.GooglePlayType
        ServerBillingType.HuaweiBillingType -> VerificationBillingType.HuaweiType
        is ServerBillingType.CustomBillingType -> VerificationBillingType.CustomType(name)
    }

/**
 * Positional order is id, translated billing type, then source app.
 */
internal fun ServerBillingAccount.toBillingAccount(): BillingAccount =
    BillingAccount(id, billingType.toVerificationBillingType(), sourceApp)

/**
 * Null is handled on the receiver itself, so both a null user and a null accounts list give an
 * empty account list.
 */
internal fun ServerBillingUser?.toBillingUser(): BillingUser =
    BillingUser(this?.accounts?.map { it.toBillingAccount() } ?: emptyList())

/**
 * A missing data block makes active default to true and leaves the verification data null. Null
 * purposes become an empty list.
 */
fun ServerInAppVerification.toInAppVerification(): InAppVerification =
    InAppVerification(
        productId,
        validationStatus.toStatus(),
        data?.active ?: true,
        billingType.toVerificationBillingType(),
        purposes?.map { it.toPurpose() } ?: emptyList(),
        paymentProcessor,
        data.toInAppVerificationData()
    )

/**
 * Returns null when no suitable price exists. Subscriptions take their price from a chosen offer,
 * and other products take it from the one-time offer.
 */
fun ProductDetails2.toProductDetails(basePlan: String?): ProductDetails? {
    if (isSubscription) {
        // Only offers with a single pricing phase are taken into account
        val offer = if (basePlan == null) {
            // With no base plan requested, the first single-phase offer in list order wins, even
            // if it has an offerId.
            subscriptionOffers.firstOrNull { it.pricingPhases.size == 1 }
        } else {
            // With a base plan requested, only the plan's own entry qualifies: one phase, no
            // offerId and a matching basePlanId. Discounted offers are skipped.
            subscriptionOffers
                .filter { it.pricingPhases.size == 1 && it.offerId == null }
                .firstOrNull { it.basePlanId == basePlan }
        }
        // No matching offer, or an offer without phases, ends the mapping with null.
        val phase = offer?.pricingPhases?.firstOrNull() ?: return null
        // Micros are divided by 1E6 into a Double price. For example, 4990000 micros gives 4.99.
        return ProductDetails(phase.billingPeriod, phase.priceAmountMicros / 1E6, phase.currencyCode)
    }
    // A non-subscription without a one-time offer has no price, so the result is null.
    val oneTimeOffer = oneTimePurchaseOffer ?: return null
    // One-time products are reported with a lifetime period.
    return ProductDetails(SubscriptionPeriod.lifetime(), oneTimeOffer.priceAmountMicros / 1E6, oneTimeOffer.currencyCode)
}

/**
 * existOnGoogle is always true here, since the record is built from a billing-library purchase.
 * The SKU becomes productId and the package name becomes bundleId.
 */
fun Purchase2.toPurchaseData(
    type: ProductType,
    sdkVersion: String?,
    billingType: BillingType,
    purposes: List<InAppPurpose>
): PurchaseData =
    PurchaseData(
        type = type,
        purchaseToken = purchaseToken,
        productId = sku,
        bundleId = packageName,
        developerPayload = developerPayload,
        orderId = orderId,
        sdkVersion = sdkVersion,
        existOnGoogle = true,
        billingType = billingType,
        purposes = purposes,
        subscriptionId = subscriptionId
    )

/**
 * A null stored purposes list becomes an empty list. No isActive value is carried into
 * PurchaseData.
 */
internal fun PurchaseDataDbo.toPurchaseData(): PurchaseData =
    PurchaseData(
        type = type,
        purchaseToken = purchaseToken,
        orderId = orderId,
        productId = productId,
        bundleId = bundleId,
        developerPayload = developerPayload,
        sdkVersion = sdkVersion,
        existOnGoogle = existOnGoogle,
        billingType = billingType,
        purposes = purposes ?: emptyList(),
        subscriptionId = subscriptionId
    )

/**
 * The when is exhaustive, so a new server status value fails to compile until it is mapped here.
 */
fun ServerValidationStatus.toStatus(): Status =
    when (this) {
        ServerValidationStatus.VALID -> Status.VALID
        ServerValidationStatus.INVALID -> Status.INVALID
        ServerValidationStatus.CANNOT_VERIFY -> Status.CANNOT_VERIFY
    }

/**
 * Each server subscription status maps one-to-one, and the exhaustive when forces new values to be
 * handled.
 */
fun ServerSubscriptionStatus.toSubscriptionStatus(): SubscriptionStatus =
    when (this) {
        ServerSubscriptionStatus.ACTIVE -> SubscriptionStatus.ACTIVE
        ServerSubscriptionStatus.ON_GRACE -> SubscriptionStatus.ON_GRACE
        ServerSubscriptionStatus.ON_HOLD -> SubscriptionStatus.ON_HOLD
        ServerSubscriptionStatus.ON_PAUSE -> SubscriptionStatus.ON_PAUSE
        ServerSubscriptionStatus.CANCELLED -> SubscriptionStatus.CANCELLED
    }

/**
 * Null offer tags become an empty list, while basePlanId and offerId are copied as they are.
 */
fun ServerSubscriptionOfferDetails.toOfferDetails(): OfferDetails =
    OfferDetails(offerTags ?: emptyList(), basePlanId, offerId)

/**
 * Mirrors toInAppVerification: missing data means active, and null purposes become empty. It
 * additionally maps offer details, which are called on without a null check.
 */
fun ServerSubscriptionVerification.toSubscriptionVerification(): SubscriptionVerification =
    SubscriptionVerification(
        productId,
        validationStatus.toStatus(),
        data?.active ?: true,
        billingType.toVerificationBillingType(),
        purposes?.map { it.toPurpose() } ?: emptyList(),
        paymentProcessor,
        data.toSubscriptionVerificationData(),
        offerDetails = offerDetails.toOfferDetails()
    )

/**
 * A null receiver yields null. Otherwise the four purchase fields are copied positionally.
 */
fun ServerInAppVerificationData?.toInAppVerificationData(): InAppVerificationData? =
    if (this != null) {
        InAppVerificationData(buyTime, orderId, payload, sharingType)
    } else {
        null
    }

/**
 * A null receiver yields null. Otherwise the fields are copied in constructor order, with the
 * status translated through toSubscriptionStatus.
 */
fun ServerSubscriptionVerificationData?.toSubscriptionVerificationData(): SubscriptionVerificationData? =
    if (this != null) {
        SubscriptionVerificationData(
            buyTime,
            orderId,
            isTrial,
            expirationTime,
            subscriptionStatus.toSubscriptionStatus(),
            cancelReason,
            payload,
            sharingType
        )
    } else {
        null
    }

/**
 * Model-side counterpart of ServerInAppPurpose.toPurpose. Anything other than the two named
 * purposes becomes Custom with its name.
 */
fun InAppPurpose.toPurpose(): Purpose =
    when (this) {
        InAppPurpose.RemoveAds -> Purpose.RemoveAds
        InAppPurpose.Premium -> Purpose.Premium
        else -> Purpose.Custom(name)
    }
