/*
 * Registers paths under /gdpm2/mobile to static handlers that read and change lists kept in
 * StubState: attendance, leaves, check records and their reviews, problems, standards and notices.
 * Most handlers first look up the user or project and answer Reply.fail with code "0" when it is
 * missing. The list handlers filter with same, where an empty parameter matches anything, and with
 * inDays, which compares zero-padded yyyy-MM-dd strings. They sort newest first by comparing the
 * time fields as strings and then cut one page: page counts pageNo from 1 with a default size of
 * 20, while broadcasts counts pageNumber from 0 with a default size of 10. Writes append new
 * objects with ids from nextId and times from the local clock. Today's attendance is matched by
 * its day string, so startWork refuses a second clock-in on the same day and stopWork needs one to
 * exist.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The QPI module's server lists: company check records and reviews, problem records, standards, notices.
 * State keys: "qpiRecords", "qpiProjects", "qpiProblems", "qpiStanders" (see QpiHandler), "qpiChecks" (reviews:
 * recordId = the task id the app sends, checkUserId, checkResult "1"/"0", checkReason code, checkRemark, checkTime),
 * "qpiCheckReasons" (code, name), "broadcasts" (notices: id, toUserId, broTitle, broContent, broTime, fromUserName,
 * toUserName, hadRead "0"/"1", msgTypeCode), "leaves" (userId, leaveTypeCode, reason, startTimeStr, endTimeStr, isPass),
 * "leaveTypes" (code, name), "qpsAttendances" (the day's clock-in/out of the QPI attendance screen).
 */
public class QpiRecordsHandler {
	static final String M = "/gdpm2/mobile";
	static final String CHECKED = M + "/checked/rest/services";

	public static void register(Router r) {
		r.add(M + "/qpi/task/findFinishList", QpiRecordsHandler::findFinishList);
		r.add(CHECKED + "/find/*", QpiRecordsHandler::checks);
		r.add(CHECKED + "/getReasonType", QpiRecordsHandler::reasonTypes);
		r.add(CHECKED + "/save", QpiRecordsHandler::saveCheck);
		r.add(M + "/qpi/problem/find", QpiRecordsHandler::findProblems);
		r.add(M + "/qpi/rest/services/find", QpiRecordsHandler::findStanders);
		r.add(M + "/security/rest/services/getBroadcast", QpiRecordsHandler::broadcasts);
		r.add(M + "/message/rest/services/readBroadcast", QpiRecordsHandler::readBroadcast);
		r.add(USER + "/findUserLeaveList", QpiRecordsHandler::leaves);
		r.add(USER + "/getLeaveType", QpiRecordsHandler::leaveTypes);
		r.add(USER + "/leave", QpiRecordsHandler::saveLeave);
		r.add(USER + "/findUserDayAttendance", QpiRecordsHandler::dayAttendance);
		r.add(USER + "/startWork", QpiRecordsHandler::startWork);
		r.add(USER + "/stopWork", QpiRecordsHandler::stopWork);
	}

	// 当天考勤: userId → UserAttendance of today (inTimeStr, inAddress, outTimeStr, outAddress; empty before clocking in)
	static Reply dayAttendance(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonObject a = today(st, req.param("userId"));
		return Reply.ok(a == null ? new JsonObject() : a.deepCopy());
	}

	// 上班打卡: userId, userName, phoneSerialNum, inAddress, inLat, inLon
	static Reply startWork(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		if (today(st, req.param("userId")) != null) {
			return Reply.fail("0", "今天已上班打卡");
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", st.nextId("qps_w"));
		a.addProperty("userId", req.param("userId"));
		a.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		a.addProperty("inTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String k : new String[] {"phoneSerialNum", "inAddress", "inLat", "inLon"}) {
			a.addProperty(k, req.param(k));
		}
		st.list("qpsAttendances").add(a);
		return Reply.ok(null, "打卡成功");
	}

	// 下班打卡: userId, userName, phoneSerialNum, outAddress, outLat, outLon (after clocking in today)
	static Reply stopWork(Request req, StubState st) {
		JsonObject a = today(st, req.param("userId"));
		if (a == null) {
			return Reply.fail("0", "今天还没有上班打卡");
		}
		a.addProperty("outTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String k : new String[] {"outAddress", "outLat", "outLon"}) {
			a.addProperty(k, req.param(k));
		}
		return Reply.ok(null, "打卡成功");
	}

	static JsonObject today(StubState st, String userId) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JsonObject a : st.where("qpsAttendances", "userId", userId)) {
			if (day.equals(StubState.str(a, "day"))) {
				return a;
			}
		}
		return null;
	}

	static final String USER = M + "/security/rest/services/user";

	// 请假列表: userId → [GdpmUserLeaveForm] of the user, newest first (isPass "-1" 未审核, "1" 已通过, "0" 已拒绝)
	static Reply leaves(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject l : newestFirst(st.list("leaves"), "startTimeStr")) {
			if (req.param("userId").equals(StubState.str(l, "userId"))) {
				JsonObject o = l.deepCopy();
				o.remove("userId");
				JsonObject type = st.find("leaveTypes", "code", StubState.str(l, "leaveTypeCode"));
				o.addProperty("leaveTypeName", StubState.str(type, "name"));
				o.addProperty("userName", StubState.str(st.user(req.param("userId")), "userName"));
				out.add(o);
			}
		}
		return Reply.ok(out);
	}

	// 假期类型: → [DataDictForm]
	static Reply leaveTypes(Request req, StubState st) {
		return Reply.ok(st.list("leaveTypes").deepCopy());
	}

	// 请假: userId, reason, leaveTypeCode, startTimeStr, endTimeStr (yyyy-MM-dd HH:mm:ss) → kept 未审核
	static Reply saveLeave(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		if (st.find("leaveTypes", "code", req.param("leaveTypeCode")) == null) {
			return Reply.fail("0", "请假类型不存在");
		}
		if (req.param("endTimeStr").compareTo(req.param("startTimeStr")) <= 0) {
			return Reply.fail("0", "结束时间要晚于起始时间");
		}
		JsonObject l = new JsonObject();
		l.addProperty("id", st.nextId("qps_l"));
		for (String k : new String[] {"userId", "reason", "leaveTypeCode", "startTimeStr", "endTimeStr"}) {
			l.addProperty(k, req.param(k));
		}
		l.addProperty("isPass", "-1");
		st.list("leaves").add(l);
		return Reply.ok(null, "提交成功");
	}

	// 核查记录: projectId, pageNo, pageSize, qpiProfessional/qpiType/qpiTypeRemark, loginName (上报人),
	// startFinishTime/endFinishTime (yyyy-MM-dd, day maybe unpadded) → [QpiTaskFinishInfo1] of the project's tasks, newest first
	static Reply findFinishList(Request req, StubState st) {
		String projectId = req.param("projectId");
		if (st.project(projectId) == null) {
			return Reply.fail("0", "项目不存在");
		}
		JsonObject reporter = req.param("loginName").isEmpty() ? null : st.userByLoginName(req.param("loginName"));
		JsonArray out = new JsonArray();
		for (JsonObject rec : newestFirst(st.list("qpiRecords"), "finishTime")) {
			JsonObject task = st.find("qpiProjects", "id", StubState.str(rec, "qpiProjectId"));
			if (task == null || !projectId.equals(StubState.str(task, "projectId"))
					|| !same(req, "qpiProfessional", rec, "qpiProfessional") || !same(req, "qpiType", rec, "qpiType")
					|| !same(req, "qpiTypeRemark", rec, "qpiTypeRemark")
					|| (!req.param("loginName").isEmpty() && (reporter == null
							|| !StubState.str(reporter, "userId").equals(StubState.str(rec, "userId"))))
					|| !inDays(StubState.str(rec, "finishTime"), req.param("startFinishTime"), req.param("endFinishTime"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] {"id", "qpiId", "qpiProjectId", "qpiProfessional", "qpiType", "qpiTypeRemark",
					"content", "taskState", "address"}) {
				o.addProperty(k, StubState.str(rec, k));
			}
			o.addProperty("frequency", StubState.str(task, "frequency"));
			o.addProperty("frequencyNum", StubState.str(task, "frequencyNum"));
			o.addProperty("finishTimeString", StubState.str(rec, "finishTime"));
			o.addProperty("location", location(rec));
			out.add(o);
		}
		return Reply.ok(page(req, out));
	}

	// 审阅记录: GET .../find/{recordId} → [CheckedInfo] of that record, oldest first
	static Reply checks(Request req, StubState st) {
		String recordId = req.path.substring(req.path.lastIndexOf('/') + 1);
		JsonArray out = new JsonArray();
		for (JsonObject c : st.where("qpiChecks", "recordId", recordId)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] {"checkResult", "checkReason", "checkRemark"}) {
				o.addProperty(k, StubState.str(c, k));
			}
			o.addProperty("checkTimeStr", StubState.str(c, "checkTime"));
			JsonObject u = st.user(StubState.str(c, "checkUserId"));
			o.addProperty("checkUserName", StubState.str(u, "userName"));
			out.add(o);
		}
		return Reply.ok(out);
	}

	// 不合格原因: → [DataDictForm] code, name
	static Reply reasonTypes(Request req, StubState st) {
		return Reply.ok(st.list("qpiCheckReasons").deepCopy());
	}

	// 审阅: projectId, recordId, recordType, checkUserId, checkRemark, checkResult "1"/"0", checkReason (code)
	static Reply saveCheck(Request req, StubState st) {
		if (st.user(req.param("checkUserId")) == null) {
			return Reply.fail("0", "审阅人不存在");
		}
		if (st.find("qpiProjects", "id", req.param("recordId")) == null) {
			return Reply.fail("0", "核查记录不存在");
		}
		String result = req.param("checkResult");
		if (!"1".equals(result) && !"0".equals(result)) {
			return Reply.fail("0", "审阅结果不正确");
		}
		if ("0".equals(result) && st.find("qpiCheckReasons", "code", req.param("checkReason")) == null) {
			return Reply.fail("0", "不合格原因不能为空");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", st.nextId("qps_c"));
		for (String k : new String[] {"projectId", "recordId", "recordType", "checkUserId", "checkRemark", "checkResult"}) {
			c.addProperty(k, req.param(k));
		}
		c.addProperty("checkReason", "0".equals(result) ? req.param("checkReason") : null);
		c.addProperty("checkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		st.list("qpiChecks").add(c);
		return Reply.ok(null, "保存成功");
	}

	// 问题记录: projectId, pageNo, pageSize, qpiProfessional/qpiType/qpiTypeRemark, userName (reporter, contained),
	// blUserName (handler's name, UserInfo.userName), state, startFinishTime/endFinishTime or timeStartStr/timeEndStr → [ProblemInfo1]
	static Reply findProblems(Request req, StubState st) {
		String projectId = req.param("projectId");
		JsonObject project = st.project(projectId);
		if (project == null) {
			return Reply.fail("0", "项目不存在");
		}
		String start = or(req.param("timeStartStr"), req.param("startFinishTime"));
		String end = or(req.param("timeEndStr"), req.param("endFinishTime"));
		JsonArray out = new JsonArray();
		for (JsonObject p : newestFirst(st.list("qpiProblems"), "time")) {
			if (!projectId.equals(StubState.str(p, "projectId")) || "0".equals(StubState.str(p, "valid"))
					|| !same(req, "qpiProfessional", p, "qpiProfessional") || !same(req, "qpiType", p, "qpiType")
					|| !same(req, "qpiTypeRemark", p, "qpiTypeRemark") || !same(req, "state", p, "state")
					|| !String.valueOf(StubState.str(p, "userName")).contains(req.param("userName"))
					|| (!req.param("blUserName").isEmpty()
							&& !req.param("blUserName").equals(StubState.str(st.user(StubState.str(p, "blUserId")), "userName")))
					|| !inDays(StubState.str(p, "time"), start, end)) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] {"id", "qpiProfessional", "qpiType", "qpiTypeRemark", "state", "userName",
					"blUserName", "content", "problemType", "address"}) {
				o.addProperty(k, StubState.str(p, k));
			}
			o.addProperty("projectName", StubState.str(project, "projectName"));
			o.addProperty("timeString", StubState.str(p, "time"));
			o.addProperty("limitTimeString", StubState.str(p, "limitTime"));
			o.addProperty("location", location(p));
			out.add(o);
		}
		return Reply.ok(page(req, out));
	}

	// 标准查询: projectId, pageNo, pageSize, qpiProfessional, qpiType, qpiTypeRemark → [QpiStandard] of the project's type
	static Reply findStanders(Request req, StubState st) {
		JsonObject project = st.project(req.param("projectId"));
		if (project == null) {
			return Reply.fail("0", "项目不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject s : st.where("qpiStanders", "qpiTypeId", StubState.str(project, "projectType"))) {
			if (same(req, "qpiProfessional", s, "professional") && same(req, "qpiType", s, "type")
					&& same(req, "qpiTypeRemark", s, "typeRemark")) {
				out.add(s.deepCopy());
			}
		}
		return Reply.ok(page(req, out));
	}

	// 通知: userId, pageNumber (from 0, as the notice list counts), pageSize → [ScheduingInfo], newest first
	static Reply broadcasts(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray mine = new JsonArray();
		for (JsonObject b : newestFirst(st.list("broadcasts"), "broTime")) {
			if (req.param("userId").equals(StubState.str(b, "toUserId"))) {
				mine.add(b.deepCopy());
			}
		}
		int size = number(req.param("pageSize"), 10);
		int from = Math.max(0, number(req.param("pageNumber"), 0)) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < mine.size() && i < from + size; i++) {
			out.add(mine.get(i));
		}
		return Reply.ok(out);
	}

	// 通知已读: ids (comma separated)
	static Reply readBroadcast(Request req, StubState st) {
		int n = 0;
		for (String id : req.param("ids").split(",")) {
			JsonObject b = st.find("broadcasts", "id", id.trim());
			if (b != null) {
				b.addProperty("hadRead", "1");
				n++;
			}
		}
		return n == 0 ? Reply.fail("0", "通知不存在") : Reply.ok(null, "已读");
	}

	/** "lon,lat" of a record or problem, null without both. */
	static String location(JsonObject o) {
		String lon = StubState.str(o, "lon");
		String lat = StubState.str(o, "lat");
		return lon == null || lat == null || lon.isEmpty() || lat.isEmpty() ? null : lon + "," + lat;
	}

	/** An empty request value matches anything, else it must equal the field. */
	static boolean same(Request req, String param, JsonObject o, String field) {
		String v = req.param(param);
		return v.isEmpty() || v.equals(StubState.str(o, field));
	}

	/** The date part of "yyyy-MM-dd HH:mm:ss" lies within the given days (either end may be empty). */
	static boolean inDays(String time, String start, String end) {
		String day = day(time);
		if (day == null) {
			return start == null || start.isEmpty();
		}
		return (start == null || start.isEmpty() || day.compareTo(day(start)) >= 0)
				&& (end == null || end.isEmpty() || day.compareTo(day(end)) <= 0);
	}

	/** "2026-12-5 ..." → "2026-12-05". */
	static String day(String s) {
		if (s == null || s.isEmpty()) {
			return null;
		}
		String[] p = s.trim().split("[ T]")[0].split("-");
		if (p.length < 3) {
			return null;
		}
		return String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static String or(String a, String b) {
		return a == null || a.isEmpty() ? b : a;
	}

	static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Page pageNo (from 1) of pageSize rows. */
	static JsonArray page(Request req, JsonArray all) {
		int size = number(req.param("pageSize"), 20);
		int from = (Math.max(1, number(req.param("pageNo"), 1)) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	static List<JsonObject> newestFirst(JsonArray a, String timeField) {
		List<JsonObject> l = new java.util.ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		l.sort((x, y) -> String.valueOf(StubState.str(y, timeField)).compareTo(String.valueOf(StubState.str(x, timeField))));
		return l;
	}
}
