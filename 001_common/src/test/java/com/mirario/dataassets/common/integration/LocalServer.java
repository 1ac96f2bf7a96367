package com.mirario.dataassets.common.integration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.apache.commons.io.IOUtils;

/**
 * A server on a random port of this machine for the tests' HTTP calls: /echo answers with what it
 * received, /api/message/send answers as the message service does.
 */
class LocalServer {

    final HttpServer server;
    volatile String lastBody;

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        context("/echo", exchange -> exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                + exchange.getRequestHeaders().getFirst("X-Trace") + "|" + lastBody);
        context("/api/message/send", exchange -> "{\"status\":200}");
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void context(String path, Function<HttpExchange, String> answer) {
        server.createContext(path, exchange -> {
            lastBody = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            byte[] bytes = answer.apply(exchange).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
