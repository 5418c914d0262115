package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Core area: login and its SMS check, the function menu and task menu, the face-clock flag,
 * the version check with the APK download, the broadcast ack and the user-data sync.
 */
public class CoreHandler {
	static final String M = "/gdpm2/mobile";
	static final String APK_PATH = M + "/version/downloadApk";

	public static void register(Router r) {
		r.add(M + "/security/rest/services/loginForRepair", CoreHandler::login);
		r.add(M + "/security/rest/services/sendMsgToServer", CoreHandler::sendLoginCode);
		r.add(M + "/security/rest/services/validCaptcha", CoreHandler::checkLoginCode);
		r.add(M + "/security/rest/services/getMainMenu", CoreHandler::mainMenu);
		r.add(M + "/security/rest/services/getFunMenu", CoreHandler::funMenu);
		r.add(M + "/security/rest/services/readSysUpdateBroadcast", CoreHandler::readSysUpdate);
		r.add(M + "/project/attendanceNeedFace", CoreHandler::needFace);
		r.add(M + "/version/getRepairApp", CoreHandler::version);
		r.add(M + "/version/getAppInfo", CoreHandler::version);
		r.add(APK_PATH, CoreHandler::apk);
		r.add(M + "/database/rest/services/sysDatabaseUser", CoreHandler::sysDatabaseUser);
	}

	// 登录: loginName, password
	static Reply login(Request req, StubState st) {
		JsonObject u = st.userByLoginName(req.param("loginName"));
		String password = req.params.get("password");
		if (u == null || !MeHandler.passwordMatches(u, password)) {
			return Reply.fail("0", "用户名或密码错误");
		}
		if ("0".equals(StubState.str(u, "valid"))) {
			return Reply.fail("0", "该用户已停用");
		}
		return Reply.ok(loginUser(st, u), "登录成功");
	}

	/** The user as the app's LoginUserBean reads it. */
	static JsonObject loginUser(StubState st, JsonObject u) {
		JsonObject role = st.role(StubState.str(u, "roleId"));
		JsonObject project = st.project(StubState.str(u, "projectId"));
		JsonObject o = new JsonObject();
		for (String k : new String[] {"userId", "loginName", "userName", "password", "roleId", "projectId",
				"mobile", "serialNum"}) {
			o.addProperty(k, StubState.str(u, k));
		}
		o.addProperty("roleName", role == null ? "" : StubState.str(role, "roleName"));
		o.addProperty("roleCodes", role == null ? "" : StubState.str(role, "roleCodes"));
		o.addProperty("projectName", project == null ? null : StubState.str(project, "projectName"));
		for (String k : new String[] {"projectVideoUrl", "projectVideoPort", "projectVideoUsername",
				"projectVideoPassword"}) {
			o.addProperty(k, StubState.str(project, k));
		}
		return o;
	}

	// 登录验证: tel → a new 6-digit code kept per tel (read by tests through StubState.smsCode)
	static Reply sendLoginCode(Request req, StubState st) {
		String tel = req.param("tel");
		if (tel.isEmpty()) {
			return Reply.fail("0", "手机号不能为空");
		}
		st.newSmsCode(tel);
		return Reply.ok(null, "验证码已发送");
	}

	// 登录验证码校验: tel, code
	static Reply checkLoginCode(Request req, StubState st) {
		if (st.checkSmsCode(req.param("tel"), req.param("code"))) {
			return Reply.ok(null, "验证成功");
		}
		return Reply.fail("0", "验证码错误");
	}

	// 任务菜单: userId → {DB:[TaskMenuBean], YB:[...]}, counts computed from the state
	static Reply mainMenu(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		Map<String, String> vars = vars(u);
		Set<String> allowed = allowedCodes(st, u);
		JsonObject out = new JsonObject();
		out.add("DB", new JsonArray());
		out.add("YB", new JsonArray());
		for (JsonElement e : st.list("taskMenu")) {
			JsonObject m = e.getAsJsonObject();
			String code = StubState.str(m, "funcCode");
			if (allowed != null && !allowed.contains(code)) {
				continue;
			}
			JsonObject c = m.has("count") ? m.getAsJsonObject("count") : null;
			int n = c == null ? 0 : st.count(StubState.str(c, "entity"),
					c.has("where") ? c.getAsJsonObject("where") : null, vars);
			JsonObject item = new JsonObject();
			item.addProperty("funcCode", code);
			item.addProperty("appTitle", StubState.str(m, "appTitle"));
			item.addProperty("appMemo", StubState.str(m, "appMemo"));
			item.addProperty("appTaskCount", String.valueOf(n));
			String box = "YB".equals(StubState.str(m, "box")) ? "YB" : "DB";
			out.getAsJsonArray(box).add(item);
		}
		return Reply.ok(out);
	}

	// 功能模块: userId → the menu tree of the seed, cut to the codes of the user's role
	static Reply funMenu(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		Set<String> allowed = allowedCodes(st, u);
		JsonArray out = new JsonArray();
		for (JsonElement e : st.list("menu")) {
			JsonObject m = prune(e.getAsJsonObject(), allowed);
			if (m != null) {
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** Copy of a menu node keeping allowed leaves; null when nothing is left. */
	private static JsonObject prune(JsonObject node, Set<String> allowed) {
		JsonObject o = new JsonObject();
		o.addProperty("funcCode", StubState.str(node, "funcCode"));
		o.addProperty("funcName", StubState.str(node, "funcName"));
		if (!node.has("items")) {
			return allowed == null || allowed.contains(StubState.str(node, "funcCode")) ? o : null;
		}
		JsonArray items = new JsonArray();
		for (JsonElement c : node.getAsJsonArray("items")) {
			JsonObject k = prune(c.getAsJsonObject(), allowed);
			if (k != null) {
				items.add(k);
			}
		}
		if (items.size() == 0) {
			return null;
		}
		o.add("items", items);
		return o;
	}

	/** Function codes of the user's role; null means all ("*" or no list). */
	static Set<String> allowedCodes(StubState st, JsonObject u) {
		JsonObject role = st.role(StubState.str(u, "roleId"));
		if (role == null || !role.has("funcCodes") || !role.get("funcCodes").isJsonArray()) {
			return null;
		}
		Set<String> s = new HashSet<String>();
		for (JsonElement e : role.getAsJsonArray("funcCodes")) {
			s.add(e.getAsString());
		}
		return s.contains("*") ? null : s;
	}

	static Map<String, String> vars(JsonObject u) {
		Map<String, String> v = new HashMap<String, String>();
		v.put("userId", StubState.str(u, "userId"));
		v.put("projectId", StubState.str(u, "projectId"));
		v.put("roleId", StubState.str(u, "roleId"));
		return v;
	}

	// 系统更新广播已读: userId → marks that user's MSG_01 broadcasts read
	static Reply readSysUpdate(Request req, StubState st) {
		String userId = req.param("userId");
		for (JsonObject b : st.where("broadcasts", "msgTypeCode", "MSG_01")) {
			if (userId.equals(StubState.str(b, "toUserId"))) {
				b.addProperty("hadRead", "1");
			}
		}
		return Reply.ok(null, "操作成功");
	}

	// 考勤是否需要人脸: projectId → "1"/"0"
	static Reply needFace(Request req, StubState st) {
		JsonObject p = st.project(req.param("projectId"));
		if (p == null) {
			return Reply.fail("0", "项目不存在");
		}
		return Reply.ok("1".equals(StubState.str(p, "needFace")) ? "1" : "0");
	}

	// 版本检查: {apkname, apkversion, apkpath (download URL on this server), content}
	static Reply version(Request req, StubState st) {
		JsonObject v = st.appVersion();
		JsonObject o = new JsonObject();
		o.addProperty("apkname", StubState.str(v, "apkname"));
		o.addProperty("apkversion", StubState.str(v, "apkversion"));
		o.addProperty("apkpath", req.base + APK_PATH + "?version=" + StubState.str(v, "apkversion"));
		o.addProperty("content", StubState.str(v, "content"));
		return Reply.ok(o);
	}

	// APK download: a small stand-in file for the offered version
	static Reply apk(Request req, StubState st) {
		JsonObject v = st.appVersion();
		// The body is a short UTF-8 text line made of the app name and version, sent under the
		// Android package content type, so the download gives no installable APK as a real
		// download endpoint would.
		String body = "stand-in apk " + StubState.str(v, "apkname") + " " + StubState.str(v, "apkversion") + "\n";
		return Reply.bytes("application/vnd.android.package-archive", body.getBytes(StandardCharsets.UTF_8));
	}

	// 同步用户信息: userId → {ucList, gqsList, gqrList, aruList, ooList, oouList}
	static Reply sysDatabaseUser(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("-1", "用户不存在");
		}
		String userId = StubState.str(u, "userId");
		String roleId = StubState.str(u, "roleId");
		JsonObject role = st.role(roleId);

		// every user that aruList and oouList name (the role's members, the user among them)
		JsonArray ucList = new JsonArray();
		for (JsonObject other : st.where("users", "roleId", roleId)) {
			JsonObject uc = new JsonObject();
			for (String k : new String[] {"userId", "loginName", "userName", "password", "roleId", "projectId"}) {
				uc.addProperty(k, StubState.str(other, k));
			}
			uc.addProperty("roleName", StubState.str(role, "roleName"));
			uc.addProperty("projectName", StubState.str(st.project(StubState.str(other, "projectId")), "projectName"));
			ucList.add(uc);
		}

		JsonArray gqsList = new JsonArray();
		for (JsonElement e : st.list("qpiStanders")) {
			gqsList.add(e.deepCopy());
		}
		JsonArray gqrList = new JsonArray();
		for (JsonObject r : st.where("qpiRoles", "roleId", roleId)) {
			gqrList.add(r.deepCopy());
		}
		JsonArray aruList = new JsonArray();
		for (JsonObject other : st.where("users", "roleId", roleId)) {
			JsonObject aru = new JsonObject();
			aru.addProperty("roleId", roleId);
			aru.addProperty("userId", StubState.str(other, "userId"));
			aruList.add(aru);
		}
		JsonArray ooList = new JsonArray();
		JsonArray oouList = new JsonArray();
		String orgId = StubState.str(u, "orgId");
		JsonObject org = st.find("orgs", "id", orgId);
		if (org != null) {
			ooList.add(org.deepCopy());
			JsonObject oou = new JsonObject();
			oou.addProperty("userId", userId);
			oou.addProperty("orgId", orgId);
			oou.addProperty("roleId", roleId);
			oou.addProperty("isMain", "1");
			oouList.add(oou);
		}

		JsonObject out = new JsonObject();
		out.add("ucList", ucList);
		out.add("gqsList", gqsList);
		out.add("gqrList", gqrList);
		out.add("aruList", aruList);
		out.add("ooList", ooList);
		out.add("oouList", oouList);
		return Reply.ok(out);
	}
}
