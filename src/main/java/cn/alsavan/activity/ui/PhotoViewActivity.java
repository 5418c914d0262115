/*
 * Shows a swipeable full-screen pager over a list of image paths, opening on the one equal to
 * img_url, with a position counter and a button that saves the current image to the phone's album.
 * init reads both intent extras, finds the starting index and wires the pager. The page listener
 * keeps index current, and saveImgToSD reads that same index to choose which image to save.
 */
package cn.alsavan.activity.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.PhotoViewPagerAdapter;
import cn.alsavan.activity.util.ImgUtil;
import cn.alsavan.activity.util.TimeFormatUitl;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.view.HackyViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
	private List<String> list;
	// 存放高清图片
	private List<String> list_h;
	String img_url;
	private int index = 0;
	private HackyViewPager viewPager;
	private PhotoViewPagerAdapter adapter;
	private TextView tv_num, iv_back, iv_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGesture(false);
		setContentView(R.layout.photoview_page);
		init();
	}

	private void init() {
		viewPager = (HackyViewPager) findViewById(R.id.viewpage);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_save = (TextView) findViewById(R.id.iv_save);
		iv_save.setOnClickListener(this);
		if (getIntent().hasExtra("list_img") && getIntent().hasExtra("img_url")) {
			list = getIntent().getStringArrayListExtra("list_img");
			img_url = getIntent().getStringExtra("img_url");
		} else {
			finish();
		}
		// Only the first matching path sets the start index; if none matches, index stays 0.
		boolean isselect = false;
		list_h = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (!isselect) {
				if (img_url.equals(list.get(i))) {
					index = i;
					isselect = true;
				}
			}
		}
		// The counter is 1-based, e.g. the third of five images shows 3/5.
		tv_num.setText((index + 1) + "/" + list.size());
		adapter = new PhotoViewPagerAdapter(this, list, list);
		viewPager.setAdapter(adapter);
		// Keeps one page on each side of the current page loaded.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index2) {
				index = index2;
				tv_num.setText((index + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		iv_back = (TextView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 保存图片至SD卡
	 */
	public void saveImgToSD() {
		String url = "";
		// Prefers the high-resolution path at the current index, otherwise the displayed path.
		if (list_h != null && list_h.size() > 0) {
			url = list_h.get(index);
		} else {
			url = list.get(index);
		}
		AQuery aq = new AQuery(this);
		// Tries AQuery's memory cache first; on a miss the image is fetched with the memory cache
		// on and the file cache off, then saved from the callback. Either way the file name comes
		// from TimeFormatUitl.callTime(), and the toast appears only when saveBitmapFile reports
		// success.
		Bitmap bitmap = aq.getCachedImage(url);
		if (bitmap != null) {
			if (ImgUtil.saveBitmapFile(this, bitmap, TimeFormatUitl.callTime())) {
				ToastUtil.showToast(this, "已保存至手机相册");
			}
		} else {
			new AQuery(this).image(url, true, false, 0, 0, new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					if (bm != null && ImgUtil.saveBitmapFile(PhotoViewActivity.this, bm, TimeFormatUitl.callTime())) {
						ToastUtil.showToast(PhotoViewActivity.this, "已保存至手机相册");
					}
					super.callback(url, iv, bm, status);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save:
			saveImgToSD();
			break;

		default:
			break;
		}
	}

}
