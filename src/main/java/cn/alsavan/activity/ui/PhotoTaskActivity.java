package cn.alsavan.activity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.GridPushRecordAdapter;
import cn.alsavan.activity.bean.AttachmentBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.PhotoToOrderBean;
import cn.alsavan.activity.datahelper.PhotoToOrderDbDao;
import cn.alsavan.activity.photo.PhotoListActivity;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.photo.ImageRotate;
import cn.alsavan.activity.util.photo.PhotoUtil;
import cn.alsavan.activity.view.PicSelectDialog;
import cn.alsavan.activity.view.ScrollGridView;

import com.base.net.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoTaskActivity extends BaseActivity {
	private static final int RESULT_REQUSET_MOREPIC = 204;
	private static final int SELECT_PHOTO = 2;
	private static final int RESULTOK = 200;
	private static final int Clip_PIC = 3;
	private static final int LOCATION_SELECT = 4;
	private GridPushRecordAdapter gridPushRecordAdapter;
	int width;
	private ScrollGridView gridView;
	private ArrayList<AttachmentBean> list;
	private ArrayList<String> list_url;
	private TextView photo_task_add;
	private String photo_type; //照片类型
	LoadDialog ld;
	private OrderBean order_info;//订单信息
	private TextView top_text;
	private ImageView back_img;
	private ImageView top_ok;
	private PhotoToOrderDbDao photoToOrderDbDao;
	
	private PicSelectDialog dialog;

	/**
	 * Counts the pictures added so far; the picker is told it may return 9 minus this count.
	 */
	private int uploadCont = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_task_acitvity);
		photoToOrderDbDao = PhotoToOrderDbDao.getInstance(getApplicationContext());
		this.photo_type = this.getIntent().getStringExtra("photo_type");
		order_info = (OrderBean) this.getIntent().getSerializableExtra("order_info");
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("照片");
		top_ok = (ImageView) findViewById(R.id.top_ok_img);
		top_ok.setVisibility(View.VISIBLE);
		top_ok.setOnClickListener(this);
		ld = new LoadDialog(this);
		width = PublicMethod.getWidthPixels(this, 44) / 4;
		gridView = (ScrollGridView) findViewById(R.id.photo_grid_pic);
		list = new ArrayList<AttachmentBean>();
		list_url = new ArrayList<String>();
		List<PhotoToOrderBean> photoToOrderBeans = new ArrayList<PhotoToOrderBean>();
		photoToOrderBeans = photoToOrderDbDao.getPhotoToOrder(order_info.getId(), photo_type);
		for (PhotoToOrderBean pto : photoToOrderBeans) {
			AttachmentBean attachmentBean = new AttachmentBean();
			// Saved entries get an empty aid, while the camera tile uses the string "null".
			attachmentBean.setAid("");
			if (pto.getPhotoUrl() != null && (pto.getPhotoUrl()).indexOf("file://") < 0) {
				attachmentBean.setThumb("file://" + pto.getPhotoUrl());
			} else {
				attachmentBean.setThumb(pto.getPhotoUrl());
			}
			list.add(attachmentBean);
			list_url.add(pto.getPhotoUrl());
			uploadCont++;
		}
		// The camera_default tile is appended only while there are fewer than nine entries;
		// tapping it opens the picture chooser.
		if (list.size() < 9) {
			AttachmentBean attachmentBean = new AttachmentBean();
			attachmentBean.setAid("null");
			attachmentBean.setThumb("camera_default");
			list.add(attachmentBean);
		}
		gridPushRecordAdapter = new GridPushRecordAdapter(this, width, list);
		gridView.setAdapter(gridPushRecordAdapter);
		gridPushRecordAdapter.setCallback(new GridPushRecordAdapter.Callback() {
			@Override
			public void callBcak(int index) {
				if (list == null || list.size() < index) {
					return;
				} else {
					// Any other tap opens the viewer at list_url's entry with the same index,
					// which lines up only because the camera tile is kept at the end of list.
					if ("camera_default".equals(list.get(index).getThumb())) {
						getPicture();
					} else {
						Intent it = new Intent(PhotoTaskActivity.this, PhotoViewActivity.class);
						it.putExtra("list_img", list_url);
						it.putExtra("img_url", list_url.get(index));
						PhotoTaskActivity.this.startActivity(it);
					}
				}
			}
		});
		// When nothing was saved, list holds only the camera tile, so the chooser opens at once.
		if (list.size() == 1) {
			getPicture();
		}
	}

	/**
	 * 功能:选择相册图片或拍照
	 */
	private void getPicture() {
		// With no SD card the user gets a toast and no chooser is shown.
		if (!PublicMethod.isSDCardAvailability()) {
			ToastUtil.showToast(PhotoTaskActivity.this, "没有SD卡！");
			return;
		}
		dialog = new PicSelectDialog(PhotoTaskActivity.this, new PicSelectDialog.DialogListener() {
			@Override
			public void PicListener() {
				Intent it = new Intent(PhotoTaskActivity.this, PhotoListActivity.class);
				// The picker receives the number of free slots, e.g. 3 saved photos leave 6.
				it.putExtra("uploadCont", (9 - uploadCont));
				ActivityManager.getManager().goFoResult(PhotoTaskActivity.this, it, RESULTOK);
			}

			@Override
			public void CammeraListener() {
				PhotoUtil.camera(PhotoTaskActivity.this);
			}
		});
		dialog.initDialog();
	}

	/**
	 * 功能:根据requestCode调用剪切方法,回调
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:
				// A successful SELECT_PHOTO result forwards the URI held in PhotoUtil.u to the
				// crop screen.
				startPhotoZoom(PhotoUtil.u);
				break;
			}
		}
		// The crop screen returns a single fileName, which is wrapped in a one-item list and
		// posted as message 1002, so it takes the same path through up as picker results.
		if (requestCode == Clip_PIC && data != null) {
			String fileName = data.getStringExtra("fileName");
			if (fileName != null) {
				System.out.println(fileName);
				ArrayList<String> listPath = new ArrayList<String>();
				listPath.add(fileName);
				handler.obtainMessage(1002, listPath).sendToTarget();
			}
		}
		// The multi-picker signals with result code 204 rather than RESULT_OK and returns its
		// paths in a Bundle under "datalist".
		if (requestCode == RESULTOK && resultCode == RESULT_REQUSET_MOREPIC) {
			Bundle bundle = data.getBundleExtra("datalist");
			ArrayList<String> listPath = new ArrayList<String>();
			listPath = bundle.getStringArrayList("datalist");
			System.out.println("" + listPath.size());
			handler.obtainMessage(1002, listPath).sendToTarget();
		}
		
		// Request and result code 1 carry a replacement attachment list; the grid is rebuilt from
		// scratch and uploadCont is reset, then recounted by addPicTOTextview. An empty list
		// leaves the grid with no camera tile.
		if (requestCode == 1&& resultCode == 1) {
			if(data.hasExtra("list_imgs")){
				
				ArrayList<AttachmentBean> lis=(ArrayList<AttachmentBean>) data.getSerializableExtra("list_imgs");
				if(lis!=null&&lis.size()>0){
					uploadCont = 0;
					list.clear();
					for(int i=0;i<lis.size();i++){
						addPicTOTextview(null, lis.get(i).getAid(), lis.get(i).getThumb());
					}
					if (list.size() < 9) {
						AttachmentBean attachmentBean = new AttachmentBean();
						attachmentBean.setAid("null");
						attachmentBean.setThumb("camera_default");
						list.add(attachmentBean);
					}
				}else{
					uploadCont = 0;
					list.clear();
				}
				gridPushRecordAdapter.notifyDataSetChanged();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPicTOTextview(Bitmap bm, String aid, String path) {
		uploadCont++;
		if (!StringUtil.checkURL(path) && path != null && (path).indexOf("file://") < 0) {
			path = "file://" + path;
		}
		AttachmentBean attachmentBean = new AttachmentBean();
		attachmentBean.setAid(aid);
		attachmentBean.setThumb(path);
		list.add(attachmentBean);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Sends the image to ImageRotate; its result returns under Clip_PIC.
		Intent intent = new Intent(this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}

	@SuppressWarnings("unchecked")
	void up(Message msg) {
		ArrayList<String> listPath = (ArrayList<String>) msg.obj;
		if (listPath == null || listPath.size() == 0) {
			return;
		}
		if (list != null && list.size() > 0 && "camera_default".equals(list.get(list.size() - 1).getThumb())) {
			list.remove(list.size() - 1);
		}
		for (int i = 0; i < listPath.size(); i++) {
			String path = "" + listPath.get(i).toString();
			uploadCont++;
			if (!StringUtil.checkURL(path) && path != null && (path).indexOf("file://") < 0) {
				path = "file://" + path;
			}
			AttachmentBean attachmentBean = new AttachmentBean();
			attachmentBean.setAid("");
			attachmentBean.setThumb(path);
			list.add(attachmentBean);
		}
		list_url.addAll(listPath);
		if (list.size() < 9) {
			AttachmentBean attachmentBean = new AttachmentBean();
			attachmentBean.setAid("null");
			attachmentBean.setThumb("camera_default");
			list.add(attachmentBean);
		}
		gridPushRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so up runs on the main
	 * thread and may touch the adapter.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1002:
				up(msg);
				break;

			}

			super.handleMessage(msg);
		}

	};

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.top_ok_img:
			savePhotoToDB();
			break;
		}
	}

	/**
	 * Builds one row per list_url entry, deletes the existing rows for this order and type, then
	 * inserts the new rows, so the stored set matches the grid. It runs synchronously and finishes
	 * the activity afterwards.
	 */
	public void savePhotoToDB() {
		ld.show();
		ld.setMessage("正在保存至本地...");
		List<PhotoToOrderBean> ptoList = new ArrayList<PhotoToOrderBean>();
		for (int i = 0; i < list_url.size(); i++) {
			PhotoToOrderBean pto = new PhotoToOrderBean();
			pto.setOrderId(order_info.getId());
			// The serial is the position as text, e.g. "0", "1", "2".
			pto.setPhotoSerial(i + "");
			pto.setPhotoType(photo_type);
			pto.setPhotoUrl(list_url.get(i));
			ptoList.add(pto);
		}
		// 清除之前存的，再添加
		photoToOrderDbDao.deletePhotoToOrder(order_info.getId(), photo_type);
		photoToOrderDbDao.insertList(ptoList);
		if (ld.isShowing()) {
			ld.dismiss();
		}
		ToastUtil.showToast(PhotoTaskActivity.this, "保存成功");
		finish();
	}
}
