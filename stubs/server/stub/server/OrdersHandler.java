package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Repair orders: creation, the to-do and done tabs, grabbing, approvals, finishing, flow, history and find. */
public class OrdersHandler {
	static final String M = "/gdpm2/mobile";
	static final String R = M + "/repair/rest/services/";
	/** eventNameId of paid (有偿) orders; anything else is free (无偿). */
	static final String PAID = "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a";
	static final String FREE = "59a2f8ed-81f3-4e82-8836-0c8ebfedf527";
	static final String[] STATUS_TEXT = {"待派", "派单中", "已接收", "处理中", "挂起", "已完成", "已闭环"};

	public static void register(Router r) {
		r.add(R + "getRegion", OrdersHandler::regions);
		r.add(R + "getProjectArea", OrdersHandler::areas);
		r.add(R + "getCategoryTree", OrdersHandler::categoryTree);
		r.add(R + "getMtcFclifixType", OrdersHandler::fixTypes);
		r.add(R + "getRepairer", OrdersHandler::repairers);
		r.add(R + "editOrderInfo", OrdersHandler::edit);
		r.add(R + "countMTCOrder", OrdersHandler::count);
		r.add(R + "searchMTCOrder", OrdersHandler::search);
		r.add(R + "receiveOrder", OrdersHandler::receive);
		r.add(R + "getGrabOrder", OrdersHandler::grabList);
		r.add(R + "grabOrder", OrdersHandler::grab);
		r.add(R + "arriveOrder", OrdersHandler::arrive);
		r.add(R + "startWork", OrdersHandler::start);
		r.add(R + "hangupWork", OrdersHandler::hangup);
		r.add(R + "turnOrder", OrdersHandler::turn);
		r.add(R + "wkFeedback", OrdersHandler::feedback);
		r.add(R + "getOrderInfo", OrdersHandler::info);
		r.add(R + "getMtcFlowHistTask", OrdersHandler::flow);
		r.add(R + "getApprovalUser", OrdersHandler::approvalUsers);
		r.add(R + "getSkuCategoryAndItem", OrdersHandler::skuTree);
		r.add(R + "getSkuItem", OrdersHandler::skuSearch);
		r.add(R + "applyResource", OrdersHandler::apply);
		r.add(R + "getNoCheckApply", OrdersHandler::pendingApplies);
		r.add(R + "getCheckedApply", OrdersHandler::checkedApplies);
		r.add(R + "checkResource", OrdersHandler::check);
		r.add(M + "/repair/servlet/result", OrdersHandler::result);
		r.add(R + "getReceivedOrder", OrdersHandler::received);
		r.add(R + "getDoneOrder", OrdersHandler::done);
		r.add(R + "getDoneOrderWithNotWorkHours", OrdersHandler::notConfirmed);
		r.add(R + "confirmWorkHours", OrdersHandler::confirmHours);
		r.add(R + "getKfpjOrders", OrdersHandler::notVisited);
		r.add(R + "evaluateAdvance", OrdersHandler::visit);
		r.add(R + "getDoneOrderWithNotEval", OrdersHandler::notRated);
		r.add(R + "evaluate", OrdersHandler::rate);
		r.add(R + "findOrder", OrdersHandler::find);
	}

	// ---- lookups

	// 片区: userId → the regions of the user's project
	static Reply regions(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		return Reply.ok(copies(st.where("orderRegions", "projectId", StubState.str(u, "projectId"))));
	}

	// 所属区域: projectId
	static Reply areas(Request req, StubState st) {
		return Reply.ok(copies(st.where("orderAreas", "projectId", req.param("projectId"))));
	}

	// 专业树: eventNameId (无偿/有偿) → easyui tree nodes, every node with a children array
	static Reply categoryTree(Request req, StubState st) {
		JsonArray out = new JsonArray();
		for (JsonObject c : st.where("orderCategories", "eventNameId", req.param("eventNameId"))) {
			out.add(treeNode(c));
		}
		return Reply.ok(out);
	}

	private static JsonObject treeNode(JsonObject c) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "text", "state", "checked", "iconCls"}) {
			o.addProperty(k, StubState.str(c, k));
		}
		JsonArray kids = new JsonArray();
		if (c.has("children") && c.get("children").isJsonArray()) {
			for (JsonElement e : c.getAsJsonArray("children")) {
				kids.add(treeNode(e.getAsJsonObject()));
			}
		}
		o.add("children", kids);
		return o;
	}

	/** A category node anywhere in the trees, or null. */
	static JsonObject category(StubState st, String id) {
		for (JsonElement e : st.list("orderCategories")) {
			JsonObject f = findNode(e.getAsJsonObject(), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject findNode(JsonObject n, String id) {
		if (id.equals(StubState.str(n, "id"))) {
			return n;
		}
		if (n.has("children") && n.get("children").isJsonArray()) {
			for (JsonElement e : n.getAsJsonArray("children")) {
				JsonObject f = findNode(e.getAsJsonObject(), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	// 维修类型: catId
	static Reply fixTypes(Request req, StubState st) {
		return Reply.ok(copies(st.where("orderFixTypes", "catId", req.param("catId"))));
	}

	// 维修人员: regionId, projectId → [{orgName, list:[{userId,userName,orgName,roleName}]}], the project's repair workers
	static Reply repairers(Request req, StubState st) {
		Map<String, JsonArray> byOrg = new LinkedHashMap<String, JsonArray>();
		for (JsonObject u : st.where("users", "projectId", req.param("projectId"))) {
			JsonObject role = st.role(StubState.str(u, "roleId"));
			if (role == null || !"matm".equals(StubState.str(role, "roleCodes"))) {
				continue;
			}
			JsonObject org = st.find("orgs", "id", StubState.str(u, "orgId"));
			String orgName = org == null ? "" : StubState.str(org, "orgName");
			JsonObject w = new JsonObject();
			w.addProperty("userId", StubState.str(u, "userId"));
			w.addProperty("userName", StubState.str(u, "userName"));
			w.addProperty("orgName", orgName);
			w.addProperty("roleName", StubState.str(role, "roleName"));
			if (!byOrg.containsKey(orgName)) {
				byOrg.put(orgName, new JsonArray());
			}
			byOrg.get(orgName).add(w);
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byOrg.entrySet()) {
			JsonObject g = new JsonObject();
			g.addProperty("orgName", e.getKey());
			g.add("list", e.getValue());
			out.add(g);
		}
		return Reply.ok(out);
	}

	// ---- create / edit

	// 新建/编辑工单: id "" → new order; id set → update and dispatch again
	static Reply edit(Request req, StubState st) {
		JsonObject creator = st.user(req.param("creatorId"));
		if (creator == null) {
			return Reply.fail("0", "用户不存在");
		}
		if (req.param("name").isEmpty()) {
			return Reply.fail("0", "工单名称不能为空");
		}
		JsonObject project = st.project(req.param("projectId"));
		if (project == null) {
			return Reply.fail("0", "项目不存在");
		}
		String id = req.param("id");
		JsonObject o;
		boolean isNew = id.isEmpty();
		if (isNew) {
			o = new JsonObject();
			o.addProperty("id", st.nextId("ord"));
			o.addProperty("flowId", "WX" + StubState.str(o, "id").substring(3));
			o.addProperty("creatorId", StubState.str(creator, "userId"));
			o.addProperty("creatorName", StubState.str(creator, "userName"));
			o.addProperty("createDateStr", now());
			o.addProperty("isHangup", "0");
			o.addProperty("isApplyResource", "0");
		} else {
			o = st.find("orders", "id", id);
			if (o == null) {
				return Reply.fail("0", "工单不存在");
			}
		}
		for (String k : new String[] {"regionId", "categoryId", "fftId", "projectId", "name", "description", "require",
				"addr", "telephone", "dealType", "orderType", "sendType", "formSourceType", "eventTypeId", "eventNameId",
				"isUrgent", "isImportant", "lxr", "areaCode"}) {
			if (req.params.get(k) != null) {
				o.addProperty(k, req.param(k));
			}
		}
		o.addProperty("projectName", StubState.str(project, "projectName"));
		JsonObject region = st.find("orderRegions", "id", req.param("regionId"));
		o.addProperty("regionName", region == null ? "" : StubState.str(region, "name"));
		JsonObject area = st.find("orderAreas", "id", req.param("areaCode"));
		o.addProperty("areaName", area == null ? "" : StubState.str(area, "areaName"));
		JsonObject cat = category(st, req.param("categoryId"));
		o.addProperty("categoryName", cat == null ? "" : StubState.str(cat, "text"));
		JsonObject fft = st.find("orderFixTypes", "id", req.param("fftId"));
		o.addProperty("fftName", fft == null ? "" : StubState.str(fft, "name"));
		String hours = req.param("defWorkHours");
		if (hours.isEmpty() && fft != null) {
			hours = StubState.str(fft, "workHours");
		}
		if (!hours.isEmpty()) {
			o.addProperty("defWorkHours", hours);
			o.addProperty("cfmWorkHours", hours);
		}
		String workers = req.param("mtcWkUserId");
		if (!workers.isEmpty()) {
			List<String> names = new ArrayList<String>();
			for (String w : workers.split(",")) {
				JsonObject wu = st.user(w.trim());
				if (wu == null) {
					return Reply.fail("0", "维修人员不存在");
				}
				names.add(StubState.str(wu, "userName"));
			}
			o.addProperty("mtcWkUserId", workers);
			o.addProperty("mtcWkUserName", String.join(",", names));
			o.addProperty("sendTimeStr", now());
			o.add("receiveTimeStr", null);
		} else if (isNew) {
			// 只保存不派发：进入自选工单
			o.add("mtcWkUserId", null);
			o.add("mtcWkUserName", null);
		}
		o.addProperty("status", req.param("status").isEmpty() ? "1" : req.param("status"));
		if (isNew) {
			st.list("orders").add(o);
			step(st, o, "创建工单", StubState.str(creator, "userName") + "创建");
		} else {
			step(st, o, "编辑工单", StubState.str(creator, "userName") + "修改");
		}
		if (!workers.isEmpty()) {
			step(st, o, "派单", "派给" + StubState.str(o, "mtcWkUserName"));
		}
		return Reply.ok(null, isNew ? "创建成功" : "保存成功");
	}

	// ---- the to-do and done tabs

	/** searchType → the rule of its tab; null for an unknown type. */
	static boolean inTab(JsonObject o, String type, String userId) {
		String s = StubState.str(o, "status");
		boolean mine = userId.equals(StubState.str(o, "mtcWkUserId"));
		switch (type) {
		case "1":
			return mine && "1".equals(s);
		case "2":
			return mine && "2".equals(s);
		case "3":
			return mine && "3".equals(s);
		case "14":
			return mine && "5".equals(s) && PAID.equals(StubState.str(o, "eventNameId"));
		case "15":
			return mine && "5".equals(s) && !PAID.equals(StubState.str(o, "eventNameId"));
		case "6":
			return mine && "6".equals(s);
		default:
			return false;
		}
	}

	// 工单数: userId → six counts in the order 待接, 已接, 待办, 已完成-有偿, 已完成-无偿, 已归档
	static Reply count(Request req, StubState st) {
		String userId = req.param("userId");
		if (st.user(userId) == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonArray out = new JsonArray();
		for (String type : new String[] {"1", "2", "3", "14", "15", "6"}) {
			int n = 0;
			for (JsonObject o : orders(st)) {
				if (inTab(o, type, userId)) {
					n++;
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("orderCount", String.valueOf(n));
			out.add(c);
		}
		return Reply.ok(out);
	}

	// 工单列表: userId, searchType, pageNumber, pageSize
	static Reply search(Request req, StubState st) {
		String userId = req.param("userId");
		String type = req.param("searchType");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st)) {
			if (inTab(o, type, userId)) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	// 接单: userId, orderId
	static Reply receive(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		String userId = req.param("userId");
		if (o == null) {
			return Reply.fail("0", "工单不存在");
		}
		if (!"1".equals(StubState.str(o, "status")) || !userId.equals(StubState.str(o, "mtcWkUserId"))) {
			return Reply.fail("0", "该工单不能接收");
		}
		o.addProperty("status", "2");
		o.addProperty("receiveTimeStr", now());
		step(st, o, "接单", name(st, userId) + "接单");
		return Reply.ok(null, "接单成功");
	}

	// 自选工单: userId, pageNumber, pageSize → undispatched orders of the user's project
	static Reply grabList(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st)) {
			if ("1".equals(StubState.str(o, "status")) && empty(StubState.str(o, "mtcWkUserId"))
					&& eq(StubState.str(u, "projectId"), StubState.str(o, "projectId"))) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	// 抢单: userId, orderId
	static Reply grab(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		JsonObject u = st.user(req.param("userId"));
		if (o == null || u == null) {
			return Reply.fail("0", "工单不存在");
		}
		if (!"1".equals(StubState.str(o, "status")) || !empty(StubState.str(o, "mtcWkUserId"))) {
			return Reply.fail("0", "该工单已被抢");
		}
		o.addProperty("mtcWkUserId", StubState.str(u, "userId"));
		o.addProperty("mtcWkUserName", StubState.str(u, "userName"));
		o.addProperty("status", "2");
		o.addProperty("sendTimeStr", now());
		o.addProperty("receiveTimeStr", now());
		step(st, o, "抢单", StubState.str(u, "userName") + "抢单");
		return Reply.ok(null, "抢单成功");
	}

	/** The order when the user is its worker and its status is one of the given, else null. */
	private static JsonObject mine(Request req, StubState st, String... statuses) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		if (o == null || !req.param("userId").equals(StubState.str(o, "mtcWkUserId"))
				|| !Arrays.asList(statuses).contains(StubState.str(o, "status"))) {
			return null;
		}
		return o;
	}

	// 到场: userId, orderId, arriveType (3 诚信上报, 1 设备上报)
	static Reply arrive(Request req, StubState st) {
		JsonObject o = mine(req, st, "2", "3");
		if (o == null) {
			return Reply.fail("0", "工单状态不允许到场");
		}
		if (!empty(StubState.str(o, "arriveTimeStr"))) {
			return Reply.fail("0", "已到场");
		}
		o.addProperty("arriveTimeStr", now());
		o.addProperty("arriveType", req.param("arriveType"));
		step(st, o, "到场", "1".equals(req.param("arriveType")) ? "设备上报" : "诚信上报");
		return Reply.ok(null, "到场成功");
	}

	// 开工: userId, orderId
	static Reply start(Request req, StubState st) {
		JsonObject o = mine(req, st, "2");
		if (o == null) {
			return Reply.fail("0", "工单状态不允许开工");
		}
		o.addProperty("status", "3");
		o.addProperty("startWorkTimeStr", now());
		step(st, o, "开工", name(st, req.param("userId")) + "开工");
		return Reply.ok(null, "开工成功");
	}

	// 挂起/取消挂起: userId, orderId, flag 1/0, hangupReason
	static Reply hangup(Request req, StubState st) {
		JsonObject o = mine(req, st, "2", "3");
		String flag = req.param("flag");
		if (o == null || !("1".equals(flag) || "0".equals(flag))) {
			return Reply.fail("0", "工单状态不允许挂起");
		}
		o.addProperty("isHangup", flag);
		o.addProperty("hangupReason", "1".equals(flag) ? req.param("hangupReason") : "");
		step(st, o, "1".equals(flag) ? "挂起" : "取消挂起", "1".equals(flag) ? req.param("hangupReason") : "");
		return Reply.ok(null, "操作成功");
	}

	// 转单: fromUserId, toUserId, orderId → the new worker has to receive it
	static Reply turn(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		JsonObject to = st.user(req.param("toUserId"));
		if (o == null || to == null) {
			return Reply.fail("0", "工单或人员不存在");
		}
		o.addProperty("mtcWkUserId", StubState.str(to, "userId"));
		o.addProperty("mtcWkUserName", StubState.str(to, "userName"));
		o.addProperty("status", "1");
		o.addProperty("isHangup", "0");
		o.addProperty("sendTimeStr", now());
		o.add("receiveTimeStr", null);
		o.add("arriveTimeStr", null);
		step(st, o, "转单", name(st, req.param("fromUserId")) + "转给" + StubState.str(to, "userName"));
		return Reply.ok(null, "转单成功");
	}

	// 修改/反馈/废弃: id, userId, categoryId, fftId, eventTypeId, eventNameId, wkUserFeedback, isInValid, areaCode
	static Reply feedback(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("id"));
		if (o == null) {
			return Reply.fail("0", "工单不存在");
		}
		JsonObject cat = category(st, req.param("categoryId"));
		if (cat != null) {
			o.addProperty("categoryId", req.param("categoryId"));
			o.addProperty("categoryName", StubState.str(cat, "text"));
		}
		JsonObject fft = st.find("orderFixTypes", "id", req.param("fftId"));
		if (fft != null) {
			o.addProperty("fftId", req.param("fftId"));
			o.addProperty("fftName", StubState.str(fft, "name"));
		}
		for (String k : new String[] {"eventTypeId", "eventNameId", "wkUserFeedback", "isInValid"}) {
			o.addProperty(k, req.param(k));
		}
		JsonObject area = st.find("orderAreas", "id", req.param("areaCode"));
		if (area != null) {
			o.addProperty("areaCode", req.param("areaCode"));
			o.addProperty("areaName", StubState.str(area, "areaName"));
		}
		step(st, o, "1".equals(req.param("isInValid")) ? "废弃" : "反馈", req.param("wkUserFeedback"));
		return Reply.ok(null, "提交成功");
	}

	// ---- detail and flow

	// 工单详情: orderId → the order with its last resource application (apply) and its workers (userList)
	static Reply info(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		if (o == null) {
			return Reply.fail("0", "工单不存在");
		}
		JsonObject out = bean(st, o);
		JsonObject apply = null;
		for (JsonObject a : st.where("orderApplies", "woId", StubState.str(o, "id"))) {
			apply = a;
		}
		if (apply != null) {
			out.add("apply", apply.deepCopy());
		}
		JsonArray users = new JsonArray();
		if (!empty(StubState.str(o, "mtcWkUserId"))) {
			JsonObject w = new JsonObject();
			w.addProperty("mtcWkUserId", StubState.str(o, "mtcWkUserId"));
			w.addProperty("mtcWkUserName", StubState.str(o, "mtcWkUserName"));
			w.addProperty("isAssist", "0");
			w.addProperty("mtcWoId", StubState.str(o, "id"));
			w.addProperty("status", StubState.str(o, "status"));
			users.add(w);
		}
		if (o.has("assistUsers")) {
			users.addAll(o.getAsJsonArray("assistUsers").deepCopy());
		}
		out.add("userList", users);
		return Reply.ok(out);
	}

	// 工单流程: orderId → the steps recorded as they happened
	static Reply flow(Request req, StubState st) {
		JsonArray out = new JsonArray();
		for (JsonObject s : st.where("orderFlows", "orderId", req.param("orderId"))) {
			JsonObject c = new JsonObject();
			c.addProperty("taskName", StubState.str(s, "taskName"));
			c.addProperty("createTime", StubState.str(s, "createTime"));
			c.addProperty("remark", StubState.str(s, "remark"));
			out.add(c);
		}
		return Reply.ok(out);
	}

	static void step(StubState st, JsonObject o, String taskName, String remark) {
		JsonObject s = new JsonObject();
		s.addProperty("orderId", StubState.str(o, "id"));
		s.addProperty("taskName", taskName);
		s.addProperty("createTime", now());
		s.addProperty("remark", remark);
		st.list("orderFlows").add(s);
	}

	// ---- resource application and its approval

	// 审核人: projectId, applyId → the project's approvers who have not handled this application
	static Reply approvalUsers(Request req, StubState st) {
		JsonObject apply = st.find("orderApplies", "id", req.param("applyId"));
		JsonArray out = new JsonArray();
		for (JsonObject a : st.where("orderApprovers", "projectId", req.param("projectId"))) {
			String uid = StubState.str(a, "userId");
			if (apply != null && (uid.equals(StubState.str(apply, "creatorId")) || handled(apply, uid)
					|| !st.where("orderApplyTasks", "applyId", StubState.str(apply, "id")).stream()
							.filter(t -> uid.equals(StubState.str(t, "userId"))).findAny().equals(java.util.Optional.empty()))) {
				continue;
			}
			JsonObject u = st.user(uid);
			JsonObject c = new JsonObject();
			c.addProperty("userId", uid);
			c.addProperty("userName", StubState.str(u, "userName"));
			out.add(c);
		}
		return Reply.ok(out);
	}

	private static boolean handled(JsonObject apply, String userId) {
		if (apply.has("checkers")) {
			for (JsonElement e : apply.getAsJsonArray("checkers")) {
				if (userId.equals(e.getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	// 物料分类和物料: projectId → {categoryList, itemSkuList}
	static Reply skuTree(Request req, StubState st) {
		JsonObject out = new JsonObject();
		out.add("categoryList", copies(st.where("skuCategories", "projectId", req.param("projectId"))));
		out.add("itemSkuList", copies(st.where("skuItems", "projectId", req.param("projectId"))));
		return Reply.ok(out);
	}

	// 物料搜索: projectId, name (part of the name)
	static Reply skuSearch(Request req, StubState st) {
		JsonArray out = new JsonArray();
		for (JsonObject m : st.where("skuItems", "projectId", req.param("projectId"))) {
			if (StubState.str(m, "name").contains(req.param("name"))) {
				out.add(m.deepCopy());
			}
		}
		return Reply.ok(out);
	}

	// 资源申请: creatorId, woId, isApplyWorkHour, ajtWorkHours, isApplyCooUser, assistWkNum, isApplyMaterial,
	// applyItemJson, nextUserId, remark
	static Reply apply(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("woId"));
		JsonObject creator = st.user(req.param("creatorId"));
		if (o == null || creator == null) {
			return Reply.fail("0", "工单不存在");
		}
		if ("1".equals(StubState.str(o, "isApplyResource"))) {
			return Reply.fail("0", "该工单已申请资源");
		}
		JsonObject next = st.user(req.param("nextUserId"));
		if (next == null) {
			return Reply.fail("0", "请选择审核人");
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", st.nextId("ord_ap"));
		a.addProperty("woId", StubState.str(o, "id"));
		a.addProperty("creatorId", StubState.str(creator, "userId"));
		a.addProperty("creatorName", StubState.str(creator, "userName"));
		a.addProperty("applyDateStr", now());
		a.addProperty("remark", req.param("remark"));
		fillApply(a, req);
		for (String k : new String[] {"returnCheckResultOfWorkHour", "returnCheckResultOfCooUser",
				"returnCheckResultOfMaterial"}) {
			a.addProperty(k, "-1");
		}
		a.add("checkers", new JsonArray());
		st.list("orderApplies").add(a);
		o.addProperty("isApplyResource", "1");
		pending(st, a, o, next);
		step(st, o, "资源申请", StubState.str(creator, "userName") + "申请，待" + StubState.str(next, "userName") + "审批");
		return Reply.ok(null, "申请成功");
	}

	/** The applied values: hours, helpers, materials. */
	private static void fillApply(JsonObject a, Request req) {
		a.addProperty("isApplyWorkHour", req.param("isApplyWorkHour"));
		a.addProperty("ajtWorkHours", "1".equals(req.param("isApplyWorkHour")) ? req.param("ajtWorkHours") : "0");
		a.addProperty("isApplyCooUser", req.param("isApplyCooUser"));
		a.addProperty("assistWkNum", "1".equals(req.param("isApplyCooUser")) || req.params.has("assistUserIds")
				? (req.param("assistWkNum").isEmpty() ? "0" : req.param("assistWkNum")) : "0");
		a.addProperty("isApplyMaterial", req.param("isApplyMaterial"));
		JsonArray items = new JsonArray();
		String json = req.param("applyItemJson");
		if ("1".equals(req.param("isApplyMaterial")) && json.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				JsonObject i = e.getAsJsonObject();
				i.addProperty("applyId", StubState.str(a, "id"));
				items.add(i);
			}
		}
		a.add("applyItemList", items);
	}

	/** Puts the application into the next approver's list; role code mcnm marks the last step. */
	private static void pending(StubState st, JsonObject a, JsonObject o, JsonObject approver) {
		JsonObject role = st.role(StubState.str(approver, "roleId"));
		JsonObject p = new JsonObject();
		p.addProperty("userId", StubState.str(approver, "userId"));
		p.addProperty("orderId", StubState.str(o, "id"));
		p.addProperty("applyId", StubState.str(a, "id"));
		p.addProperty("applyName", StubState.str(o, "name") + "-资源申请");
		p.addProperty("creatorName", StubState.str(a, "creatorName"));
		p.addProperty("applyDateStr", StubState.str(a, "applyDateStr"));
		p.addProperty("checkRoleTag", role == null ? "" : StubState.str(role, "roleCodes"));
		st.list("orderApplyTasks").add(p);
	}

	// 待审批: userId, pageNumber, pageSize → [{orderId, applyId, applyName, creatorName, applyDateStr, checkRoleTag}]
	static Reply pendingApplies(Request req, StubState st) {
		return Reply.ok(tasks(req, st.where("orderApplyTasks", "userId", req.param("userId"))));
	}

	// 已审批: userId, pageNumber, pageSize
	static Reply checkedApplies(Request req, StubState st) {
		return Reply.ok(tasks(req, st.where("orderApplyDone", "userId", req.param("userId"))));
	}

	/** One page (pageNumber from 1, pageSize rows) of the applications, newest first. */
	private static JsonArray tasks(Request req, List<JsonObject> list) {
		int size = parse(req.param("pageSize"), 20);
		int skip = (Math.max(1, parse(req.param("pageNumber"), 1)) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = list.size() - 1 - skip; i >= 0 && i > list.size() - 1 - skip - size; i--) {
			JsonObject c = list.get(i).deepCopy();
			c.remove("userId");
			out.add(c);
		}
		return out;
	}

	// 审批: woId, id (applyId), the adjusted values and their returnCheckResultOf*, assistUserIds, approverId,
	// nextUserId (empty on the last step), remark, creatorId
	static Reply check(Request req, StubState st) {
		JsonObject a = st.find("orderApplies", "id", req.param("id"));
		JsonObject o = st.find("orders", "id", req.param("woId"));
		String approverId = req.param("approverId");
		JsonObject task = null;
		for (JsonObject p : st.where("orderApplyTasks", "applyId", req.param("id"))) {
			if (approverId.equals(StubState.str(p, "userId"))) {
				task = p;
			}
		}
		if (a == null || o == null || task == null) {
			return Reply.fail("0", "该申请已处理");
		}
		JsonObject next = null;
		if (!req.param("nextUserId").isEmpty()) {
			next = st.user(req.param("nextUserId"));
			if (next == null) {
				return Reply.fail("0", "审核人不存在");
			}
		} else if (!"mcnm".equals(StubState.str(task, "checkRoleTag")) && !"mcnd".equals(StubState.str(task, "checkRoleTag"))) {
			return Reply.fail("0", "请选择审核人");
		}
		fillApply(a, req);
		for (String k : new String[] {"returnCheckResultOfWorkHour", "returnCheckResultOfCooUser",
				"returnCheckResultOfMaterial"}) {
			a.addProperty(k, req.param(k));
		}
		a.addProperty("approverId", approverId);
		a.addProperty("approverName", name(st, approverId));
		a.addProperty("approveTimeStr", now());
		a.getAsJsonArray("checkers").add(approverId);
		if (req.params.has("assistUserIds")) {
			a.addProperty("assistUserIds", req.param("assistUserIds"));
		}
		st.list("orderApplyTasks").remove(task);
		JsonObject doneTask = task.deepCopy();
		st.list("orderApplyDone").add(doneTask);
		// 协助人员随每一步的申请：下一审批人的工单详情里就有
		JsonArray assist = new JsonArray();
		String ids = StubState.str(a, "assistUserIds");
		for (String uid : ids == null ? new String[0] : ids.split(",")) {
			JsonObject u = st.user(uid.trim());
			if (u != null) {
				JsonObject w = new JsonObject();
				w.addProperty("mtcWkUserId", uid.trim());
				w.addProperty("mtcWkUserName", StubState.str(u, "userName"));
				w.addProperty("isAssist", "1");
				w.addProperty("mtcWoId", StubState.str(o, "id"));
				assist.add(w);
			}
		}
		o.add("assistUsers", assist);
		if (next != null) {
			pending(st, a, o, next);
			step(st, o, "资源审批", name(st, approverId) + "同意，转" + StubState.str(next, "userName"));
			return Reply.ok(null, "提交成功");
		}
		// 最后一步：工时生效
		a.addProperty("status", "1");
		if ("1".equals(StubState.str(a, "isApplyWorkHour"))) {
			o.addProperty("cfmWorkHours", StubState.str(a, "ajtWorkHours"));
		}
		step(st, o, "资源审批", name(st, approverId) + "审批完成");
		return Reply.ok(null, "审批完成");
	}

	// ---- finish

	// 完工 (multipart): type=1 with the photos before; then type=2 with result, costAmount, customerSign,
	// actFinishDateStr and the photos after. Answers a bare true/false.
	static Reply result(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("id"));
		if (o == null || !"3".equals(StubState.str(o, "status"))
				|| !req.param("mtcWkUserId").equals(StubState.str(o, "mtcWkUserId"))) {
			return Reply.text("false");
		}
		if ("1".equals(req.param("type"))) {
			o.addProperty("photosBefore", req.params.files().size());
			return Reply.text("true");
		}
		if (req.param("result").isEmpty()) {
			return Reply.text("false");
		}
		o.addProperty("status", "5");
		o.addProperty("isHangup", "0");
		o.addProperty("actFinishDateStr", req.param("actFinishDateStr").isEmpty() ? now() : req.param("actFinishDateStr"));
		o.addProperty("result", req.param("result"));
		o.addProperty("costAmount", req.param("costAmount"));
		o.addProperty("customerSign", req.param("customerSign"));
		o.addProperty("photosAfter", req.params.files().size());
		step(st, o, "完工", req.param("result"));
		return Reply.text("true");
	}

	// ---- lists after the work

	// 工单流程列表: userId → the user's orders from received on
	static Reply received(Request req, StubState st) {
		String userId = req.param("userId");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st)) {
			String s = StubState.str(o, "status");
			if (userId.equals(StubState.str(o, "mtcWkUserId")) && "23456".contains(s == null || s.isEmpty() ? "x" : s)) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	// 历史工单: userId → finished orders the user worked on or created
	static Reply done(Request req, StubState st) {
		String userId = req.param("userId");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st)) {
			if (isDone(o) && (userId.equals(StubState.str(o, "mtcWkUserId")) || userId.equals(StubState.str(o, "creatorId")))) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	/** Finished orders of the user's project that match the test. */
	private static List<JsonObject> projectDone(Request req, StubState st, String flag) {
		JsonObject u = st.user(req.param("userId"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st)) {
			if (u != null && isDone(o) && eq(StubState.str(u, "projectId"), StubState.str(o, "projectId"))
					&& !"1".equals(StubState.str(o, flag))) {
				out.add(o);
			}
		}
		return out;
	}

	// 工时审核: userId → the project's finished orders whose hours are not confirmed
	static Reply notConfirmed(Request req, StubState st) {
		return page(st, req, projectDone(req, st, "hoursConfirmed"));
	}

	// 确认工时: userId, orderId, cfmWorkHours, diff
	static Reply confirmHours(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		if (o == null || !isDone(o)) {
			return Reply.fail("0", "工单未完成");
		}
		if (!req.param("cfmWorkHours").matches("\\d+")) {
			return Reply.fail("0", "工时不正确");
		}
		o.addProperty("cfmWorkHours", req.param("cfmWorkHours"));
		o.addProperty("diff", req.param("diff"));
		o.addProperty("hoursConfirmed", "1");
		step(st, o, "确认工时", name(st, req.param("userId")) + "确认" + req.param("cfmWorkHours") + "工时");
		return Reply.ok(null, "确认成功");
	}

	// 回访评价列表: userId → the project's finished orders without a revisit
	static Reply notVisited(Request req, StubState st) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : projectDone(req, st, "visited")) {
			if ("5".equals(StubState.str(o, "status"))) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	// 回访评价: repairOrderId, gsi 0..3, interviewWay, telephone, fwgf, bmyyy, intervieweeName, suggestion,
	// interviewerId, interviewerName → the order is closed (6)
	static Reply visit(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("repairOrderId"));
		if (o == null || !"5".equals(StubState.str(o, "status"))) {
			return Reply.fail("0", "工单不能回访");
		}
		JsonObject v = new JsonObject();
		for (String k : new String[] {"repairOrderId", "gsi", "interviewWay", "telephone", "fwgf", "bmyyy",
				"intervieweeName", "suggestion", "interviewerId", "interviewerName"}) {
			v.addProperty(k, req.param(k));
		}
		v.addProperty("createTime", now());
		st.list("orderVisits").add(v);
		o.addProperty("visited", "1");
		o.addProperty("status", "6");
		step(st, o, "回访评价", req.param("interviewerName") + "回访");
		return Reply.ok(null, "评价成功");
	}

	// 待评价: userId → finished orders the user created without a rating
	static Reply notRated(Request req, StubState st) {
		String userId = req.param("userId");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st)) {
			if (isDone(o) && userId.equals(StubState.str(o, "creatorId")) && empty(StubState.str(o, "gsi"))) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	// 评价: userId, orderId, gsi 1..5, gsiContent
	static Reply rate(Request req, StubState st) {
		JsonObject o = st.find("orders", "id", req.param("orderId"));
		if (o == null || !isDone(o)) {
			return Reply.fail("0", "工单未完成");
		}
		o.addProperty("gsi", req.param("gsi"));
		o.addProperty("gsiContent", req.param("gsiContent"));
		step(st, o, "评价", req.param("gsiContent"));
		return Reply.ok(null, "评价成功");
	}

	// 综合查询: projectId, flowId, creatorName, mtcWkUserName, status, fftId, createDateStart, createDateEnd
	static Reply find(Request req, StubState st) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String from = day(req.param("createDateStart"));
		String to = day(req.param("createDateEnd"));
		for (JsonObject o : orders(st)) {
			String created = day(StubState.str(o, "createDateStr"));
			if (has(req, o, "projectId", false) && has(req, o, "flowId", true) && has(req, o, "creatorName", true)
					&& has(req, o, "mtcWkUserName", true) && has(req, o, "status", false) && has(req, o, "fftId", false)
					&& (from.isEmpty() || created.compareTo(from) >= 0) && (to.isEmpty() || (!created.isEmpty() && created.compareTo(to) <= 0))) {
				out.add(o);
			}
		}
		return page(st, req, out);
	}

	/** True when the filter is empty or the order's field equals (or contains) it. */
	private static boolean has(Request req, JsonObject o, String field, boolean part) {
		String want = req.param(field);
		String v = StubState.str(o, field);
		if (want.isEmpty()) {
			return true;
		}
		return v != null && (part ? v.contains(want) : v.equals(want));
	}

	/** "yyyy-MM-dd" of a date text, "" when none. */
	private static String day(String s) {
		return s == null || s.length() < 10 ? "" : s.substring(0, 10);
	}

	// ---- helpers

	/** The orders still valid (not abandoned), newest first. */
	static List<JsonObject> orders(StubState st) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!"1".equals(StubState.str(o, "isInValid"))) {
				out.add(0, o);
			}
		}
		return out;
	}

	static boolean isDone(JsonObject o) {
		String s = StubState.str(o, "status");
		return "5".equals(s) || "6".equals(s);
	}

	/** One page (pageNumber from 1) of the orders as OrderBeans. */
	static Reply page(StubState st, Request req, List<JsonObject> list) {
		int size = parse(req.param("pageSize"), 20);
		int number = Math.max(1, parse(req.param("pageNumber"), 1));
		JsonArray out = new JsonArray();
		for (int i = (number - 1) * size; i < list.size() && i < number * size; i++) {
			out.add(bean(st, list.get(i)));
		}
		return Reply.ok(out);
	}

	/** The order as the app's OrderBean reads it: texts computed, the fields the screens parse filled. */
	static JsonObject bean(StubState st, JsonObject o) {
		JsonObject b = o.deepCopy();
		b.remove("assistUsers");
		String s = StubState.str(o, "status");
		int si = parse(s, -1);
		b.addProperty("statusConver", "1".equals(StubState.str(o, "isHangup")) ? "挂起"
				: si >= 0 && si < STATUS_TEXT.length ? STATUS_TEXT[si] : "");
		b.addProperty("sendTypeConver", "指定维修人员");
		b.addProperty("dealTypeConver", "1".equals(StubState.str(o, "dealType")) ? "第三方维修" : "自主维修");
		String def = StubState.str(o, "defWorkHours");
		def = def == null || !def.matches("\\d+") ? "0" : def;
		b.addProperty("defWorkHours", def);
		String cfm = StubState.str(o, "cfmWorkHours");
		b.addProperty("cfmWorkHours", cfm == null || !cfm.matches("\\d+") ? def : cfm);
		for (String k : new String[] {"name", "categoryName", "mtcWkUserName", "fftName", "isHangup", "isApplyResource"}) {
			if (StubState.str(o, k) == null) {
				b.addProperty(k, "isHangup".equals(k) || "isApplyResource".equals(k) ? "0" : "");
			}
		}
		if (StubState.str(o, "eventNameId") == null) {
			b.addProperty("eventNameId", FREE);
		}
		if (StubState.str(o, "projectName") == null) {
			JsonObject p = st.project(StubState.str(o, "projectId"));
			b.addProperty("projectName", p == null ? "" : StubState.str(p, "projectName"));
		}
		return b;
	}

	private static JsonArray copies(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject o : list) {
			out.add(o.deepCopy());
		}
		return out;
	}

	private static String name(StubState st, String userId) {
		JsonObject u = st.user(userId);
		return u == null ? "" : StubState.str(u, "userName");
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
