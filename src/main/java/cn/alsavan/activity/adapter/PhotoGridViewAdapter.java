/*
 * Backs a photo-picker grid in which each cell shows an Images entry and a toggle. The toggle is
 * checked when that entry's path appears in selectedDataList, which the adapter only reads. The
 * adapter is the click listener for every toggle and routes each click one of two ways. When
 * isAddOne is set, MyCallBack receives only the path. Otherwise OnItemClickListener receives the
 * toggle, position, path and checked state. Thumbnails are requested from ImageLoadManager only
 * while the isScrolling flag, set by the owner, is true; otherwise the placeholder stays.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.Images;
import cn.alsavan.activity.util.photo.ImageLoadManager;

import java.util.ArrayList;

public class PhotoGridViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	private ArrayList<Images> dataList;
	private ArrayList<String> selectedDataList;
	private Context mContext;
	/**
	 * Side length in pixels applied to both the width and the height of each thumbnail.
	 */
	private int imagesize;
	private int imageCount = 0;
	/**
	 * Chooses which callback receives toggle clicks; see onClick.
	 */
	private Boolean isAddOne = false;
	private boolean isScrolling = false;
	private MyCallBack myCallBack;

	public boolean isScrolling() {
		return isScrolling;
	}

	public void setScrolling(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public PhotoGridViewAdapter(Context c, ArrayList<Images> dataList,
			int imagesize, ArrayList<String> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.imagesize = imagesize;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 重置每个Column的Size
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pic_select_imageview, parent, false);

			// 选择图片
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			// 图片选择按钮
			viewHolder.toggleButton = (ToggleButton) convertView
					.findViewById(R.id.toggle_button);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String path;
		// A null path becomes "" so that the equals checks below and checkPic never see null. An
		// empty path shows only the placeholder and keeps the cell's current size.
		if (dataList.get(position).get_data() == null) {
			path = "";
		} else {
			path = dataList.get(position).get_data();
		}
		if (path.equals("")) {
			viewHolder.imageView.setImageResource(R.drawable.ic_photos);
		} else {
			// Only cells with a real path are resized to imagesize.
			ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
			lp.height = imagesize;
			lp.width = imagesize;
			viewHolder.imageView.setLayoutParams(lp);
			// 每个图片初始加载图标
			viewHolder.imageView.setImageResource(R.drawable.ic_photos);
			if (isScrolling) {
				ImageLoadManager.from(mContext).displayImage(
						viewHolder.imageView, path, R.drawable.ic_photos);
			}
		}

		// The position is stored in the tag because one shared listener serves every toggle and
		// must find which item was tapped.
		viewHolder.toggleButton.setTag(position);
		// 判断图片是否处于选择状态
		if (checkPic(path)) {
			viewHolder.toggleButton.setChecked(true);
		} else {
			viewHolder.toggleButton.setChecked(false);
		}

		viewHolder.toggleButton.setOnClickListener(this);

		return convertView;
	}

	// 查询记录图片是否存在
	private boolean checkPic(String path) {
		boolean checkstate = false;
		// A linear scan over the selection, repeated for each bound cell.
		for (String data : selectedDataList) {
			if (path.equals(data)) {
				checkstate = true;
				break;
			}
		}
		return checkstate;
	}

	private class ViewHolder {
		public ImageView imageView;
		public ToggleButton toggleButton;
	}

	@Override
	public void onClick(View v) {
		// In this mode the view is cast directly and read with no bounds or null check, so
		// myCallBack must be set before isAddOne is enabled.
		if (isAddOne) {
			ToggleButton toggleButton = (ToggleButton) v;
			int position = (Integer) toggleButton.getTag();
			myCallBack.onItemClick(dataList.get(position).get_data());
		} else {
			if (v instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) v;
				int position = (Integer) toggleButton.getTag();
				// The listener is called only when it is set and the tagged position is still
				// inside dataList. Otherwise the click is ignored. A ToggleButton has already
				// flipped its state when onClick runs, so isChecked reports the new state.
				if (dataList != null && mOnItemClickListener != null
						&& position < dataList.size()) {
					mOnItemClickListener.onItemClick(toggleButton, position,
							dataList.get(position).get_data(),
							toggleButton.isChecked());
				}
			}
		}
	}

	/**
	 * 添加或减少图片选择事件
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position,
				String path, boolean isChecked);
	}
	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(
			OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	public Boolean getIsAddOne() {
		return isAddOne;
	}

	public void setIsAddOne(Boolean isAddOne) {
		this.isAddOne = isAddOne;
	}

	public interface MyCallBack {
		void onItemClick(String path);
	}

	public MyCallBack getMyCallBack() {
		return myCallBack;
	}

	public void setMyCallBack(MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
	}
}
