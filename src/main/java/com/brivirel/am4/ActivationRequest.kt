/*
 * Holds an optional action processor, an activations flag that defaults to true, and a blocking
 * deque of actions to execute, empty by default.
 */
package com.brivirel.am4

import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.core.model.Action
import java.util.concurrent.LinkedBlockingDeque

internal class ActivationRequest(

    val action: ActionProcessor? = null,
    val isActivationsEnabled: Boolean = true,
    val actionsToExecute: LinkedBlockingDeque<Action> = LinkedBlockingDeque()
)
