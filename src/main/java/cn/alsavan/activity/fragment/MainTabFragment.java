/*
 * Builds a four-tab bar with a FragmentTabHost whose tabs host child fragments in R.id.content.
 * Each tab gets an inflated indicator with its icon and label. fragments, mIcons and mLable are
 * parallel arrays read by the same index.
 */
package cn.alsavan.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MainTabFragment extends Fragment {

    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    private View view;
    private FragmentTabHost tabhost;
    /**
     * Index i of fragments, mIcons and mLable together define tab i; the loop reads four entries
     * from each.
     */
    private Class fragments[]={HomeFragment.class,FunctionFragment.class,MapFragment.class,MeFragment.class};
    private int mIcons[] = {R.drawable.tab_icon_new, R.drawable.tab_icon_tweet, R.drawable.tab_icon_explore,
            R.drawable.tab_icon_me};
    private String mLable[] = {"任务", "功能", "OA","我的"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_main_tab, null);
        tabhost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // setup must run before addTab; the child fragment manager keeps the tab fragments nested
        // inside this fragment.
        tabhost.setup(getActivity(), getChildFragmentManager(), R.id.content);
        for(int index=0;index<4;index++){
            // The label also serves as the tab's tag.
            TabHost.TabSpec t = tabhost.newTabSpec(mLable[index]);
            View iconTitle = View.inflate(getActivity(), R.layout.tab_item_view, null);
            t.setIndicator(iconTitle);//设置标签tab上的图标标题
            ImageView imageview = (ImageView) iconTitle.findViewById(R.id.imageview);
            TextView textview = (TextView) iconTitle.findViewById(R.id.textview);
            textview.setText(mLable[index]);
            imageview.setImageResource(mIcons[index]);
            // Tabs are added with no arguments Bundle.
            tabhost.addTab(t, fragments[index], null);
        }
        return view;
    }
}
