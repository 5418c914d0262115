/*
 * Feeds a list of items to a drop-down, one text row per item, and marks the selected position
 * with fake-bold text. refreshData replaces the list and the selection, then notifies the view.
 * getView reuses row views through a ViewHolder kept in the view's tag.
 */
package cn.alsavan.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.alsavan.activity.R;

/**
 * Rows of a drop-down picker: each item's toString(), the selected row in bold.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * Told the position of the row picked in the drop-down.
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;
	private LayoutInflater mInflater;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the rows and marks selIndex as the current choice.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// The caller's list is kept, not copied, so later changes the caller makes to it are seen
		// by the adapter.
		mObjects = objects != null ? objects : new ArrayList<T>();
		// A negative index becomes 0. An index past the end is kept as it is and makes no row
		// bold.
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated with a null parent. The holder saves a findViewById call each
			// time a recycled row is reused.
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.spiner_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object item = getItem(pos);
		viewHolder.mTextView.setText(item == null ? "" : item.toString());
		// This is set on every bind, not only when true, so a reused row that was bold gets reset.
		viewHolder.mTextView.getPaint().setFakeBoldText(pos == mSelectItem);
		return convertView;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
