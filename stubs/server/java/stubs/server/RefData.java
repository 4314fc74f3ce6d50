package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: the reference data it serves, read from data/NAME.json beside
 * the server (app version, food and exercise catalogues, challenges on offer, ...). The folder is
 * stubs/server under the working directory, or the system property stubs.server.dir.
 */
public final class RefData {

	private static final Map<String, JsonObject> CACHE = new HashMap<>();

	private RefData() {
	}

	/** The folder holding the key store, the hosts file and data/. */
	public static Path dir() {
		return Paths.get(System.getProperty("stubs.server.dir", "stubs/server"));
	}

	/** data/NAME.json as an object, read once. */
	public static synchronized JsonObject get(String name) {
		JsonObject data = CACHE.get(name);
		if (data == null) {
			Path file = dir().resolve("data").resolve(name + ".json");
			try {
				data = new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class);
			} catch (IOException e) {
				throw new UncheckedIOException("reference data missing: " + file.toAbsolutePath(), e);
			}
			CACHE.put(name, data);
		}
		return data;
	}
}
