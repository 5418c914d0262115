/*
 * Builds a form with a title, a content field and a grid of up to nine picture cells. list holds
 * the grid's AttachmentBean cells, ending with a "camera_default" placeholder while there is room,
 * and list_url holds raw paths for the full-size viewer. Tapping the placeholder opens a dialog
 * offering either gallery multi-select or the camera. A camera shot goes through the ImageRotate
 * crop screen first. Both sources post their paths to the handler as message 1002, and up() then
 * removes the placeholder, appends the new cells, re-adds the placeholder and refreshes the
 * adapter.
 */
package cn.alsavan.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.GridPushRecordAdapter;
import cn.alsavan.activity.bean.AttachmentBean;
import cn.alsavan.activity.photo.PhotoListActivity;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.photo.ImageRotate;
import cn.alsavan.activity.util.photo.PhotoUtil;
import cn.alsavan.activity.view.PicSelectDialog;
import cn.alsavan.activity.view.ScrollGridView;

import com.base.net.util.ActivityManager;

import java.util.ArrayList;

public class ApplyMeterialActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back_img;// 返回
	private EditText et_part_title;//工单标题
	private EditText et_part_content;//工单内容
	private Button submit_btn; //提交
	private ScrollGridView gridView;//网格视图
	private GridPushRecordAdapter gridPushRecordAdapter;
	private ArrayList<AttachmentBean> list;
	/**
	 * Filled only in up() with the paths as received; the grid callback indexes it by cell
	 * position when opening the viewer.
	 */
	private ArrayList<String> list_url;
	private static final int SELECT_PHOTO = 2;
	private PicSelectDialog dialog;
	private static final int Clip_PIC = 3;
	/**
	 * Cell width: the screen width from PublicMethod.getWidthPixels with 44 passed in, split into
	 * four columns.
	 */
	int width;
	/**
	 * Counts the pictures added so far; the gallery is told it may return 9 minus this many.
	 */
	private int uploadCont = 0;
	private static final int LOCATION_SELECT = 4;
	/**
	 * RESULTOK is used as the request code for gallery multi-select, and RESULT_REQUSET_MOREPIC is
	 * the result code that carries the chosen paths back.
	 */
	private static final int RESULTOK = 200;
	private static final int RESULT_REQUSET_MOREPIC = 204;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化数据
		this.initParams();

		// 初始化监听器、获取控件信息
		this.initView();

	}

	// 初始化数据
	private void initParams() {
		//动态设置网格间距
		width = PublicMethod.getWidthPixels(this, 44) / 4;
		//图片数据集
		list = new ArrayList<AttachmentBean>();
		list_url = new ArrayList<String>();
		// list was just created, so this always adds the placeholder cell on start.
		if (list.size() < 9) {
			AttachmentBean attachment = new AttachmentBean();
			// The placeholder is marked by aid "null" and thumb "camera_default"; the grid
			// callback and up() recognise it by the thumb.
			attachment.setAid("null");
			attachment.setThumb("camera_default");
			list.add(attachment);
		}
	}

	// 初始化监听器、获取控件信息
	private void initView() {
		setContentView(R.layout.apply_activity);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		et_part_title = (EditText) findViewById(R.id.et_part_title);
		et_part_content = (EditText) findViewById(R.id.et_part_content);
		
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		gridView = (ScrollGridView) findViewById(R.id.addPicGridView);
		gridPushRecordAdapter = new GridPushRecordAdapter(this, width, list);
		gridView.setAdapter(gridPushRecordAdapter);
	
		gridPushRecordAdapter
				.setCallback(new GridPushRecordAdapter.Callback() {
					@Override
					public void callBcak(int position) {
						if (list != null && list.size() >= position) {
							// The placeholder cell opens the picture source dialog; any other cell
							// opens PhotoViewActivity on that picture.
							if ("camera_default".equals(list.get(position)
									.getThumb())) {
								getPicture();
							} else {// 跳到大图浏览
								Intent it = new Intent(ApplyMeterialActivity.this,
										PhotoViewActivity.class);
								it.putExtra("list_img", list_url);
								it.putExtra("img_url", list_url.get(position));
								startActivity(it);
							}
						}

					}
				});
	}

	// 点击事件监听方法
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn: //提交按钮
		{
			ToastUtil.showToast(ApplyMeterialActivity.this, "submit_btn");
			break;
		}
		case R.id.back_img:
			finish();
			break;
		}
	}

	// 获取图片
	private void getPicture() {
		if (!PublicMethod.isSDCardAvailability()) {
			ToastUtil.showToast(this, "没有SD卡！");
			return;
		}
		dialog = new PicSelectDialog(this,
				new PicSelectDialog.DialogListener() {

					@Override
					public void PicListener() {
						// 转到选择本地图片列表，可多选
						ActivityManager.getManager().goFoResult(
								ApplyMeterialActivity.this,
								new Intent(ApplyMeterialActivity.this,
										PhotoListActivity.class)
										.putExtra(
												"uploadCont",
												9 - uploadCont),
								RESULTOK);
					}

					@Override
					public void CammeraListener() {
						// 拍照
						PhotoUtil.camera(ApplyMeterialActivity.this);
					}
				});

		dialog.initDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK result with request code SELECT_PHOTO sends the image at the static
		// PhotoUtil.u uri to the crop screen.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == SELECT_PHOTO) {
			// 获取照片转到剪切画面
			startPhotoZoom(PhotoUtil.u);
		}
		// 剪切后添加到显示控件中
		if (requestCode == Clip_PIC && data != null) {
			String fileName = data.getStringExtra("fileName");
			if (fileName != null) {
				System.out.println(fileName);
				ArrayList<String> listPath = new ArrayList<String>();
				listPath.add(fileName);
				// The single cropped path is wrapped in a list so it follows the same message 1002
				// route as a multi-select result.
				handler.obtainMessage(1002, listPath).sendToTarget();
			}
		}
		// 选择多张图片返回
		if (requestCode == RESULTOK && resultCode == RESULT_REQUSET_MOREPIC) {
			// The paths sit in a string list named "datalist" inside a bundle extra of the same
			// name.
			Bundle bundle1 = data.getBundleExtra("datalist");
			ArrayList<String> listPath = bundle1.getStringArrayList("datalist");
			System.out.println("" + listPath.size());
			handler.obtainMessage(1002, listPath).sendToTarget();
		}

		// 查看大图IamgeView返回
		if (requestCode == 1 && resultCode == 1) {
			if (data.hasExtra("list_imgs")) {
				ArrayList<AttachmentBean> lis = (ArrayList<AttachmentBean>) data
						.getSerializableExtra("list_imgs");
				if (lis != null && lis.size() > 0) {
					uploadCont = 0;
					list.clear();
					for (int i = 0; i < lis.size(); i++) {
						addPicTOTextview(null, lis.get(i).getAid(), lis.get(i)
								.getThumb());
					}
					if (list.size() < 9) {// 最后添加一个拍照功能照片
						AttachmentBean attachment = new AttachmentBean();
						attachment.setAid("null");
						attachment.setThumb("camera_default");
						list.add(attachment);
					}
				} else {
					uploadCont = 0;
					list.clear();
				}
				gridPushRecordAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 添加图片地址到显示控件中
	private void addPicTOTextview(Bitmap bm, String aid, String path) {
		uploadCont++;
		if (!StringUtil.checkURL(path) && path != null
				&& path.indexOf("file://") < 0) {
			path = "file://" + path;
		}
		AttachmentBean attachment = new AttachmentBean();
		attachment.setAid(aid);
		attachment.setThumb(path);
		list.add(attachment);
	}

	/**
	 * 打开图片剪切界面
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(ApplyMeterialActivity.this,
				ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}

	/**
	 * Created on the activity's thread, so up() runs there and can safely change list and notify
	 * the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1002:
				up(msg);
				break;

			}
			super.handleMessage(msg);
		}
	};

	// 添加图片到列表并刷新显示
	void up(Message msg) {
		// 显示图片列表
		ArrayList<String> listPath = (ArrayList<String>) msg.obj;
		if (listPath == null || listPath.size() == 0) {
			return;
		}
		// The trailing placeholder is removed first so new pictures are appended before it, not
		// after it.
		if (list != null && list.size() > 0
				&& "camera_default".equals(list.get(list.size() - 1).getThumb())) {// 移除末尾的拍照按钮
			list.remove(list.size() - 1);
		}

		for (int i = 0; i < listPath.size(); i++) {
			String path = "" + listPath.get(i).toString();
			uploadCont++;
			if (!StringUtil.checkURL(path) && path != null
					&& path.indexOf("file://") < 0) {
				path = "file://" + path;
			}
			AttachmentBean attachment = new AttachmentBean();
			attachment.setAid("");
			attachment.setThumb(path);
			list.add(attachment);

		}
		list_url.addAll(listPath);
		// The size is checked after adding, so the limit is on total cells: with 8 pictures the
		// placeholder makes 9 cells, and with 9 pictures no placeholder is added.
		if (list.size() < 9) {// 最后添加一个拍照功能照片
			AttachmentBean attachment = new AttachmentBean();
			attachment.setAid("null");
			attachment.setThumb("camera_default");
			list.add(attachment);
		}
		gridPushRecordAdapter.notifyDataSetChanged();
	}

}
