package com.ralsadex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in: the one HTTP listener on loopback that plays every server the app reaches over HTTP
 * (the app server, the device cloud's HTTP acts, the sign-in pages, hosted images and files).
 * It is started on a free port and named the JVM's HTTP proxy (http.proxyHost/http.proxyPort,
 * which java.net and android.net.Proxy read), so requests for the hosts the code names come here
 * as absolute URLs; no code names another address. Servers add their paths with {@link #handle}.
 */
public class StandInHttp {

	private static HttpServer server;

	/** Starts the listener once and points the JVM's HTTP proxy at it; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Serves requests whose path starts with {@code path} (whatever the host). */
	public static synchronized void handle(String path, HttpHandler handler) throws IOException {
		start();
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException notThere) {
			// first registration
		}
		server.createContext(path, handler);
	}

	/** Sends a whole reply. */
	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
