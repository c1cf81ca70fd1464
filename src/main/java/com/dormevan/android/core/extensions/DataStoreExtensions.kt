package com.dormevan.android.core.extensions

import androidx.datastore.core.DataStore
import com.google.protobuf.GeneratedMessageLite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

/***
 * Extension method for updating a message
 */
fun <S : GeneratedMessageLite.Builder<T, S>, T : GeneratedMessageLite<T, S>> T.updateMessage(action: S.() -> Unit): T {
    // toBuilder gives a builder holding this message's fields. The original message is immutable,
    // so the caller gets a new instance and the receiver stays unchanged.
    val builder = toBuilder()
    builder.action()
    return builder.build()
}

/***
 * Extension method for reading the value of a [DataStore] returning a default value in case of error
 */
suspend fun <T> DataStore<T>.readOrDefault(defaultValue: T) = readFlow(defaultValue).first()

/***
 * Extension method for reading the value of a [DataStore] returning a [Flow], emitting a default value in case of error
 */
fun <T> DataStore<T>.readFlow(defaultValue: T) = data.catch { emit(defaultValue) }

/***
 * Extension method for updating a  protocol buffer based [DataStore]
 */
suspend fun <S : GeneratedMessageLite.Builder<T, S>, T : GeneratedMessageLite<T, S>> DataStore<T>.update(action: S.() -> Unit) {
    // updateData applies the transform to the latest stored value and writes the result
    // atomically. If action throws, nothing is written and the exception reaches the caller.
    updateData { currentData ->
        currentData.updateMessage(action)
    }
}

/***
 * Extension method for updating a protocol buffer based [DataStore], with the builder passed to [action]
 */
suspend fun <S : GeneratedMessageLite.Builder<T, S>, T : GeneratedMessageLite<T, S>> DataStore<T>.updateDataWith(action: (S) -> Unit) =
    update<S, T> { action(this) }
