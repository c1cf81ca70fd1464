// Stands in for the purchase verification server that the transaction manager posts to (serverUrl + "track" and
// "verify"): a small working replacement that a test starts on this machine. It knows one app (api key and secret)
// and its catalogue (product id -> purposes). A purchase is VALID when it names a catalogue product and carries a
// purchase token, else INVALID; a subscription runs one period from its purchase time in the posted history.
// Requests and answers are form posts of Base64 data, AES-encrypted with the secret unless debag=1.
package stubserver.billing

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class VerificationServer(
    private val apiKey: String,
    private val apiSecret: String,
    private val catalogue: Map<String, List<String>>,
    private val subscriptionPeriodMillis: Long = TimeUnit.DAYS.toMillis(30)
) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Each request it answered: the method ("track" or "verify") and the posted data. */
    val received = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        listOf("track", "verify").forEach { method ->
            server.createContext("/$method") { exchange -> handle(method, exchange) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(method: String, exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().decodeToString().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        val encrypted = form["debag"] != "1"
        val answer = if (form["api_key"] != apiKey) {
            null
        } else {
            val data = Base64.getMimeDecoder().decode(form["data"].orEmpty())
            val request = JsonParser.parseString(String(if (encrypted) aes(Cipher.DECRYPT_MODE, data) else data)).asJsonObject
            received += method to request
            answer(request).toString().let {
                if (encrypted) Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, it.toByteArray())) else it
            }
        }
        val bytes = answer.orEmpty().toByteArray()
        exchange.sendResponseHeaders(if (answer == null) 403 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun aes(mode: Int, bytes: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(mode, SecretKeySpec(apiSecret.toByteArray(), "AES"))
            doFinal(bytes)
        }

    private fun answer(request: JsonObject): JsonObject {
        val now = System.currentTimeMillis()
        val history = request.getAsJsonObject("history")
        val boughtAt = listOf("subscriptions", "inapps").flatMap { history.getAsJsonArray(it) }
            .associate { it.asJsonObject["purchaseToken"].asString to it.asJsonObject["purchaseTime"].asLong }
        val subscriptions = JsonArray()
        val inapps = JsonArray()
        request.getAsJsonArray("purchases").map { it.asJsonObject }.forEach { purchase ->
            val productId = purchase["productId"].asString
            val token = purchase["purchaseToken"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
            val purposes = catalogue[productId]
            val valid = purposes != null && token.isNotEmpty()
            val buyTime = boughtAt[token] ?: now
            val isSubscription = purchase["type"].asString == "SUBSCRIPTION"
            val expirationTime = buyTime + subscriptionPeriodMillis
            val data = JsonObject().apply {
                addProperty("buyTime", buyTime)
                addProperty("orderId", purchase["orderId"]?.takeUnless { it.isJsonNull }?.asString.orEmpty())
                addProperty("active", valid && (!isSubscription || expirationTime > now))
                if (isSubscription) {
                    addProperty("isTrial", false)
                    addProperty("expirationTime", expirationTime)
                    addProperty("subscriptionStatus", if (expirationTime > now) "ACTIVE" else "CANCELLED")
                }
            }
            val verification = JsonObject().apply {
                addProperty("productId", productId)
                addProperty("token", token)
                add("billingType", purchase["billingType"])
                addProperty("validationStatus", if (valid) "VALID" else "INVALID")
                add("purposes", JsonArray().apply { purposes.orEmpty().forEach(::add) })
                add("paymentProcessor", purchase["billingType"])
                addProperty("remove", false)
                add("data", data)
            }
            if (isSubscription) {
                verification.add("offerDetails", JsonObject().apply {
                    add("offerTags", JsonArray())
                    addProperty("basePlanId", productId)
                })
                subscriptions.add(verification)
            } else {
                inapps.add(verification)
            }
        }
        return JsonObject().apply {
            add("hash", request["hash"])
            addProperty("error", 0)
            add("data", JsonObject().apply {
                add("subscriptions", subscriptions)
                add("inapps", inapps)
                addProperty("nextCheckTime", now + TimeUnit.DAYS.toMillis(1))
            })
        }
    }
}
