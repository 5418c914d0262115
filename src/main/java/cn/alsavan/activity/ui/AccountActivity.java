/*
 * Shows the user's account page. The name comes from the stored user config, and the mobile number
 * and avatar URL come from SPUtils preferences; rows open the password, phone-binding, signature
 * and face-registration screens. Changing the avatar is a chain: the action sheet starts the
 * camera (writing faceImage.jpg to external storage) or the gallery. Either result is sent to the
 * system crop screen, which returns a 280x280 bitmap. getImageToView saves it through saveFile,
 * and uploadPic posts it as multipart with the user id. The shown avatar is replaced only after
 * the server answers "true".
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.activity.FaceRegisterActivity;
import cn.alsavan.activity.upload.common.FormFile;
import cn.alsavan.activity.upload.net.BaseHttpConnect;
import cn.alsavan.activity.upload.net.DefaultRequestListener;
import cn.alsavan.activity.upload.net.IRequestListener;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PictureUtil;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.ActionSheetDialog;
import cn.alsavan.activity.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends BaseActivity {
	private Context mContext;
	private RelativeLayout rl_pwd;// 修改密码
	private RelativeLayout rl_headIcon;// 会员头像
	private RelativeLayout rl_tel;// 绑定手机
	private RelativeLayout rl_sign;// 个人签名照
	private RelativeLayout rl_face;// 面部识别
	private ImageView back_img;
	private TextView tv_name; // 用户名称
	private TextView tv_tel; // 用户手机号码
	private CircleImageView faceImage;
	private TextView top_text;

	/**
	 * One loading dialog is shared across the upload: it is shown before the post and dismissed in
	 * both the success and the exception callbacks.
	 */
	LoadDialog ld;

	/**
	 * The camera output name; the CAMERA_REQUEST_CODE branch of onActivityResult rebuilds the same
	 * path, so both must stay in step.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/**
	 * These request codes route results in onActivityResult: gallery, then camera, then crop. The
	 * crop result always comes back as RESULT_REQUEST_CODE whichever source started it.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {
		mContext = this;
		ld = new LoadDialog(this);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);

		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("个人信息");

		tv_name = (TextView) findViewById(R.id.tv_name);
		String name = SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getUserName();
		if (name != null) {
			tv_name.setText(name);
		}
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		String tel = SPUtils.get(mContext, "mobile", "").toString();
		if (tel != null) {
			tv_tel.setText(tel);
		}
		faceImage = (CircleImageView) findViewById(R.id.face_image);
		String img_url = SPUtils.get(mContext, "headImgUrl", "").toString();
		if (img_url != null && img_url != "") {
			// Image loading is wrapped so that a failure here cannot abort the rest of the view
			// setup.
			try {
				ImageLoader.getInstance().displayImage(img_url, faceImage);// 显示网络图片
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		rl_pwd.setOnClickListener(this);

		rl_headIcon = (RelativeLayout) findViewById(R.id.rl_headIcon);
		rl_headIcon.setOnClickListener(this);

		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		rl_tel.setOnClickListener(this);

		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		rl_sign.setOnClickListener(this);

		rl_face = (RelativeLayout) findViewById(R.id.rl_face);
		rl_face.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_headIcon:
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true).addSheetItem("拍照",
							ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 拍照
									Intent intent2 = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera is only launched when external storage is
									// mounted, because its output goes to a file there; otherwise
									// tapping "拍照" does nothing.
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										intent2.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														Environment
																.getExternalStorageDirectory(),
														IMAGE_FILE_NAME)));
										startActivityForResult(intent2,
												CAMERA_REQUEST_CODE);// 采用ForResult打开
									}
								}
							})
					.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent1 = new Intent();
									// 开启Pictures画面Type设定为image
									intent1.setType("image/*");
									intent1.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intent1,
											IMAGE_REQUEST_CODE);

								}
							}).show();

			break;
		case R.id.rl_tel:
			// Request code 100 pairs with the resultCode 100 check in onActivityResult, which
			// re-reads the phone number after binding.
			intent = new Intent(new Intent(this, BindTelActivity.class));
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_face:
			startActivity(new Intent(this, FaceRegisterActivity.class));// 面部照片登记
			// The account screen closes after opening face registration, so returning from it does
			// not land here.
			finish();

			break;
		case R.id.rl_sign:
			intent = new Intent(new Intent(this, SignPicActivity.class));
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_pwd:
			Intent intent1 = new Intent(this, UpdatePwdActivity.class);
			startActivity(intent1);
			break;

		case R.id.back_img:
			finish();
			break;
		}
	}

	/**
	 * 上传照片
	 * 
	 * @param str
	 * @param drawable
	 */
	private void uploadPic(String str, final Drawable drawable) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", getUserId_2());

		// The upload name is the last path segment, e.g. "/a/b/temphead.jpg" gives "temphead.jpg".
		String[] temp = str.split("/");
		File localFile = new File(str);

		FormFile formFile = new FormFile(temp[temp.length - 1], localFile,
				"file", "image/jpeg");
		FormFile[] formFiles = { formFile };

		IRequestListener listener = new DefaultRequestListener(this,
				"正在上传图片，请等待...") {

			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void doWhenComplete(Object result) {

				if (ld.isShowing())
					ld.dismiss();
				// Only the exact string "true" counts as success; any other result, including
				// null, shows the failure toast and keeps the old avatar.
				if ("true".equals(result)) {
					ToastUtil.showToast(mContext, "上传成功");
					faceImage.setImageDrawable(drawable);
				} else {
					ToastUtil.showToast(mContext, "上传失败");
				}
			}

			@Override
			public void doException(Object result) {
				if (ld.isShowing())
					ld.dismiss();
				ToastUtil.showToast(mContext, "网络不给力");
			}

			@Override
			public void onExecute(String... msg) {

			}
		};

		ld.show();
		ld.setMessage("任务上传中...");

		BaseHttpConnect.doPostMultpart(UrlPath.UPLOADHEADICON, params,
				formFiles, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are dispatched by request code; case 0 is IMAGE_REQUEST_CODE, the gallery pick.
		switch (requestCode) {
		case 0:
			try {
				// A cancelled gallery pick can return null data; the resulting
				// NullPointerException is caught, so nothing is cropped.
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case CAMERA_REQUEST_CODE:
			// A cancelled camera shot ends here, before the crop screen is opened on a file that
			// may not exist.
			if (resultCode != RESULT_OK) {
				break;
			}
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File tempFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));// 剪切图片
			} else {
				ToastUtil.showToast(mContext, "未找到存储卡，无法存储照片！");
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				getImageToView(data);
			}
			break;
		}

		// This check ignores the request code, so any child that finishes with resultCode 100
		// makes the screen re-read the stored mobile number.
		if (resultCode == 100) {
			String tel = SPUtils.get(mContext, "mobile", "").toString();
			if (tel != null) {
				tv_tel.setText(tel);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Starts the system crop action with a 1:1 box and 280x280 output. "return-data" true
		// makes the bitmap arrive in the result extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 280);// 输出图片大小
		intent.putExtra("outputY", 280);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);

			// saveFile reports failure as an empty string, so no upload is attempted when the file
			// could not be written.
			String urlpath = saveFile(mContext, "temphead.jpg", photo);
			if ("".equals(urlpath)) {
				ToastUtil.showToast(mContext, "图片保存失败");
				return;
			}

			uploadPic(urlpath, drawable);
		}
	}

	/**
	 * 将图片文件存入到指定的缓存文件夹中
	 * 
	 * @param c
	 *            上下文环境
	 * @param fileName
	 *            待存入的图片文件名
	 * @param bitmap
	 *            待存入的图片
	 * @return 图片存入的完整目录
	 */
	public String saveFile(Context c, String fileName, Bitmap bitmap) {
		// Compresses the bitmap to JPEG at quality 100 in memory first, then writes those bytes to
		// the album directory from PictureUtil.
		byte[] bytes;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		bytes = baos.toByteArray();
		FileOutputStream fos = null;
		String fileFullName = null;
		try {
			String suffix = "";
			File filePath = PictureUtil.getAlbumDir();
			File fullFile = new File(filePath, fileName + suffix);
			// The path is recorded before the stream is opened. Any exception while writing, or a
			// failure to close, replaces it with "", the failure value callers test for.
			fileFullName = fullFile.getPath();
			fos = new FileOutputStream(new File(filePath, fileName + suffix));
			fos.write(bytes);

		} catch (Exception e) {
			e.printStackTrace();
			fileFullName = "";
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ignore) {
					fileFullName = "";
				}
		}
		return fileFullName;
	}

}
