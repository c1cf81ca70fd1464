package com.brivirel.android.billing.abstraction.init

/**
 * Thrown by [ImplementationLoader] when no store implementation is present in the build.
 */
class NoBillingException : RuntimeException("No billing implementation found")
