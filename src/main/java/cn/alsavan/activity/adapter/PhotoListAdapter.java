/*
 * Lists photo albums, one Bucket per photo_list_item row, showing the album name, its image count
 * in parentheses, and a cover taken from the album's first image. The cover is loaded through
 * ImageLoadManager with R.drawable.cover as the placeholder. Child views are cached in a ViewHolde
 * stored as the row's tag, so recycled rows skip the lookups.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.Bucket;
import cn.alsavan.activity.bean.Images;
import cn.alsavan.activity.util.photo.ImageLoadManager;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

	private Context context;
	private List<Bucket> list;

	public PhotoListAdapter(Context context, List<Bucket> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers use the position to index their
		// own Bucket list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		System.out.println("getView---OK1");

		ViewHolde viewHolde = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.photo_list_item, null);
			viewHolde = new ViewHolde();
			viewHolde.img = (ImageView) contentView.findViewById(R.id.img);
			viewHolde.mName = (TextView) contentView
					.findViewById(R.id.group_item_title);
			viewHolde.mNum = (TextView) contentView
					.findViewById(R.id.group_item_num);
			contentView.setTag(viewHolde);
		} else {
			viewHolde = (ViewHolde) contentView.getTag();
		}
		viewHolde.mName.setText(list.get(position).getName());
		// For example, an album with 12 images shows "(12)".
		viewHolde.mNum.setText("(" + list.get(position).getImageCount() + ")");
		// get(0) requires each bucket to hold at least one image. When that first entry is null,
		// no load is started and the image view keeps whatever it showed before.
		if (list.get(position).getImages().get(0) != null) {
//			Asynchronous image load.
			ImageLoadManager.from(context).displayImage(viewHolde.img,
					((Images) list.get(position).getImages().get(0)).get_data(),R.drawable.cover);
		}
		System.out.println("getView---OK2");
		return contentView;
	}

	class ViewHolde {
		ImageView img;
		TextView mName;
		TextView mNum;
	}

}
