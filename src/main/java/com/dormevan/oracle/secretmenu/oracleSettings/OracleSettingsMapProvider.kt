/*
 * Turns the stored responses into a stream of settings maps by chaining three Flow wrappers:
 * response to settings string, string to JSONObject, then JSONObject to Map<String, String>. Each
 * wrapper's collect subscribes to its source with a collector that transforms a value and emits it
 * downstream. No work happens until the outer flow is collected, and every collection starts a new
 * collection of the store's flow. A response with no settings string, or a string whose parse
 * yields no value, is skipped and does not end the stream.
 */
package com.dormevan.oracle.secretmenu.oracleSettings

import com.dormevan.core.functional.tryEither
import com.dormevan.core.functional.valueOrNull
import com.dormevan.oracle.OracleResponseErrors
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.models.OracleResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class OracleSettingsMapProvider(private val oracleResponseStore: OracleResponseStore) {
    /**
     * The stages must stay in this order, since each one consumes the type the previous one emits.
     */
    fun observeSettingsMap(): Flow<Map<String, String>> = oracleResponseStore
        .getResponse().run {
            ResponseStringFlow(this)
        }.run {
            JsonObjectFlow(this)
        }.run {
            JsonObjectMapFlow(this)
        }

    internal class ResponseStringFlow(private val source: Flow<OracleResponse?>) : Flow<String> {

        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(ResponseStringCollector(collector))
        }

        internal class ResponseStringCollector(
            private val downstream: FlowCollector<String>,
        ) : FlowCollector<OracleResponse?> {
            override suspend fun emit(value: OracleResponse?) {
                // Responses without a settings string are skipped
                value?.let {
                    // A null result and a result without a value both end in null, so nothing is
                    // emitted downstream for that response.
                    OracleResponseErrors.settingsJsonResult(it)
                    ?.valueOrNull()
                }
                    ?.let { downstream.emit(it) }
            }
        }
    }

    internal class JsonObjectFlow(private val source: Flow<String>) : Flow<JSONObject> {

        override suspend fun collect(collector: FlowCollector<JSONObject>) {
            source.collect(JsonObjectCollector(collector))
        }

        internal class JsonObjectCollector(
            private val downstream: FlowCollector<JSONObject>,
        ) : FlowCollector<String> {
            override suspend fun emit(value: String) {
                // The parser is handed over as a function so that the JSONObject constructor runs
                // inside tryEither and not here.
                tryEither(JsonObjectParser(value)).valueOrNull()?.let { downstream.emit(it) }
            }
        }
    }

    internal class JsonObjectParser(private val json: String) : () -> JSONObject {
        override fun invoke(): JSONObject = JSONObject(json)
    }

    internal class JsonObjectMapFlow(private val source: Flow<JSONObject>) : Flow<Map<String, String>> {

        override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
            source.collect(JsonObjectMapCollector(collector))
        }

        internal class JsonObjectMapCollector(private val downstream: FlowCollector<Map<String, String>>) :
            FlowCollector<JSONObject> {
            override suspend fun emit(value: JSONObject) {
                val map = buildMap<String, String> {
                    // buildMap keeps insertion order, so entries follow the order keys() yields;
                    // for example {"a":"1","b":"2"} becomes a to 1, then b to 2.
                    for (key in value.keys()) {
                        this[key] = value.getString(key)
                    }
                }
                downstream.emit(map)
            }
        }
    }
}
