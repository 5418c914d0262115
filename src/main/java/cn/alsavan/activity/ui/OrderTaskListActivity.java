/*
 * Shows pending work as three swipeable order tabs whose titles carry counts fetched from the
 * server. Every request goes through getData, which posts the user id to the order-count endpoint
 * and tags the call with a page code. dataAjaxCallBack parses the counts into list and turns the
 * code into a Handler message. Code "3", sent from onCreate, builds the pager in initView; codes
 * "0" to "2", sent through toFlash, retitle the tabs in reFlashPage and switch to that tab, which
 * relies on initView having run first.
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
import cn.alsavan.activity.fragment.ReceivedOrdersFragment;
import cn.alsavan.activity.fragment.TaskListFragment;
import cn.alsavan.activity.fragment.UnReceivedOrdersFragment;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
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
 * 待办任务
 * 
 */
public class OrderTaskListActivity extends BaseActivity {

	private PagerTagTitle pagerTagTitle; // 新页面title
	private ViewPager viewPager; // 页签容器
	private TextView tv_title;
	private ImageView iv_back;

	private UnReceivedOrdersFragment unReceivedOrdersFragment; // 待接工单
	private ReceivedOrdersFragment receivedOrdersFragment; // 已接工单
	private TaskListFragment taskListFragment; // 待办工单
	private List<Fragment> list_Fragments; // 存放fragment的容器
	private FragmentAdapter fragmentAdapter;

	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Latest order counts; entries 0, 1 and 2 give the counts of the three tabs. Null until the
	 * first response.
	 */
	List<OrderCountBean> list;
	private Handler handler;
	/**
	 * Codes 0 to 2 match tab positions and are passed to reFlashPage as the tab to show; ACCESS_OK
	 * marks the first load.
	 */
	private static final int FIRST_OK = 0;
	private static final int SECOND_OK = 1;
	private static final int THIRD_OK = 2;
	private static final int ACCESS_OK = 3;
	public LoadDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		init();
		// The first request uses code "3" so that its response builds the views. handler is
		// assigned just after, and dataAjaxCallBack needs it set by the time the response is
		// delivered.
		getData("3");
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				case FIRST_OK:
					// Each refresh code is passed on unchanged, so the code also names the tab to
					// select.
					reFlashPage(FIRST_OK);
					break;
				case SECOND_OK:
					reFlashPage(SECOND_OK);
					break;
				case THIRD_OK:
					reFlashPage(THIRD_OK);
					break;
				case ACCESS_OK:
					initView();
					break;
				}
				
				super.handleMessage(msg);
			}};
	}

	private void init() {

		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("待办任务");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ld = new LoadDialog(this);
	}
	
	/**
	 * page does not change the request; it is only carried to dataAjaxCallBack to choose the
	 * message.
	 */
	private void getData(final String page){

		RequestParams params = new RequestParams();
		params.put("userId", getUserId_2());
		client.post(UrlPath.COUNTORDER, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dataAjaxCallBack(responseString,page);
				super.onSuccess(statusCode, headers, responseString);
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure only a toast is shown and no message is sent, so neither the first
				// build nor a refresh happens.
				ToastUtil.showToast(OrderTaskListActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
		
	}
	
	private void dataAjaxCallBack(String responseString,String page){

		DataParser<OrderCountBean> pd=new DataParser<OrderCountBean>(OrderCountBean.class);
		list=new ArrayList<OrderCountBean>();
		// Takes the array under the "object" key of the response; the ArrayList created just
		// before is replaced by this result.
		list=pd.getListDatas(responseString, "object");
		// Maps the page code to a message: "0" to FIRST_OK, "1" to SECOND_OK, "2" to THIRD_OK and
		// "3" to ACCESS_OK. Any other code sends nothing, though list has already been updated.
		if("0".equals(page)){
			Message msg=new Message();
			msg.what=FIRST_OK;
			handler.sendMessage(msg);
		}else if("1".equals(page)){
			Message msg=new Message();
			msg.what=SECOND_OK;
			handler.sendMessage(msg);
		}else if("2".equals(page)){
			Message msg=new Message();
			msg.what=THIRD_OK;
			handler.sendMessage(msg);
		}else if("3".equals(page)){
			Message msg=new Message();
			msg.what=ACCESS_OK;
			handler.sendMessage(msg);
		}
	}

	private void initView() {

		pagerTagTitle = (PagerTagTitle) findViewById(R.id.device_pagetag_title);
		viewPager = (ViewPager) findViewById(R.id.device_viewPager);

		list_Fragments = new ArrayList<Fragment>();
		// list_Fragments was just created, so the fragments are added in tab order:
		// unReceivedOrdersFragment at 0, receivedOrdersFragment at 1, taskListFragment at 2. This
		// order matches the titles and the page codes.
		if (false == StringUtil.isListNoNull(list_Fragments)) {
			unReceivedOrdersFragment = new UnReceivedOrdersFragment();
			receivedOrdersFragment = new ReceivedOrdersFragment();
			taskListFragment = new TaskListFragment();
			list_Fragments.add(unReceivedOrdersFragment);
			list_Fragments.add(receivedOrdersFragment);
			list_Fragments.add(taskListFragment);
		}

		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				list_Fragments);

		// Unlike the finished-tasks screen, no offscreen page limit is set here, so the
		// ViewPager's default applies.
		viewPager.setAdapter(fragmentAdapter);
		// 设置下划线属性
		pagerTagTitle.setTagUnderLine(R.drawable.greenline);
		pagerTagTitle.setTextNormalColor(getResources().getColor(R.color.gray1)); // 普通字体颜色
		pagerTagTitle.setTextSelectColor(getResources().getColor(R.color.green_menu_text)); // 选中字体颜色
		// The tab strip is bound after the adapter is set on the pager.
		pagerTagTitle.setViewPager(viewPager);

		String title1="待接工单";
		String title2="已接工单";
		String title3="待办工单";
		// Without counts the plain labels are used. Otherwise entries 0, 1 and 2 fill the three
		// titles, so counts of 2, 5 and 1 give "待接工单(2)", "已接工单(5)" and "待办工单(1)".
		if(null!=list&&list.size()>0){
			title1="待接工单(" + list.get(0).getOrderCount() + ")";
			title2="已接工单(" + list.get(1).getOrderCount() + ")";
			title3="待办工单(" + list.get(2).getOrderCount() + ")";
		}
		// 改变text值和颜色
		pagerTagTitle.changeTitle(new String[] { title1, title2, title3 });

		pagerTagTitle.setDividerColorResource(R.color.white);

		pagerTagTitle.setVisibility(View.VISIBLE);

		//  设置初始化当前界面位置 --getCurrentItem()获得索引
		viewPager.setCurrentItem(0);
		pagerTagTitle.setInitCurrentItem(0);

	}
	
	/**
	 * Rebuilds the titles from the refreshed counts in the same way as initView, then moves both
	 * the pager and the tab strip to page. It uses pagerTagTitle and viewPager, so it must run
	 * only after initView; page 1, for example, shows receivedOrdersFragment.
	 */
	private void reFlashPage(int page){
		String title1="待接工单";
		String title2="已接工单";
		String title3="待办工单";
		if(null!=list&&list.size()>0){
			title1="待接工单(" + list.get(0).getOrderCount() + ")";
			title2="已接工单(" + list.get(1).getOrderCount() + ")";
			title3="待办工单(" + list.get(2).getOrderCount() + ")";
		}
	
		pagerTagTitle.changeTitle(new String[] { title1, title2, title3 });
		//  设置初始化当前界面位置 --getCurrentItem()获得索引
		viewPager.setCurrentItem(page);
		pagerTagTitle.setInitCurrentItem(page);
		
	}

	/**
	 * FragmentAdapter
	 * 
	 * 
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
			// Removes the current fragments in one transaction that is executed at once, so they
			// are out of the FragmentManager before the pager is told the data changed.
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
			// Left empty because the labels are shown by PagerTagTitle.
			return "";
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Empty body, so the superclass removal of a page that leaves the pager does not run.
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
		// Back is handled first, then the click goes on to BaseActivity.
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
	
	/**
	 * Refreshes the counts and then selects the tab given by page. Only "0", "1" and "2" start a
	 * request; code "3" is not accepted here, so this path never rebuilds the views.
	 */
	public void toFlash(String page){
		if("0".equals(page)){
			getData("0");
		}else if("1".equals(page)){
			getData("1");
		}else if("2".equals(page)){
			getData("2");
		}
	}

}
