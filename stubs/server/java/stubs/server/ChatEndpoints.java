package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the app's backend: the challenge chat. A SignalR hub over long polling at
 * /signalr (negotiate, connect, start, poll, send, abort) with the app's hub methods
 * JoinChatRoom(UID, RoomID) and SendMessageGroupAll(message): a message is stamped with the time
 * it arrived, kept, and raised as HubMessageReceiver to every connection in its room, the
 * sender's included (the app shows its own messages only from that event). The history of a
 * room is MessageData {RoomID}.
 */
final class ChatEndpoints {

	static final String HUB = "AmwayChatHub";
	static final String CONNECTIONS = "chatConnections";
	static final String MESSAGES = "chatMessages";
	/** How long a poll waits for a message before it answers empty and the client polls again. */
	private static final long POLL_MS = 5000;

	private ChatEndpoints() {
	}

	static void register(Router r) {
		r.post("/AmwayChatServer/MessageData", ChatEndpoints::history);
		r.get("/signalr/negotiate", ChatEndpoints::negotiate);
		r.get("/signalr/connect", q -> messages(connection(q)));
		r.get("/signalr/start", q -> {
			connection(q);
			return Json.obj("Response", "started");
		});
		r.post("/signalr/poll", ChatEndpoints::poll);
		r.post("/signalr/send", ChatEndpoints::send);
		r.post("/signalr/abort", q -> {
			Store.get().remove(CONNECTIONS, q.param("connectionToken"));
			return new JsonObject();
		});
	}

	/** {RoomID} -> A with the room's messages, oldest first. */
	static JsonElement history(Request q) {
		return Json.ok(Json.arr(Store.get().list(MESSAGES, q.str("RoomID"))));
	}

	/** A new connection for the hub the client names, in the room and for the UID of its query string. */
	static JsonElement negotiate(Request q) {
		boolean hub = false;
		for (JsonElement e : new Gson().fromJson(q.param("connectionData"), JsonArray.class)) {
			hub |= HUB.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "name"));
		}
		if (!hub) {
			throw new Router.HttpError(HttpURLConnection.HTTP_NOT_FOUND, "no such hub");
		}
		String token = "chat-" + Store.get().nextId("chatConnection");
		JsonObject connection = Json.obj("Token", token, "UID", q.param("UID"), "RoomID", q.param("RoomID"), "Sent", "0");
		connection.add("Pending", new JsonArray());
		Store.get().put(CONNECTIONS, token, connection);
		// Unlike an ASP.NET SignalR server, whose negotiate reply also carries KeepAliveTimeout,
		// DisconnectTimeout, ConnectionTimeout, TransportConnectTimeout and LongPollDelay, this
		// stub answers with only the URL, the token, the connection ID, the protocol version and
		// TryWebSockets.
		return Json.obj("Url", "/signalr", "ConnectionToken", token, "ConnectionId", token, "ProtocolVersion", "1.5", "TryWebSockets", false);
	}

	/** Answers the connection's pending events, waiting up to POLL_MS for one (the store's lock is let go meanwhile). */
	static JsonElement poll(Request q) throws InterruptedException {
		JsonObject connection = connection(q);
		long until = System.currentTimeMillis() + POLL_MS;
		Store store = Store.get();
		while (connection.getAsJsonArray("Pending").size() == 0 && store.row(CONNECTIONS, Json.str(connection, "Token")) != null
				&& System.currentTimeMillis() < until) {
			store.wait(Math.max(1, until - System.currentTimeMillis()));
		}
		return messages(connection);
	}

	/** data={H, M, A, I}: runs a hub method; the answer carries I, and E when it failed. */
	static JsonElement send(Request q) {
		JsonObject connection = connection(q);
		JsonObject call = new Gson().fromJson(q.str("data"), JsonObject.class);
		JsonArray args = call.has("A") ? call.getAsJsonArray("A") : new JsonArray();
		JsonObject reply = Json.obj("I", Json.str(call, "I"));
		String method = Json.str(call, "M");
		if (!HUB.equalsIgnoreCase(Json.str(call, "H"))) {
			reply.addProperty("E", "no such hub");
		} else if ("JoinChatRoom".equals(method) && args.size() == 2) {
			connection.addProperty("UID", args.get(0).getAsString());
			connection.addProperty("RoomID", args.get(1).getAsString());
		} else if ("SendMessageGroupAll".equals(method) && args.size() == 1 && args.get(0).isJsonObject()) {
			JsonObject message = args.get(0).getAsJsonObject();
			String room = Json.str(message, "RoomID");
			JsonObject kept = Json.obj("UID", Json.str(message, "UID"), "RoomID", room, "MessageSendTime",
					ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")),
					"Message", Json.str(message, "Message"));
			Store.get().add(MESSAGES, room, kept);
			for (JsonObject other : Store.get().rows(CONNECTIONS, c -> room.equals(Json.str(c, "RoomID")))) {
				JsonArray eventArgs = new JsonArray();
				eventArgs.add(kept.deepCopy());
				JsonObject event = Json.obj("H", Json.str(call, "H"), "M", "HubMessageReceiver");
				event.add("A", eventArgs);
				other.getAsJsonArray("Pending").add(event);
			}
			Store.get().notifyAll();
		} else {
			reply.addProperty("E", "no such hub method: " + method);
		}
		return reply;
	}

	private static JsonObject connection(Request q) {
		JsonObject connection = Store.get().row(CONNECTIONS, q.param("connectionToken"));
		if (connection == null) {
			throw new Router.HttpError(HttpURLConnection.HTTP_BAD_REQUEST, "unknown connection");
		}
		return connection;
	}

	/** The pending events as a poll answer {C, M}, emptying the queue. */
	private static JsonObject messages(JsonObject connection) {
		JsonArray pending = connection.getAsJsonArray("Pending");
		String id = String.valueOf((long) Json.num(connection, "Sent", 0) + pending.size());
		connection.addProperty("Sent", id);
		JsonObject answer = Json.obj("C", id);
		answer.add("M", pending);
		connection.add("Pending", new JsonArray());
		return answer;
	}
}
