/*
 * Collects small stateless helpers: hashing, connectivity, unit conversion, device and version
 * identity, screen width, storage state and random numbers.
 */
package cn.alsavan.activity.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

/**
 * 公共方法
 */
public class PublicMethod {

	private static final Random RANDOM = new Random();

	/** 32 位小写 MD5 */
	public static String MD5(String s) {
		if (s == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking to 0..255 and padding to two hex digits gives exactly two characters per
				// byte, e.g. byte -1 becomes "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 网络是否可用 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports that it is connected.
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 1.3 dp at density 3 gives 3.9, plus 0.5 gives 4.4, which truncates to
		// 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设备标识: ANDROID_ID, 取不到时生成一个并保存, 保持不变
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		if (id == null || id.length() == 0) {
			// The fallback id is stored under deviceUuid in shared preferences, so later calls
			// return the same value for as long as that data survives.
			id = (String) SPUtils.get(context, "deviceUuid", "");
			if (id == null || id.length() == 0) {
				// A random UUID with its dashes removed is 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				SPUtils.put(context, "deviceUuid", id);
			}
		}
		return id;
	}

	/** 当前版本名 */
	public static String getNowVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
		}
		// Falls back to a constant when the package lookup fails or has no version name.
		return UrlPath.APPVERSION;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕宽度减去 px */
	public static int getWidthPixels(Context context, int px) {
		// E.g. a screen 1080 px wide with px 40 gives 1040.
		return getScreenWidth(context) - px;
	}

	public static boolean isSDCardAvailability() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 0..n-1 */
	public static int returnRandomIntNum(int n) {
		// A non-positive n returns 0 instead of letting nextInt throw.
		return n <= 0 ? 0 : RANDOM.nextInt(n);
	}
}
