/*
 * A sealed set of recurrence kinds. NonRecurring and InfiniteRecurring carry no data and compare
 * equal by type alone, while FiniteRecurring carries a billing cycle count. Each subtype has its
 * own JSON adapter.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 0)
public sealed class RecurrenceMode {
  @JsonClass(generateAdapter = true)
  public class NonRecurring : RecurrenceMode() {
    // Stateless: every instance is equal to every other.
    override fun equals(other: Any?): Boolean = other is NonRecurring

    /**
     * Every instance shares the hash of the class object, which keeps hashCode consistent with the
     * type-only equals.
     */
    override fun hashCode(): Int = NonRecurring::class.java.hashCode()
  }

  @JsonClass(generateAdapter = true)
  public class InfiniteRecurring : RecurrenceMode() {
    // Stateless: every instance is equal to every other.
    override fun equals(other: Any?): Boolean = other is InfiniteRecurring

    override fun hashCode(): Int = InfiniteRecurring::class.java.hashCode()
  }

  /**
   * As a data class it compares by billingCycleCount; for example, FiniteRecurring(3) equals
   * another FiniteRecurring(3).
   */
  @JsonClass(generateAdapter = true)
  public data class FiniteRecurring(
    val billingCycleCount: Int,
  ) : RecurrenceMode()

  public companion object
}
