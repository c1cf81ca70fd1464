package com.dormevan.monopoly

/**
 * The unit of a billing [Period].
 */
enum class TimeUnit { DAY, WEEK, MONTH, YEAR }
