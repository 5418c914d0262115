package cn.alsavan.activity.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调用相机拍照, 照片写到 u 指向的文件
 */
public class PhotoUtil {

	/** 拍照请求码, 调用方按 2 判断 */
	public static final int CAMERA = 2;

	/** 最近一次拍照的文件 Uri(file://) */
	public static Uri u;

	public static void camera(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(activity.getFilesDir(), "Pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		u = Uri.fromFile(file);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = u;
		try {
			// 声明了 FileProvider(<包名>.fileprovider)时用 content:// 交给相机
			output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			// The camera app needs write permission on the content Uri to save the photo into it.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception e) {
			output = u;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, CAMERA);
	}
}
