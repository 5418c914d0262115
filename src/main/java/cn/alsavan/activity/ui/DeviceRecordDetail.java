/*
 * Shows one repair or inspection record passed in the launching Intent: the title comes from the
 * "fac_state" extra, and the creator, time and text come from the RepairRecordBean serialized
 * under "fac_info". onCreate must call initView before getData, because getData writes into the
 * views that initView looks up. When the record has attachments, getMyView builds one ImageView
 * page per attachment and starts a background loop. That loop moves the ViewPager forward every
 * five seconds and wraps back to the first page. The loop runs while flag is true, and onDestroy
 * clears flag.
 */
package cn.alsavan.activity.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.ViewImgPagerAdapter;
import cn.alsavan.activity.bean.FacImgBean;
import cn.alsavan.activity.bean.RepairRecordBean;
import cn.alsavan.activity.view.viewpagerindicator.CirclePageIndicator;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 设备巡查记录和维修记录详情
 * 
 */
public class DeviceRecordDetail extends BaseActivity {
	/**
	 * 记录的附件图片
	 */
	
	private ArrayList<FacImgBean> attachments;
	/**
	 * 附件图片容器
	 */
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	
	private CirclePageIndicator indicator;
	private ImageView iv_back;
	private ViewPager viewpager;
	private TextView tv_creatorName, tv_recordTime, tv_recordContent,tv_title;
	/**
	 * Keeps the carousel loop in startChangePagerTask alive; onDestroy sets it to false, and the
	 * loop sees the change only at its next check, after the current sleep and tick.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_records);
		initView();
		getData();
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.img_viewpager);
		indicator = (CirclePageIndicator) findViewById(R.id.view_indicator);
		tv_creatorName = (TextView) findViewById(R.id.tv_creatorName);
		tv_recordTime = (TextView) findViewById(R.id.tv_recordTime);
		tv_recordContent = (TextView) findViewById(R.id.tv_recordContent);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		
	}

	private void getData() {
		// Falls back to -1 when the extra is absent, and any value other than 1, including -1,
		// gets the inspection title.
		int state=getIntent().getIntExtra("fac_state", -1);
		
		// bean is used below without a null check, so the caller must always put a
		// RepairRecordBean under "fac_info".
		RepairRecordBean bean = (RepairRecordBean) getIntent()
				.getSerializableExtra("fac_info");
		if(state==1){
			tv_title.setText("维修记录");
		}else{
			tv_title.setText("巡查记录");
		}
		
		attachments=bean.getAttachments();
		tv_creatorName.setText(bean.getCreatorName());
		tv_recordTime.setText(bean.getCreateDate());
		tv_recordContent.setText(bean.getRecord());
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A null or empty list hides both the pager and the indicator, and no carousel task is
		// started in that case.
		if (null != attachments&&attachments.size()>0) {
			getMyView();
		} else {
			viewpager.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取viewpager的选项卡卡数据
	 */
	private void getMyView() {
		images.clear();
		for (int i = 0; i < attachments.size(); i++) {
			ImageView imageView = (ImageView) View.inflate(this,
					R.layout.viewpager_item, null);
			// Each page's view id equals its position in attachments.
			imageView.setId(i);
			// A failed load is only printed; the view is still added, so the page count stays
			// equal to attachments.size().
			try {
				ImageLoader.getInstance().displayImage(
						attachments.get(i).getFilePath(), imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			images.add(imageView);
		}
		if(attachments.size()>0){
			viewpager.setAdapter(new ViewImgPagerAdapter(images));
		}
		// The indicator is bound after the adapter is set, so it takes its page count from this
		// adapter.
		indicator.setViewPager(viewpager);
		startChangePagerTask();
	}

	/**
	 * 启动切换轮播图
	 */
	private void startChangePagerTask() {
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				while (flag) {
					try {
						// After each five-second sleep, publishProgress hands a tick to
						// onProgressUpdate, which runs on the UI thread and may touch the
						// ViewPager.
						Thread.sleep(5000);
						super.publishProgress(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Advances one page and wraps at the end; with 3 attachments, page 2 becomes 3,
				// which equals size(), so it resets to 0.
				int item = viewpager.getCurrentItem();
				item++;
				if (item == attachments.size()) {
					item = 0;
				}
				viewpager.setCurrentItem(item);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 轮播不占用串行的 AsyncTask 队列
	}

	@Override
	protected void onDestroy() {
		flag = false;
		super.onDestroy();
	}
}
