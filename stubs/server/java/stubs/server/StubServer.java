package stubs.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, run in-process: plain HTTP on 127.0.0.1:80 and TLS on
 * 127.0.0.1:443. The code's placeholder hosts reach it through the hosts file beside it
 * (-Djdk.net.hosts.file) and its certificate through the key store beside it, also used as the
 * client trust store (see README.md). All threads are daemons, so a JVM that only started it can
 * still end.
 */
public final class StubServer {

	public static final String KEY_STORE = "stub-server.p12";
	public static final String KEY_STORE_PASSWORD = "changeit";
	public static final String BIND_ADDRESS = "127.0.0.1";

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	private static Router router;

	private StubServer() {
	}

	/**
	 * Robolectric loads this class once in each of its sandboxes (one per SDK and graphics mode),
	 * and the copies share the ports: the running copy keeps its release here, among the system
	 * properties, which all sandboxes share, so that another copy can take the ports over.
	 */
	private static final String RUNNING = "stubs.server.running";
	private static final Runnable RELEASE = StubServer::release;

	/**
	 * Starts both listeners once; later calls do nothing while it runs. Another sandbox's copy
	 * that runs lets go of the ports first and keeps its store for when it starts again.
	 */
	public static synchronized void ensureStarted() {
		Object running = System.getProperties().get(RUNNING);
		if (running == RELEASE) {
			return;
		}
		if (running instanceof Runnable) {
			((Runnable) running).run();
		}
		try {
			router = Endpoints.all();
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			http = HttpServer.create(new InetSocketAddress(BIND_ADDRESS, 80), 50);
			https = HttpsServer.create(new InetSocketAddress(BIND_ADDRESS, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer server : new HttpServer[] {http, https}) {
				server.createContext("/", StubServer::serve);
				server.setExecutor(executor);
			}
			// HttpServer's dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.getProperties().put(RUNNING, RELEASE);
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stand-in server could not start on " + BIND_ADDRESS + ":80/443", e);
		}
	}

	/** Stops both listeners and forgets the store, so a later start begins empty. */
	public static synchronized void stop() {
		release();
		Store.get().clear();
	}

	/** Stops both listeners. */
	private static synchronized void release() {
		System.getProperties().remove(RUNNING, RELEASE);
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
		http = null;
		https = null;
		executor = null;
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("stand-in server on " + BIND_ADDRESS + ":80 and :443 (data " + RefData.dir().toAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = KEY_STORE_PASSWORD.toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(RefData.dir().resolve(KEY_STORE))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * The path as sent. A request line like "POST //Challenge/..." parses as a URI whose authority
	 * is "Challenge", so the path is taken from the raw target instead.
	 */
	private static String requestPath(URI uri) {
		if (uri.getScheme() != null) {
			return uri.getRawPath();
		}
		String target = uri.toString();
		int query = target.indexOf('?');
		return query < 0 ? target : target.substring(0, query);
	}

	/**
	 * The file under data/ a GET of path downloads: /firmware/NAME is firmware/NAME;
	 * /videos/COUNTRY/NAME (data/assessment.json ExerciseVideos, any country) is videos/NAME;
	 * /vi/ID/0.jpg, the video host's thumbnail, is videos/thumbnail.jpg for the id of a VideoURL
	 * of data/advice.json, else "" (no file: 404).
	 */
	private static String download(String path) {
		String[] part = path.split("/");
		if (path.startsWith("/vi/")) {
			for (JsonElement e : RefData.get("advice").getAsJsonArray("Advice")) {
				String url = Json.str(e.getAsJsonObject(), "VideoURL");
				if (url.endsWith("/" + part[2]) || url.endsWith("=" + part[2])) {
					return "videos/thumbnail.jpg";
				}
			}
			return "";
		}
		return path.startsWith("/videos/") ? "videos/" + part[part.length - 1] : path.substring(1);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String contentType = "application/json; charset=utf-8";
		String reply;
		String method = exchange.getRequestMethod();
		String path = Router.normalise(requestPath(exchange.getRequestURI()));
		if ("GET".equals(method) && (path.startsWith("/firmware/") || path.startsWith("/videos/") || path.startsWith("/vi/")
				|| path.startsWith("/challenge/photo/"))) {
			// a firmware download (the WatchFirmware DownloadUrl of data/app.json), an exercise video or a
			// video thumbnail: the file under data/ as it is; a challenge photo: the image SetMyPhoto stored
			java.nio.file.Path file = RefData.dir().resolve("data").resolve(download(path)).normalize();
			byte[] bytes = path.startsWith("/challenge/") ? ChallengeRankEndpoints.photo(path)
					: Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(bytes.length == 0 ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
			return;
		}
		try {
			// Chunked request bodies arrive here already de-chunked by the JDK server.
			String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Router.Endpoint endpoint = router.find(method, path);
			if (endpoint == null && "GET".equals(method) && "/".equals(path)) {
				contentType = "text/plain; charset=utf-8";
				reply = "OK";
			} else if (endpoint == null) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				reply = "no stand-in endpoint for " + method + " " + path;
				System.err.println("[stub-server] " + reply);
			} else {
				Request request = new Request(method, exchange.getRequestHeaders().getFirst("Host"), path,
						exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), raw);
				JsonElement body;
				synchronized (Store.get()) {
					body = endpoint.handle(request);
				}
				reply = body.toString();
				if (Boolean.getBoolean("stubs.server.log")) {
					System.err.println("[stub-server] " + method + " " + path + " " + raw + " -> " + reply);
				}
			}
		} catch (Router.HttpError e) {
			status = e.status;
			contentType = "text/plain; charset=utf-8";
			reply = e.getMessage();
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			contentType = "text/plain; charset=utf-8";
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			reply = trace.toString();
			System.err.println("[stub-server] " + method + " " + path + " failed: " + reply);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
