/*
 * Shows an image file named in the launching intent, lets the user turn it in 90-degree steps, and
 * either starts a background save task or closes with a cancel result. onCreate wires the views,
 * loads the bitmap into mCurrentImg from the extras, then paints it. Each rotate handler replaces
 * mCurrentImg and repaints through updateImage. mCurrentImg is the one bitmap all handlers share,
 * and it is recycled in onDestroy.
 */
package com.alsavan.DataCollect.Common.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.alsavan.activity.R;

import com.alsavan.DataCollect.BaseActivity;
import com.alsavan.DataCollect.Common.AppCommon;
import com.alsavan.DataCollect.RequestListener.CommonRequestListener;
import com.alsavan.DataCollect.Service.CommonActivitySevice;

public class ImageProcessActivity extends BaseActivity {
	public String mFilePath="";
	private int mInSize=1;
	public String mOutPutFile="";
	public CommonActivitySevice activitySevice;
	
	//UI 控件
	private ImageView image_preview;
	private ImageView image_ccw_90;//反时针
	private ImageView image_cw_90;//顺时针
	private Button imageprocess_repick;//重选/取消
	private Button imageprocess_confirm;//保存/确认
	
	//保存当前图片
	private Bitmap mCurrentImg;
	
	/**
	 * Added to each rotation step; both rotate methods reset it to 0 right after use, so every
	 * click turns the current bitmap by exactly 90 degrees.
	 */
	private int mDegrees=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_process);
		activitySevice = new CommonActivitySevice(this);
		initView();
		initData();
		updateImage();
	}
	private void initView()
	{
		image_preview=(ImageView) findViewById(R.id.image_preview);
		image_ccw_90=(ImageView) findViewById(R.id.image_ccw_90);
		image_cw_90=(ImageView) findViewById(R.id.image_cw_90);
		//下面的按钮
		imageprocess_repick=(Button) findViewById(R.id.imageprocess_repick);
		imageprocess_confirm=(Button) findViewById(R.id.imageprocess_confirm);
		
		image_ccw_90.setOnClickListener(listener_90l);
		image_cw_90.setOnClickListener(listener_90r);
		imageprocess_confirm.setOnClickListener(listener_save);
		imageprocess_repick.setOnClickListener(listener_quit);
	}
	/**
	 * Expects extras holding "filepath" and "output"; mInSize ends as 1 whatever the inputSize
	 * extra holds, and that is the value passed when the bitmap is loaded.
	 */
	private void initData()
	{
		Bundle data=getIntent().getExtras();
		mFilePath=data.getString("filepath");
		mInSize=data.getInt("inputSize",4);
		mInSize=1;
		mOutPutFile=data.getString("output");
		mCurrentImg=AppCommon.getBitmapByPath(mFilePath, mInSize);
	}
	private void updateImage()
	{
		if(mCurrentImg!=null)
			image_preview.setImageBitmap(mCurrentImg);
	}
	/**
	 * Rotates the bitmap as it already stands, so two clicks give 180 degrees in total.
	 */
	private void rotateTo90r(Bitmap b)
	{
		mCurrentImg=AppCommon.rotate(b, mDegrees+90);
		mDegrees=0;
	}
	private void rotateTo90l(Bitmap b)
	{
		mCurrentImg=AppCommon.rotate(b, mDegrees-90);
		mDegrees=0;
	}
	private View.OnClickListener listener_90r= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mCurrentImg!=null)
			rotateTo90r(mCurrentImg);
			updateImage();
		}
		
	};
	private View.OnClickListener listener_90l= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mCurrentImg!=null)
			 rotateTo90l(mCurrentImg);
			 updateImage();
		}
		
	};
	/**
	 * Returns false without writing when the path is empty or no bitmap was loaded; otherwise it
	 * passes the fixed value 40 along to AppCommon.saveImageToLocal.
	 */
	public boolean saveImage(String path)
	{
		if(AppCommon.isEmpty(path)||mCurrentImg==null)
			return false;
		return AppCommon.saveImageToLocal(path, mCurrentImg, 40);
	}
	/**
	 * Result code 0 equals Activity.RESULT_CANCELED, which is what the caller sees in
	 * onActivityResult.
	 */
	private void quit(int result)
	{
		setResult(result);
		finish();
	}
	private View.OnClickListener listener_save=new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {		
			// The save click does not call saveImage here; it hands a listener carrying a progress
			// message to activitySevice.CommonTaskThread, which runs the work.
			CommonRequestListener listener=new CommonRequestListener(ImageProcessActivity.this, "正在保存图片...");
			 activitySevice.CommonTaskThread(listener);
		}
		};
	private View.OnClickListener listener_quit=new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			quit(0);
			
		}
		};
	
	@Override
	 protected void onDestroy(){
	  super.onDestroy();
	  // Recycling frees the pixel memory, and the bitmap cannot be drawn afterwards, so it is done
	  // here as the activity is torn down.
	  if(mCurrentImg!=null)
		  mCurrentImg.recycle();

	 }
	}
