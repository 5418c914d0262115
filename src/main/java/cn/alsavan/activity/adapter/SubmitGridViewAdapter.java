/*
 * Shows attachment thumbnails in a grid, one cell per AttachmentBean, reusing inflated cells
 * through a HolderView stored as the view tag. An entry whose thumb is "camera_default" is drawn
 * as a fixed background with its clear icon hidden. Other entries show the clear icon and load
 * through ImageLoader, whose listener applies the bitmap only if the view's tag still matches the
 * loaded URI. Taps on the image and on the clear icon go to Callback with the cell position. The
 * boolean constructor leaves callback null, so taps do nothing until setCallback is called, and
 * when isRecrodList is true no image is drawn.
 */
package cn.alsavan.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.AttachmentBean;
import cn.alsavan.activity.util.DisplayImageOptionsSet;
import cn.alsavan.activity.util.ImageListener;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubmitGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<AttachmentBean> list;
	private int width = 0;
	private boolean isRecrodList = false;// 是否展示录像
	private Callback callback;
	/**
	 * Replaced on every getView call; the load listener reads this field only when loading
	 * finishes, so it uses the AQuery made for the most recently requested cell.
	 */
	AQuery aq;

	public SubmitGridViewAdapter(Context mContext, int width,
			List<AttachmentBean> list, Callback callback) {
		this.context = mContext;
		this.width = width;
		this.list = list;
		this.callback = callback;

	}

	public SubmitGridViewAdapter(Context mContext, int width,
			List<AttachmentBean> list, boolean isRecrodList) {
		this.context = mContext;
		this.width = width;
		this.list = list;
		this.isRecrodList = isRecrodList;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_imageview, null);
			holderView = new HolderView();
			holderView.rl_imageview = (RelativeLayout) convertView
					.findViewById(R.id.rl_imageview);
			holderView.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			holderView.iv_clear_pic = (ImageView) convertView
					.findViewById(R.id.iv_clear_pic);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		aq = new AQuery(convertView);
		// Cleared first because a recycled cell would otherwise still show the previous entry's
		// picture, including when the branch below is skipped.
		holderView.imageview.setBackgroundDrawable(null);
		holderView.imageview.setImageBitmap(null);
		// Draws only when the position equals the number of children the grid already holds, that
		// is, when this cell is the next one being added: with 3 cells attached, position 3 is
		// drawn, while a later request for position 0 leaves the cell blank.
		if (parent.getChildCount() == position) {
			// The thumb string is stored as the tag so the listener can compare it with the URI
			// that finished loading and ignore results for a cell that has since been given
			// another entry.
			holderView.imageview.setTag(list.get(position).getThumb());
			if (!isRecrodList) {

				if ("camera_default".equals(list.get(position).getThumb())) {
					holderView.imageview.setBackgroundDrawable(null);
					holderView.imageview.setImageBitmap(null);
					holderView.imageview
							.setBackgroundResource(R.drawable.btn_bg_pushbn_bn);
					holderView.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					holderView.iv_clear_pic.setVisibility(View.GONE);
				} else {
					holderView.iv_clear_pic.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							list.get(position).getThumb(),
							holderView.imageview,
							DisplayImageOptionsSet.getDisplayImageOptions(
									R.drawable.ic_photos,
									R.drawable.errorpic),new ImageListener(){
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ImageView iv = (ImageView) view;
									
									iv.setBackgroundDrawable(null);
									
									if (loadedImage != null) {
										
										if(view.getTag().equals(imageUri)){
											// The aid is compared with the literal text "null",
											// not with a null reference; entries whose aid is that
											// text do not get the FIT_XY bitmap below.
											if (!"null".equals(list.get(position).getAid())) {
												iv.setScaleType(ImageView.ScaleType.FIT_XY);
												// Sets the loaded bitmap through AQuery with a
												// height-to-width ratio of 1.0.
												aq.id(iv).image(loadedImage, 1.0F);
											}
										}
									
										super.onLoadingComplete(imageUri, view, loadedImage);
									} 
									
									
								}
							}
					);

				}
			}
		}

		holderView.imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (callback != null) {
					callback.callBcak(position);
				}
			}
		});

		holderView.iv_clear_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.clearPic(position);
				}
			}
		});
		return convertView;
	}

	class HolderView {
		RelativeLayout rl_imageview;
		ImageView imageview;
		ImageView iv_clear_pic;
	}

	public interface Callback {
		public void callBcak(int position);

		public void clearPic(int position);

	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
