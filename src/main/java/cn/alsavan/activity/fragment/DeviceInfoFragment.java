/*
 * Fills a device detail page from the device JSON cached under the "facResult" preference key.
 * onCreateView parses the JSON once; when the device has attachments, getMyView builds one
 * ImageView per attachment, sets up the pager and indicator, and starts the carousel. initView
 * then copies the device fields into text views. The carousel runs in an AsyncTask that wakes
 * every 5 seconds and advances the pager on the UI thread. It runs until onDestroy clears running.
 */
package cn.alsavan.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.ViewImgPagerAdapter;
import cn.alsavan.activity.bean.FacImgBean;
import cn.alsavan.activity.bean.FacilityInfoBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.view.viewpagerindicator.CirclePageIndicator;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** 设备信息  */

public class DeviceInfoFragment extends BaseFragment {
	private View rootView;
	private ViewPager viewpager; 
	private CirclePageIndicator indicator; 
	
	/**
	 * Set from the parsed JSON in onCreateView; initView reads every text field from it.
	 */
	private FacilityInfoBean facilityInfoBean;							//设备信息
	
	private TextView tv_projectName; 
	private TextView tv_name; 
	private TextView tv_code; 
	private TextView tv_brand;  
	private TextView tv_loc;
	private TextView tv_qtyUnit;  
	private TextView tv_qty;
	private TextView tv_qtyUnitName;  
	private TextView tv_usageState;
	private TextView tv_isGuarantee;  
	private TextView tv_useDate;  
	private TextView tv_manufactureDate;
	private TextView tv_origin;  
	private TextView tv_producer;  
	private TextView tv_telephone;
	private TextView tv_lifeLtd;  
	private TextView tv_contacts; 
	/**
	 * One page view per attachment, in attachment order; handed to the pager adapter.
	 */
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ArrayList<FacImgBean> attachments;
	/**
	 * Polled by the carousel loop; onDestroy sets it to false so the background loop ends after
	 * its current sleep, up to 5 seconds later.
	 */
	private boolean running = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_deviceinfo_item, container, false);
		viewpager = (ViewPager) rootView.findViewById(R.id.img_viewpager); 
		indicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
		
		// A missing key gives "" rather than null, and that string goes to the parser unchanged.
		String facResult = SPUtils.get(getActivity(), "facResult", "").toString();
		
		if (facResult != null) {
			DataParser<FacilityInfoBean> pd = new DataParser<FacilityInfoBean>(FacilityInfoBean.class);
			facilityInfoBean = new FacilityInfoBean();
			facilityInfoBean = pd.getDatas(facResult, "object");
			
			if (facilityInfoBean != null) {
				attachments = facilityInfoBean.getAttachments();
			}
			// The image pager and carousel are set up only when there is at least one attachment;
			// otherwise the pager is left without an adapter and no timer runs.
			if(attachments!=null&&attachments.size()>0){
			getMyView();
			}
			initView();
		}
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	/** 初始化文本数据 */
	private void initView() {
		
		tv_projectName = (TextView)rootView.findViewById(R.id.tv_projectName); 
		tv_projectName.setText(facilityInfoBean.getProjectName());
		tv_name = (TextView)rootView.findViewById(R.id.tv_name); 
		tv_name.setText(facilityInfoBean.getName());
		tv_code = (TextView)rootView.findViewById(R.id.tv_code); 
		tv_code.setText(facilityInfoBean.getCode());
		tv_brand = (TextView)rootView.findViewById(R.id.tv_brand);  
		tv_brand.setText(facilityInfoBean.getBrand());
		tv_loc = (TextView)rootView.findViewById(R.id.tv_loc);
		tv_loc.setText(facilityInfoBean.getLoc());
		tv_qtyUnit = (TextView)rootView.findViewById(R.id.tv_qtyUnit);  
		tv_qtyUnit.setText(facilityInfoBean.getQtyUnit());
		tv_qty = (TextView)rootView.findViewById(R.id.tv_qty);
		// Converted to a String first, because setText with an int argument treats the value as a
		// string resource id.
		tv_qty.setText(String.valueOf(facilityInfoBean.getQty()));
		tv_qtyUnitName = (TextView)rootView.findViewById(R.id.tv_qtyUnitName);  
		// Shown as "数量/" followed by the unit name.
		tv_qtyUnitName.setText("数量/"+facilityInfoBean.getQtyUnitName());
		tv_usageState = (TextView)rootView.findViewById(R.id.tv_usageState);
		// Codes "1", "2" and "3" map to normal use, scrapped and out of service; any other value
		// leaves the text view as the layout defines it. The guarantee field below works the same
		// way for "1" and "2".
		if(facilityInfoBean.getUsageState().equals("1")){
			tv_usageState.setText("正常使用");
		}else if(facilityInfoBean.getUsageState().equals("2")){
			tv_usageState.setText("报废");
		}else if(facilityInfoBean.getUsageState().equals("3")){
			tv_usageState.setText("停用");
		}
		tv_isGuarantee = (TextView)rootView.findViewById(R.id.tv_isGuarantee);
		if(facilityInfoBean.getIsGuarantee().equals("1")){
			tv_isGuarantee.setText("质保期内");
		}else if(facilityInfoBean.getIsGuarantee().equals("2")){
			tv_isGuarantee.setText("质保期已过");
		}
		tv_useDate = (TextView)rootView.findViewById(R.id.tv_useDate);  
		tv_useDate.setText(facilityInfoBean.getUseDate());
		tv_manufactureDate = (TextView)rootView.findViewById(R.id.tv_manufactureDate);
		tv_manufactureDate.setText(facilityInfoBean.getManufactureDate());
		tv_origin = (TextView)rootView.findViewById(R.id.tv_origin);  
		tv_origin.setText(facilityInfoBean.getOrigin());
		tv_producer = (TextView)rootView.findViewById(R.id.tv_producer);  
		tv_producer.setText(facilityInfoBean.getProducer());
		tv_telephone = (TextView)rootView.findViewById(R.id.tv_telephone);
		tv_telephone.setText(facilityInfoBean.getTelephone());
		tv_lifeLtd = (TextView)rootView.findViewById(R.id.tv_lifeLtd);  
		tv_lifeLtd.setText(facilityInfoBean.getLifeLtd());
		tv_contacts = (TextView)rootView.findViewById(R.id.tv_contacts); 
		tv_contacts.setText(facilityInfoBean.getContacts());
	}
	
	
	/** 获取图片 */
	private void getMyView() {
		
		// Cleared first so a repeated call does not leave pages from an earlier build in front of
		// the new ones.
		images.clear();//清空图片组	

		for (int i = 0; i < attachments.size(); i++) {

			ImageView imageView1 = (ImageView) View.inflate(getActivity(),
					R.layout.viewpager_item, null); 		
			
			// Each page's view id is its index in attachments.
			imageView1.setId(i);
			// 加载网络图片
			try {
				// Loads asynchronously with the loader's default options; errors are caught and
				// printed so the remaining pages are still built.
				ImageLoader.getInstance().displayImage(attachments.get(i).getFilePath(), imageView1);
			} catch (Exception e) {				
				e.printStackTrace();
			}	

			images.add(imageView1);

		}
		if(attachments.size()>0){
			viewpager.setAdapter(new ViewImgPagerAdapter(images)); 
		}
		// The indicator is attached after the adapter is set, so it can read the page count.
		indicator.setViewPager(viewpager);
		
		startChangePagerTask();
	}
	
	/** 启动图片轮播线程 */
	private void startChangePagerTask() {
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				while (running) {
					try {
						// An interrupt is only printed, and the loop goes on to the next 5-second
						// wait while running stays true.
						Thread.sleep(5000);
						// 发布一个进度的更新
						super.publishProgress(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				
				// Advances one page and wraps after the last, so with 3 attachments the pages go
				// 0, 1, 2 and back to 0.
				int current = viewpager.getCurrentItem();// 获取当前Pager在adapter的索引
				current++;

				if (current == attachments.size()) {
					current = 0;
				}
				viewpager.setCurrentItem(current);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 轮播不占用串行的 AsyncTask 队列
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Only the flag is cleared; the task is not cancelled, so it finishes on its own after
    	// waking.
    	running = false;
    }

}
