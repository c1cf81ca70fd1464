// Stands in for the am4 in-app messages server (session start/update/finish, the config JSON, the
// json-failed report) and the push delivery report endpoint: a small working server on this
// machine (JDK HttpServer) that a test starts and points the am4 settings (server_url, report_url) at.
package stubserver.am4

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Checks X-API-KEY against [apiKey]; bodies without the X-DEBAG header (but for a plain JSON config
 * error report) are AES/ECB + Base64 with [secretKey], as the SDK sends them, and the answers to them
 * are encrypted the same way.
 * Sessions are kept by id; user properties by device, and a session start answers with the
 * properties the server knows for that device and the request lacks. Configs are served from
 * /static/<id>.json once set with [putConfig].
 */
class Am4StubServer(private val apiKey: String, private val secretKey: String) {

    class Call(val method: String, val path: String, val body: String)

    val calls = CopyOnWriteArrayList<Call>()
    val sessions = mutableMapOf<String, JsonObject>()
    private val properties = mutableMapOf<String, MutableMap<String, String>>()
    private val configs = mutableMapOf<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun putConfig(id: String, json: String) {
        configs[id] = json
    }

    fun start(): Am4StubServer {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        // The push delivery report is plain JSON, and so is a config error report that the SDK doesn't
        // encrypt (it has no X-DEBAG header); the session calls are encrypted unless X-DEBAG.
        val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val plain = exchange.requestHeaders.getFirst("X-DEBAG") == "1" || path == "/api/push/delivered" ||
            path == "/api/json/failed" && raw.startsWith("{")
        val body = if (plain || raw.isEmpty()) raw else crypt(Cipher.DECRYPT_MODE, raw)
        calls += Call(exchange.requestMethod, path, body)
        if (path.startsWith("/api/session/") && exchange.requestHeaders.getFirst("X-API-KEY") != apiKey) {
            return answer(exchange, 401, """{"error":"invalid api key"}""", plain)
        }
        when {
            path.startsWith("/static/") -> configs[path.removePrefix("/static/").removeSuffix(".json")]
                ?.let { answer(exchange, 200, it, true) } ?: answer(exchange, 404, "", true)
            path == "/api/session/start" -> answer(exchange, 200, startSession(body), plain)
            path == "/api/session/update" || path == "/api/session/finish" -> {
                saveSession(JsonParser.parseString(body).asJsonObject)
                answer(exchange, 200, """{"status":"ok"}""", plain)
            }
            path == "/api/json/failed" || path == "/api/push/delivered" -> answer(exchange, 200, """{"status":"ok"}""", plain)
            else -> answer(exchange, 404, "", plain)
        }
    }

    private fun startSession(body: String): String {
        val request = JsonParser.parseString(body).asJsonObject
        val device = saveSession(request)
        val sent = request.getAsJsonObject("user_properties")?.keySet().orEmpty()
        val known = JsonObject()
        properties[device].orEmpty().filterKeys { it !in sent }.forEach { (key, value) -> known.addProperty(key, value) }
        return JsonObject().apply { add("properties", known) }.toString()
    }

    /** Stores the request's sessions and user properties; returns the device id. */
    private fun saveSession(request: JsonObject): String {
        val session = request.getAsJsonObject("session")
        val device = session.getAsJsonObject("version")?.get("device_id")?.asString.orEmpty()
        (listOf(session) + request.getAsJsonArray("finished_sessions").map { it.asJsonObject })
            .forEach { sessions[it.get("id").asString] = it }
        val stored = properties.getOrPut(device) { mutableMapOf() }
        request.getAsJsonObject("user_properties")?.entrySet()?.forEach { (key, value) -> stored[key] = value.asString }
        return device
    }

    private fun answer(exchange: HttpExchange, code: Int, body: String, plain: Boolean) {
        val bytes = (if (plain || body.isEmpty()) body else crypt(Cipher.ENCRYPT_MODE, body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun crypt(mode: Int, text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(secretKey.toByteArray(), "AES"))
        return if (mode == Cipher.ENCRYPT_MODE) {
            Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        } else {
            String(cipher.doFinal(Base64.getMimeDecoder().decode(text)))
        }
    }
}
