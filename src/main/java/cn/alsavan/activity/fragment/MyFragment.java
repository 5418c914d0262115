/*
 * Keeps an isInitLoad flag and, whenever the fragment becomes visible in a ViewPager while that
 * flag is true, calls getData, which subclasses can override.
 */
package cn.alsavan.activity.fragment;

import android.support.v4.app.Fragment;

/*
用于 懒加载到fragment view
* */
public class MyFragment extends Fragment {
	private boolean isInitLoad;


	public boolean isInitLoad() {
		return isInitLoad;
	}

	public void setInitLoad(boolean isInitLoad) {
		this.isInitLoad = isInitLoad;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		//isVisibleToUser  viewPager 相邻view     当前fragment是否可见
		if (isVisibleToUser && isInitLoad) {
			getData();
		}
	}

	public void getData() {
		if (!isInitLoad) {
		}
	};

}
