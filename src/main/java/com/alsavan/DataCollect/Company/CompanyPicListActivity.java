/*
 * Fetches a list of images over HTTP and shows them in a gallery. onCreate sets the title and
 * footer, and initView reads the wybzm extra and starts the request. The listener's doWhenComplete
 * passes the response string to checkResult. checkResult parses it and either builds a
 * MyGalleryLayout or shows a toast saying why nothing is shown.
 */
package com.alsavan.DataCollect.Company;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;

import com.alsavan.DataCollect.BaseActivity;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Layout.Gallery.Item;
import com.alsavan.DataCollect.Layout.Gallery.MyGalleryLayout;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.ImageItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CompanyPicListActivity extends BaseActivity{
	private TextView save_btn;
	private String wybzm = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView titlebar_text = (TextView)findViewById(R.id.title);
		titlebar_text.setText("图片列表");
		TextView footer_btn2 = (TextView)this.findViewById(R.id.footer_btn_2);
		footer_btn2.setVisibility(View.GONE);
		
	  	// The first footer button is blanked and made unclickable here, then passed to
	  	// MyGalleryLayout as a constructor argument.
	  	save_btn= (TextView)this.findViewById(R.id.footer_btn_1);
	  	save_btn.setText("");
	  	save_btn.setClickable(false);
	  
		initView();
	}
	
	private void initView(){
		wybzm = this.getIntent().getStringExtra("wybzm");
		getPicList();
	}
	
	private void getPicList(){	 
		  String url=null;
		  DefaultRequestListener requestListener=new DefaultRequestListener(this,"正在获取图片列表，请稍候..."){
				@Override
				public void onExecute(String... msg) {	}
				@Override
				public void doWhenComplete(Object result) {
					String rString=(String)result;
					checkResult(rString);
				 }
				@Override
				public Object doInBackgrand() {return null;}
		  };
		  HttpTask.doGet(url, requestListener);
	}
	private void checkResult(String result){
		// The string "false" is taken as a failed connection; any other string is parsed as JSON.
		if("false".equals(result)){
		  	Toast.makeText(this, "网络连接错误", Toast.LENGTH_LONG).show();
		} else{
			// The TypeToken keeps the generic type ContentInfo<List<ImageItem>> at runtime, so the
			// JSON helper can build the nested list.
			Type type = new TypeToken<ContentInfo<List<ImageItem>>>() {}.getType();
			ContentInfo<List<ImageItem>> info = (ContentInfo<List<ImageItem>>) NetCommon.Json2Object(result,type);
			if(info != null){
				// State "1" marks success; any other state shows the server's message instead.
				if(info.getMessageInfo().getState().equals("1")){
					List<ImageItem> list = info.getObject();
					if(list.size()>0){
						List<Item> items = new ArrayList<Item>();
						for (ImageItem img : list) {
							Item item = new Item();
							// Each item starts with the no_result drawable as its bitmap, and its
							// url is the server base from NetCommon.getURL followed by the image's
							// file path.
							item.setBmp(BitmapFactory.decodeResource(getResources(), R.drawable.no_result));
							String url = NetCommon.getURL(this) + img.toFileUrl();
							item.setUrl(url);
							item.setDescribe(img.getDescribe());
							items.add(item);
						}
						 MyGalleryLayout layout = new MyGalleryLayout(this,save_btn);
						 layout.initImageList(items);
						 getFormLayout().addView(layout);
					}else
						Toast.makeText(this, "没有获取到图片", Toast.LENGTH_LONG).show();
				}else
					Toast.makeText(this, info.getMessageInfo().getMessage(), Toast.LENGTH_LONG).show();
			}else
				Toast.makeText(this, "没有获取到数据", Toast.LENGTH_LONG).show();
		}
	}
}
