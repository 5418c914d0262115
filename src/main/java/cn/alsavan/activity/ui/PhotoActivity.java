/*
 * Builds a grid of picked photos that ends with a "camera_default" tile acting as an add button
 * while fewer than 9 tiles are present. A picker dialog opens at start and whenever that tile is
 * tapped. Gallery picks come back from PhotoListActivity as a path list, and camera shots go
 * through ImageRotate. Both results are sent as handler message 1002 to up, which strips the add
 * tile, appends the new images and re-adds it. uploadCont counts added images and sets the
 * remaining gallery quota, while list_url keeps raw paths for PhotoViewActivity.
 */
package cn.alsavan.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

public class PhotoActivity extends BaseActivity {

	private static final int SELECT_PHOTO = 2;
	private static final int Clip_PIC = 3;
	private static final int LOCATION_SELECT = 4;
	/**
	 * Used as the request code for PhotoListActivity, whose matching result code is
	 * RESULT_REQUSET_MOREPIC.
	 */
	private static final int RESULTOK = 200;
	private static final int RESULT_REQUSET_MOREPIC = 204;
	private ScrollGridView gridView;
	private GridPushRecordAdapter gridPushRecordAdapter;
	private ArrayList<AttachmentBean> list;
	/**
	 * Images added so far; the gallery may return up to 9 minus this value.
	 */
	private int uploadCont = 0;
	private PicSelectDialog dialog;
	private ArrayList<String> list_url;
	int width;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1002 is handled; it carries an ArrayList of paths for up.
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		// A quarter of the value from PublicMethod.getWidthPixels, given to the adapter as the
		// cell size.
		width = PublicMethod.getWidthPixels(this, 44) / 4;
		gridView=(ScrollGridView)findViewById(R.id.grid_pic);
		list=new ArrayList<AttachmentBean>();
		list_url = new ArrayList<String>();
		gridPushRecordAdapter=new GridPushRecordAdapter(PhotoActivity.this,width,list);
		gridView.setAdapter(gridPushRecordAdapter);
		gridPushRecordAdapter.setCallback(new GridPushRecordAdapter.Callback() {
			
			@Override
			public void callBcak(int position) {
				if (list != null && list.size() >= position) {

					// Tapping the add tile reopens the picker; any other tile opens the viewer on
					// that image.
					if ("camera_default".equals(list.get(position).getThumb())) {
						getPicture();

					} else {

						Intent it = new Intent(PhotoActivity.this,
								PhotoViewActivity.class);
						it.putExtra("list_img", list_url);
						it.putExtra("img_url", list_url.get(position));
				
						startActivity(it);
					}

				}
			
			}
		});
		getPicture();
	}
	private void getPicture() {
		// Both picker options require external storage; otherwise only a toast is shown.
		if (PublicMethod.isSDCardAvailability()) {
			dialog = new PicSelectDialog(PhotoActivity.this,
					new PicSelectDialog.DialogListener() {

						@Override
						public void PicListener() {
							ActivityManager
									.getManager()
									.goFoResult(
											PhotoActivity.this,
											new Intent(
													PhotoActivity.this,
													PhotoListActivity.class)
													.putExtra(
															"uploadCont",
															9
																	- uploadCont),
											RESULTOK);
						}

						@Override
						public void CammeraListener() {

							PhotoUtil.camera(PhotoActivity.this);
						}
					});
			dialog.initDialog();
		} else {
			ToastUtil.showToast(this, "没有SD卡！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result checks below are independent ifs, so each matches only its own request and
		// result codes.
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PHOTO) {
			startPhotoZoom(PhotoUtil.u);

		}

		// The cropped result is accepted whenever data is present, whatever the result code, and
		// its single file name is wrapped in a list for up.
		if (requestCode == Clip_PIC && data != null) {
			String fileName = data.getStringExtra("fileName");
			if (fileName != null) {
				System.out.println(fileName);
				ArrayList<String> listPath = new ArrayList<String>();
				listPath.add(fileName);
				handler.obtainMessage(1002,listPath).sendToTarget();
			}
		}

		if (requestCode == RESULTOK && resultCode == RESULT_REQUSET_MOREPIC) {
			ArrayList<String> listPath = data.getBundleExtra("datalist")
					.getStringArrayList("datalist");
			System.out.println("" + listPath.size());
			handler.obtainMessage(1002,listPath).sendToTarget();
		}
		// Replaces the whole grid with the returned attachments; uploadCont is reset and recounted
		// by addPicTOTextview. An empty list clears the grid without an add tile.
		if (requestCode == 1 && resultCode == 1) {
			if (data.hasExtra("list_imgs")) {
				ArrayList<AttachmentBean> lis = (ArrayList<AttachmentBean>) data
						.getSerializableExtra("list_imgs");
				if (lis != null && lis.size() > 0) {
					this.uploadCont = 0;
					list.clear();
					for (int i = 0; i < lis.size(); i++) {
						addPicTOTextview(null, lis.get(i).getAid(), lis.get(i).getThumb());
					}
					if (list.size() < 9) {
						AttachmentBean bt = new AttachmentBean();
						bt.setAid("null");
						bt.setThumb("camera_default");
						list.add(bt);
					}
				} else {

					this.uploadCont = 0;
					list.clear();
				}
				gridPushRecordAdapter.notifyDataSetChanged();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 添加图片到列表
	 * 
	 * @param bm
	 * @param aid
	 * @param path
	 */
	private void addPicTOTextview(Bitmap bm, String aid, String path) {

		uploadCont++;
		String url;
		if(!StringUtil.checkURL(path) && path!=null && path.indexOf("file://")<0){
			url = "file://"+path;
		}else{
			url = path;
		}
		AttachmentBean bean = new AttachmentBean();
		bean.setAid(aid);
		bean.setThumb(url);
		list.add(bean);
	}
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(PhotoActivity.this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}
	/**
	 * 将选取的图片添加到列表
	 * @param msg
	 */
	void up(Message msg) {
		ArrayList<String> listPath = (ArrayList<String>) msg.obj;
		if (listPath == null || listPath.size()==0) {
			return;// 没有照片
		}
		if(list!=null&&list.size()>0){
			// Removing the add tile first keeps it last after new images are appended.
			if("camera_default".equals(list.get(list.size()-1).getThumb())){
				list.remove(list.size()-1);
			}
		}
		
		for (int i = 0; i < listPath.size(); i++) {

			String path = "" + listPath.get(i).toString();
			uploadCont++;
			String url;
			if(!StringUtil.checkURL(path) && path!=null && path.indexOf("file://")<0){
				url = "file://"+path;
			}else{
				url = path;
			}
			
				AttachmentBean bean = new AttachmentBean();
				// New picks get an empty aid, while the add tile uses "null".
				bean.setAid("");
				bean.setThumb(url);
				list.add(bean);
			}
			list_url.addAll(listPath);
			// For example, 2 existing plus 3 new images give 5, so the add tile returns; at 9
			// images it is left out.
			if(list.size()<9){
				
				AttachmentBean bean = new AttachmentBean();
				bean.setAid("null");
				bean.setThumb("camera_default");
				list.add(bean);
			}
			gridPushRecordAdapter.notifyDataSetChanged();
		}
}
