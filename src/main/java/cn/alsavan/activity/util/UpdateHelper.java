/*
 * Asks the server for the newest app version and, if it is newer than the installed one, asks the
 * user whether to update. The 更新 button starts UpdateService with the download details.
 * checkUpdate posts a POST request on the shared Volley queue, and DataParser reads the reply's
 * "object" field. The version is then checked with compare and handed to confirm. A failed request
 * is ignored.
 */
package cn.alsavan.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.alsavan.activity.service.UpdateService;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * 版本检查: 问服务器最新版本, 比当前版本新则确认后由 UpdateService 下载
 * 应答: {"messageInfo":{"state":"1"},"object":{"apkversion":"2.1","apkpath":"http://.../x.apk","apkname":"...","content":"..."}}
 */
public class UpdateHelper {

	/** 服务器版本信息 */
	static class AppVersion {
		private String apkversion;
		private String apkpath;
		private String apkname;
		private String content;
	}

	public static void checkUpdate(final Activity activity) {
		StringRequest request = new StringRequest(Request.Method.POST, UrlPath.UPDATA,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AppVersion v = new DataParser<AppVersion>(AppVersion.class).getDatas(response, "object");
						// The isFinishing check stops the dialog from being shown on an activity
						// that is already going away when the reply arrives.
						if (v == null || StringUtil.isNull(v.apkversion) || activity.isFinishing()) {
							return;
						}
						String now = PublicMethod.getNowVersion(activity);
						// Example: a server version of "2.10" against an installed "2.9" gives 10
						// - 9 = 1, so the dialog appears. Equal or older versions do nothing.
						if (compare(v.apkversion, now) > 0) {
							confirm(activity, v);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 检查失败不打扰用户
					}
				});
		VolleySingleton.getVolleySingleton(activity).addToRequestQueue(request);
	}

	private static void confirm(final Activity activity, final AppVersion v) {
		String msg = "发现新版本 V" + v.apkversion + (StringUtil.isNull(v.content) ? "" : "\n" + v.content) + "\n是否更新？";
		new AlertDialog.Builder(activity).setTitle("版本更新").setMessage(msg)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, UpdateService.class);
						if (!StringUtil.isNull(v.apkname)) {
							intent.putExtra("apkname", v.apkname);
						}
						// An empty apkpath falls back to the fixed download URL, so the service
						// always gets a path.
						intent.putExtra("apkpath", StringUtil.isNull(v.apkpath) ? UrlPath.APP_VERSION_DOWNLOAD : v.apkpath);
						intent.putExtra("apkversion", v.apkversion);
						activity.startService(intent);
						dialog.dismiss();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 按点分数字比较版本号, a 新返回正数 */
	static int compare(String a, String b) {
		// a must not be null; the caller has already checked that it is not empty. A null b
		// becomes "", and its one empty part counts as 0.
		String[] x = a.trim().split("\\.");
		String[] y = (b == null ? "" : b.trim()).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing trailing parts count as 0, so "2.1" and "2.1.0" compare as equal.
			int p = i < x.length ? num(x[i]) : 0;
			int q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			// Non-digits are removed before parsing, so "3beta" reads as 3. A part with no digits,
			// or one too large for an int, makes parseInt throw and counts as 0.
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (Exception e) {
			return 0;
		}
	}
}
