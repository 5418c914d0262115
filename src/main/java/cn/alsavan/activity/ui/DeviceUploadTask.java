/*
 * Collects a text record and up to nine photos, then posts them as one multipart request that
 * records a repair or an inspection for the facility id in the Intent. A "FROMFLAG" of "repair"
 * selects the repair title, the FAC_REPAIR_REC record type and result code 10; any other value
 * selects the inspection title, FAC_CHECK_REC and 20. list_start backs the photo grid and ends
 * with a "camera_default" placeholder while it holds fewer than nine entries. list_url_start holds
 * the raw paths that are compressed and sent on submit, and uploadContStart counts the added
 * photos to cap the album picker. Photos come back through onActivityResult and reach up() as
 * handler message 1002.
 */
package cn.alsavan.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SubmitGridViewAdapter;
import cn.alsavan.activity.bean.AttachmentBean;
import cn.alsavan.activity.photo.PhotoListActivity;
import cn.alsavan.activity.upload.common.FormFile;
import cn.alsavan.activity.upload.net.BaseHttpConnect;
import cn.alsavan.activity.upload.net.DefaultRequestListener;
import cn.alsavan.activity.upload.net.IRequestListener;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PictureUtil;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.SpeakRecognizerUtil;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.photo.ImageRotate;
import cn.alsavan.activity.util.photo.PhotoUtil;
import cn.alsavan.activity.view.PicSelectDialog;
import cn.alsavan.activity.view.ScrollGridView;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.SPUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交设备维修或巡查任务
 * 
 */
public class DeviceUploadTask extends BaseActivity {

	// 相册
	private final static int SELECT_PHOTO = 2;
	// 裁剪
	private final static int Clip_PIC = 3;
	// 多图选择请求码
	private final static int RESULTOK = 200;
	// 传递数据回执
	private final static int RESULT_REQUSET_MOREPIC = 204;

	private EditText editText;
	/**
	 * Grid cell size, set in initView before satrtGridViewPic passes it to the adapter.
	 */
	int width;
	private Button btn_submit;
	private ImageView iv_back;
	private TextView tv_title;
	private String fromWhere;
	private TextView tv_creatorName, tv_recordTime;
	private ScrollGridView sc_pic;
	/**
	 * Photo entries in the grid, plus a trailing placeholder; clearPic removes the same index here
	 * and in list_url_start, so the two lists rely on up() appending paths in the same order.
	 */
	private ArrayList<AttachmentBean> list_start;// 图片集合
	private SubmitGridViewAdapter startPhotoAdapter;
	private ArrayList<String> list_url_start;// 提交文件路径
	private PicSelectDialog dialog;// 选择相册或照相机
	private String facId;
	private ImageView iv_speeck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_submit_task);
		fromWhere = getIntent().getStringExtra("FROMFLAG");
		facId = getIntent().getStringExtra("FACID");
		initView();
	}

	LoadDialog ld;
	/**
	 * Number of photos added so far. up() and addPicTOTextview raise it, clearPic lowers it, and
	 * the album picker is allowed 9 minus this value.
	 */
	private int uploadContStart = 0;

	private void initView() {
		ld = new LoadDialog(this);
		list_start = new ArrayList<AttachmentBean>();
		list_url_start = new ArrayList<String>();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_creatorName = (TextView) findViewById(R.id.tv_creatorName);
		tv_recordTime = (TextView) findViewById(R.id.tv_recordTime);
		iv_speeck = (ImageView) findViewById(R.id.iv_speeck);
		editText = (EditText) findViewById(R.id.editText);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		if ("repair".equals(fromWhere)) {// 判断提交的是，巡查任务，还是维修任务
			tv_title.setText("提交维修任务");
		} else {
			tv_title.setText("提交巡查任务");
		}

		tv_creatorName.setText(SPUtils.findUserConfig(
				MyApplication.getmAppContext()).getUserName());

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String s_date = sdf.format(date);
		tv_recordTime.setText(s_date);
		iv_speeck.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// 设置图片宽高
		width = PublicMethod.getWidthPixels(this, 44) / 4;
		// Must run after width is set and list_start is created, because the adapter is built from
		// both.
		satrtGridViewPic();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			submitTask();
			break;
		case R.id.iv_speeck:
			SpeakRecognizerUtil speakerUtil = new SpeakRecognizerUtil(this,
					editText);
			speakerUtil.dialogShow();
			break;
		default:
			break;
		}
		// BaseActivity's onClick runs after the local cases, so it also sees every click handled
		// here.
		super.onClick(v);
	}

	/**
	 * 提交任务
	 */
	private void submitTask() {
		String con = editText.getText().toString();
		// Empty content stops here with a toast, and no request is sent.
		if (StringUtil.isEmpty1(con)) {
			ToastUtil.showToast(this, "记录内容不能为空");
		} else {
			uploadPic();
		}
	}

	public void uploadPic() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < list_url_start.size(); i++) {
			// If compression throws, that picture is skipped and no path is added for it.
			String pic_path = "";
			String[] temp = list_url_start.get(i).split("/");
			try {

				// Passes each picked path, its last path segment as the file name, and 40 to
				// PictureUtil.compressImage; only a non-empty returned path goes into list.
				pic_path = PictureUtil.compressImage(this,
						list_url_start.get(i), temp[temp.length - 1], 40);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (pic_path != null && pic_path.length() > 0) {
				list.add(pic_path);
			}
		}
		String url = UrlPath.FACRECORD;
		Map<String, String> m = new HashMap<String, String>();
		m.put("facilityId", facId);
		m.put("record", editText.getText().toString());
		// The creator fields come from BaseActivity's user id and the user name shown in
		// tv_creatorName.
		m.put("creatorId", getUserId_2());
		m.put("creatorName", tv_creatorName.getText().toString());
		if ("repair".equals(fromWhere)) {
			m.put("recordType", "FAC_REPAIR_REC");
		} else {
			m.put("recordType", "FAC_CHECK_REC");
		}
		List<FormFile> ffList = new ArrayList<FormFile>();
		for (int i = 0; i < list.size(); i++) {
			String[] temp = list.get(i).split("/");
			File f = new File(list.get(i));
			FormFile ff = new FormFile(temp[temp.length - 1], f, "files",
					"image/jpeg");
			Log.e("url==", list.get(i).toString());
			ffList.add(ff);
		}
		// With no usable photos, one zero-byte part with an empty name is sent under "files", so
		// the request always carries at least one file part.
		FormFile[] ff = null;
		if (ffList.size() == 0) {
			FormFile fe = new FormFile("", new byte[0], "files", "image/jpeg");
			ff = new FormFile[] { fe };
		} else {
			ff = new FormFile[ffList.size()];
			int k = 0;
			for (FormFile fF : ffList) {
				ff[k] = fF;
				k++;
			}
		}
		// Only the result string "true" counts as success. It sets result code 10 for repair or 20
		// for inspection and closes the screen; any other result shows a failure toast and leaves
		// the form as it is.
		IRequestListener listener = new DefaultRequestListener(
				DeviceUploadTask.this, "正在上传任务，请等待...") {

			@Override
			public void doWhenComplete(Object result) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				if ("true".equals(result)) {
					ToastUtil.showToast(DeviceUploadTask.this, "提交成功！");
					if ("repair".equals(fromWhere)) {
						DeviceUploadTask.this.setResult(10);
					} else {
						DeviceUploadTask.this.setResult(20);
					}
					DeviceUploadTask.this.finish();
				} else {
					ToastUtil.showToast(DeviceUploadTask.this, "提交失败！");
				}

			}

			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public void doException(Object result) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(DeviceUploadTask.this, "网络不给力");
			}
		};
		// The loading dialog is shown before posting and is dismissed in both doWhenComplete and
		// doException.
		ld.show();
		ld.setMessage("任务上传中...");
		BaseHttpConnect.doPostMultpart(url, m, ff, listener);
	}

	/**
	 * 初始化图片网格
	 */
	private void satrtGridViewPic() {
		sc_pic = (ScrollGridView) findViewById(R.id.sc_pic);
		// list_start is still empty here, so the add-photo placeholder is always appended on first
		// setup.
		if (list_start.size() < 9) {
			AttachmentBean a = new AttachmentBean();
			a.setAid("null");
			a.setThumb("camera_default");
			list_start.add(a);
		}
		startPhotoAdapter = new SubmitGridViewAdapter(this, width, list_start,
				new SubmitGridViewAdapter.Callback() {

					@Override
					public void clearPic(int position) {// 删除图片
						// Removes the photo at the same position from both lists. When 9 photos
						// filled the grid with no placeholder, deleting one leaves 8 photos with a
						// photo last, so the placeholder is appended again and the grid shows 9
						// entries.
						list_start.remove(position);
						list_url_start.remove(position);
						uploadContStart--;
						if (list_start.size() == 8 && !"camera_default".equals(
								list_start.get(list_start.size() - 1).getThumb())) {
							AttachmentBean a = new AttachmentBean();
							a.setAid("null");
							a.setThumb("camera_default");
							list_start.add(a);
						}
						startPhotoAdapter.notifyDataSetChanged();
					}

					@Override
					public void callBcak(int position) {
						// A tap on the placeholder opens the photo source dialog; a tap on a photo
						// opens PhotoViewActivity with every raw path and the tapped one.
						if (list_start != null && list_start.size() >= position) {
							if ("camera_default".equals(list_start
									.get(position).getThumb())) {// 点击的是添加图片按钮
								getPicture();
							} else {
								Intent itt = new Intent(
										DeviceUploadTask.this,
										PhotoViewActivity.class);
								itt.putExtra("list_img", list_url_start);
								itt.putExtra("img_url",
										list_url_start.get(position));
								startActivity(itt);
							}
						}
					}

				});
		sc_pic.setAdapter(startPhotoAdapter);
	}

	/**
	 * 启动相册选择
	 */
	private void getPicture() {
		// Without an SD card the source dialog is not shown.
		if (!PublicMethod.isSDCardAvailability()) {// 是否有sd卡
			ToastUtil.showToast(DeviceUploadTask.this, "没有SD卡！");
			return;
		}
		dialog = new PicSelectDialog(this, new PicSelectDialog.DialogListener() {

			@Override
			public void PicListener() {

				// The cap passed is 9 minus the photos already added; with 3 photos, the picker
				// allows 6 more.
				ActivityManager
						.getManager()
						.goFoResult(
								DeviceUploadTask.this,
								new Intent(DeviceUploadTask.this,
										PhotoListActivity.class)
										// 防止图片数量超过9张
										.putExtra(
												"uploadCont",
												9 - uploadContStart),
								RESULTOK);
			}

			@Override
			public void CammeraListener() {
				PhotoUtil.camera(DeviceUploadTask.this);

			}
		});   
		dialog.initDialog();
	}


	/**
	 * A RESULT_OK (-1) return for SELECT_PHOTO sends the image at PhotoUtil.u to the rotate
	 * screen. A Clip_PIC return wraps its "fileName" in a one-item list, and a RESULTOK request
	 * with result 204 brings a list under "datalist". Both lists go to up() through handler
	 * message 1002. A request 1 with result 1 returns from the large-image viewer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册
		if (resultCode == -1 && requestCode == SELECT_PHOTO)
				startPhotoZoom(PhotoUtil.u);
		// 裁剪回调
		if (requestCode == Clip_PIC) {
			if (data != null) {
				String fileName = data.getStringExtra("fileName");
				if (fileName != null) {
					System.out.println(fileName);
					ArrayList<String> listPath = new ArrayList<String>();
					listPath.add(fileName);
					handler.obtainMessage(1002, listPath).sendToTarget();
				}
			}
		}
		// 传递数据回掉
		if (requestCode == RESULTOK && resultCode == RESULT_REQUSET_MOREPIC) {
			ArrayList<String> listPath = data
					.getBundleExtra("datalist")
					.getStringArrayList("datalist");
			System.out.println("" + listPath.size());
			handler.obtainMessage(1002, listPath).sendToTarget();
		}
		// 进入大图查看后的回调
		if (requestCode == 1 && resultCode == 1) {
			if(data.hasExtra("list_imgs")){
				// Rebuilds the grid from the returned list: the counter restarts at 0, and
				// addPicTOTextview raises it once per entry before the placeholder is re-added
				// below nine.
				ArrayList<AttachmentBean> lis = (ArrayList<AttachmentBean>) data
						.getSerializableExtra("list_imgs");// 该数据始终都是全部的
				if (lis != null && lis.size() > 0) {
					uploadContStart = 0;
					list_start.clear();
					for (int i = 0; i < lis.size(); i++) {
						addPicTOTextview(null, lis.get(i).getAid(), lis.get(i)
								.getThumb());
					}
					if (list_start.size() < 9) {
						AttachmentBean a = new AttachmentBean();
						a.setAid("null");
						a.setThumb("camera_default");
						list_start.add(a);
					}
				}
			} else {
				// With no "list_imgs" extra, the grid is emptied and no placeholder is re-added.
				uploadContStart = 0;
				list_start.clear();

			}

			startPhotoAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加得到的图片到图片显示栏
	 * 
	 * @param bm
	 *            加入的图片
	 * @param path
	 */
	private void addPicTOTextview(Bitmap bm, String aid, String path) {
		uploadContStart++;
		String s_path = null;
		if (!StringUtil.checkURL(path) && path != null
				&& path.indexOf("file://") < 0) {
			s_path = "file://" + path;
		} else {
			s_path = path;
		}
		AttachmentBean a = new AttachmentBean();
		a.setAid(aid);
		a.setThumb(s_path);
		list_start.add(a);

	}

	/**
	 * Opens ImageRotate on the image as image/jpeg, and its result comes back under Clip_PIC.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				up(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 将得到的图片路径加入图片显示栏
	 */
	void up(Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<String> listPath = (ArrayList<String>) msg.obj;
		if (listPath != null && listPath.size() != 0) {
			// The trailing placeholder is removed first so new photos land before it. For example,
			// 2 photos plus the placeholder, adding 3, gives 5 photos, and the placeholder is then
			// re-added for 6 entries.
			if (list_start != null && list_start.size() > 0
					&& "camera_default".equals(list_start
							.get(list_start.size() - 1).getThumb())) {
				list_start.remove(list_start.size() - 1);
			}
			for (int i = 0; i < listPath.size(); i++) {
				String path = "" + listPath.get(i).toString();
				uploadContStart++;
				if (!StringUtil.checkURL(path) && path != null
						&& path.indexOf("file://") < 0) {
					path = "file://" + path;
				}
				AttachmentBean a = new AttachmentBean();
				a.setAid("");
				a.setThumb(path);
				list_start.add(a);
			}
			list_url_start.addAll(listPath);
			if (list_start.size() < 9) {
				AttachmentBean a = new AttachmentBean();
				a.setAid("null");
				a.setThumb("camera_default");
				list_start.add(a);
			}
			startPhotoAdapter.notifyDataSetChanged();
		}

	}

}
