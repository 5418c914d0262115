/*
 * Holds the app's shared settings and file helpers. It works out the storage folders once at class
 * load, saves and reads the server host and port in the setting_infos preferences file, and builds
 * the base server URL from them. The image helpers decode, rotate and save bitmaps, and turn an
 * image or file into a Base64 string for upload; most failures give null, false or an empty string
 * rather than an exception.
 */
package cn.alsavan.activity.upload.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppCommon {

	public final static String d_IP = "203.0.113.10";
	public final static String d_Port = "8081";
	public final static String SETTING_INFO = "setting_infos";
	public final static String IP_INFO = "ip";
	public final static String PORT_INFO = "port";

	// 文件目录相关
	public static String SD_ROOT = "";
	public static String APP_ROOT = "";
	public static String IMG_ROOT = "";
	public static String TEMP_ROOT = "";

	public static String Location = "";
	static {
		// When external storage is not mounted, SD_ROOT keeps its blank default, so APP_ROOT
		// becomes /DataCollect and the IMG and TEMP roots hang off that.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			SD_ROOT = Environment.getExternalStorageDirectory().toString();
		}
		APP_ROOT = SD_ROOT + "/DataCollect";
		IMG_ROOT = APP_ROOT + "/IMG";
		TEMP_ROOT = APP_ROOT + "/TEMP";
	}

	/**
	 * 
	 * 描述：设置服务器IP和端口. <br>
	 * 
	 * @param ip
	 *            录入IP参数
	 * @param port
	 *            录入端口参数
	 */
	public static void SetServerIP(Activity conetxt, String ip, String port) {
		SharedPreferences setting = conetxt.getSharedPreferences(SETTING_INFO,
				0);// 第一个参数：指定文件名称，不指定扩展名。
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(IP_INFO, ip);
		editor.putString(PORT_INFO, port);
		editor.commit();
	}

	/**
	 * 
	 * 描述：获取IP地址. <br>
	 * 
	 * @return IP地址
	 */
	public static String GetIP(Activity conetxt) {
		SharedPreferences setting = conetxt.getSharedPreferences(SETTING_INFO,
				0);// 第一个参数：指定文件名称，不指定扩展名。
		return setting.getString(IP_INFO, d_IP);
	}

	/**
	 * 
	 * 描述：获取端口. <br>
	 * 
	 * @return 端口
	 */
	public static String GetPort(Activity conetxt) {
		SharedPreferences setting = conetxt.getSharedPreferences(SETTING_INFO,
				0);// 第一个参数：指定文件名称，不指定扩展名。
		return setting.getString(PORT_INFO, d_Port);
	}

	/**
	 * 
	 * 描述：获取服务器地址. <br>
	 * 
	 * @return 服务器URL
	 */
	public static String GetUrl(Activity conetxt) {
		SharedPreferences setting = conetxt.getSharedPreferences(SETTING_INFO,
				0);// 第一个参数：指定文件名称，不指定扩展名。
		return "http://" + setting.getString(IP_INFO, d_IP) + ":"
				+ setting.getString(PORT_INFO, d_Port);
	}

	/**
	 * Returns null when the file is missing or cannot be decoded. size is the sample factor: 2
	 * decodes at half width and half height, and 1 decodes at full size.
	 */
	public static Bitmap getBitmapByPath(String filepath, int size) {
		Bitmap bitmap = null;
		if (!isFilePathExists(filepath)) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = size;
		bitmap = BitmapFactory.decodeFile(filepath, options);
		return bitmap;
	}

	public static boolean isFilePathExists(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}

	public static boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);

		// Returns true if the path already exists; otherwise it returns the result of mkdirs,
		// which also creates any missing parent folders.
		return file.exists() ? true : file.mkdirs();
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param url
	 *            url
	 * @param img
	 *            Bitmap
	 * @return true 成功 false 失败
	 */
	public static boolean saveImageToLocal(String url, Bitmap img) {
		boolean isSuc = true;
		FileOutputStream fos = null;
		try {
			// The path must contain a slash. Everything before the last slash is created as
			// folders, and any existing file at the path is deleted and replaced.
			String pathStr = url.substring(0, url.lastIndexOf("/"));
			File fileDir = new File(pathStr);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File ff = new File(url);
			if (ff.exists()) {
				ff.delete();
			}

			ff.createNewFile();
			fos = new FileOutputStream(ff);
			img.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("CommonHelper", "--保存图片到本地失败--" + e.getMessage());
			isSuc = false;
		} catch (OutOfMemoryError oms) {
			isSuc = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}

		return isSuc;
	}

	/**
	 * 判断字符串是否为空(null and "")
	 * 
	 * @param str
	 *            输入字符串
	 * @return true 为空串 false 非空
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a Bitmap from the get origin
	 * 
	 * @param b
	 *            the get origin bitmap
	 * @param degrees
	 *            rotation degree
	 * @return the new rotated Bitmap
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		// A zero angle or a null bitmap returns the input unchanged; the rotation pivots on the
		// bitmap's centre.
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2, (float) b
					.getHeight() / 2);
			// If memory runs out, the catch leaves b as it was passed, so the original bitmap
			// comes back unrotated.
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b
						.getHeight(), m, true);
				// createBitmap can return the same object, so the source is recycled only when a
				// new copy was made; after that, callers must use the returned bitmap.
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return b;
	}

	public static String readFile(String filename) throws Exception {
		byte[] data = null;
		InputStream in = null;
		try {
			in = new FileInputStream(filename);
			// The buffer is sized from available() and filled by one read, and the bytes read are
			// Base64-encoded; an IOException is printed and rethrown.
			data = new byte[in.available()];
			in.read(data);

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new String(Base64.encode(data));
	}

	public static String Image2String(String path) throws Exception {
		String result = "";
		byte[] data = null;
		 // The image is decoded at full size and re-encoded as JPEG at quality 100, so the Base64
		 // result holds the re-encoded pixels rather than the file's own bytes. A missing or
		 // undecodable file yields an empty string.
		 Bitmap bitmap=getBitmapByPath(path, 1);
		if (bitmap!=null) {
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			 //根据ByteArrayOutputStream的长度创建byte数组
			 data = baos.toByteArray();
			 
			 baos.close();
			 result = new String(Base64.encode(data));

		}

		return result;
	}

}
