// Stands in for the backends of the com.dormevan modules, which can't be had: the Pico events
// endpoint, the SpiderSense events and setup endpoints, and the Oracle (setup, experiments,
// segments, gift codes, secret user, legal notifications). Runs on the JDK's HTTP server on this
// machine's loopback address; the modules' base URL settings point at url(). Written from the
// modules' callers.
package stubserver.dormevan

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class DormevanServer {
    /** A received request; header names in lower case. */
    data class RecordedRequest(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
    ) {
        fun getHeader(name: String) = headers[name.lowercase()]
    }

    private class MockResponse(val code: Int = 200, val body: String = "")

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
        it.createContext("/") { exchange -> exchange.use(::handle) }
    }

    /** Events received by the Pico endpoint, in order. */
    val picoEvents = CopyOnWriteArrayList<JSONObject>()

    /** Events received by the SpiderSense endpoint, in order. */
    val spiderSenseEvents = CopyOnWriteArrayList<JSONObject>()

    /** The settings the SpiderSense setup endpoint answers. */
    @Volatile
    var spiderSenseSettings = JSONObject().put("send_next_batch_interval", 1.0).put("rules", JSONArray())

    /** The app settings the Oracle answers, and its experiments. */
    val oracleSettings = JSONObject()
    val experiments = JSONArray()

    /** Gift codes: code -> state (valid, redeemed, expired, other_app). */
    val giftCodes = mutableMapOf<String, String>()

    /** Products of each Oracle user (X-User-Id). */
    private val userProducts = mutableMapOf<String, JSONArray>()

    val requests = CopyOnWriteArrayList<RecordedRequest>()

    fun start(): DormevanServer = apply { server.start() }

    fun url(): String = "http://${server.address.hostString}:${server.address.port}/"

    fun shutdown() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val request = RecordedRequest(
            exchange.requestMethod,
            exchange.requestURI.path,
            query,
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
        )
        val response = dispatch(request, exchange.requestBody.readBytes().decodeToString())
        val bytes = response.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(response.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun dispatch(request: RecordedRequest, body: String): MockResponse {
        requests += request
        val path = request.path
        return synchronized(this) {
            when {
                path.startsWith("/v1/events") -> pico(request, body)
                path.matches(Regex("/v2/public/apps/[^/]+/events")) -> spiderSenseEvents(body)
                path.matches(Regex("/v1/public/setup/[^/]+")) -> json(spiderSenseSettings)
                path == "/v2/users/setup" -> json(oracleResponse(user(request)))
                path == "/v2/experiments" -> json(JSONArray(experiments.toString()))
                path == "/v2/users/segments" -> segments(request, body)
                path == "/v2/users/gift_code/redeem" -> redeem(request, body)
                path == "/v2/secret/users" && request.method == "DELETE" -> {
                    userProducts.remove(user(request))
                    json(oracleResponse(user(request)))
                }
                else -> MockResponse(404)
            }
        }
    }

    private fun pico(request: RecordedRequest, body: String): MockResponse {
        if (request.getHeader("X-Api-Key").isNullOrEmpty() || request.getHeader("X-Sesame-Signature").isNullOrEmpty()) {
            return error(401, "Unsigned request", 401)
        }
        val events = JSONObject(body).getJSONArray("events")
        var last = 0.0
        for (i in 0 until events.length()) {
            picoEvents += events.getJSONObject(i)
            last = maxOf(last, events.getJSONObject(i).getDouble("timestamp"))
        }
        return json(JSONObject().put("delta", picoEvents.size).put("last_event_timestamp", last))
    }

    private fun spiderSenseEvents(body: String): MockResponse {
        val payloads = JSONObject(body).getJSONArray("payloads")
        for (i in 0 until payloads.length()) spiderSenseEvents += payloads.getJSONObject(i)
        return MockResponse()
    }

    private fun segments(request: RecordedRequest, body: String): MockResponse {
        oracleSettings.put("__experiments__", JSONObject(body).getJSONObject("segments"))
        return json(oracleResponse(user(request)))
    }

    private fun redeem(request: RecordedRequest, body: String): MockResponse {
        val code = JSONObject(body).optString("code")
        return when (giftCodes[code]) {
            null -> error(400, "Unknown gift code", 820)
            "redeemed" -> error(400, "Gift code already redeemed", 821)
            "expired" -> error(400, "Gift code expired", 822)
            "other_app" -> error(400, "Gift code for another app", 823)
            else -> {
                giftCodes[code] = "redeemed"
                userProducts.getOrPut(user(request)) { JSONArray() }
                    .put(JSONObject().put("product_id", code).put("status", "active"))
                json(oracleResponse(user(request)))
            }
        }
    }

    private fun user(request: RecordedRequest) = request.getHeader("X-User-Id").orEmpty()

    private fun oracleResponse(user: String) = JSONObject()
        .put("settings", JSONObject(oracleSettings.toString()))
        .put("products", JSONObject().put("non_consumables", userProducts[user] ?: JSONArray()))
        .put("legal_notifications", legalNotifications())

    /** A terms of service or privacy notice version that the settings name is one to notify. */
    private fun legalNotifications() = JSONObject()
        .put("to_notify_terms_of_service", oracleSettings.optString("__terms_of_service_version__").isNotEmpty())
        .put("to_notify_privacy_policy", oracleSettings.optString("__privacy_notice_version__").isNotEmpty())

    private fun json(value: Any) = MockResponse(body = value.toString())

    private fun error(code: Int, message: String, errorCode: Int) =
        MockResponse(code, JSONObject().put("error", true).put("message", message).put("error_code", errorCode).toString())
}
