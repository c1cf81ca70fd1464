package com.brivirel.am4.core.chooser

import java.util.TreeMap
import kotlin.random.Random

/**
 * A map with entries immutability which picks random entries according to their frequencies
 * after adding.
 *
 * [random] initializes a customized random pick strategy.
 */
internal class WeightedRandomMap<E>(private val random: Random = Random.Default) {
    private var totalWeight = 0
    private val entries = TreeMap<Int, E>()

    /**
     * Adds the [value] to the pool determining its pick frequency according to its [weight].
     *
     * @param weight an element weight to determine its pick frequency.
     * @param value value to be added
     */
    fun add(weight: Int, value: E) {
        if (weight <= 0) return // empty entries should be ignored
        totalWeight += weight
        // Keys are running totals. Weights 3, 0 and 5 store keys 3 and 8, and the zero weight adds
        // nothing.
        entries[totalWeight] = value
    }

    /**
     * Picks a random stored [E] value according to its frequency.
     * @return picked element.
     */
    fun pick(): E {
        // index falls in 1..totalWeight. With keys 3 and 8, values 1..3 map to the first entry and
        // 4..8 to the second, so each wins in proportion to its weight.
        val index = random.nextInt(totalWeight) + 1
        return entries.ceilingEntry(index)!!.value
    }
}
