// Stand-in for the entitlement server, an outside sign-in service: a small HTTP server on this
// machine. POST forms, JSON answers:
//   /signIn userName, password  -> {"ticket"}; a name and a non-empty password sign in, else 401
//   /renewTicket ticket         -> {"ticket"}: a new ticket for any non-empty one, else 401
//   /registerDevice ticket, deviceId -> {}; 401 without a ticket or device id
// Run alone with: java stubs/EntitlementServer.java [port]   (default 8765)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EntitlementServer
{
	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", EntitlementServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] parts = pair.split("=", 2);
			if (parts.length == 2)
			{
				form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		boolean accepted;
		switch (path)
		{
			case "/signIn":
				accepted = filled(form.get("userName")) && filled(form.get("password"));
				break;
			case "/renewTicket":
				accepted = filled(form.get("ticket"));
				break;
			case "/registerDevice":
				accepted = filled(form.get("ticket")) && filled(form.get("deviceId"));
				break;
			default:
				accepted = false;
		}
		System.out.println("EntitlementServer " + path + (accepted ? " accepted" : " refused"));
		String body = !accepted ? "{}" : path.equals("/registerDevice") ? "{}" : "{\"ticket\":\"" + UUID.randomUUID() + "\"}";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(accepted ? 200 : 401, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static boolean filled(String value)
	{
		return value != null && !value.isEmpty();
	}
}
