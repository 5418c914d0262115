/*
 * Shows the image passed as the intent's data and lets the user turn it by 90 degrees either way.
 * On OK it writes the image as a JPEG and returns its path in the "fileName" extra with RESULT_OK.
 * load decodes the image at reduced size, and rotate swaps the one held bitmap for a rotated copy.
 * save writes that bitmap to the app's pictures folder. Cancel, or an image that cannot be
 * decoded, returns RESULT_CANCELED.
 */
package cn.alsavan.activity.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.alsavan.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 照片旋转: 显示传入的图片(intent data), 可左右旋转, 确定后保存为 jpeg,
 * 以 String extra "fileName"(本地路径) 返回
 */
public class ImageRotate extends Activity implements View.OnClickListener {

	/** 最长边, 避免大图占满内存 */
	private static final int MAX_SIDE = 1600;

	private ImageView imageView;
	private Bitmap bitmap;
	private String srcName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_rotate);
		imageView = (ImageView) findViewById(R.id.rotate_image);
		Button left = (Button) findViewById(R.id.rotate_left_btn);
		Button right = (Button) findViewById(R.id.rotate_right_btn);
		Button ok = (Button) findViewById(R.id.rotate_ok_btn);
		Button cancel = (Button) findViewById(R.id.rotate_cancel_btn);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		Uri uri = getIntent().getData();
		bitmap = load(uri);
		// A null data Uri also ends here, because load returns null for it, so uri is non-null
		// below.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String last = uri.getLastPathSegment();
		// Only the file name of the last path segment is kept, to build the output name.
		srcName = last == null ? "photo.jpg" : new File(last).getName();
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rotate_left_btn) {
			rotate(-90);
		} else if (id == R.id.rotate_right_btn) {
			rotate(90);
		} else if (id == R.id.rotate_ok_btn) {
			String path = save();
			if (path == null) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("fileName", path);
			setResult(RESULT_OK, data);
			finish();
		} else if (id == R.id.rotate_cancel_btn) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void rotate(int degree) {
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap r = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		// createBitmap may return the same object when nothing changes. Only a distinct old bitmap
		// is recycled, so the one being shown is never freed.
		if (r != bitmap) {
			bitmap.recycle();
			bitmap = r;
		}
		imageView.setImageBitmap(bitmap);
	}

	/** 保存到应用图片目录, 返回路径 */
	private String save() {
		File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(getFilesDir(), "Pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The check ignores case. Example: "IMG_1.JPG" keeps its name and is saved as
		// rotate_<millis>_IMG_1.JPG, while "pic.png" becomes "pic.png.jpg".
		String name = srcName.toLowerCase().endsWith(".jpg") ? srcName : srcName + ".jpg";
		File out = new File(dir, "rotate_" + System.currentTimeMillis() + "_" + name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			// A false return from compress counts as failure, so the activity shows a toast and
			// stays open.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
				return null;
			}
			return out.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 按 MAX_SIDE 采样解码; 本地文件同时按 EXIF 方向摆正 */
	private Bitmap load(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			// 采样后短边不小于 MAX_SIDE / 2
			return ImageUtil.getLoadImage(this, uri.getPath(), MAX_SIDE / 2, MAX_SIDE / 2);
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first pass reads only the image size. If no stream opens, no size is read, the
			// loop below does not run and the sample stays 1.
			decode(uri, opts);
			int sample = 1;
			// The sample doubles while either side still exceeds MAX_SIDE. Example: a 4000x3000
			// image needs a sample of 4, because 4000/2 = 2000 is still over 1600 and 4000/4 =
			// 1000 is not. The result is about 1000x750.
			while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options clears inJustDecodeBounds, so this pass decodes the pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return decode(uri, opts);
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws Exception {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			// The ImageView is cleared first so it cannot draw a recycled bitmap.
			imageView.setImageDrawable(null);
			bitmap.recycle();
		}
	}
}
