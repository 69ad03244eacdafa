/*
 * Stand-in for the web site under load (the real one is the user's own).
 * Started with: java stubs/EchoServer.java PORT
 * Listens on localhost only and answers each GET and POST with 200 and a body that
 * echoes the method, the path with its query string, and the request body.
 * Paths under /test/ ask for basic auth (realm "realm", account guest/guest123):
 * a 401 with WWW-Authenticate when the Authorization header is missing or wrong.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EchoServer {
	static final String AUTHORIZATION = "Basic " + Base64.getEncoder().encodeToString("guest:guest123".getBytes());

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write((exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n").getBytes("UTF-8"));
				InputStream in = exchange.getRequestBody();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				int status = 200;
				if (exchange.getRequestURI().getPath().startsWith("/test/")
						&& !AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					status = 401;
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"realm\"");
				}
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				exchange.sendResponseHeaders(status, body.size());
				OutputStream out = exchange.getResponseBody();
				body.writeTo(out);
				out.close();
			}
		});
		server.start();
		System.out.println("EchoServer listening on localhost:" + server.getAddress().getPort());
	}
}
