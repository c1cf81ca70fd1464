// Replacement for the web content server that the help pages are downloaded from: serves the files put into it
// over HTTPS (with the SSL context given) on 127.0.0.1, answering HEAD and GET with an ETag of the content.
package stubserver.platform

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.SSLContext

class ContentServer(sslContext: SSLContext) : AutoCloseable {

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(sslContext)
    }

    private val files = ConcurrentHashMap<String, ByteArray>()

    /** Each request it answered: method and path. */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()

    /** Host and port, as a content host setting names them. */
    val host: String get() = "127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    fun put(path: String, content: ByteArray) {
        files[path] = content
    }

    private fun answer(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            requests += it.requestMethod to path
            val content = files[path]
            if (content == null) {
                it.sendResponseHeaders(404, -1)
                return
            }
            val digest = MessageDigest.getInstance("SHA-1").digest(content).joinToString("") { b -> "%02x".format(b) }
            it.responseHeaders.add("ETag", "\"$digest\"")
            if (it.requestMethod == "HEAD") {
                it.sendResponseHeaders(200, -1)
            } else {
                it.sendResponseHeaders(200, content.size.toLong())
                it.responseBody.write(content)
            }
        }
    }

    override fun close() = server.stop(0)
}
