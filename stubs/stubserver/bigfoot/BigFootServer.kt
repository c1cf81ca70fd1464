// Stand-in for the BigFoot collection server (the SDK's payload upload): a small local replacement that
// a run or test starts on this machine, pointing BigFoot's submit_url setting at it.
package stubserver.bigfoot

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Accepts posted payloads that name the device, the app and their lists, and keeps them in the
 * order received; a malformed one gets 400 with {"error": ...}. Every answer carries the Date
 * header that the SDK syncs its clock with.
 */
class BigFootServer : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The accepted payloads, oldest first. */
    val payloads = CopyOnWriteArrayList<JsonObject>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/bigfoot/"

    init {
        server.createContext("/bigfoot/", ::handle)
        server.start()
    }

    /** The events received for one app, each once (a re-sent event counts once), by date. */
    fun events(appKey: String): List<JsonObject> = collect(appKey, "events").sortedBy { it["at"].asString }

    fun sessions(appKey: String): List<JsonObject> = collect(appKey, "sessions").sortedBy { it["number"].asInt }

    /** The newest state of each series of one app. */
    fun series(appKey: String): List<JsonObject> = collect(appKey, "series")

    private fun collect(appKey: String, list: String) = payloads
        .filter { it["app_key"].asString == appKey }
        .flatMap { payload -> payload.getAsJsonArray(list).map { it.asJsonObject } }
        .associateBy { it["id"].asString }
        .values.toList()

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val payload = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            val missing = REQUIRED.firstOrNull { !payload.has(it) }
            when {
                exchange.requestMethod != "POST" -> 405 to error("only POST is accepted")
                missing != null -> 400 to error("$missing is missing")
                else -> 200 to "{}".also { payloads.add(payload) }
            }
        } catch (e: RuntimeException) {
            400 to error("malformed payload: ${e.message}")
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(message: String) = JsonObject().apply { addProperty("error", message) }.toString()

    override fun close() = server.stop(0)

    private companion object {
        val REQUIRED = listOf("guid", "app_key", "source", "sessions", "events", "series")
    }
}
