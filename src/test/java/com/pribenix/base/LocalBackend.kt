package com.pribenix.base

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * A one-reply backend on 127.0.0.1 for the tests (point `pribenix.server` at [url]): it keeps the
 * path and the `request_content` of the last request and answers every request with [reply].
 */
object LocalBackend {
    @Volatile var reply = """{"code":"0","msg":"","data":null}"""
    @Volatile var lastPath: String? = null
    @Volatile var lastContent: String? = null
    val url: String

    init {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            lastPath = exchange.requestURI.path
            lastContent = body.split("&").firstOrNull { it.startsWith("request_content=") }
                ?.let { URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        url = "http://127.0.0.1:${server.address.port}/"
    }
}
