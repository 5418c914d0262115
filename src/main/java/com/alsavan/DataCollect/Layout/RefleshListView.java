/*
 * A ListView with one built-in header for pull-to-refresh and one footer for load-more, both built
 * in code. The header is hidden by a negative top padding equal to its own height. Touch moves
 * shrink that padding, and headState decides the header text and whether lifting the finger calls
 * refresh(). The footer shows only after setLoadMoreable(true). loadMore() runs on a footer click
 * or when scrolling stops with the footer visible. After either callback, the caller must call
 * loadCompleted() to collapse the header and reset the footer.
 */
package com.alsavan.DataCollect.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 只有一个头部视图（下拉刷新），所以调用者的行号要减 1；底部视图（加载更多）不可点选为数据行。
 */
public class RefleshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 头部状态
	private static final int STATE_DONE = 0;// 隐藏
	private static final int STATE_PULL = 1;// 下拉刷新
	private static final int STATE_RELEASE = 2;// 松开刷新
	private static final int STATE_REFRESHING = 3;// 正在刷新

	// 拉动距离与头部位移的比例
	private static final int RATIO = 2;

	private LinearLayout headView;
	private ProgressBar headProgress;
	private TextView headText;
	/**
	 * The header's full measured height. A top padding of -headHeight hides it and 0 shows it
	 * fully.
	 */
	private int headHeight;
	private int headState = STATE_DONE;

	private LinearLayout footView;
	private LinearLayout footContent;
	private ProgressBar footProgress;
	private TextView footText;

	private boolean loadMoreable = false;
	/**
	 * Set by loadMore and cleared only by loadCompleted, so repeat triggers are ignored in
	 * between.
	 */
	private boolean loadingMore = false;

	/**
	 * True while a gesture that met the header at position 0 is tracked. startY is where tracking
	 * began, and firstVisible is updated by onScroll.
	 */
	private boolean recording = false;
	private float startY;
	private int firstVisible;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public RefleshListView(Context context) {
		super(context);
		init(context);
	}

	public RefleshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefleshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = dp(10);
		// 头部：进度条 + 提示文字
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headText = new TextView(context);
		headText.setPadding(pad, 0, 0, 0);
		headText.setText("下拉刷新");
		headView.addView(headProgress);
		headView.addView(headText);
		headView.setPadding(0, pad, 0, pad);
		// measure(0,0) uses unspecified specs, so the height is known before any layout pass. The
		// 50 dp fallback covers a zero result.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		if (headHeight <= 0) {
			headHeight = dp(50);
		}
		headView.setPadding(0, -headHeight, 0, pad);
		headProgress.setVisibility(View.GONE);
		// Added as not selectable, so a tap on the header is never taken as a data row.
		addHeaderView(headView, null, false);

		// 底部：点击或滑到底部加载更多
		footView = new LinearLayout(context);
		footContent = new LinearLayout(context);
		footContent.setOrientation(LinearLayout.HORIZONTAL);
		footContent.setGravity(Gravity.CENTER);
		footContent.setPadding(0, pad, 0, pad);
		footProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footText = new TextView(context);
		footText.setPadding(pad, 0, 0, 0);
		footText.setText("加载更多");
		footContent.addView(footProgress);
		footContent.addView(footText);
		footView.addView(footContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Only footContent is hidden or shown later. The footView wrapper stays as the last row,
		// which onScrollStateChanged relies on.
		addFooterView(footView, null, false);
		updateFoot();

		setOnScrollListener(this);
	}

	private int dp(int v) {
		// Rounds to the nearest pixel. For example, dp(10) at density 0.75 gives 7.5 + 0.5 = 8.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		this.refreshListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		this.loadMoreListener = l;
	}

	/**
	 * 是否还有更多数据可加载，false 时隐藏底部
	 */
	public void setLoadMoreable(boolean loadMoreable) {
		this.loadMoreable = loadMoreable;
		updateFoot();
	}

	/**
	 * 刷新或加载结束，收起头部并恢复底部
	 */
	public void loadCompleted() {
		loadingMore = false;
		setHeadState(STATE_DONE);
		updateFoot();
	}

	/**
	 * 代码触发刷新：显示正在刷新并回调 onRefresh
	 */
	public void refresh() {
		// Scrolls to the header row so the fully shown header is visible. onRefresh runs
		// synchronously on the caller's thread.
		setSelection(0);
		setHeadState(STATE_REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void loadMore() {
		// Does nothing when more data is off, a load or refresh is already running, or no listener
		// is set.
		if (!loadMoreable || loadingMore || headState == STATE_REFRESHING
				|| loadMoreListener == null) {
			return;
		}
		loadingMore = true;
		updateFoot();
		loadMoreListener.onLoadMore();
	}

	private void updateFoot() {
		if (!loadMoreable) {
			footContent.setVisibility(View.GONE);
			return;
		}
		footContent.setVisibility(View.VISIBLE);
		if (loadingMore) {
			footProgress.setVisibility(View.VISIBLE);
			footText.setText("正在加载...");
		} else {
			footProgress.setVisibility(View.GONE);
			footText.setText("加载更多");
		}
	}

	private void setHeadState(int state) {
		headState = state;
		switch (state) {
		case STATE_DONE:
			headProgress.setVisibility(View.GONE);
			headText.setText("下拉刷新");
			setHeadTop(-headHeight);
			break;
		case STATE_PULL:
			headProgress.setVisibility(View.GONE);
			headText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			headProgress.setVisibility(View.GONE);
			headText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			headProgress.setVisibility(View.VISIBLE);
			headText.setText("正在刷新...");
			setHeadTop(0);
			break;
		}
	}

	private void setHeadTop(int top) {
		// Only the top padding moves, and the bottom keeps the value set in init.
		headView.setPadding(0, top, 0, headView.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the header row is the first visible row.
			if (firstVisible == 0) {
				recording = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that scrolls the list up to the top starts tracking here, so the pull is
			// measured from that point.
			if (!recording && firstVisible == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && headState != STATE_REFRESHING) {
				// The raw distance is halved. For example, with headHeight 60 a 150 px drag gives
				// dy 75, which reaches RELEASE with top padding 15. An 80 px drag gives dy 40,
				// which is PULL with top -20.
				int dy = (int) (ev.getY() - startY) / RATIO;
				if (dy > 0) {
					setHeadState(dy >= headHeight ? STATE_RELEASE : STATE_PULL);
					setHeadTop(dy - headHeight);
				} else if (headState != STATE_DONE) {
					setHeadState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting past the threshold refreshes and a short pull springs back. A refresh
			// already running is left showing.
			if (headState == STATE_RELEASE) {
				refresh();
			} else if (headState == STATE_PULL) {
				setHeadState(STATE_DONE);
			}
			recording = false;
			break;
		}
		// The event is always passed on, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且底部可见时加载更多
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	}
}
