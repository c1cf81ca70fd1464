/*
 * Reads and writes SecondaryApp as a JSON object with bsp_id and plan_id, clearing a bit in a mask
 * for each key it sees. A full read calls the constructor directly. A partial read passes the mask
 * to a cached reflective constructor that fills in defaults.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SecondaryAppJsonAdapter(moshi: Moshi) : JsonAdapter<SecondaryApp>() {
    private val nameOptions: JsonReader.Options = JsonReader.Options.of("bsp_id", "plan_id")

    private val bspIdAdapter = moshi.adapter<String>(String::class.java, emptySet(), "bspId")

    /**
     * Has the same String adapter type as bspId, but its result is used without a null check, so
     * plan_id may be null.
     */
    private val planIdAdapter = moshi.adapter<String>(String::class.java, emptySet(), "planId")

    @Volatile
    private var constructorRef: Constructor<SecondaryApp>? = null

    override fun fromJson(reader: JsonReader): SecondaryApp {
        var bspId: String? = null
        var planId: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(nameOptions)) {
                0 -> {
                    bspId = bspIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bspId", "bsp_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    planId = planIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -4 means bits 0 and 1 were both cleared. With only bsp_id present the mask is
        // -2, so bit 1 stays set and planId takes its null default.
        if (mask0 == -4) {
            // Every property was read, so no defaults are needed
            return SecondaryApp(bspId as String, planId)
        }
        // Missing properties fall back to their defaults through the synthetic constructor
        val localConstructor: Constructor<SecondaryApp> = constructorRef
            ?: SecondaryApp::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // The final null fills the marker parameter of the constructor that fills in defaults.
        return localConstructor.newInstance(bspId, planId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: SecondaryApp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("bsp_id")
            bspIdAdapter.toJson(this, value_.bspId)
            name("plan_id")
            planIdAdapter.toJson(this, value_.planId)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SecondaryApp" + ")"
}
