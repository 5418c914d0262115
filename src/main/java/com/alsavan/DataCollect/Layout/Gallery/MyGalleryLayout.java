/*
 * Shows a list of items in a Gallery through CustomAdapter and loads their images in batches of at
 * most five with AsyncLoader. count marks how many leading positions have had a load started.
 * initImageList starts the first batch, and each selection past that mark starts the next batch
 * from count. The constructor inflates the layout and finds the Gallery, so initImageList must
 * come after it.
 */
package com.alsavan.DataCollect.Layout.Gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import cn.alsavan.activity.R;

import com.alsavan.DataCollect.Layout.BaseLayout;

import java.util.List;

public class MyGalleryLayout extends BaseLayout {
	private Gallery mGallery;// 相册
	private int count;
    private List<Item> items;
    private CustomAdapter adapter;
    private final Context ctx;
    private TextView title;
	public MyGalleryLayout(Context context,TextView title) {
		super(context);
		ctx=context;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.mygallerylayout, this);// 加载mygallerylayout布局到当前控件
		this.title=title;
		InitViewControl();
	}

	@Override
	public void setEnabledEx(boolean isEnable) {
	}

	public void InitViewControl() {
		mGallery = (Gallery) findViewById(R.id.my_gallery);
		mGallery.setSpacing(20);
		mGallery.setId(VIEW_ID++);
	}

	public void initImageList(List<Item> items) {
		// 第一步：创建数据源
		this.items=items;
		// 第二步：创建用于内容呈现的Adapter
		adapter = new CustomAdapter(mContext,items);

		// 第三步：使用Adapter关联Gallery控件
		mGallery.setAdapter(adapter);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The next batch begins at count, not at the selected position. With count 5,
				// selecting position 5 and 12 items loads positions 5 to 9 and sets count to 10.
				// With 8 items it loads 5 to 7 and sets count to 8.
				if(position+1>count){
					if(items.size()>position+5){
						new AsyncLoader(adapter, count, 5,ctx).execute(items);
						count+=5;
					}else{
						new AsyncLoader(adapter, count, items.size()-count,ctx).execute(items);
						count=items.size();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// count is 0 here: more than five items loads positions 0 to 4, otherwise all of them. An
		// empty list gives a length of 0, so no threads start.
		if(items.size()>5){
			new AsyncLoader(adapter, count, 5,ctx).execute(items);
			count+=5;
		}else{
			new AsyncLoader(adapter, count, items.size(),ctx).execute(items);
			count+=items.size();
		}
	}
}
