/*
 * Shows the photos of one album in a three-column grid and lets the user pick some of them,
 * returning the choice to the caller. onCreate calls init first, which builds the adapter over the
 * empty dataList and the shared selectedDataList and reads uploadCont. It then reloads all buckets
 * through LoadImage.shellSort and copies in the images of the bucket whose path matches the "path"
 * extra. The toggle listener keeps hashMap and selectedDataList in step, so each path is listed at
 * most once. The OK button ends with result 201 in single-pick ("isAddOne") mode, or 204 with the
 * selected paths otherwise.
 */
package cn.alsavan.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.PhotoGridViewAdapter;
import cn.alsavan.activity.bean.Bucket;
import cn.alsavan.activity.bean.Images;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.photo.LoadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片详情
 */

public class PhotoDetailsActivity extends BaseActivity {
	private ArrayList<Images> dataList;
	private PhotoGridViewAdapter adapter;
	private GridView gridView;
	private String path;
	private List<String> list_select;
	/**
	 * 201 and 204 are the same result codes PhotoListActivity checks in onActivityResult, so the
	 * two values must stay in sync.
	 */
	private final int RESULT_REQUSET_PIC = 201;
	private final int RESULT_REQUSET_MorePIC = 204;
	private ArrayList<String> selectedDataList = new ArrayList<String>();
	/**
	 * Used as a set of selected paths, keyed and valued by the path, to stop duplicates in
	 * selectedDataList.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	int width;
	private boolean isAddOne;
	private boolean isQPI;
	/**
	 * Stays 0 until init reads the "uploadCont" extra; while it is 0, every tap would hit the
	 * limit branch.
	 */
	private int uploadCont = 0;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.photo_select_deail);
		// init must run first: it creates dataList and adapter, which the lines below clear and
		// notify.
		init();
		isAddOne = getIntent().getBooleanExtra("isAddOne", false);
		isQPI = getIntent().getBooleanExtra("isQPI", false);
		list_select = new ArrayList<String>();

		dataList.clear();
		// Only the first bucket whose path equals the extra is used; if none matches, dataList
		// stays empty and the empty branch below runs.
		List<Bucket> list = LoadImage.shellSort(this);
		path = getIntent().getStringExtra("path");
		for (int i = 0; i < list.size(); i++) {
			if (path.equals(list.get(i).getPath())) {
				dataList.addAll(list.get(i).getImages());
				break;
			}
		}

		// finish() does not return here, so on the empty branch the click listener below is still
		// attached before the activity closes.
		if (dataList != null && dataList.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			// 无图片信息
			ToastUtil.showToast(PhotoDetailsActivity.this, "无图片信息");
			finish();
		}

		
		
		adapter.setOnItemClickListener(new PhotoGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton view, int position, String path, boolean isChecked) {
				// At the limit a tap always unchecks the button; if the path was already selected
				// it is removed, otherwise the toast shows. Example with uploadCont 3 and three
				// paths selected: tapping a new photo unchecks it and shows the toast, while
				// tapping a selected one drops the count to 2.
				if (selectedDataList.size() >= uploadCont) {
					view.setChecked(false);
					if (!removePath(path)) {
						
						ToastUtil.showToast(getApplicationContext(), "不能超过9张");
					}
				} else {
					if (isChecked) {
						// The membership check skips a path that is already selected, so a
						// repeated check event adds nothing.
						if (!hashMap.containsKey(path)) {
							hashMap.put(path, path);
							selectedDataList.add(path);
						}
					} else {
						removePath(path);
					}
				}
			}
		});

	}

	/**
	 * Returns true only if the path was selected, after removing it from both hashMap and its
	 * single entry in selectedDataList; returns false and changes nothing otherwise.
	 */
	private boolean removePath(String path) {
		if (hashMap.containsKey(path)) {
			hashMap.remove(path);
			for (int i = 0; i < selectedDataList.size(); i++) {
				if (path.equals(selectedDataList.get(i))) {
					selectedDataList.remove(i);
					break;
				}
			}
			return true;
		}
		return false;
	}

	private void init() {
		((TextView) findViewById(R.id.top_text)).setText("图片选择");
		((ImageView) findViewById(R.id.back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.top_ok_img)).setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.myGrid);
		dataList = new ArrayList<Images>();
		// Cell width is the value PublicMethod.getWidthPixels returns for a 20dp margin, divided
		// by 3 for three columns.
		width = (PublicMethod.getWidthPixels(PhotoDetailsActivity.this, PublicMethod.dip2px(PhotoDetailsActivity.this, 20))) / 3;
		// The adapter is given this activity's selectedDataList field, the same list the toggle
		// listener edits.
		adapter = new PhotoGridViewAdapter(PhotoDetailsActivity.this, dataList, width, selectedDataList);
		gridView.setAdapter(adapter);
		if (getIntent().getBooleanExtra("isAddOne", false)) {

			adapter.setIsAddOne(getIntent().getBooleanExtra("isAddOne", false));
			// In single-pick mode a tap stores the path both in SPUtils under "picpath" and in
			// MyApplication.picpath. isQPI is only assigned after init returns, but it is read at
			// tap time, so it already holds the extra's value.
			adapter.setMyCallBack(new PhotoGridViewAdapter.MyCallBack() {
				@Override
				public void onItemClick(String path) {
					SPUtils.put(PhotoDetailsActivity.this, "picpath", path);
					MyApplication.picpath = path;
					if (isQPI) {
						setResult(RESULT_REQUSET_PIC);
						finish();
					}
				}
			});
		}
		// The adapter's scrolling flag is true only while the grid is idle; fling and touch-scroll
		// set it false, and returning to idle sets it back and redraws the grid.
		adapter.setScrolling(true);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					adapter.setScrolling(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 没有滚动（in a resting state.）
					adapter.setScrolling(true);
					adapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 用户在触摸状态下移动（Touch scroll）
					adapter.setScrolling(false);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Defaults to 8 when the caller passes no "uploadCont".
		uploadCont=getIntent().getIntExtra("uploadCont", 8);
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.top_ok_img).setOnClickListener(this);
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
		case R.id.top_ok_img:
			// Single-pick returns 201 with no data, since the chosen path was already stored by
			// the adapter callback. Multi-pick nests selectedDataList as "datalist" in a Bundle
			// that is itself put under the "datalist" extra.
			if (getIntent().getBooleanExtra("isAddOne", false)) {
				setResult(RESULT_REQUSET_PIC);
			} else {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("datalist", selectedDataList);
				it.putExtra("datalist", b);
				setResult(RESULT_REQUSET_MorePIC, it);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
