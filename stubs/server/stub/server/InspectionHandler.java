package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Patrol, devices, location sending and the work log.
 * Seed keys (seed-inspection.json): spLines, spLinePoints, spLinePointRecords, facilities (with their records and
 * attachments), facFiles (uploaded pictures, base64), gpsPoints, workPlans.
 * The QR codes the scanner reads are addresses on this server: {@link #POINT_QR}?id=point and {@link #FAC_INFO}?id=facility.
 */
public class InspectionHandler {
	static final String M = "/gdpm2/mobile";
	/** Patrol-point QR code: answers {classParam:{name,id}} as InspectionArrival reads it. */
	static final String POINT_QR = M + "/recordSystem/splinePointQr";
	/** Facility QR code: answers {object: FacilityInfoBean} as the device fragments read it. */
	static final String FAC_INFO = M + "/facility/facilityInfo";
	static final String FAC_FILE = M + "/facility/file";

	public static void register(Router r) {
		r.add(M + "/recordSystem/getSpline", InspectionHandler::lines);
		r.add(M + "/recordSystem/getSplinePointRecord", InspectionHandler::pointRecords);
		r.add(M + "/recordSystem/getSplinePointName", InspectionHandler::pointName);
		r.add(POINT_QR, InspectionHandler::pointQr);
		r.add(M + "/recordSystem/upSpLinePoint", InspectionHandler::checkIn);
		r.add(FAC_INFO, InspectionHandler::facilityInfo);
		r.add(FAC_FILE, InspectionHandler::facilityFile);
		r.add(M + "/facility/saveRecord", InspectionHandler::saveFacilityRecord);
		r.add("/gdpm2/gis/gps/rest/services/receive", InspectionHandler::receiveGps);
		r.add(M + "/plan/rest/services/findPlan", InspectionHandler::findPlan);
		r.add(M + "/plan/rest/services/savePlan", InspectionHandler::savePlan);
		r.add(M + "/plan/rest/services/sharePlanView", InspectionHandler::sharePlan);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- patrol

	/** A point as SpLinePointBean reads it, with its line's name. */
	static JsonObject point(StubState st, JsonObject p) {
		JsonObject o = p.deepCopy();
		JsonObject line = st.find("spLines", "id", StubState.str(p, "spLineId"));
		o.addProperty("spLineName", StubState.str(line, "spLineName"));
		o.addProperty("projectId", StubState.str(line, "projectId"));
		return o;
	}

	// 巡更线路: userId → the lines of the user's project, each with pointList
	static Reply lines(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject l : st.where("spLines", "projectId", StubState.str(u, "projectId"))) {
			JsonObject o = l.deepCopy();
			JsonArray points = new JsonArray();
			for (JsonObject p : st.where("spLinePoints", "spLineId", StubState.str(l, "id"))) {
				points.add(point(st, p));
			}
			o.add("pointList", points);
			out.add(o);
		}
		return Reply.ok(out);
	}

	// 巡查记录: userId (the user's records) or spLinePointId (the point's records), pageNumber, pageSize; newest first
	static Reply pointRecords(Request req, StubState st) {
		String userId = req.param("userId");
		String pointId = req.param("spLinePointId");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("spLinePointRecords")) {
			JsonObject r = e.getAsJsonObject();
			if ((userId.isEmpty() || userId.equals(StubState.str(r, "userId")))
					&& (pointId.isEmpty() || pointId.equals(StubState.str(r, "spLinePointId")))) {
				found.add(r);
			}
		}
		if (userId.isEmpty() && pointId.isEmpty()) {
			found.clear();
		}
		Collections.sort(found, (a, b) -> String.valueOf(StubState.str(b, "finishTimeStr"))
				.compareTo(String.valueOf(StubState.str(a, "finishTimeStr"))));
		JsonArray out = new JsonArray();
		for (JsonObject r : page(found, req)) {
			JsonObject o = r.deepCopy();
			JsonObject p = st.find("spLinePoints", "id", StubState.str(r, "spLinePointId"));
			if (p != null) {
				JsonObject pt = point(st, p);
				o.addProperty("spLinePointName", StubState.str(pt, "spLinePointName"));
				o.addProperty("spLinePointAddress", StubState.str(pt, "spLinePointAddress"));
				o.addProperty("spLineId", StubState.str(pt, "spLineId"));
				o.addProperty("spLineName", StubState.str(pt, "spLineName"));
			}
			out.add(o);
		}
		return Reply.ok(out);
	}

	static List<JsonObject> page(List<JsonObject> all, Request req) {
		int n = num(req.param("pageNumber"), 1);
		int size = num(req.param("pageSize"), 20);
		int from = Math.max(0, (n - 1) * size);
		return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static int num(String s, int def) {
		try {
			int v = Integer.parseInt(s);
			return v > 0 ? v : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// 巡查点名称: id → {name, id}
	static Reply pointName(Request req, StubState st) {
		JsonObject p = st.find("spLinePoints", "id", req.param("id"));
		if (p == null) {
			return Reply.fail("0", "巡查点不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", StubState.str(p, "id"));
		o.addProperty("name", StubState.str(p, "spLinePointName"));
		return Reply.ok(o);
	}

	// 巡查点二维码: id (fromWhere=app) → {classParam:{name,id}}
	static Reply pointQr(Request req, StubState st) {
		JsonObject p = st.find("spLinePoints", "id", req.param("id"));
		if (p == null) {
			return Reply.fail("0", "巡查点不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", StubState.str(p, "id"));
		c.addProperty("name", StubState.str(p, "spLinePointName"));
		JsonObject root = new JsonObject();
		root.add("classParam", c);
		return Reply.json(200, root);
	}

	// 巡查到场: userId, spLinePointId, content, state ("1" 正常 / "0" 异常), projectId → a new record
	static Reply checkIn(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonObject p = st.find("spLinePoints", "id", req.param("spLinePointId"));
		if (p == null) {
			return Reply.fail("0", "巡查点不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", st.nextId("insp_r"));
		r.addProperty("spLinePointId", StubState.str(p, "id"));
		r.addProperty("userId", StubState.str(u, "userId"));
		r.addProperty("userName", StubState.str(u, "userName"));
		r.addProperty("projectId", req.param("projectId"));
		r.addProperty("content", req.param("content"));
		r.addProperty("state", "1".equals(req.param("state")) ? "1" : "0");
		r.addProperty("finishTimeStr", now());
		st.list("spLinePointRecords").add(r);
		return Reply.ok(null, "提交成功");
	}

	// ---- devices

	// 设备信息: id → the facility with its attachments and records (newest first); file paths made absolute
	static Reply facilityInfo(Request req, StubState st) {
		JsonObject f = st.find("facilities", "id", req.param("id"));
		if (f == null) {
			return Reply.fail("0", "设备不存在");
		}
		JsonObject o = f.deepCopy();
		absolute(req, o.getAsJsonArray("attachments"));
		List<JsonObject> records = new ArrayList<JsonObject>();
		if (o.has("records")) {
			for (JsonElement e : o.getAsJsonArray("records")) {
				absolute(req, e.getAsJsonObject().getAsJsonArray("attachments"));
				records.add(e.getAsJsonObject());
			}
		}
		Collections.sort(records, (a, b) -> String.valueOf(StubState.str(b, "createDate"))
				.compareTo(String.valueOf(StubState.str(a, "createDate"))));
		JsonArray sorted = new JsonArray();
		for (JsonObject r : records) {
			sorted.add(r);
		}
		o.add("records", sorted);
		return Reply.ok(o);
	}

	private static void absolute(Request req, JsonArray attachments) {
		if (attachments == null) {
			return;
		}
		for (JsonElement e : attachments) {
			String p = StubState.str(e.getAsJsonObject(), "filePath");
			if (p != null && p.startsWith("/")) {
				e.getAsJsonObject().addProperty("filePath", req.base + p);
			}
		}
	}

	// 设备图片: id → the stored bytes
	static Reply facilityFile(Request req, StubState st) {
		JsonObject f = st.find("facFiles", "id", req.param("id"));
		if (f == null) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		return Reply.bytes(StubState.str(f, "contentType"), Base64.getDecoder().decode(StubState.str(f, "data")));
	}

	// 设备巡检/维修记录 (multipart): facilityId, record, creatorId, creatorName, recordType, files → bare "true"/"false"
	static Reply saveFacilityRecord(Request req, StubState st) {
		JsonObject f = st.find("facilities", "id", req.param("facilityId"));
		String type = req.param("recordType");
		if (f == null || req.param("record").isEmpty()
				|| !("FAC_CHECK_REC".equals(type) || "FAC_REPAIR_REC".equals(type))) {
			return Reply.text("false");
		}
		JsonArray attachments = new JsonArray();
		for (Params.FilePart p : req.params.files()) {
			if (p.data.length == 0) {
				continue; // the empty part sent when there are no photos
			}
			JsonObject file = new JsonObject();
			String id = st.nextId("insp_img");
			file.addProperty("id", id);
			file.addProperty("contentType", p.contentType == null ? "image/jpeg" : p.contentType);
			file.addProperty("data", Base64.getEncoder().encodeToString(p.data));
			st.list("facFiles").add(file);
			JsonObject a = new JsonObject();
			a.addProperty("filePath", FAC_FILE + "?id=" + id);
			attachments.add(a);
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", st.nextId("insp_fr"));
		r.addProperty("recordType", type);
		r.addProperty("record", req.param("record"));
		r.addProperty("creatorId", req.param("creatorId"));
		r.addProperty("creatorName", req.param("creatorName"));
		r.addProperty("createDate", now());
		r.add("attachments", attachments);
		if (!f.has("records")) {
			f.add("records", new JsonArray());
		}
		f.getAsJsonArray("records").add(r);
		return Reply.text("true");
	}

	// ---- location sending

	// GPS 接收: userId, projectId, serialNum, longitude, latitude, address, gpsTime → kept under gpsPoints
	static Reply receiveGps(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonObject g = new JsonObject();
		for (String k : new String[] {"userId", "projectId", "serialNum", "longitude", "latitude", "address", "gpsTime"}) {
			g.addProperty(k, req.param(k));
		}
		g.addProperty("id", st.nextId("insp_gps"));
		st.list("gpsPoints").add(g);
		return Reply.ok(null, "接收成功");
	}

	// ---- work log

	// 工作计划/记录: userId, planDateStart (after it), planDateEnd (up to that day), pageNumber, pageSize.
	// With a start the nearest comes first; otherwise the newest.
	static Reply findPlan(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		String start = req.param("planDateStart");
		String end = req.param("planDateEnd");
		if (end.length() == 10) {
			end += " 23:59:59";
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : st.where("workPlans", "userId", req.param("userId"))) {
			String d = String.valueOf(StubState.str(p, "planDateStr"));
			if ((start.isEmpty() || d.compareTo(start) > 0) && (end.isEmpty() || d.compareTo(end) <= 0)) {
				found.add(p);
			}
		}
		final boolean ascending = !start.isEmpty();
		Collections.sort(found, (a, b) -> {
			int c = String.valueOf(StubState.str(a, "planDateStr")).compareTo(String.valueOf(StubState.str(b, "planDateStr")));
			return ascending ? c : -c;
		});
		JsonArray out = new JsonArray();
		for (JsonObject p : page(found, req)) {
			out.add(p);
		}
		return Reply.ok(out);
	}

	// 保存计划: id ("" = new), userId, userName, planDateStr, content
	static Reply savePlan(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		String date = req.param("planDateStr");
		if (req.param("content").isEmpty() || !date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return Reply.fail("0", "计划时间或内容不正确");
		}
		JsonObject p;
		if (req.param("id").isEmpty()) {
			p = new JsonObject();
			p.addProperty("id", st.nextId("insp_wp"));
			p.addProperty("userId", StubState.str(u, "userId"));
			p.addProperty("userName", StubState.str(u, "userName"));
			st.list("workPlans").add(p);
		} else {
			p = st.find("workPlans", "id", req.param("id"));
			if (p == null) {
				return Reply.fail("0", "计划不存在");
			}
			if (!StubState.str(u, "userId").equals(StubState.str(p, "userId"))) {
				return Reply.fail("0", "只能修改自己的计划");
			}
		}
		p.addProperty("planDateStr", date);
		p.addProperty("content", req.param("content"));
		return Reply.ok(p.deepCopy(), "保存成功");
	}

	// 分享计划: id, userId → the text to share
	static Reply sharePlan(Request req, StubState st) {
		JsonObject p = st.find("workPlans", "id", req.param("id"));
		if (p == null) {
			return Reply.fail("0", "计划不存在");
		}
		return Reply.ok(StubState.str(p, "userName") + "的工作计划\n" + StubState.str(p, "planDateStr") + "\n"
				+ StubState.str(p, "content"));
	}
}
