/*
 * Shows completed work in three swipeable tabs whose titles carry order counts from the server.
 * onCreate sets the title bar, posts the user's id to the order-count endpoint, and then creates a
 * Handler. On success, dataAjaxCallBack parses the response into list and sends FIRST_OK, so
 * initView builds the pager and tab strip in the Handler. The pages come from FragmentAdapter,
 * while PagerTagTitle shows the labels, so the adapter's own page titles stay empty.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderCountBean;
import cn.alsavan.activity.fragment.OrderCheckedFragment;
import cn.alsavan.activity.fragment.OrderClosedFragment;
import cn.alsavan.activity.fragment.OrderFinishedFragment;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.PagerTagTitle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 已办任务
 * 
 */
public class OrderFinishTaskActivity extends BaseActivity {

	private PagerTagTitle pagerTagTitle; // 新页面title
	private ViewPager viewPager; // 页签容器
	private TextView tv_title;
	private ImageView iv_back;

	private OrderFinishedFragment orderFinishedFragment; // 已完成无偿案件
	private OrderCheckedFragment orderCheckedFragment; // 已完成有偿案件
	private OrderClosedFragment orderClosedFragment; // 已归档案件
	private List<Fragment> list_Fragments; // 存放fragment的容器
	private FragmentAdapter fragmentAdapter;

	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Order counts from the server, replaced on each successful response and read by initView to
	 * build the tab titles; null until the first response arrives.
	 */
	List<OrderCountBean> list;
	private Handler handler;
	/**
	 * Message code telling handler that the counts are parsed and the tabs can be built.
	 */
	private static final int FIRST_OK = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		init();
		// The request starts before handler is assigned; dataAjaxCallBack sends through handler,
		// so handler has to exist by the time the response callback runs.
		getData();
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				
				// Views that depend on the counts are built only here, after parsing, so the tab
				// titles can include them.
				case FIRST_OK:
					initView();
					break;
				}
				
				super.handleMessage(msg);
			}};
	}

	private void init() {

		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("已办任务");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Registers the activity as the click listener; onClick matches the back button's id to
		// close the screen.
		iv_back.setOnClickListener(this);
	}
	
	
	private void getData(){


		RequestParams params = new RequestParams();
		// The only parameter is the user id from BaseActivity; one call returns the counts used by
		// every tab.
		params.put("userId", getUserId_2());
		client.post(UrlPath.COUNTORDER, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dataAjaxCallBack(responseString);
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure only a toast is shown and no message is sent, so initView never runs
				// and the pager is not built.
				ToastUtil.showToast(OrderFinishTaskActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
		
	}
	
	private void dataAjaxCallBack(String responseString){

		DataParser<OrderCountBean> pd=new DataParser<OrderCountBean>(OrderCountBean.class);
		list=new ArrayList<OrderCountBean>();
		// Takes the array under the "object" key of the response as OrderCountBean items; the
		// ArrayList created just before is replaced by this result.
		list=pd.getListDatas(responseString, "object");
		// Hands control to the Handler created in onCreate, so the view work in initView runs
		// there.
		Message msg=new Message();
		msg.what=FIRST_OK;
		handler.sendMessage(msg);
	}

	private void initView() {

		pagerTagTitle = (PagerTagTitle) findViewById(R.id.device_pagetag_title);
		viewPager = (ViewPager) findViewById(R.id.device_viewPager);

		list_Fragments = new ArrayList<Fragment>();
		// list_Fragments was just created, so the fragments are added in tab order:
		// orderFinishedFragment at 0, orderCheckedFragment at 1, orderClosedFragment at 2. These
		// positions must match the titles built below.
		if (false == StringUtil.isListNoNull(list_Fragments)) {
			orderFinishedFragment = new OrderFinishedFragment();
			orderCheckedFragment = new OrderCheckedFragment();
			orderClosedFragment = new OrderClosedFragment();
			list_Fragments.add(orderFinishedFragment);
			list_Fragments.add(orderCheckedFragment);
			list_Fragments.add(orderClosedFragment);
		}

		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				list_Fragments);

		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOffscreenPageLimit(1); // 预加载个数
		// 设置下划线属性
		pagerTagTitle.setTagUnderLine(R.drawable.greenline);
		pagerTagTitle.setTextNormalColor(getResources().getColor(R.color.gray1)); // 普通字体颜色
		pagerTagTitle.setTextSelectColor(getResources().getColor(R.color.green_menu_text)); // 选中字体颜色
		// Ties the tab strip to the pager, whose adapter is already set above.
		pagerTagTitle.setViewPager(viewPager);
		
		String title1="已完成-无偿";
		String title2="已完成-有偿";
		String title3="已归档";
		// Titles fall back to plain labels when the response held no counts. Otherwise the counts
		// are read by fixed position: entry 4 for the first tab, 3 for the second and 5 for the
		// third, so a count of 7 in entry 4 gives "已完成－无偿(7)".
		if(null!=list&&list.size()>0){
			title1="已完成－无偿(" + list.get(4).getOrderCount() + ")";
			title2="已完成－有偿(" + list.get(3).getOrderCount() + ")";
			title3="已归档(" + list.get(5).getOrderCount() + ")";
		}

		// 改变text值和颜色
		pagerTagTitle.changeTitle(new String[] { title1, title2, title3 });

		pagerTagTitle.setDividerColorResource(R.color.white);

		pagerTagTitle.setVisibility(View.VISIBLE);

		// Both the pager and the tab strip are set to tab 0, so the selected label matches the
		// shown page.
		viewPager.setCurrentItem(0);
		pagerTagTitle.setInitCurrentItem(0);

	}

	/**
	 * Pager adapter over a fixed list of fragment instances; getItem returns the stored instance
	 * for a position rather than creating a new one.
	 */
	public class FragmentAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fragmentManager;
		private List<Fragment> fragments; // 每个Fragment对应一个Page

		public FragmentAdapter(FragmentManager fragmentManager,
				List<Fragment> fragments) {
			super(fragmentManager);
			this.fragmentManager = fragmentManager;
			this.fragments = fragments;
		}

		/**
		 * 在PagerAdapter使用的Fragment改变时调用
		 * 
		 * @param fragments
		 */
		public void setFragments(List<Fragment> fragments) {
			// Old fragments are removed in one transaction, and executePendingTransactions runs it
			// at once, so they are gone from the FragmentManager before notifyDataSetChanged asks
			// for the new pages.
			if (this.fragments != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fragmentManager.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = this.fragments.get(position);
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Always empty; the visible labels are set on PagerTagTitle through changeTitle.
			return "";
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Overridden with an empty body, so the superclass handling of a page leaving the pager
		 * does not run.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

		// After the back button is handled, the click is also passed on to BaseActivity.
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
