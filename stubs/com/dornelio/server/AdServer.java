// Stand-in for the cross-promotion ad server that com.dornelio.ads.AdLoader talks to (not part of
// the app). Serves on 127.0.0.1: GET /apps (the file apps.json of its folder), GET /img/NAME (image
// files of its folder), POST /report (recorded, see reports()).
// Start: java -cp target/classes com.dornelio.server.AdServer [port [folder]]  (port 8765 is
// UrlPrefix.SERVER's default; folder defaults to stubs/com/dornelio/server).
package com.dornelio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {
	private final File folder;
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	public AdServer(File folder) {
		this.folder = folder;
	}

	/** Starts on the port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The reports received so far, each the decoded JSON text. */
	public List<String> reports() {
		return reports;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] answer;
		int status = 200;
		try {
			if (path.equals("/apps")) {
				answer = Files.readAllBytes(new File(folder, "apps.json").toPath());
			} else if (path.startsWith("/img/") && new File(folder, path.substring(5)).isFile()) {
				answer = Files.readAllBytes(new File(folder, path.substring(5)).toPath());
			} else if (path.equals("/report")) {
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				reports.add(URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8"));
				System.out.println("report: " + reports.get(reports.size() - 1));
				answer = "ok".getBytes("UTF-8");
			} else {
				status = 404;
				answer = "not found".getBytes("UTF-8");
			}
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e).getBytes("UTF-8");
		}
		ex.sendResponseHeaders(status, answer.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File folder = new File(args.length > 1 ? args[1] : "stubs/com/dornelio/server");
		System.out.println("ad server on http://127.0.0.1:" + new AdServer(folder).start(port));
	}
}
