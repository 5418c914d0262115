package cn.alsavan.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that tells PullToRefreshLayout when it sits at its top or bottom.
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {

	public PullableExpandableListView(Context context) {
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		}
		// 滑到顶部了
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			// 没有item的时候也可以上拉加载
			return true;
		}
		// 滑到底部了
		if (getLastVisiblePosition() == (getCount() - 1)) {
			int last = getLastVisiblePosition() - getFirstVisiblePosition();
			return getChildAt(last) != null && getChildAt(last).getBottom() <= getMeasuredHeight();
		}
		return false;
	}
}
