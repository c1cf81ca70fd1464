package com.brivirel.android.billing.abstraction

import java.util.regex.Pattern

/** Matches digits and price separators. */
val digitsAndSeparatorsPattern: Pattern = Pattern.compile("[\\d., ]")

/** Matches everything except digits and price separators. */
val nonDigitsPattern: Pattern = Pattern.compile("[^\\d., ]")
