package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Attendance and approvals: clock-in, punch records, face registration, applications and their approval.
 * State keys: attBeacons, attAreas (seed), attAttendance (punches), attFaces, attApplications, attTasks,
 * attRoutes (seed: approval levels per position), attFiles (uploaded attachments).
 */
public class AttendanceHandler {
	static final String M = "/gdpm2/mobile";
	static final String ATTACHMENT = M + "/approval/attachment";
	static final String FACE_IMAGE = M + "/security/rest/services/faceImage";

	public static void register(Router r) {
		r.add(M + "/security/rest/services/user/findIbeaconUserDayAttendance", AttendanceHandler::dayAttendance);
		r.add(M + "/security/rest/services/user/findGdpmUserDayAttendance", AttendanceHandler::dayAttendance);
		r.add(M + "/security/rest/services/user/gdpmStartWork", AttendanceHandler::startWork);
		r.add(M + "/security/rest/services/user/gdpmStopWork", AttendanceHandler::stopWork);
		r.add(M + "/security/rest/services/user/findGdpmAttendanceList", AttendanceHandler::attendanceList);
		r.add(M + "/security/rest/services/findUserFaceCodeAndImageUrl", AttendanceHandler::faceOfUser);
		r.add(M + "/security/rest/services/registerFaceUrl", AttendanceHandler::registerFace);
		r.add(M + "/security/rest/services/findUserFaceCode", AttendanceHandler::recogniseFace);
		r.add(FACE_IMAGE, AttendanceHandler::faceImage);
		r.add(M + "/oa/rest/services/findUserList", AttendanceHandler::userList);
		r.add(M + "/approval/submitApproval", AttendanceHandler::submitApproval);
		r.add(M + "/approval/queryPersonalTask", AttendanceHandler::personalTasks);
		r.add(M + "/approval/queryUnclaimTask", AttendanceHandler::unclaimedTasks);
		r.add(M + "/approval/queryPersonalHistoryTask", AttendanceHandler::doneTasks);
		r.add(M + "/approval/enterAudit", AttendanceHandler::enterAudit);
		r.add(M + "/approval/saveSubmitTask", AttendanceHandler::saveSubmitTask);
		r.add(M + "/approval/submitReturnApproval", AttendanceHandler::submitReturn);
		r.add(M + "/approval/queryRunningApply", AttendanceHandler::runningApplies);
		r.add(M + "/approval/queryFinishedApply", AttendanceHandler::finishedApplies);
		r.add(M + "/approval/enterApply", AttendanceHandler::enterApply);
		r.add(M + "/approval/graphics", AttendanceHandler::graphics);
		r.add(ATTACHMENT, AttendanceHandler::attachment);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** One page (1-based) of the list; pageSize 0 or missing gives everything. */
	static JsonArray page(List<JsonObject> all, Request req) {
		int n = number(req.param("pageNumber"), 1);
		int size = number(req.param("pageSize"), 0);
		JsonArray out = new JsonArray();
		int from = size <= 0 ? 0 : (Math.max(n, 1) - 1) * size;
		int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
		for (int i = from; i < to; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	// ---- clock-in

	// 当日考勤与蓝牙设备配置: userId, projectId → {attendanceList, ibeanconList}
	static Reply dayAttendance(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonObject o = new JsonObject();
		JsonArray records = new JsonArray();
		for (JsonObject a : st.where("attAttendance", "userId", req.param("userId"))) {
			if (today().equals(StubState.str(a, "attendanceDate"))) {
				records.add(a);
			}
		}
		o.add("attendanceList", records);
		JsonArray beacons = new JsonArray();
		for (JsonObject b : st.where("attBeacons", "projectId", req.param("projectId"))) {
			beacons.add(b);
		}
		o.add("ibeanconList", beacons);
		return Reply.ok(o);
	}

	/** null when the fix lies inside the project's area (attAreas: lat, lon, range in metres), else the refusal. */
	static Reply outsideArea(Request req, StubState st, String projectId) {
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(req.param("lat"));
			lon = Double.parseDouble(req.param("lon"));
		} catch (RuntimeException e) {
			return Reply.fail("0", "定位失败，请重新定位");
		}
		JsonObject area = st.find("attAreas", "projectId", projectId);
		if (area != null) {
			double dLat = Math.toRadians(lat - area.get("lat").getAsDouble());
			double dLon = Math.toRadians(lon - area.get("lon").getAsDouble()) * Math.cos(Math.toRadians(lat));
			double metres = 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
			if (metres > area.get("range").getAsDouble() + number(req.param("radius").replaceAll("\\..*", ""), 0)) {
				return Reply.fail("0", "不在考勤范围内，无法打卡");
			}
		}
		return null;
	}

	/** Today's record of the user, created when asked. */
	static JsonObject todayRecord(StubState st, JsonObject u, String projectId, boolean create) {
		for (JsonObject a : st.where("attAttendance", "userId", StubState.str(u, "userId"))) {
			if (today().equals(StubState.str(a, "attendanceDate"))) {
				return a;
			}
		}
		if (!create) {
			return null;
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", st.nextId("att_a"));
		a.addProperty("userId", StubState.str(u, "userId"));
		a.addProperty("userName", StubState.str(u, "userName"));
		a.addProperty("projectId", projectId);
		a.addProperty("attendanceDate", today());
		st.list("attAttendance").add(a);
		return a;
	}

	// 签到: userId, projectId, phoneSerialNum, address, lat, lon, radius
	static Reply startWork(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		String projectId = req.param("projectId").isEmpty() ? StubState.str(u, "projectId") : req.param("projectId");
		Reply refusal = outsideArea(req, st, projectId);
		if (refusal != null) {
			return refusal;
		}
		JsonObject a = todayRecord(st, u, projectId, true);
		if (StubState.str(a, "inTimeStr") != null) {
			return Reply.fail("0", "今天已签到");
		}
		a.addProperty("inTimeStr", now());
		a.addProperty("inAddress", req.param("address"));
		a.addProperty("inLat", req.param("lat"));
		a.addProperty("inLon", req.param("lon"));
		a.addProperty("phoneSerialNum", req.param("phoneSerialNum"));
		return Reply.ok(a, "签到成功");
	}

	// 签退: userId, userName, phoneSerialNum, address, lat, lon, radius (the last sign-out of the day counts)
	static Reply stopWork(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		Reply refusal = outsideArea(req, st, StubState.str(u, "projectId"));
		if (refusal != null) {
			return refusal;
		}
		JsonObject a = todayRecord(st, u, StubState.str(u, "projectId"), true);
		a.addProperty("outTimeStr", now());
		a.addProperty("outAddress", req.param("address"));
		a.addProperty("outLat", req.param("lat"));
		a.addProperty("outLon", req.param("lon"));
		return Reply.ok(a, "签退成功");
	}

	// 打卡记录: userId, pageNumber, pageSize → [StartWorkBean] newest day first
	static Reply attendanceList(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		List<JsonObject> all = st.where("attAttendance", "userId", req.param("userId"));
		Collections.sort(all, (a, b) -> String.valueOf(StubState.str(b, "attendanceDate"))
				.compareTo(String.valueOf(StubState.str(a, "attendanceDate"))));
		return Reply.ok(page(all, req));
	}

	// ---- face

	// 已登记的面部: userId → {faceCode, imageUrl}, "" when none
	static Reply faceOfUser(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonObject f = st.find("attFaces", "userId", req.param("userId"));
		JsonObject o = new JsonObject();
		o.addProperty("faceCode", f == null ? "" : StubState.str(f, "faceCode"));
		o.addProperty("imageUrl", f == null ? "" : req.base + FACE_IMAGE + "?userId=" + req.param("userId"));
		return Reply.ok(o);
	}

	// 登记面部: userId, userName, faceImg (file) → {faceCode, imageUrl}; a new photo replaces the old one
	static Reply registerFace(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		Params.FilePart img = file(req, "faceImg");
		if (img == null || img.data.length == 0) {
			return Reply.fail("0", "请上传面部照片");
		}
		JsonObject f = st.find("attFaces", "userId", req.param("userId"));
		if (f == null) {
			f = new JsonObject();
			f.addProperty("userId", req.param("userId"));
			st.list("attFaces").add(f);
		}
		f.addProperty("faceCode", st.nextId("att_face"));
		f.addProperty("image", java.util.Base64.getEncoder().encodeToString(img.data));
		return faceOfUser(req, st);
	}

	// 识别面部: userId, faceImg → {faceCode} of the registered face that the photo shows, "" when none
	static Reply recogniseFace(Request req, StubState st) {
		Params.FilePart img = file(req, "faceImg");
		if (img == null || img.data.length == 0) {
			return Reply.fail("0", "请上传面部照片");
		}
		String photo = java.util.Base64.getEncoder().encodeToString(img.data);
		JsonObject o = new JsonObject();
		o.addProperty("faceCode", "");
		for (JsonElement e : st.list("attFaces")) {
			if (photo.equals(StubState.str(e.getAsJsonObject(), "image"))) {
				o.addProperty("faceCode", StubState.str(e.getAsJsonObject(), "faceCode"));
			}
		}
		return Reply.ok(o);
	}

	static Reply faceImage(Request req, StubState st) {
		JsonObject f = st.find("attFaces", "userId", req.param("userId"));
		if (f == null) {
			return Reply.envelope(404, "0", "没有面部照片", null);
		}
		return Reply.bytes("image/jpeg", java.util.Base64.getDecoder().decode(StubState.str(f, "image")));
	}

	static Params.FilePart file(Request req, String name) {
		for (Params.FilePart p : req.params.files()) {
			if (name.equals(p.name)) {
				return p;
			}
		}
		return null;
	}

	// ---- members

	// 组织架构成员: userId, projectId → [UserLstItemBean{id, userName, ...}] of the project
	static Reply userList(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject u : st.where("users", "projectId", req.param("projectId"))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", StubState.str(u, "userId"));
			o.addProperty("userId", StubState.str(u, "userId"));
			o.addProperty("userName", StubState.str(u, "userName"));
			o.addProperty("loginName", StubState.str(u, "loginName"));
			o.addProperty("mobile", StubState.str(u, "mobile"));
			o.addProperty("orgId", StubState.str(u, "orgId"));
			out.add(o);
		}
		return Reply.ok(out);
	}

	// ---- applications and approval

	static final String[][] KINDS = {{"GdpmUserQingjia", "请假申请"}, {"GdpmUserWaiqinBuqian", "外勤补签申请"},
			{"GdpmUserChuchai", "出差申请"}};

	static String title(String businessName) {
		for (String[] k : KINDS) {
			if (k[0].equals(businessName)) {
				return k[1];
			}
		}
		return null;
	}

	static JsonObject parse(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The approval levels of an application: attRoutes[position] (no position = "emp"); a leave of more days than
	 * the route's "maxDays" under HrXjProcess adds the route's "extra" level.
	 */
	static List<JsonObject> levels(StubState st, JsonObject app) {
		JsonObject vars = app.getAsJsonObject("variables");
		String position = vars == null || StubState.str(vars, "position") == null ? "emp" : StubState.str(vars, "position");
		JsonObject route = st.find("attRoutes", "position", position);
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (route == null) {
			return out;
		}
		for (JsonElement e : route.getAsJsonArray("levels")) {
			out.add(e.getAsJsonObject());
		}
		String days = vars == null ? null : StubState.str(vars, "daysCount");
		if ("HrXjProcess".equals(StubState.str(app, "processDefinitionKey")) && route.has("extra")
				&& number(days == null ? "" : days, 0) > route.get("maxDays").getAsInt()) {
			out.add(route.getAsJsonObject("extra"));
		}
		return out;
	}

	/** A new running task of the application at the given level (a user by role in the project, or a group). */
	static JsonObject newTask(StubState st, JsonObject app, JsonObject level, int index) {
		JsonObject t = new JsonObject();
		t.addProperty("taskId", st.nextId("att_t"));
		t.addProperty("applyId", StubState.str(app, "id"));
		t.addProperty("name", StubState.str(level, "name"));
		t.addProperty("level", index);
		t.addProperty("status", "1");
		t.addProperty("startTime", now());
		t.addProperty("endTime", "");
		t.addProperty("message", "");
		if (level.has("roleId")) {
			JsonObject applicant = st.user(StubState.str(app, "applicantId"));
			for (JsonObject u : st.where("users", "roleId", StubState.str(level, "roleId"))) {
				if (applicant == null || eq(StubState.str(u, "projectId"), StubState.str(applicant, "projectId"))) {
					t.addProperty("assignee", StubState.str(u, "userId"));
					t.addProperty("taskUser", StubState.str(u, "userName"));
					break;
				}
			}
		} else {
			t.addProperty("group", StubState.str(level, "group"));
			t.addProperty("taskUser", StubState.str(level, "groupName"));
		}
		st.list("attTasks").add(t);
		return t;
	}

	static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Routes the application to its first level; with no level it is finished at once. */
	static void route(StubState st, JsonObject app) {
		List<JsonObject> levels = levels(st, app);
		if (levels.isEmpty()) {
			app.addProperty("status", "finished");
		} else {
			newTask(st, app, levels.get(0), 0);
		}
	}

	// 提交申请: processDefinitionKey, businessName, approval (JSON), variables (JSON, may be absent), files (leave)
	static Reply submitApproval(Request req, StubState st) {
		String businessName = req.param("businessName");
		if (title(businessName) == null) {
			return Reply.fail("0", "未知的申请类型");
		}
		JsonObject form = parse(req.param("approval"));
		if (form == null) {
			return Reply.fail("0", "申请内容有误");
		}
		JsonObject u = st.user(StubState.str(form, "applicantId"));
		if (u == null) {
			return Reply.fail("0", "申请人不存在");
		}
		JsonObject app = new JsonObject();
		String id = st.nextId("att_ap");
		app.addProperty("id", id);
		app.addProperty("workFlowId", st.nextId("att_wf"));
		app.addProperty("businessName", businessName);
		app.addProperty("processDefinitionKey", req.param("processDefinitionKey"));
		app.addProperty("applicantId", StubState.str(u, "userId"));
		app.addProperty("title", StubState.str(u, "userName") + "的" + title(businessName));
		app.addProperty("status", "running");
		form.addProperty("id", id);
		form.addProperty("lsh", "SQ" + id.replaceAll("\\D", ""));
		form.addProperty("workFlowId", StubState.str(app, "workFlowId"));
		form.addProperty("createDate", now());
		rowIds(st, form);
		app.add("approvalForm", form);
		JsonObject vars = parse(req.param("variables"));
		app.add("variables", vars == null ? new JsonObject() : vars);
		JsonArray attachments = new JsonArray();
		for (Params.FilePart p : req.params.files()) {
			JsonObject f = new JsonObject();
			String fid = st.nextId("att_f");
			f.addProperty("id", fid);
			f.addProperty("contentType", p.contentType);
			f.addProperty("data", java.util.Base64.getEncoder().encodeToString(p.data));
			st.list("attFiles").add(f);
			JsonObject a = new JsonObject();
			a.addProperty("url", req.base + ATTACHMENT + "?id=" + fid);
			a.addProperty("fileName", p.filename);
			attachments.add(a);
		}
		app.add("attachments", attachments);
		app.addProperty("createDate", now());
		st.list("attApplications").add(app);
		route(st, app);
		return Reply.ok(null, "提交成功");
	}

	/**
	 * Gives each 外勤/补签 row without an id a new one; times are kept to the minute ("yyyy-MM-dd HH:mm"),
	 * the form the app's pickers write.
	 */
	static void rowIds(StubState st, JsonObject form) {
		minutes(form);
		if (form.has("wqbqDtls") && form.get("wqbqDtls").isJsonArray()) {
			for (JsonElement e : form.getAsJsonArray("wqbqDtls")) {
				if (e.isJsonObject() && StubState.str(e.getAsJsonObject(), "id") == null) {
					e.getAsJsonObject().addProperty("id", st.nextId("att_d"));
				}
				if (e.isJsonObject()) {
					minutes(e.getAsJsonObject());
				}
			}
		}
	}

	static void minutes(JsonObject o) {
		for (String k : new String[] {"startTime", "endTime"}) {
			String v = StubState.str(o, k);
			if (v != null && v.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*")) {
				o.addProperty(k, v.substring(0, 16));
			}
		}
	}

	/** The list item of a task: {taskId, title, lsh, applicantName, status, name}. */
	static JsonObject taskItem(StubState st, JsonObject t) {
		JsonObject app = st.find("attApplications", "id", StubState.str(t, "applyId"));
		JsonObject form = app.getAsJsonObject("approvalForm");
		JsonObject o = new JsonObject();
		o.addProperty("taskId", StubState.str(t, "taskId"));
		o.addProperty("title", StubState.str(app, "title"));
		o.addProperty("lsh", StubState.str(form, "lsh"));
		o.addProperty("applicantName", StubState.str(form, "applicantName"));
		o.addProperty("status", StubState.str(t, "status"));
		o.addProperty("name", StubState.str(t, "name"));
		return o;
	}

	static List<JsonObject> newestFirst(List<JsonObject> l, String field) {
		Collections.sort(l, (a, b) -> String.valueOf(StubState.str(b, field)).compareTo(String.valueOf(StubState.str(a, field))));
		return l;
	}

	static boolean running(JsonObject t) {
		return "1".equals(StubState.str(t, "status")) || "3".equals(StubState.str(t, "status"));
	}

	// 主办: userId, pageNumber, pageSize → running tasks assigned to the user (approvals and returned forms)
	static Reply personalTasks(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : st.where("attTasks", "assignee", req.param("userId"))) {
			if (running(t)) {
				l.add(taskItem(st, t));
			}
		}
		return Reply.ok(page(newestFirst(l, "taskId"), req));
	}

	// 待选: running tasks of a group the user belongs to (users[].attGroups), not yet claimed
	static Reply unclaimedTasks(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("attTasks")) {
			JsonObject t = e.getAsJsonObject();
			if (running(t) && StubState.str(t, "assignee") == null && inGroup(u, StubState.str(t, "group"))) {
				l.add(taskItem(st, t));
			}
		}
		return Reply.ok(page(newestFirst(l, "taskId"), req));
	}

	static boolean inGroup(JsonObject u, String group) {
		if (group == null || !u.has("attGroups")) {
			return false;
		}
		for (JsonElement g : u.getAsJsonArray("attGroups")) {
			if (group.equals(g.getAsString())) {
				return true;
			}
		}
		return false;
	}

	// 办结: tasks the user has done, newest first
	static Reply doneTasks(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : newestFirst(st.where("attTasks", "doneBy", req.param("userId")), "endTime")) {
			l.add(taskItem(st, t));
		}
		return Reply.ok(page(l, req));
	}

	/** The history of an application: the submission, then each task in order. */
	static JsonArray history(StubState st, JsonObject app) {
		JsonArray h = new JsonArray();
		JsonObject first = new JsonObject();
		first.addProperty("taskName", "提交申请");
		first.addProperty("taskUser", StubState.str(app.getAsJsonObject("approvalForm"), "applicantName"));
		first.addProperty("startTime", StubState.str(app, "createDate"));
		first.addProperty("endTime", StubState.str(app, "createDate"));
		first.addProperty("message", "");
		h.add(first);
		for (JsonObject t : st.where("attTasks", "applyId", StubState.str(app, "id"))) {
			JsonObject o = new JsonObject();
			for (String k : new String[] {"taskName", "taskUser", "startTime", "endTime", "message"}) {
				o.addProperty(k, StubState.str(t, "taskName".equals(k) ? "name" : k));
			}
			h.add(o);
		}
		return h;
	}

	// 进入审批: taskId, taskStatus (running|finished) → {businessName, approvalForm, variables, attachments, historyList}
	static Reply enterAudit(Request req, StubState st) {
		JsonObject t = st.find("attTasks", "taskId", req.param("taskId"));
		if (t == null) {
			return Reply.fail("0", "任务不存在");
		}
		if ("running".equals(req.param("taskStatus")) && !running(t)) {
			return Reply.fail("0", "该任务已办理");
		}
		JsonObject app = st.find("attApplications", "id", StubState.str(t, "applyId"));
		JsonObject o = new JsonObject();
		o.addProperty("businessName", StubState.str(app, "businessName"));
		o.add("approvalForm", app.get("approvalForm"));
		o.add("variables", app.get("variables"));
		o.add("attachments", app.get("attachments"));
		o.add("historyList", history(st, app));
		return Reply.ok(o);
	}

	/** The running task for this user (assigned, or of a group of the user: then claimed), or the refusal text. */
	static Object taskFor(StubState st, String taskId, String userId) {
		JsonObject t = st.find("attTasks", "taskId", taskId);
		JsonObject u = st.user(userId);
		if (t == null) {
			return "任务不存在";
		}
		if (!running(t)) {
			return "该任务已办理";
		}
		if (u == null || !(userId.equals(StubState.str(t, "assignee"))
				|| StubState.str(t, "assignee") == null && inGroup(u, StubState.str(t, "group")))) {
			return "您不是该任务的办理人";
		}
		return t;
	}

	static void complete(JsonObject t, JsonObject u, String message) {
		t.addProperty("status", "2");
		t.addProperty("assignee", StubState.str(u, "userId"));
		t.addProperty("doneBy", StubState.str(u, "userId"));
		t.addProperty("taskUser", StubState.str(u, "userName"));
		t.addProperty("endTime", now());
		t.addProperty("message", message);
	}

	// 审批: id, businessName, taskId, approvalUserId, approvalUserName, comment, result (1 agree / 0 disagree), variables
	static Reply saveSubmitTask(Request req, StubState st) {
		Object found = taskFor(st, req.param("taskId"), req.param("approvalUserId"));
		if (found instanceof String) {
			return Reply.fail("0", (String) found);
		}
		JsonObject t = (JsonObject) found;
		String result = req.param("result");
		if (!"1".equals(result) && !"0".equals(result)) {
			return Reply.fail("0", "请选择审批结果");
		}
		JsonObject app = st.find("attApplications", "id", StubState.str(t, "applyId"));
		if ("3".equals(StubState.str(t, "status")) || !req.param("id").equals(StubState.str(app, "id"))) {
			return Reply.fail("0", "申请与任务不符");
		}
		JsonObject u = st.user(req.param("approvalUserId"));
		String comment = req.param("comment");
		complete(t, u, ("1".equals(result) ? "同意" : "不同意") + (comment.isEmpty() ? "" : "：" + comment));
		if ("1".equals(result)) {
			List<JsonObject> levels = levels(st, app);
			int next = t.get("level").getAsInt() + 1;
			if (next < levels.size()) {
				newTask(st, app, levels.get(next), next);
			} else {
				app.addProperty("status", "finished");
				app.addProperty("finishDate", now());
			}
		} else {
			// 退回申请人修改: 撤回单进入申请人的主办
			JsonObject r = new JsonObject();
			r.addProperty("taskId", st.nextId("att_t"));
			r.addProperty("applyId", StubState.str(app, "id"));
			r.addProperty("name", "申请人修改");
			r.addProperty("level", -1);
			r.addProperty("status", "3");
			r.addProperty("assignee", StubState.str(app, "applicantId"));
			r.addProperty("taskUser", StubState.str(app.getAsJsonObject("approvalForm"), "applicantName"));
			r.addProperty("startTime", now());
			r.addProperty("endTime", "");
			r.addProperty("message", "");
			st.list("attTasks").add(r);
		}
		return Reply.ok(null, "提交成功");
	}

	// 撤回单重新提交: id, businessName, taskId, approvalUserId, approvalUserName, comment, approval, variables
	static Reply submitReturn(Request req, StubState st) {
		Object found = taskFor(st, req.param("taskId"), req.param("approvalUserId"));
		if (found instanceof String) {
			return Reply.fail("0", (String) found);
		}
		JsonObject t = (JsonObject) found;
		JsonObject app = st.find("attApplications", "id", StubState.str(t, "applyId"));
		JsonObject form = parse(req.param("approval"));
		if (!"3".equals(StubState.str(t, "status")) || !req.param("id").equals(StubState.str(app, "id")) || form == null) {
			return Reply.fail("0", "申请与任务不符");
		}
		JsonObject old = app.getAsJsonObject("approvalForm");
		for (String k : new String[] {"id", "lsh", "workFlowId", "createDate", "applicantId", "applicantName"}) {
			form.addProperty(k, StubState.str(old, k));
		}
		rowIds(st, form);
		app.add("approvalForm", form);
		JsonObject vars = parse(req.param("variables"));
		if (vars != null) {
			app.add("variables", vars);
		}
		complete(t, st.user(req.param("approvalUserId")), "重新提交");
		route(st, app);
		return Reply.ok(null, "提交成功");
	}

	/** The list item of an application: {workFlowId, title, businessName, approvalForm}. */
	static JsonObject applyItem(JsonObject app) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"workFlowId", "title", "businessName"}) {
			o.addProperty(k, StubState.str(app, k));
		}
		o.add("approvalForm", app.get("approvalForm"));
		return o;
	}

	static Reply applies(Request req, StubState st, String status) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject app : newestFirst(st.where("attApplications", "applicantId", req.param("userId")), "id")) {
			if (status.equals(StubState.str(app, "status"))) {
				l.add(applyItem(app));
			}
		}
		return Reply.ok(page(l, req));
	}

	// 正在执行: userId, pageNumber, pageSize
	static Reply runningApplies(Request req, StubState st) {
		return applies(req, st, "running");
	}

	// 完结汇总
	static Reply finishedApplies(Request req, StubState st) {
		return applies(req, st, "finished");
	}

	// 申请详情: id, businessName → {historyList, attachments}
	static Reply enterApply(Request req, StubState st) {
		JsonObject app = st.find("attApplications", "id", req.param("id"));
		if (app == null) {
			return Reply.fail("0", "申请不存在");
		}
		JsonObject o = new JsonObject();
		o.add("historyList", history(st, app));
		o.add("attachments", app.get("attachments"));
		return Reply.ok(o);
	}

	// 流程图: taskId or processInstanceId → PNG, one box a step (done green, current orange, to come grey)
	static Reply graphics(Request req, StubState st) {
		JsonObject app = null;
		if (!req.param("taskId").isEmpty()) {
			JsonObject t = st.find("attTasks", "taskId", req.param("taskId"));
			app = t == null ? null : st.find("attApplications", "id", StubState.str(t, "applyId"));
		} else {
			app = st.find("attApplications", "workFlowId", req.param("processInstanceId"));
		}
		if (app == null) {
			return Reply.envelope(404, "0", "流程不存在", null);
		}
		List<JsonObject> tasks = st.where("attTasks", "applyId", StubState.str(app, "id"));
		int todo = "finished".equals(StubState.str(app, "status")) ? 0 : Math.max(0, levels(st, app).size()
				- (tasks.isEmpty() ? 0 : tasks.get(tasks.size() - 1).get("level").getAsInt() + 1));
		int n = 1 + tasks.size() + todo;
		BufferedImage img = new BufferedImage(40 + n * 80, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		for (int i = 0; i < n; i++) {
			boolean done = i == 0 || i <= tasks.size() && !running(tasks.get(i - 1));
			g.setColor(done ? new Color(0x4caf50) : i <= tasks.size() ? new Color(0xff9800) : Color.LIGHT_GRAY);
			g.fillRect(20 + i * 80, 20, 60, 40);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			return Reply.envelope(500, "-1", "流程图生成失败", null);
		}
		return Reply.bytes("image/png", out.toByteArray());
	}

	// 附件: id → the uploaded file
	static Reply attachment(Request req, StubState st) {
		JsonObject f = st.find("attFiles", "id", req.param("id"));
		if (f == null) {
			return Reply.envelope(404, "0", "附件不存在", null);
		}
		String type = StubState.str(f, "contentType");
		return Reply.bytes(type == null ? "application/octet-stream" : type,
				java.util.Base64.getDecoder().decode(StubState.str(f, "data")));
	}
}
