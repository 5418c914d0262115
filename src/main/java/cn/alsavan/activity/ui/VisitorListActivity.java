/*
 * Shows a paged list of visitors the current employee has invited. A search panel filters by type,
 * status and time range, and rows offer view, cancel and continue actions. getData builds each
 * request from the personCode saved in SPUtils, the PAGE counter and the filter TextViews.
 * dataAjaxCallBack then appends each page to the shared list and advances PAGE. Every full reload
 * (pull to refresh, search, retry, a successful cancel, or result code 100) first sets PAGE to 1.
 * The adapter and its callbacks index into this same list object.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.VisitorRecordAdapter;
import cn.alsavan.activity.bean.InviteBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VisitorListActivity extends BaseActivity{

	private ImageView back_img;
	private LinearLayout ll_nodata, layout_search;
	private TextView tv_clickload, tv_tipshow, tv_toback, tv_query;
	LoadDialog ld;
	private RefleshListView listView;
	private VisitorRecordAdapter adapter;
	/**
	 * Backs the adapter; the positions the adapter callbacks pass back are indexes into this list.
	 */
	private List<InviteBean> list;// 访客数据

	private RelativeLayout rl_visitorType, rl_inviteStatus, rl_startTime,
			rl_endTime;
	private TextView tv_visitorType, tv_inviteStatus, tv_startTime, tv_endTime;
	private Button btn_submit;

	/**
	 * One client is shared by the list requests and the cancel requests.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * PAGE is the next page to request. It starts at 1 and rises only after a non-empty page
	 * arrives. PERPAGE is both the page size sent and the threshold below which a page counts as
	 * the last one.
	 */
	int PAGE = 1;
	int PERPAGE = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_list);
		// init must run first, because getData reads the filter TextViews and list view it finds.
		// initView then attaches the adapter before any response can be handled on the main
		// thread.
		init();

		getData(true);
		initView();
	}

	private void init() {
		ld = new LoadDialog(this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		// The no-data panel starts hidden. showErrorTip reveals it, and tv_clickload hides it
		// again.
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);

		listView = (RefleshListView) findViewById(R.id.listview);
		list = new ArrayList<InviteBean>();
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		tv_query = (TextView) findViewById(R.id.tv_query);
		tv_query.setOnClickListener(this);
		tv_toback = (TextView) findViewById(R.id.tv_toback);
		tv_toback.setOnClickListener(this);
		layout_search = (LinearLayout) findViewById(R.id.layout_search);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		rl_visitorType = (RelativeLayout) findViewById(R.id.rl_visitorType);
		rl_visitorType.setOnClickListener(this);
		rl_inviteStatus = (RelativeLayout) findViewById(R.id.rl_inviteStatus);
		rl_inviteStatus.setOnClickListener(this);
		rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
		rl_startTime.setOnClickListener(this);
		rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
		rl_endTime.setOnClickListener(this);

		tv_visitorType = (TextView) findViewById(R.id.tv_visitorType);
		tv_inviteStatus = (TextView) findViewById(R.id.tv_inviteStatus);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);

	}

	private void initView() {

		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 without clearing the list. dataAjaxCallBack clears
				// the old rows only when the new first page arrives.
				PAGE = 1;
				getData(false);
			}
		});

		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load more leaves PAGE as it is, since PAGE already points at the next page.
				getData(false);
			}
		});

		adapter = new VisitorRecordAdapter(this, list,
				new VisitorRecordAdapter.CallBackLister() {
					@Override
					public void gotoDetail(int postion) {
						Intent intent = new Intent(VisitorListActivity.this,
								VisitorHistoryDetailActivity.class);
						intent.putExtra("inviteHistoryDetail",
								(Serializable) list.get(postion));
						startActivity(intent);
					}

					@Override
					public void gotoCancel(int postion) {
						gotoCancelInvite(list.get(postion).getInviteHistory()
								.getVisitorId());
					}

					@Override
					public void gotoContinue(int postion) {
						Intent intent = new Intent(VisitorListActivity.this,
								InviteContinueActivity.class);
						intent.putExtra("invite_info",
								(Serializable) list.get(postion));
						// Request code 200 is sent, but onActivityResult ignores request codes and
						// reloads only on result code 100.
						startActivityForResult(intent, 200);
					}
				});
		listView.setAdapter(adapter);
	}

	/**
	 * 点击取消此次邀请
	 * 
	 * @param id
	 */
	private void gotoCancelInvite(final String id) {
		// The dialog can't be cancelled by back or an outside tap, and only the confirm button
		// sends the cancel request.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定取消此次邀请吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelInvite(id);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}

	/**
	 * 取消此次邀请的请求
	 * 
	 * @param id
	 */
	private void cancelInvite(String id) {
		ld.show();
		ld.setMessage("加载中");

		RequestParams params = new RequestParams();
		params.put("visitorId", id);
		// personCode falls back to an empty string when nothing has been saved.
		String personCode = SPUtils.get(this, "personCode", "").toString();
		params.put("personCode", personCode);
		client.post(UrlPath.INVITECANCEL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						// This handler has no onFinish, so the loading dialog is closed in both
						// onSuccess and onFailure.
						if (ld.isShowing()) {
							ld.dismiss();
						}
						Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(
								Result.MessageInfo.class).getDatas(json,
								"messageInfo");
						// On state "1" the list is emptied and shown empty at once, then page 1 is
						// fetched again. Any other state only shows the server's message.
						if ("1".equals(messageInfo.getState())) {
							ToastUtil.showToast(
									VisitorListActivity.this,
									messageInfo.getMessage());
							list.clear();
							adapter.notifyDataSetChanged();
							PAGE = 1;
							getData(false);
						} else {
							ToastUtil.showToast(
									VisitorListActivity.this,
									messageInfo.getMessage());
						}

						super.onSuccess(statusCode, headers, json);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						// A failed cancel replaces the list with the retry panel.
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	/**
	 * 控制各控件显示隐藏
	 * 
	 * @param showDialog
	 */
	private void SetDialogVisibity(boolean showDialog) {
		// Makes the list visible again, since showErrorTip and the search panel both hide it. The
		// refresh header is shown only when the caller asks for it, as the first load and a search
		// do.
		listView.setVisibility(View.VISIBLE);
		if (showDialog) {
			listView.setRefleshHeadVisibility();
		}
	}

	/**
	 * 获取此家员工已邀访客列表的数据
	 * 
	 * @param showDialog
	 */
	private void getData(boolean showDialog) {
		SetDialogVisibity(showDialog);
		RequestParams params = new RequestParams();
		String personCode = SPUtils.get(this, "personCode", "").toString();
		params.put("personCode", personCode);
		// Paging values are sent as strings. PAGE is read here, before the response updates it.
		params.put("pageIndex", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		// Maps display text to server codes: 客户来访 0, 外卖快递 1, 应聘面试 2, 其他 3. Any other text,
		// including the reset value, omits the filter. These strings must match the option arrays
		// in onClick.
		if ("客户来访".equals(tv_visitorType.getText().toString())) {
			params.put("visitorType", "0");
		} else if ("外卖快递".equals(tv_visitorType.getText().toString())) {
			params.put("visitorType", "1");
		} else if ("应聘面试".equals(tv_visitorType.getText().toString())) {
			params.put("visitorType", "2");
		} else if ("其他".equals(tv_visitorType.getText().toString())) {
			params.put("visitorType", "3");
		}

		if ("未到访".equals(tv_inviteStatus.getText().toString())) {
			params.put("status", "0");
		} else if ("访问中".equals(tv_inviteStatus.getText().toString())) {
			params.put("status", "1");
		} else if ("访问结束".equals(tv_inviteStatus.getText().toString())) {
			params.put("status", "2");
		}

		String st = tv_startTime.getText().toString();
		String et = tv_endTime.getText().toString();

		// Empty time fields, as after tv_query resets them, leave the time bounds out of the
		// request.
		if (st != null && !("").equals(st)) {
			params.put("beginTime", st);
		}

		if (et != null && !("").equals(et)) {
			params.put("endTime", et);
		}
		Log.e("params", params.toString());
		client.post(UrlPath.INVITEHISTORY, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						// Load more is re-enabled before parsing, so dataAjaxCallBack can turn it
						// off again when the page is short.
						listView.setLoadMoreable(true);
						dataAjaxCallBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFinish() {
						// Refresh and load more both go through this handler, so both indicators
						// are ended whatever the outcome.
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable error) {
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	private void showErrorTip(String tip) {
		// Hides the list and shows the no-data panel with the tip. Tapping tv_clickload then
		// reloads from page 1.
		listView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		tv_tipshow.setText(tip + ",点击重新加载");
	}

	private void dataAjaxCallBack(String json) {
		DataParser<InviteBean> pd = new DataParser<InviteBean>(InviteBean.class);
		List<InviteBean> lis = pd.getDatas(json);
		// An empty page changes nothing: PAGE, the list and the load-more state all stay as they
		// are.
		if (lis.size() != 0) {
			// A short page is the last one. With 45 records, pages 1 and 2 return 20 each and page
			// 3 returns 5. Load more is then disabled, and because PAGE is 3 the no-more-data
			// toast shows. A short first page disables load more without the toast.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1)
					ToastUtil.showToast(this, "没有更多数据啦");
				listView.setLoadMoreable(false);
			}
			// Clearing only here keeps the old rows on screen until a new first page has actually
			// arrived.
			if (PAGE == 1) {
				list.clear();
			}

			list.addAll(lis);

			adapter.notifyDataSetChanged();
			// PAGE advances only after rows have been added, so it always names the next page to
			// ask for.
			PAGE++;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.rl_visitorType:
			SystemUtil.KeyBoardHiddent(this);
			String[] list_build = { "客户来访", "外卖快递", "应聘面试", "其他" };
			dialog(tv_visitorType, list_build);
			break;
		case R.id.rl_inviteStatus:
			SystemUtil.KeyBoardHiddent(this);
			String[] list_unit = { "未到访", "访问中", "访问结束" };
			dialog(tv_inviteStatus, list_unit);
			break;
		case R.id.rl_startTime:
			// The picker opens only when NoDoubleClickUtils.isFastClick returns false.
			if (!NoDoubleClickUtils.isFastClick())
				selectDate(tv_startTime);
			break;
		case R.id.rl_endTime:
			if (!NoDoubleClickUtils.isFastClick())
				selectDate(tv_endTime);
			break;
		case R.id.btn_submit:
			// Search closes the panel and empties the list at once. It then reloads page 1 with
			// the chosen filters and shows the refresh header.
			layout_search.setVisibility(View.GONE);
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getData(true);
			break;
		case R.id.tv_query:
			// Opens the search panel with every filter reset. Empty fields send no filter
			// parameters.
			tv_visitorType.setText("");
			tv_inviteStatus.setText("");
			tv_startTime.setText("");
			tv_endTime.setText("");
			layout_search.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case R.id.tv_toback:
			// Closes the panel without reloading, so the list shows what it held before.
			layout_search.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_clickload:
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getData(false);
			break;
		}
	}

	private void selectDate(TextView tv) {
		SystemUtil.KeyBoardHiddent(this);
		String initEndDateTime = ""; // 初始化时间
		DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(
				this, initEndDateTime);
		datePickDialogUtil.dateTimeDialog(tv);
	}

	private void dialog(final TextView tv, final String[] list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same array passed to setItems, so the chosen text is exactly
				// one of the strings getData matches.
				if (list.length > 0) {
					tv.setText(list[which]);
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the result code VisitorAddActivity sets on a successful add. Any activity started
		// from here that returns it triggers a full reload from page 1.
		if (resultCode == 100) {
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getData(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
