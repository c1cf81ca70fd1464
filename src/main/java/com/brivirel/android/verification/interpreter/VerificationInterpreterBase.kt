/*
 * Abstract base that keeps the verification result for subclasses.
 */
package com.brivirel.android.verification.interpreter

import com.brivirel.android.verification.data.VerificationResult

abstract class VerificationInterpreterBase(protected val verificationResult: VerificationResult)
