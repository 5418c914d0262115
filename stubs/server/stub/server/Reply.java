package stub.server;

import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An HTTP answer; the factories build the app's envelope {"messageInfo":{state,message},"object":...}. */
public class Reply {
	/** Dates travel as "yyyy-MM-dd HH:mm:ss". */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

	public final int status;
	public final String contentType;
	public final byte[] body;

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** state "1" with the given object (a JsonElement, a String or any bean; null leaves "object" out). */
	public static Reply ok(Object object, String message) {
		return envelope(200, "1", message, object);
	}

	public static Reply ok(Object object) {
		return ok(object, "操作成功");
	}

	/** A refusal the app checks: state "0" (or another state) with a message. */
	public static Reply fail(String state, String message) {
		return envelope(200, state, message, null);
	}

	public static Reply envelope(int status, String state, String message, Object object) {
		JsonObject info = new JsonObject();
		info.addProperty("state", state);
		info.addProperty("message", message);
		JsonObject root = new JsonObject();
		root.add("messageInfo", info);
		if (object != null) {
			root.add("object", object instanceof JsonElement ? (JsonElement) object : GSON.toJsonTree(object));
		}
		return json(status, root);
	}

	public static Reply json(int status, JsonElement e) {
		return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** A bare text body, e.g. "true" for the QPI uploads. */
	public static Reply text(String s) {
		return new Reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] data) {
		return new Reply(200, contentType, data);
	}
}
