package com.dormevan.core.coroutines

/**
 * The PeriodicDaemon.RepeatCondition.Repeat to be used when no additional info is required for the necessary delay adjustments
 * Equivalent with `PeriodicDaemon.RepeatCondition.Repeat(Unit)` because the `Unit` will represent a useless information for the
 * necessary delay correction
 */
public fun PeriodicDaemon.RepeatCondition.Companion.REPEAT(): PeriodicDaemon.RepeatCondition.Repeat<Unit> {
    // Unit carries no information, so the delay provider gets the same conditioner on every
    // repeat.
    return PeriodicDaemon.RepeatCondition.Repeat(Unit)
}
