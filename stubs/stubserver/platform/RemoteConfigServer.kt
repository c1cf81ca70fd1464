// Stand-in for Firebase Remote Config's server (its REST fetch, POST <project>/namespaces/firebase:fetch), which
// needs a Firebase project: serves on 127.0.0.1 the values a run or test gives it; Remote Config's setting
// FirebaseRemoteConfig.serverUrl points at it.
package stubserver.platform

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * Answers a fetch that names its app instance with the values it holds as the template's entries
 * (state UPDATE), or with state NO_TEMPLATE while it holds none.
 */
class RemoteConfigServer(private val values: Map<String, String>) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The project's base URL, as the setting takes it. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/v1/projects/myclockfree/"

    init {
        server.createContext("/v1/projects/myclockfree/namespaces/firebase:fetch", ::handle)
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val request = runCatching { JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject }.getOrNull()
        val (code, body) = when {
            exchange.requestMethod != "POST" -> 405 to error("only POST is accepted")
            request?.has("appInstanceId") != true -> 400 to error("appInstanceId is missing")
            values.isEmpty() -> 200 to JsonObject().apply { addProperty("state", "NO_TEMPLATE") }
            else -> 200 to JsonObject().apply {
                add("entries", JsonObject().apply { values.forEach { (key, value) -> addProperty(key, value) } })
                addProperty("state", "UPDATE")
            }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(message: String) = JsonObject().apply { addProperty("error", message) }

    override fun close() = server.stop(0)
}
