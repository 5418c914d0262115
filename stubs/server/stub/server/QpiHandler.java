package stub.server;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The QPI module: task and problem downloads, uploads and attachments.
 * State keys: "qpiProjects" (tasks, GdpmQpiProject fields), "qpiProblems" (GdpmQpiProjectProblem fields),
 * "qpiRecords" (task results, GdpmQpiProjectRecord fields), "qpiAttachments" (Attachment fields, pkey = the
 * problem or record id, layerId -1, plus "data": the file as base64, never sent in the lists).
 * An attachment's filePath is "/uploadFiles/qpi?id=..." so the app loads it from files.example:8080/att + filePath.
 */
public class QpiHandler {
	static final String M = "/gdpm2/mobile";
	static final String S = M + "/database/rest/services";
	/** Where the stored files are served (files.example:8080/att + filePath). */
	static final String FILE_PATH = "/uploadFiles/qpi";

	public static void register(Router r) {
		r.add(S + "/sysQpiProject", QpiHandler::sysQpiProject);
		r.add(S + "/sysQpiProjectProblem", QpiHandler::sysQpiProjectProblem);
		r.add(S + "/sysProject", QpiHandler::sysProject);
		r.add(S + "/sysQpiProjectRecord", QpiHandler::sysQpiProjectRecord);
		r.add(M + "/image/upload4", QpiHandler::upload4);
		r.add(M + "/image/upload5", QpiHandler::upload5);
		r.add("/att" + FILE_PATH, QpiHandler::file);
	}

	// 任务同步: userId → [GdpmQpiProject] of the user
	static Reply sysQpiProject(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject t : st.where("qpiProjects", "userId", StubState.str(u, "userId"))) {
			if (!"0".equals(StubState.str(t, "valid"))) {
				out.add(t.deepCopy());
			}
		}
		return Reply.ok(out);
	}

	// 问题同步: userId → {pList: problems the user reported or has to handle, aList: their attachments}
	static Reply sysQpiProjectProblem(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		String userId = StubState.str(u, "userId");
		JsonArray pList = new JsonArray();
		Set<String> ids = new HashSet<String>();
		for (JsonElement e : st.list("qpiProblems")) {
			JsonObject p = e.getAsJsonObject();
			if ((userId.equals(StubState.str(p, "userId")) || userId.equals(StubState.str(p, "blUserId")))
					&& !"0".equals(StubState.str(p, "valid"))) {
				pList.add(p.deepCopy());
				ids.add(StubState.str(p, "id"));
			}
		}
		return Reply.ok(withAttachments(st, pList, ids));
	}

	// 项目同步: userId → [GdpmProject] the user works in, projectAmount "done;problems" computed from the state
	static Reply sysProject(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		String userId = StubState.str(u, "userId");
		Set<String> projectIds = new java.util.LinkedHashSet<String>();
		projectIds.add(StubState.str(u, "projectId"));
		for (JsonObject t : st.where("qpiProjects", "userId", userId)) {
			projectIds.add(StubState.str(t, "projectId"));
		}
		JsonArray out = new JsonArray();
		for (String id : projectIds) {
			JsonObject p = st.project(id);
			if (p == null) {
				continue;
			}
			int done = 0;
			for (JsonObject t : st.where("qpiProjects", "projectId", id)) {
				done += num(t, "doneNum");
			}
			int problems = st.where("qpiProblems", "projectId", id).size();
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("projectName", StubState.str(p, "projectName"));
			o.addProperty("projectType", StubState.str(p, "projectType"));
			o.addProperty("projectAmount", done + ";" + problems);
			out.add(o);
		}
		return Reply.ok(out);
	}

	// 任务上报数据同步: userId → {pList: the user's task results, aList: their attachments}
	static Reply sysQpiProjectRecord(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray pList = new JsonArray();
		Set<String> ids = new HashSet<String>();
		for (JsonObject r : st.where("qpiRecords", "userId", StubState.str(u, "userId"))) {
			pList.add(r.deepCopy());
			ids.add(StubState.str(r, "id"));
		}
		return Reply.ok(withAttachments(st, pList, ids));
	}

	private static JsonObject withAttachments(StubState st, JsonArray pList, Set<String> pkeys) {
		JsonArray aList = new JsonArray();
		for (JsonElement e : st.list("qpiAttachments")) {
			JsonObject a = e.getAsJsonObject();
			if (pkeys.contains(StubState.str(a, "pkey"))) {
				JsonObject c = a.deepCopy();
				c.remove("data");
				aList.add(c);
			}
		}
		JsonObject out = new JsonObject();
		out.add("pList", pList);
		out.add("aList", aList);
		return out;
	}

	// 同步问题: the problem's fields (+ checkedStr, limitTimeStr) and its image/audio files → bare true/false
	static Reply upload4(Request req, StubState st) {
		String id = req.param("id");
		if (id.isEmpty() || st.user(req.param("userId")) == null) {
			return Reply.text("false");
		}
		JsonObject p = upsert(st, "qpiProblems", req, "checkedStr", "limitTimeStr");
		if (req.params.has("checkedStr")) {
			p.addProperty("isChecked", req.param("checkedStr"));
		}
		if (!req.param("limitTimeStr").isEmpty()) {
			p.addProperty("limitTime", req.param("limitTimeStr"));
		}
		if (p.get("valid") == null) {
			p.addProperty("valid", "1");
		}
		// files arriving once the problem is handled are the reform pictures
		boolean reform = "2".equals(StubState.str(p, "state"));
		saveFiles(st, req, id, reform ? "整改" : "");
		return Reply.text("true");
	}

	// 同步任务: the record's fields (+ qpiTypeId) and its files → bare true/false; a new record raises its task's count
	static Reply upload5(Request req, StubState st) {
		String id = req.param("id");
		JsonObject task = st.find("qpiProjects", "id", req.param("qpiProjectId"));
		if (id.isEmpty() || task == null || st.user(req.param("userId")) == null) {
			return Reply.text("false");
		}
		boolean isNew = st.find("qpiRecords", "id", id) == null;
		upsert(st, "qpiRecords", req);
		if (isNew) {
			int done = num(task, "doneNum") + 1;
			task.addProperty("doneNum", done);
			task.addProperty("state", done >= num(task, "frequencyNum") ? "2" : "1");
		}
		saveFiles(st, req, id, "");
		return Reply.text("true");
	}

	/** The entity of the key with the request's id, created when new, its fields set from the parameters. */
	private static JsonObject upsert(StubState st, String key, Request req, String... skip) {
		String id = req.param("id");
		JsonObject o = st.find(key, "id", id);
		if (o == null) {
			o = new JsonObject();
			st.list(key).add(o);
		}
		Set<String> skipped = new HashSet<String>(java.util.Arrays.asList(skip));
		skipped.add("sysFlag");
		for (Map.Entry<String, List<String>> e : req.params.asMap().entrySet()) {
			if (!skipped.contains(e.getKey()) && !e.getValue().isEmpty()) {
				o.addProperty(e.getKey(), e.getValue().get(0));
			}
		}
		return o;
	}

	/** Keeps each uploaded file as an attachment of pkey; a file name already kept for pkey is replaced. */
	private static void saveFiles(StubState st, Request req, String pkey, String remark) {
		String uploader = req.param("userName").isEmpty() ? req.param("userId") : req.param("userName");
		for (Params.FilePart f : req.params.files()) {
			JsonObject a = null;
			for (JsonObject old : st.where("qpiAttachments", "pkey", pkey)) {
				if (f.filename.equals(StubState.str(old, "fileName"))) {
					a = old;
				}
			}
			if (a == null) {
				a = new JsonObject();
				String attId = st.nextId("qatt");
				a.addProperty("id", attId);
				a.addProperty("layerId", -1);
				a.addProperty("pkey", pkey);
				a.addProperty("fileName", f.filename);
				a.addProperty("filePath", FILE_PATH + "?id=" + attId);
				a.addProperty("remark", remark);
				st.list("qpiAttachments").add(a);
			}
			int dot = f.filename.lastIndexOf('.');
			a.addProperty("fileType", dot < 0 ? "" : f.filename.substring(dot + 1));
			a.addProperty("fileSize", String.valueOf(f.data.length));
			a.addProperty("attachmentType", "audio".equals(f.name) ? "audio" : "image");
			a.addProperty("uploader", uploader);
			a.addProperty("uploadDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			a.addProperty("data", Base64.getEncoder().encodeToString(f.data));
		}
	}

	// 附件文件: id → the stored bytes
	static Reply file(Request req, StubState st) {
		JsonObject a = st.find("qpiAttachments", "id", req.param("id"));
		String data = StubState.str(a, "data");
		if (data == null) {
			return new Reply(404, "text/plain;charset=UTF-8", "no such file".getBytes());
		}
		String type = "audio".equals(StubState.str(a, "attachmentType")) ? "audio/amr" : "image/jpeg";
		if (StubState.str(a, "fileName") != null && StubState.str(a, "fileName").endsWith(".png")) {
			type = "image/png";
		}
		return Reply.bytes(type, Base64.getDecoder().decode(data));
	}

	private static int num(JsonObject o, String field) {
		String v = StubState.str(o, field);
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
