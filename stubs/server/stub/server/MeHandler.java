package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The Me tab: account, avatar, password, phone binding, signature, projects. */
public class MeHandler {
	static final String M = "/gdpm2/mobile";
	static final String S = M + "/security/rest/services";

	public static void register(Router r) {
		r.add(S + "/getPersonalImg", MeHandler::personalImg);
		r.add(S + "/saveImgUrl", MeHandler::saveHead);
		r.add(S + "/headImg", MeHandler::headImg);
		r.add(S + "/signImg", MeHandler::signImg);
		r.add(S + "/changePwd", MeHandler::changePwd);
		r.add("/gdpm2/appweb/register/sendMsgToServer", MeHandler::sendBindCode);
		r.add(S + "/changePhone", MeHandler::changePhone);
		r.add(S + "/sendMsgToServerByTel", MeHandler::sendResetCode);
		r.add(S + "/forgetPw", MeHandler::forgetPw);
		r.add(S + "/saveSign", MeHandler::saveSign);
		r.add(M + "/project/findProjectsByUserId/*", MeHandler::projects);
		r.add(M + "/repair/rest/services/getDoneOrderWithNotEval", MeHandler::doneNotEvaluated);
	}

	// 头像和签名地址: userId → {headUrl, signUrl} (null when none was uploaded)
	static Reply personalImg(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("headUrl", u.has("headImg") ? imgUrl(req, "headImg", u) : null);
		o.addProperty("signUrl", u.has("signImg") ? imgUrl(req, "signImg", u) : null);
		return Reply.ok(o);
	}

	/** URL of the stored picture; the count makes a new upload a new URL (image caches). */
	private static String imgUrl(Request req, String kind, JsonObject u) {
		return req.base + S + "/" + kind + "?userId=" + StubState.str(u, "userId") + "&n="
				+ StubState.str(u, kind + "N");
	}

	private static void keepImg(JsonObject u, String kind, byte[] data) {
		u.addProperty(kind, Base64.getEncoder().encodeToString(data));
		String n = StubState.str(u, kind + "N");
		u.addProperty(kind + "N", String.valueOf(n == null ? 1 : Integer.parseInt(n) + 1));
	}

	// 上传头像 (multipart): userId + file part "file" → bare "true" / "false"
	static Reply saveHead(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		for (Params.FilePart f : req.params.files()) {
			if (u != null && "file".equals(f.name) && f.data.length > 0) {
				keepImg(u, "headImg", f.data);
				return Reply.text("true");
			}
		}
		return Reply.text("false");
	}

	static Reply headImg(Request req, StubState st) {
		return img(st.user(req.param("userId")), "headImg");
	}

	static Reply signImg(Request req, StubState st) {
		return img(st.user(req.param("userId")), "signImg");
	}

	private static Reply img(JsonObject u, String kind) {
		if (u == null || !u.has(kind)) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		return Reply.bytes("image/jpeg", Base64.getDecoder().decode(StubState.str(u, kind)));
	}

	// 修改密码: loginName, oldPwd, newPwd; the next login needs newPwd
	static Reply changePwd(Request req, StubState st) {
		JsonObject u = st.userByLoginName(req.param("loginName"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		if (!passwordMatches(u, req.params.get("oldPwd"))) {
			return Reply.fail("0", "原密码错误");
		}
		String pwd = req.params.get("newPwd");
		if (pwd == null || pwd.isEmpty()) {
			return Reply.fail("0", "新密码不能为空");
		}
		u.addProperty("password", pwd);
		u.remove("pwdMd5");
		return Reply.ok(null, "修改成功");
	}

	/** The login's rule: the plain password, or its MD5 after a reset. */
	static boolean passwordMatches(JsonObject u, String pwd) {
		if (pwd == null) {
			return false;
		}
		return pwd.equals(StubState.str(u, "password")) || md5(pwd).equalsIgnoreCase(String.valueOf(StubState.str(u, "pwdMd5")));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 绑定手机验证码: tel → a code kept per tel
	static Reply sendBindCode(Request req, StubState st) {
		String tel = req.param("tel");
		if (!tel.matches("1\\d{10}")) {
			return Reply.fail("0", "手机号格式不正确");
		}
		st.newSmsCode(tel);
		return Reply.ok(null, "验证码已发送");
	}

	// 绑定手机: userId, newPhone, phoneMsg
	static Reply changePhone(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		String tel = req.param("newPhone");
		if (!st.checkSmsCode(tel, req.param("phoneMsg"))) {
			return Reply.fail("0", "验证码错误");
		}
		u.addProperty("mobile", tel);
		return Reply.ok(null, "绑定成功");
	}

	// 找回密码验证码: tel → bare "1" when a user has this phone (code sent), else "0"
	static Reply sendResetCode(Request req, StubState st) {
		String tel = req.param("tel");
		if (tel.isEmpty() || st.find("users", "mobile", tel) == null) {
			return Reply.text("0");
		}
		st.newSmsCode(tel);
		return Reply.text("1");
	}

	// 重置密码: phone, phoneMsg, pwd (MD5 of the new password)
	static Reply forgetPw(Request req, StubState st) {
		String tel = req.param("phone");
		JsonObject u = st.find("users", "mobile", tel);
		if (u == null) {
			return Reply.fail("0", "此手机号匹配不到用户");
		}
		if (!st.checkSmsCode(tel, req.param("phoneMsg"))) {
			return Reply.fail("0", "验证码错误");
		}
		String pwd = req.param("pwd");
		if (pwd.isEmpty()) {
			return Reply.fail("0", "新密码不能为空");
		}
		u.addProperty("pwdMd5", pwd);
		u.remove("password");
		return Reply.ok(null, "密码已重置");
	}

	// 保存签名: userId, saveSign (Base64 JPEG) → object: the signature's URL
	static Reply saveSign(Request req, StubState st) {
		JsonObject u = st.user(req.param("userId"));
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(req.param("saveSign"));
		} catch (IllegalArgumentException e) {
			data = new byte[0];
		}
		if (data.length == 0) {
			return Reply.fail("0", "签名不能为空");
		}
		keepImg(u, "signImg", data);
		return Reply.ok(imgUrl(req, "signImg", u), "保存成功");
	}

	// 用户的项目: /project/findProjectsByUserId/{userId} → [{orgName, list:[project]}], by company
	static Reply projects(Request req, StubState st) {
		String userId = req.path.substring(req.path.lastIndexOf('/') + 1);
		JsonObject u = st.user(userId);
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : st.list("projects")) {
			JsonObject p = e.getAsJsonObject();
			String pid = StubState.str(p, "id");
			if (!pid.equals(StubState.str(u, "projectId")) && st.where("userProjects", "userId", userId).stream()
					.noneMatch(up -> pid.equals(StubState.str(up, "projectId")))) {
				continue;
			}
			JsonObject org = st.find("orgs", "id", StubState.str(p, "orgId"));
			JsonObject top = org == null ? null : st.find("orgs", "id", StubState.str(org, "parentOrgId"));
			String orgName = top != null ? StubState.str(top, "orgName") : org != null ? StubState.str(org, "orgName") : "";
			JsonObject item = new JsonObject();
			item.addProperty("projectId", pid);
			item.addProperty("projectName", StubState.str(p, "projectName"));
			for (String k : new String[] {"projectVideoUrl", "projectVideoPort", "projectVideoUsername",
					"projectVideoPassword"}) {
				item.addProperty(k, StubState.str(p, k));
			}
			groups.computeIfAbsent(orgName, k -> new JsonArray()).add(item);
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("orgName", g.getKey());
			o.add("list", g.getValue());
			out.add(o);
		}
		return Reply.ok(out);
	}

	// 我的已完成未评价工单: userId, pageNumber, pageSize → the user's orders in status 5 (done, not evaluated)
	static Reply doneNotEvaluated(Request req, StubState st) {
		if (st.user(req.param("userId")) == null) {
			return Reply.fail("0", "用户不存在");
		}
		int page = Math.max(1, parse(req.param("pageNumber"), 1));
		int size = Math.max(1, parse(req.param("pageSize"), 10));
		JsonArray out = new JsonArray();
		int i = 0;
		for (JsonObject o : st.where("orders", "mtcWkUserId", req.param("userId"))) {
			if ("5".equals(StubState.str(o, "status")) && i++ >= (page - 1) * size && out.size() < size) {
				out.add(o.deepCopy());
			}
		}
		return Reply.ok(out);
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
