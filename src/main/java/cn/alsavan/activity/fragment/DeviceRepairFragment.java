/*
 * Shows a device's repair records, taken from the device JSON cached under the "facResult"
 * preference key, in a list with a button that opens the upload screen in "repair" mode.
 * getDeviceInfo drives each load: callBack parses the JSON and keeps only FAC_REPAIR_REC records
 * in list, then initView binds the button, the item clicks and a new adapter. When the upload
 * screen returns result code 10, getData fetches the URL under "facUrl" and stores the response
 * back into "facResult". It then posts UPDATEINFO_OK to handler, which calls getDeviceInfo so the
 * list is rebuilt from the new data.
 */
package cn.alsavan.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.FacImgBean;
import cn.alsavan.activity.bean.FacilityInfoBean;
import cn.alsavan.activity.bean.RepairRecordBean;
import cn.alsavan.activity.ui.DeviceRecordDetail;
import cn.alsavan.activity.ui.DeviceUploadTask;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;

import com.alsavan.DataCollect.Layout.RefleshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/** 设备维修  */

public class DeviceRepairFragment extends BaseFragment {
	
	/**
	 * Reset on every parse; its id goes out as "FACID" when the repair button opens the upload
	 * screen.
	 */
	private FacilityInfoBean facilityInfoBean;							//设备信息
	private TextView tv_repair;										//设备维修按钮
	private RefleshListView mylistview;
	
	/**
	 * list holds only the repair-record copies and backs the adapter and the click lookup;
	 * repairList is every record of the device.
	 */
	private ArrayList<RepairRecordBean> list;
	private ArrayList<RepairRecordBean> repairList;
	View rootView;

	private static final int UPDATEINFO_OK = 0;
	/**
	 * Built after the first getDeviceInfo call; it is used only by the fetch started from
	 * onActivityResult, so it is set by then.
	 */
	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_devicerepair_item, container,
				false);
		getDeviceInfo();
		
		// A successful fetch posts UPDATEINFO_OK here, so the reload in getDeviceInfo runs on the
		// thread that created this handler.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATEINFO_OK:
					getDeviceInfo();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		return rootView;
	}
	
	private void getDeviceInfo(){
		
		// Missing data comes back as "" rather than null, and that string reaches the parser as it
		// is.
		String facResult = SPUtils.get(MyApplication.getmAppContext(), "facResult", "").toString();
		
		if (facResult != null) {
			callBack(facResult);
			initView();
		}
	}
	/** 解析设备数据，筛选维修记录 */
	private void callBack(String json) {
		
		DataParser<FacilityInfoBean> pd = new DataParser<FacilityInfoBean>(
				FacilityInfoBean.class);
		facilityInfoBean = new FacilityInfoBean();
		facilityInfoBean = pd.getDatas(json, "object");
		
		repairList = new ArrayList<RepairRecordBean>();
		repairList = facilityInfoBean.getRecords();
		list = new ArrayList<RepairRecordBean>();
		// Keeps records whose type equals FAC_REPAIR_REC exactly; inspection records and any other
		// types are skipped.
		for (int i = 0; i < repairList.size(); i++) {
			
			if ("FAC_REPAIR_REC".equals(repairList.get(i).getRecordType())) {

				// Only creator name, date, text and attachments are copied into the list entry;
				// other fields of the source record are not carried over.
				RepairRecordBean bean = new RepairRecordBean();
				bean.setCreatorName(repairList.get(i).getCreatorName());
				bean.setCreateDate(repairList.get(i).getCreateDate());
				bean.setRecord(repairList.get(i).getRecord());
				bean.setAttachments(repairList.get(i).getAttachments());
				list.add(bean);
			}

		}
		
	}
	
	/** 初始化控件 */
	private void initView(){
		mylistview = (RefleshListView) rootView.findViewById(R.id.mylistview);
		tv_repair = (TextView) rootView.findViewById(R.id.tv_repair);
		tv_repair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DeviceUploadTask.class);					//跳转到设备维修
				intent.putExtra("FROMFLAG", "repair");
				intent.putExtra("FACID", facilityInfoBean.getId());
				// Request code 0; onActivityResult acts only on result code 10, whatever request
				// code comes back.
				startActivityForResult(intent, 0);													//For Result
			}

			
		});
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {															//Item 点击跳转到记录界面
				Intent it = new Intent(getActivity(), DeviceRecordDetail.class);
				// The row position is reduced by one before indexing, so position 1 selects
				// list.get(0).
				it.putExtra("fac_info", (Serializable) list.get(arg2-1));
				// Passes 1 here, while the inspection fragment passes 2 to the same detail screen.
				it.putExtra("fac_state", 1);
				startActivityForResult(it,100); 
			}

			
		});
		// A new adapter is set on each load, replacing the rows with the latest filtered records.
		mylistview.setAdapter(new myAdapter());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private class  myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
	        // A new row is inflated on every call rather than reusing arg1.
	        View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.repair_records_item, null);
			
	        TextView text_date,text_creatorName,text_recordContent;
	        ImageView img_facImg;
	        
	        text_date = (TextView) view.findViewById(R.id.text_date);
			text_creatorName = (TextView) view
					.findViewById(R.id.text_creatorName);
			text_recordContent = (TextView) view
					.findViewById(R.id.text_recordContent);
			img_facImg = (ImageView)view.findViewById(R.id.img_facImg);
			
			RepairRecordBean bean = list.get(arg0);
			text_date.setText(bean.getCreateDate());
			text_creatorName.setText(bean.getCreatorName());
			
			// A record longer than 15 characters shows its first 14 characters and "...", so an
			// 18-character text becomes 14 characters plus the ellipsis; one of 15 or fewer is
			// shown unchanged.
			if(bean.getRecord().length()>15){
				text_recordContent.setText(bean.getRecord().substring(0, 14)+"...");
			}else{
				text_recordContent.setText(bean.getRecord());
			}
			// The first attachment's file path is the thumbnail; any exception while starting the
			// load is printed and the row is still returned.
			if(bean.getAttachments()!=null&&bean.getAttachments().size()>0){
				// 加载网络图片
	    		String url = ((FacImgBean) bean.getAttachments().get(0)).getFilePath();
	    		try {
					DisplayImageOptions options = setImgLoader();
					ImageLoader.getInstance().displayImage(url, img_facImg, options);
				} catch (Exception e) {				
					e.printStackTrace();
				}
			}else{
				// Without attachments, the image view gets a fixed solid background color.
				img_facImg.setBackgroundColor(0xff44aff9);
			}
			return view;
		}
	}
	
	/** 设置图片加载参数 */
    private DisplayImageOptions setImgLoader(){
    	// The launcher icon serves as the loading, empty-URI and failure image; images are cached
    	// in memory, stretched to the view, decoded as RGB_565 and faded in over 100 ms.
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher) // resource or
													// drawable
		.showImageForEmptyUri(R.drawable.ic_launcher) // resource or
														// drawable
		.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
		.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
		
		return options;
    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 10 starts a refresh from the URL saved under "facUrl"; other results
    	// change nothing.
    	if(resultCode==10){
    		String url = SPUtils.get(getActivity(), "facUrl", "").toString();
    		getData(url);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void getData(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// Overwrites the cache shared with the info and inspection fragments, so their
				// next load sees this response.
				SPUtils.put(MyApplication.getmAppContext(), "facResult", responseBody);
				Message msg =new Message();
				msg.what=UPDATEINFO_OK;
				handler.sendMessage(msg);
				
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// A failed request writes nothing and posts nothing, so the list keeps showing the
				// previously cached records.
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}
}
