/*
 * Lists the device's photo albums and passes the user's choice from PhotoDetailsActivity back to
 * whoever started this screen. onCreate closes at once without an SD card. Otherwise it loads the
 * buckets 500 ms later on the main thread and shows them. Tapping a row opens PhotoDetailsActivity
 * with request code 2000, forwarding the isAddOne, uploadCont and isQPI extras unchanged.
 * onActivityResult then passes result 201 straight through, or repacks the 204 path list in the
 * same nested-bundle shape, and finishes.
 */
package cn.alsavan.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.PhotoListAdapter;
import cn.alsavan.activity.bean.Bucket;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.photo.LoadImage;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片分类列表
 * 
 */
public class PhotoListActivity extends BaseActivity {
	
	private ImageView back_img;
	private TextView title;
	private RefleshListView listView;
	private List<Bucket> list;
	private PhotoListAdapter adapter;
	/**
	 * Shows the no-SD-card toast for messages whose arg1 is 1 and ignores all others.
	 */
	private Handler handler=new Handler(){
	   
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		switch (msg.arg1) {
		
	    case 1:
	    	ToastUtil.showToast(PhotoListActivity.this, "无SD卡,获取本地图片失败");
		    break;

		default:
			break;
		}
	};
};
	
	
	
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.photo_list);
		
		// The return skips all view setup and loading once finish() is called.
		if(!PublicMethod.isSDCardAvailability()){
			ToastUtil.showToast(PhotoListActivity.this, "无SD卡");
			finish();
			return;
		}
		
		back_img=(ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		title=(TextView) findViewById(R.id.top_text);
		title.setText("图片选择");
		listView=(RefleshListView) findViewById(R.id.listview);
		list=new ArrayList<Bucket>();
		
	
		
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int pos, long paramAnonymousLong)
            { 
            	 // List positions are one ahead of list: position 0 is ignored, and position pos
            	 // maps to list.get(pos - 1), so position 1 opens the first bucket.
            	 if(pos>=1){
            		 Intent it=new Intent(PhotoListActivity.this, PhotoDetailsActivity.class);
            		 it.putExtra("num", ""+list.get(pos-1).getImages().size());
            		 it.putExtra("path", list.get(pos-1).getPath());
            		 it.putExtra("isAddOne",getIntent().getBooleanExtra("isAddOne", false));
            		 it.putExtra("uploadCont", getIntent().getIntExtra("uploadCont", 8));
            		 it.putExtra("isQPI", getIntent().getBooleanExtra("isQPI", false));
            		 // 2000 is the request code onActivityResult checks before relaying a result.
            		 ActivityManager.getManager().goFoResult(PhotoListActivity.this, it, 2000);
            	}
            	 
            }
         });
		 // The runnable runs on the main thread after 500 ms, so LoadImage.shellSort also runs on
		 // the main thread. A null result means loading failed and the list stays empty.
		 handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				List<Bucket> lis=LoadImage.shellSort(PhotoListActivity.this);
				if(lis==null){
					ToastUtil.showToast(PhotoListActivity.this, "无SD卡,获取本地图片失败");
				}else{
					list.clear();
					list.addAll(lis);
					adapter=new PhotoListAdapter(PhotoListActivity.this, list);
					listView.setAdapter(adapter);
				}
				
			}
		}, 500);
	}
	
	 private final int RESULT_REQUSET_PIC = 201;
	 private final int RESULT_REQUSET_MorePIC = 204;
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 System.out.println("do here");
			super.onActivityResult(requestCode, resultCode, data);
			// Any result code other than 201 or 204 leaves this activity open with no result set.
			if (requestCode == 2000)
				if(resultCode==RESULT_REQUSET_PIC){
					setResult(RESULT_REQUSET_PIC);
					finish();
				}else if(resultCode==RESULT_REQUSET_MorePIC){
                    
					// The paths are read from the nested "datalist" bundle and rewrapped the same
					// way, so callers read this activity's result exactly like
					// PhotoDetailsActivity's.
					ArrayList<String> listPath=data.getBundleExtra("datalist").getStringArrayList("datalist");
                    Intent it=new Intent();
         			Bundle b = new Bundle();
         			b.putStringArrayList("datalist", listPath);
         			it.putExtra("datalist", b);
					setResult(RESULT_REQUSET_MorePIC, it);
					
			        finish();
               }
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			
			break;

		default:
			break;
		}
	}
}
