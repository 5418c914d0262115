/*
 * Answers the app's repair statistics, project, staff, visitor, invitation and VIP-car calls from
 * lists kept in StubState. register binds each path to a handler. Read handlers filter those lists
 * by request parameters, group or count the rows, and wrap the result in the Reply envelope; for
 * the three repair tables an empty result gives state "0". Write handlers change the same lists
 * that later reads query: visitors, invitations and cars are added, edited or removed. Long lists
 * go through page, which takes 1-based page numbers and defaults to 20 rows.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Statistics, visitors, VIP cars and the passport. The repair tables are counted from "orders"
 * (createDateStr, areaCode, eventNameId, categoryName, status, isRework, gsi); the staff figures
 * from "st_staff"; visitors, invitations and cars live in "st_visitors", "st_invites", "st_vipcars".
 */
public class StatsVisitorsHandler {
	static final String M = "/gdpm2/mobile";
	static final String FREE = "59a2f8ed-81f3-4e82-8836-0c8ebfedf527";
	static final String PAID = "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a";
	/** Columns of the category table, in the app's order; anything else counts as 其他. */
	static final List<String> SORTS = Arrays.asList("供配电", "弱电", "电梯", "消防", "空调", "给排水", "房屋土建");
	static final String[] SORT_KEYS = {"gpdx", "rdx", "dtx", "xfx", "ktx", "jpsx", "fwtjx"};

	public static void register(Router r) {
		r.add(M + "/bxglfb/rest/services/statistics", StatsVisitorsHandler::repairManage);
		r.add(M + "/bxdetail/rest/services/statistics", StatsVisitorsHandler::repairDetail);
		r.add(M + "/bxfbfl/rest/services/statistics", StatsVisitorsHandler::repairSort);
		r.add(M + "/project/getProjectPage", StatsVisitorsHandler::projectPage);
		r.add(M + "/project/getProjectResumeByProjectId", StatsVisitorsHandler::projectResume);
		r.add(M + "/projectStatistics/personalInfoStatistics", StatsVisitorsHandler::staffTotals);
		r.add(M + "/projectStatistics/personalClassifyStatis", StatsVisitorsHandler::staffClassify);
		r.add(M + "/projectStatistics/queryBuDangqianZhiBanStaffInfo", (q, st) -> staffList(q, st, "onDuty"));
		r.add(M + "/projectStatistics/queryBuZaigangStaffInfo", (q, st) -> staffList(q, st, "onPost"));
		r.add(M + "/projectStatistics/queryBuXiujiaStaffInfo", (q, st) -> staffList(q, st, "onLeave"));
		r.add(M + "/projectStatistics/personalClassStatisUser", StatsVisitorsHandler::staffByClass);
		r.add(M + "/projectStatistics/queryStaffInfo", StatsVisitorsHandler::staffInfo);
		r.add(M + "/visitorsystem/queryPersonsByTel", StatsVisitorsHandler::personByTel);
		r.add(M + "/visitorsystem/queryVisitors", StatsVisitorsHandler::visitors);
		r.add(M + "/visitorsystem/addVisitorInfo", StatsVisitorsHandler::addVisitor);
		r.add(M + "/visitorsystem/deleteVisitorInfo", StatsVisitorsHandler::deleteVisitors);
		r.add(M + "/visitorsystem/inviteVisitors", StatsVisitorsHandler::invite);
		r.add(M + "/visitorsystem/queryInviteHistory", StatsVisitorsHandler::inviteHistory);
		r.add(M + "/visitorsystem/cancelInvite", StatsVisitorsHandler::cancelInvite);
		r.add(M + "/visitorsystem/inviteExtend", StatsVisitorsHandler::extendInvite);
		r.add(M + "/visitorsystem/getPassPopedom", StatsVisitorsHandler::passCode);
		r.add(M + "/parking/findVIPCar", StatsVisitorsHandler::vipCars);
		r.add(M + "/parking/editVIPCarInfo", StatsVisitorsHandler::editVipCar);
		r.add(M + "/parking/deleteVIPCar", StatsVisitorsHandler::deleteVipCar);
	}

	// ---- repair statistics: projectId, areCode, ywc, year, month (a label such as "年份" means any)

	/** Orders of the project that have a create date and pass the filters; month is skipped when asked. */
	static List<JsonObject> orders(Request req, StubState st, boolean byMonth) {
		String year = req.param("year");
		String month = req.param("month");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : st.where("orders", "projectId", req.param("projectId"))) {
			String d = StubState.str(o, "createDateStr");
			if (d == null || d.length() < 10) {
				continue;
			}
			if (!req.param("areCode").isEmpty() && !req.param("areCode").equals(StubState.str(o, "areaCode"))) {
				continue;
			}
			if (!req.param("ywc").isEmpty() && !req.param("ywc").equals(StubState.str(o, "eventNameId"))) {
				continue;
			}
			if (year.matches("\\d{4}") && !d.startsWith(year)) {
				continue;
			}
			if (byMonth && month.matches("\\d{2}") && !d.substring(5, 7).equals(month)) {
				continue;
			}
			out.add(o);
		}
		return out;
	}

	static Reply rowsOrNone(JsonArray rows) {
		return rows.size() == 0 ? Reply.fail("0", "暂无统计数据") : Reply.ok(rows);
	}

	// 报修管理统计: one row per year, month and area: 维修, 待修 (not finished), 返修, 回访
	static Reply repairManage(Request req, StubState st) {
		Map<String, int[]> groups = new TreeMap<String, int[]>();
		for (JsonObject o : orders(req, st, true)) {
			String d = StubState.str(o, "createDateStr");
			String key = d.substring(0, 4) + "|" + d.substring(5, 7) + "|" + nz(StubState.str(o, "areaCode"));
			int[] c = groups.get(key);
			if (c == null) {
				groups.put(key, c = new int[4]);
			}
			String status = nz(StubState.str(o, "status"));
			c[0]++;
			if (!"5".equals(status) && !"6".equals(status)) {
				c[1]++;
			}
			if ("1".equals(StubState.str(o, "isRework"))) {
				c[2]++;
			}
			if (!nz(StubState.str(o, "gsi")).isEmpty()) {
				c[3]++;
			}
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, int[]> g : groups.entrySet()) {
			String[] k = g.getKey().split("\\|", -1);
			JsonObject row = new JsonObject();
			row.addProperty("year", k[0]);
			row.addProperty("month", k[1]);
			row.addProperty("area_code", k[2]);
			row.addProperty("wx", String.valueOf(g.getValue()[0]));
			row.addProperty("dx", String.valueOf(g.getValue()[1]));
			row.addProperty("fx", String.valueOf(g.getValue()[2]));
			row.addProperty("hf", String.valueOf(g.getValue()[3]));
			rows.add(row);
		}
		return rowsOrNone(rows);
	}

	// 报修详细统计: one row per order
	static Reply repairDetail(Request req, StubState st) {
		JsonArray rows = new JsonArray();
		for (JsonObject o : orders(req, st, true)) {
			JsonObject row = new JsonObject();
			row.addProperty("day", StubState.str(o, "createDateStr").substring(0, 10));
			row.addProperty("customerName", StubState.str(o, "creatorName"));
			row.addProperty("areaCode", StubState.str(o, "areaCode"));
			row.addProperty("description", StubState.str(o, "description"));
			row.addProperty("ruleTypeId", StubState.str(o, "categoryName"));
			row.addProperty("dealUserName", StubState.str(o, "mtcWkUserName"));
			row.addProperty("wxtime", StubState.str(o, "actFinishDateStr"));
			row.addProperty("xytime", StubState.str(o, "receiveTimeStr"));
			rows.add(row);
		}
		return rowsOrNone(rows);
	}

	// 报修分类统计: one row per month of the year, counts per category
	static Reply repairSort(Request req, StubState st) {
		Map<String, int[]> months = new TreeMap<String, int[]>();
		for (JsonObject o : orders(req, st, true)) {
			String m = StubState.str(o, "createDateStr").substring(5, 7);
			int[] c = months.get(m);
			if (c == null) {
				months.put(m, c = new int[SORTS.size() + 2]);
			}
			c[0]++;
			int i = SORTS.indexOf(nz(StubState.str(o, "categoryName")));
			c[i < 0 ? SORTS.size() + 1 : i + 1]++;
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, int[]> m : months.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("moth", m.getKey() + "月份");
			row.addProperty("bxx", String.valueOf(m.getValue()[0]));
			for (int i = 0; i < SORT_KEYS.length; i++) {
				row.addProperty(SORT_KEYS[i], String.valueOf(m.getValue()[i + 1]));
			}
			row.addProperty("qtx", String.valueOf(m.getValue()[SORTS.size() + 1]));
			rows.add(row);
		}
		return rowsOrNone(rows);
	}

	// ---- projects

	/** The user's projects: the user's own one, then those of "userProjects". */
	static List<JsonObject> projectsOf(StubState st, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject u = st.user(userId);
		if (u == null) {
			return out;
		}
		List<String> ids = new ArrayList<String>();
		ids.add(StubState.str(u, "projectId"));
		for (JsonObject up : st.where("userProjects", "userId", userId)) {
			ids.add(StubState.str(up, "projectId"));
		}
		for (String id : ids) {
			JsonObject p = st.project(id);
			if (p != null && !out.contains(p)) {
				out.add(p);
			}
		}
		return out;
	}

	/** The project with its details ("st_projectInfo") and the staff count it has now. */
	static JsonObject projectInfo(StubState st, JsonObject p) {
		JsonObject o = p.deepCopy();
		String id = StubState.str(p, "id");
		JsonObject info = st.find("st_projectInfo", "projectId", id);
		if (info != null) {
			for (Map.Entry<String, JsonElement> e : info.entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
		}
		JsonObject org = st.find("orgs", "id", StubState.str(p, "orgId"));
		o.addProperty("orgName", StubState.str(org, "orgName"));
		o.addProperty("projectAconfigQb", String.valueOf(st.where("st_staff", "projectId", id).size()));
		return o;
	}

	// 在管项目: userId, pageNumber, pageSize
	static Reply projectPage(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray all = new JsonArray();
		for (JsonObject p : projectsOf(st, req.param("userId"))) {
			all.add(projectInfo(st, p));
		}
		return Reply.ok(page(all, req.param("pageNumber"), req.param("pageSize")));
	}

	// 项目概况: projectId
	static Reply projectResume(Request req, StubState st) {
		JsonObject p = st.project(req.param("projectId"));
		if (p == null) {
			return Reply.fail("0", "项目不存在");
		}
		JsonObject o = projectInfo(st, p);
		o.addProperty("projectBegin", StubState.str(o, "projectBeginStr"));
		o.addProperty("projectEnd", StubState.str(o, "projectEndStr"));
		return Reply.ok(o);
	}

	// ---- staff statistics (st_staff: projectId, dept, onDuty, onPost, onLeave, contractType, eduLevel,
	// birthStr, workStartStr, companyTimeStr, and the record fields)

	static JsonObject num(String title, int value) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("value", value);
		return o;
	}

	// 人资统计: projectId → {data:[值班/在岗/休假], pieChart:[{arr:[在岗/休假]}]}
	static Reply staffTotals(Request req, StubState st) {
		String pid = req.param("projectId");
		if (st.project(pid) == null) {
			return Reply.fail("0", "项目不存在");
		}
		int duty = 0;
		int post = 0;
		int leave = 0;
		for (JsonObject s : st.where("st_staff", "projectId", pid)) {
			duty += "1".equals(StubState.str(s, "onDuty")) ? 1 : 0;
			post += "1".equals(StubState.str(s, "onPost")) ? 1 : 0;
			leave += "1".equals(StubState.str(s, "onLeave")) ? 1 : 0;
		}
		JsonArray data = new JsonArray();
		data.add(num("当前值班人数", duty));
		data.add(num("实际在岗人数", post));
		data.add(num("当前休假人数", leave));
		JsonArray arr = new JsonArray();
		arr.add(num("在岗", post));
		arr.add(num("休假", leave));
		JsonObject pie = new JsonObject();
		pie.add("arr", arr);
		JsonArray pies = new JsonArray();
		pies.add(pie);
		JsonObject o = new JsonObject();
		o.add("data", data);
		o.add("pieChart", pies);
		return Reply.ok(o);
	}

	/** The class of a staff member for type 1 用工类别, 2 学历, 3 年龄, 4 工龄, 5 司龄; null for another type. */
	static String classOf(JsonObject s, String type) {
		switch (type) {
		case "1":
			return nz(StubState.str(s, "contractType"));
		case "2":
			return nz(StubState.str(s, "eduLevel"));
		case "3":
			int age = years(StubState.str(s, "birthStr"));
			return age <= 30 ? "30岁及以下" : age <= 40 ? "31-40岁" : age <= 50 ? "41-50岁" : "50岁以上";
		case "4":
		case "5":
			int y = years(StubState.str(s, "4".equals(type) ? "workStartStr" : "companyTimeStr"));
			return y < 1 ? "1年以下" : y < 3 ? "1-3年" : y < 5 ? "3-5年" : "5年及以上";
		default:
			return null;
		}
	}

	/** Whole years from a "yyyy-MM-dd" date to today. */
	static int years(String date) {
		if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR) - Integer.parseInt(date.substring(0, 4));
		int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		return md < Integer.parseInt(date.substring(5, 7)) * 100 + Integer.parseInt(date.substring(8, 10)) ? y - 1 : y;
	}

	/** Staff of the project grouped by the class of the type, in first-seen order. */
	static Map<String, List<JsonObject>> classes(StubState st, String pid, String type) {
		Map<String, List<JsonObject>> m = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject s : st.where("st_staff", "projectId", pid)) {
			String c = classOf(s, type);
			if (!m.containsKey(c)) {
				m.put(c, new ArrayList<JsonObject>());
			}
			m.get(c).add(s);
		}
		return m;
	}

	// 分类统计: projectId, type → {"data":[{title,value}]} beside messageInfo (the app reads "data" at the top)
	static Reply staffClassify(Request req, StubState st) {
		if (classOf(new JsonObject(), req.param("type")) == null) {
			return Reply.fail("0", "统计类别错误");
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : classes(st, req.param("projectId"), req.param("type")).entrySet()) {
			data.add(num(e.getKey(), e.getValue().size()));
		}
		JsonObject root = JsonParser.parseString(new String(Reply.ok(null).body, java.nio.charset.StandardCharsets.UTF_8))
				.getAsJsonObject();
		root.add("data", data);
		return Reply.json(200, root);
	}

	static JsonObject emp(JsonObject s) {
		JsonObject e = new JsonObject();
		for (String k : new String[] {"userId", "userName", "mobile", "positionName", "headImgPath"}) {
			e.addProperty(k, StubState.str(s, k));
		}
		return e;
	}

	static JsonArray groups(Map<String, List<JsonObject>> m) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> g : m.entrySet()) {
			JsonArray emps = new JsonArray();
			for (JsonObject s : g.getValue()) {
				emps.add(emp(s));
			}
			JsonObject o = new JsonObject();
			o.addProperty("title", g.getKey());
			o.add("emps", emps);
			out.add(o);
		}
		return out;
	}

	// 值班/在岗/休假人员: projectId → [{title: dept, emps:[...]}]
	static Reply staffList(Request req, StubState st, String flag) {
		Map<String, List<JsonObject>> m = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject s : st.where("st_staff", "projectId", req.param("projectId"))) {
			if ("1".equals(StubState.str(s, flag))) {
				String dept = nz(StubState.str(s, "dept"));
				if (!m.containsKey(dept)) {
					m.put(dept, new ArrayList<JsonObject>());
				}
				m.get(dept).add(s);
			}
		}
		return Reply.ok(groups(m));
	}

	// 分类人员: projectId, type → [{title: class, emps}]
	static Reply staffByClass(Request req, StubState st) {
		if (classOf(new JsonObject(), req.param("type")) == null) {
			return Reply.fail("0", "统计类别错误");
		}
		return Reply.ok(groups(classes(st, req.param("projectId"), req.param("type"))));
	}

	// 个人信息: userId → {personnel, educations, workHis, relative}
	static Reply staffInfo(Request req, StubState st) {
		JsonObject s = st.find("st_staff", "userId", req.param("userId"));
		if (s == null) {
			return Reply.fail("0", "人员不存在");
		}
		JsonObject personnel = new JsonObject();
		for (String k : new String[] {"name", "gender", "nationality", "ethnic", "origin", "birthAddr", "identity",
				"birthStr", "politics", "politicsDateStr", "eduLevel", "eduDegree", "techLevel", "techQulificate",
				"marriage", "companyTimeStr", "retire", "contractType", "contractMain", "contractStartStr",
				"contractEndStr", "graduWhere", "speciality", "contPhone", "contMobile", "contCurrAddress",
				"contIdType", "contIdAddress", "contEmail", "healthy"}) {
			personnel.addProperty(k, nz(StubState.str(s, k)));
		}
		personnel.addProperty("name", StubState.str(s, "userName"));
		personnel.addProperty("contMobile", StubState.str(s, "mobile"));
		JsonObject o = new JsonObject();
		o.add("personnel", personnel);
		for (String k : new String[] {"educations", "workHis", "relative"}) {
			o.add(k, s.has(k) ? s.get(k) : new JsonArray());
		}
		return Reply.ok(o);
	}

	// ---- visitors

	// 业主编码: telephone → {personCode}
	static Reply personByTel(Request req, StubState st) {
		JsonObject p = st.find("st_persons", "telephone", req.param("telephone"));
		if (p == null) {
			return Reply.fail("0", "该手机号未登记业主信息");
		}
		JsonObject o = new JsonObject();
		o.addProperty("personCode", StubState.str(p, "personCode"));
		return Reply.ok(o);
	}

	// 通讯录: userId
	static Reply visitors(Request req, StubState st) {
		JsonArray out = new JsonArray();
		for (JsonObject v : st.where("st_visitors", "creator", req.param("userId"))) {
			out.add(v);
		}
		return Reply.ok(out);
	}

	// 添加访客: creator, visitorName, visitorTel, carNo
	static Reply addVisitor(Request req, StubState st) {
		if (req.param("visitorName").isEmpty() || !req.param("visitorTel").matches("1\\d{10}")) {
			return Reply.fail("0", "访客姓名或电话有误");
		}
		JsonObject v = new JsonObject();
		v.addProperty("id", st.nextId("st_v"));
		v.addProperty("creator", req.param("creator"));
		v.addProperty("visitorName", req.param("visitorName"));
		v.addProperty("visitorTel", req.param("visitorTel"));
		v.addProperty("carNo", req.param("carNo"));
		st.list("st_visitors").add(v);
		return Reply.ok(null, "添加成功");
	}

	// 删除访客: id="a,b"
	static Reply deleteVisitors(Request req, StubState st) {
		int n = 0;
		for (String id : req.param("id").split(",")) {
			JsonObject v = st.find("st_visitors", "id", id.trim());
			if (v != null) {
				st.list("st_visitors").remove(v);
				n++;
			}
		}
		return n == 0 ? Reply.fail("0", "访客不存在") : Reply.ok(null, "删除成功");
	}

	// 邀请: creator, creatorType, personCode, visitorType, timeDesc, visitorIds
	static Reply invite(Request req, StubState st) {
		if (st.find("st_persons", "personCode", req.param("personCode")) == null) {
			return Reply.fail("0", "用户无权限");
		}
		JsonArray ids = new JsonArray();
		for (String id : req.param("visitorIds").split(",")) {
			if (st.find("st_visitors", "id", id.trim()) == null) {
				return Reply.fail("0", "访客不存在");
			}
			ids.add(id.trim());
		}
		JsonObject inv = new JsonObject();
		inv.addProperty("visitorId", st.nextId("st_inv"));
		inv.addProperty("personCode", req.param("personCode"));
		inv.addProperty("creator", req.param("creator"));
		inv.addProperty("visitorType", req.param("visitorType"));
		inv.addProperty("status", "0");
		inv.addProperty("timeDesc", req.param("timeDesc"));
		inv.add("visitorIds", ids);
		st.list("st_invites").add(inv);
		return Reply.ok(null, "邀请成功");
	}

	// 邀请记录: personCode, pageIndex, pageSize, visitorType?, status?, beginTime?, endTime?
	static Reply inviteHistory(Request req, StubState st) {
		JsonArray all = new JsonArray();
		for (JsonObject inv : st.where("st_invites", "personCode", req.param("personCode"))) {
			String sd = nz(timeField(inv, "sd"));
			if ("1".equals(StubState.str(inv, "canceled"))
					|| !req.param("visitorType").isEmpty() && !req.param("visitorType").equals(StubState.str(inv, "visitorType"))
					|| !req.param("status").isEmpty() && !req.param("status").equals(StubState.str(inv, "status"))
					|| !req.param("beginTime").isEmpty() && sd.compareTo(req.param("beginTime")) < 0
					|| !req.param("endTime").isEmpty() && sd.compareTo(req.param("endTime")) > 0) {
				continue;
			}
			JsonObject h = new JsonObject();
			for (String k : new String[] {"visitorId", "visitorType", "status", "timeDesc"}) {
				h.addProperty(k, StubState.str(inv, k));
			}
			JsonArray details = new JsonArray();
			for (JsonElement id : inv.getAsJsonArray("visitorIds")) {
				JsonObject v = st.find("st_visitors", "id", id.getAsString());
				JsonObject d = new JsonObject();
				d.addProperty("visitorName", StubState.str(v, "visitorName"));
				d.addProperty("visitorTel", StubState.str(v, "visitorTel"));
				d.addProperty("cardNo", StubState.str(v, "cardNo"));
				d.addProperty("carNo", StubState.str(v, "carNo"));
				details.add(d);
			}
			JsonObject o = new JsonObject();
			o.add("inviteHistory", h);
			o.add("inviteHistoryDetail", details);
			all.add(o);
		}
		return Reply.ok(page(all, req.param("pageIndex"), req.param("pageSize")));
	}

	static String timeField(JsonObject inv, String key) {
		try {
			return StubState.str(JsonParser.parseString(nz(StubState.str(inv, "timeDesc"))).getAsJsonObject(), key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	// 取消邀请: visitorId, personCode (only one not yet visited)
	static Reply cancelInvite(Request req, StubState st) {
		JsonObject inv = st.find("st_invites", "visitorId", req.param("visitorId"));
		if (inv == null || !req.param("personCode").equals(StubState.str(inv, "personCode"))) {
			return Reply.fail("0", "邀请不存在");
		}
		if (!"0".equals(StubState.str(inv, "status"))) {
			return Reply.fail("0", "访客已到访，不能取消");
		}
		inv.addProperty("canceled", "1");
		return Reply.ok(null, "取消成功");
	}

	// 邀约延期: oldEndTime, newEndTime, personCode, timeDesc, visitorId, visitorType
	static Reply extendInvite(Request req, StubState st) {
		JsonObject inv = st.find("st_invites", "visitorId", req.param("visitorId"));
		if (inv == null || !req.param("personCode").equals(StubState.str(inv, "personCode"))) {
			return Reply.fail("0", "邀请不存在");
		}
		if (req.param("newEndTime").compareTo(req.param("oldEndTime")) <= 0) {
			return Reply.fail("0", "新结束时间须晚于原结束时间");
		}
		inv.addProperty("timeDesc", req.param("timeDesc"));
		return Reply.ok(null, "延期成功");
	}

	// 通行证: telephone, personCode → the pass code text
	static Reply passCode(Request req, StubState st) {
		JsonObject p = st.find("st_persons", "personCode", req.param("personCode"));
		if (p == null || !req.param("telephone").equals(StubState.str(p, "telephone"))) {
			return Reply.fail("0", "无通行权限");
		}
		return Reply.ok("PASS:" + StubState.str(p, "personCode") + ":" + nz(StubState.str(p, "gates")));
	}

	// ---- VIP cars: projectId, pageNumber, pageSize

	static Reply vipCars(Request req, StubState st) {
		JsonArray all = new JsonArray();
		for (JsonObject c : st.where("st_vipcars", "projectId", req.param("projectId"))) {
			all.add(c);
		}
		return Reply.ok(page(all, req.param("pageNumber"), req.param("pageSize")));
	}

	static final String[] CAR_FIELDS = {"carNo", "lxr", "lxdh", "notifyInOut", "notifyType", "startDateStr",
			"endDateStr", "valid", "notifyPhones"};

	// 新增/修改: id? (edit), projectId, creater, carNo, lxr, lxdh, notifyInOut, notifyType, dates?, valid?, notifyPhones
	static Reply editVipCar(Request req, StubState st) {
		JsonObject c;
		if (!req.param("id").isEmpty()) {
			c = st.find("st_vipcars", "id", req.param("id"));
			if (c == null) {
				return Reply.fail("0", "车辆不存在");
			}
		} else {
			if (!req.param("carNo").matches(".+-.+") || req.param("lxr").isEmpty()) {
				return Reply.fail("0", "车牌号和联系人不能为空");
			}
			for (JsonObject o : st.where("st_vipcars", "projectId", req.param("projectId"))) {
				if (req.param("carNo").equals(StubState.str(o, "carNo"))) {
					return Reply.fail("0", "该车辆已登记");
				}
			}
			c = new JsonObject();
			c.addProperty("id", st.nextId("st_car"));
			c.addProperty("projectId", req.param("projectId"));
			c.addProperty("creater", req.param("creater"));
			st.list("st_vipcars").add(c);
		}
		for (String k : CAR_FIELDS) {
			if (req.params.has(k)) {
				c.addProperty(k, req.param(k));
			}
		}
		return Reply.ok(null, "保存成功");
	}

	static Reply deleteVipCar(Request req, StubState st) {
		JsonObject c = st.find("st_vipcars", "id", req.param("id"));
		if (c == null) {
			return Reply.fail("0", "车辆不存在");
		}
		st.list("st_vipcars").remove(c);
		return Reply.ok(null, "删除成功");
	}

	// ---- helpers

	/** One page (1-based number) of the array. */
	static JsonArray page(JsonArray all, String number, String size) {
		int n = number.matches("\\d+") ? Math.max(1, Integer.parseInt(number)) : 1;
		int s = size.matches("\\d+") ? Integer.parseInt(size) : 20;
		JsonArray out = new JsonArray();
		for (int i = (n - 1) * s; i < all.size() && i < n * s; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}
}
