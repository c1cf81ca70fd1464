package com.brivirel.am4.core.chooser

/**
 * An base entity for choosing the next execution entity members, e.g. [GroupVariant],
 * [Targeting], [Campaign], [Action], etc.
 *
 * A failure of any chooser interrupts the chain.
 * An entity validation is placed in [select].
 *
 *
 * [Result] the next entity type to choose.
 * [Required] the required entity type to execute.
 * [Context] the current rule processing context.
 */
abstract class ChainedChooser<Result, Required, Context> {

    /**
     * The chooser that supplies this chooser's Required input. Subclasses call it first in select,
     * so if it is null or returns null, the chain yields nothing.
     */
    protected var next: ChainedChooser<Required, *, Context>? = null

    /**
     * Sets the [nextChooser] chooser to call in the chain.
     * @param nextChooser a next chooser to call.
     */
    fun <T> setNext(nextChooser: ChainedChooser<Required, T, Context>): ChainedChooser<Required, T, Context> {
        nextChooser.also { next = it }
        // Returning the argument lets calls be chained as a.setNext(b).setNext(c). A second call
        // on the same chooser replaces its link.
        return nextChooser
    }

    /**
     * Select the next chain member to proceed.
     * @param context the current rule processing context.
     * @return a selected member or null if there is no member to proceed.
     */
    abstract fun select(context: Context): Result?
}
