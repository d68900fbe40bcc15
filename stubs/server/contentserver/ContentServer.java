// Stand-in for the app's content server, which can't be had here.
// Usage: java stubs/server/contentserver/ContentServer.java PORT DATAFILE FOLDER
// GET /NewCheck?LastID=N answers from DATAFILE (one item a line: id, ZhuiType, ZhuiID, text, tab-separated),
// read again on each request; any other path serves the file of that name from FOLDER.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {
	public static HttpServer start(int port, final Path data, final Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Path file = folder.resolve(path.substring(1));
				byte[] body = new byte[0];
				int code = 200;
				if (path.equals("/NewCheck")) {
					body = newCheck(exchange.getRequestURI().getQuery(), data).getBytes(StandardCharsets.UTF_8);
				} else if (Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				} else {
					code = 404;
				}
				exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	static String newCheck(String query, Path data) throws IOException {
		long lastID = 0;
		for (String pair : query.split("&")) {
			if (pair.startsWith("LastID=")) {
				lastID = Long.parseLong(pair.substring(7));
			}
		}
		int count = 0;
		long newest = 0;
		String[] newestItem = {"0", "0", "0", ""};
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] item = line.split("\t", 4);
			if (item.length < 4) {
				continue;
			}
			long id = Long.parseLong(item[0].trim());
			if (id > lastID) {
				count++;
				if (id > newest) {
					newest = id;
					newestItem = item;
				}
			}
		}
		return "{\"Status\":true,\"NewLastID\":\"" + newest + "\",\"NewCount\":" + count
				+ ",\"NewContent\":" + quote(newestItem[3]) + ",\"ZhuiType\":" + newestItem[1].trim()
				+ ",\"ZhuiID\":" + newestItem[2].trim() + "}";
	}

	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < ' ') {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
		System.out.println("Content server on http://localhost:" + args[0] + "/");
	}
}
