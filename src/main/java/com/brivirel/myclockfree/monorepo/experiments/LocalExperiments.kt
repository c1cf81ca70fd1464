package com.brivirel.myclockfree.monorepo.experiments

import com.dormevan.experiments.local.LocalExperiment

/**
 * Empty list, so no local experiments are registered.
 */
val experiments = listOf<LocalExperiment>(
    // no experiments to add
)
