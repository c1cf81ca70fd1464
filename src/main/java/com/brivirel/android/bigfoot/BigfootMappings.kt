package com.brivirel.android.bigfoot

import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.Purpose
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionStatus
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.data.user.BillingAccount
import com.brivirel.android.verification.data.user.BillingUser
import com.brivirel.bigfoot.model.events.validation.Validation
import com.brivirel.bigfoot.model.events.validation.ValidationAccount
import com.brivirel.bigfoot.model.events.validation.ValidationUser

/**
 * Converts a [BillingAccount] model to a [ValidationAccount] model
 *
 * @return a [ValidationAccount]
 */
public fun BillingAccount.toValidationAccount(): ValidationAccount {
    return ValidationAccount(
        id = id,
        type = billingType.typeName(),
        sourceApp = sourceApp
    )
}

/**
 * Converts a [BillingUser] model to a [ValidationUser] model
 *
 * @return a [ValidationUser]
 */
public fun BillingUser.toValidationUser(): ValidationUser {
    // Keeps the order and count of accounts.
    return ValidationUser(
        billingAccounts = accounts.map(BillingAccount::toValidationAccount)
    )
}

/**
 * Converts a [SubscriptionStatus] enum value to a [Validation.SubscriptionStatus] enum value
 *
 * @return a [Validation.SubscriptionStatus]
 */
public fun SubscriptionStatus.toValidationSubscriptionStatus(): Validation.SubscriptionStatus {
    // Every status besides these four falls through to CANCELLED.
    return when (this) {
        SubscriptionStatus.ON_HOLD -> Validation.SubscriptionStatus.ON_HOLD
        SubscriptionStatus.ACTIVE -> Validation.SubscriptionStatus.ACTIVE
        SubscriptionStatus.ON_GRACE -> Validation.SubscriptionStatus.ON_GRACE
        SubscriptionStatus.ON_PAUSE -> Validation.SubscriptionStatus.ON_PAUSE
        else -> Validation.SubscriptionStatus.CANCELLED
    }
}

/**
 * Converts a [VerificationResult] model to a [Validation] model
 *
 * @param mainSubscription the main subscription
 *
 * @return a [Validation]
 */
public fun VerificationResult.toValidation(mainSubscription: SubscriptionVerification?): Validation {
    // Only CANNOT_VERIFY gives OFFLINE; every other status, invalid ones included, gives ONLINE. A
    // null purchasesVerification or list becomes an empty list. mainSubscription is converted on
    // its own, so it need not appear among subscriptions.
    return Validation(
        status = if (status == Status.CANNOT_VERIFY) Validation.Mode.OFFLINE else Validation.Mode.ONLINE,
        inapps = purchasesVerification
            ?.inapps
            ?.map(InAppVerification::toInApp)
            .orEmpty(),
        subscriptions = purchasesVerification
            ?.subscriptions
            ?.map(SubscriptionVerification::toSubscription)
            .orEmpty(),
        mainSubscription = mainSubscription?.toSubscription(),
    )
}

/**
 * Converts a [InAppVerification] model to a [Validation.InApp] model
 *
 * @return a [Validation.InApp]
 */
public fun InAppVerification.toInApp(): Validation.InApp {
    // Period, price and currency are null when product is null, and buy time and sharing type are
    // null when data is null.
    return Validation.InApp(
        productId = productId,
        code = validationStatus.toValidationCode(),
        isActive = isActive,
        type = billingType.typeName(),
        purposes = purposes.map(Purpose::purposeName),
        period = product?.period?.periodName(),
        price = product?.price,
        currency = product?.currency,
        buyTimeMs = data?.buyTime,
        sharingType = data?.sharingType,
    )
}

/**
 * Converts a [Status] enum value to a [Validation.Code] enum value
 *
 * @return a [Validation.Code]
 */
public fun Status.toValidationCode(): Validation.Code {
    // Every status other than VALID and CANNOT_VERIFY becomes INVALID.
    return when (this) {
        Status.VALID -> Validation.Code.VALID
        Status.CANNOT_VERIFY -> Validation.Code.CANNOT_VERIFY
        else -> Validation.Code.INVALID
    }
}

/**
 * This function converts a [SubscriptionVerification] object to a [Validation.Subscription] object
 *
 * @return a [Validation.Subscription]
 */
public fun SubscriptionVerification.toSubscription(): Validation.Subscription {
    // As with in-apps, product fields need product and purchase fields need data. Status is null
    // when data or its status is null.
    return Validation.Subscription(
        productId = productId,
        code = validationStatus.toValidationCode(),
        isActive = isActive,
        type = billingType.typeName(),
        purposes = purposes.map(Purpose::purposeName),
        buyTimeMs = data?.buyTime,
        isTrial = data?.isTrial,
        expirationTimeMs = data?.expirationTime,
        status = data?.status?.toValidationSubscriptionStatus(),
        cancelReason = data?.cancelReason,
        period = product?.period?.periodName(),
        price = product?.price,
        currency = product?.currency,
        sharingType = data?.sharingType,
    )
}
