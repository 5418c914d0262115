/*
 * Loads the current user's inspection lines from the server and shows them as an expandable list,
 * one group per line name with that line's inspection points as children. getData shows a loading
 * dialog and posts the request. On success, dataAjaxCallBack parses the JSON, builds a
 * name-to-points map and appends its entries to the paired lists list_group and list_item. It then
 * posts message 0 to handler, whose listInitView attaches the listeners and the adapter. Tapping a
 * point opens InspectionPoint with that point's id; a network failure only dismisses the dialog
 * and shows a toast.
 */
package cn.alsavan.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.SpLineBean;
import cn.alsavan.activity.bean.SpLinePointBean;
import cn.alsavan.activity.ui.InspectionPoint;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Description：巡查路线:
 */

public class InspectLineFragment extends BaseFragment {
    /**
     * Parsed lines from the last response; the field is reassigned by each parse, and may become
     * null when the response has no "object" list.
     */
    private List<SpLineBean> list = new ArrayList<SpLineBean>();
    private ExpandableListView exListView;
    private Context context;
    private LoadDialog ld;
    /**
     * A LinkedHashMap keeps insertion order, so groups appear in response order; two lines with
     * the same name collapse into one group that keeps the first position and the last point list.
     */
    private Map<String, List<SpLinePointBean>> map;
    /**
     * Index i here and index i in list_item describe the same line; the adapter and the
     * child-click listener both rely on this pairing.
     */
    private List<String> list_group = new ArrayList<String>();    //大组线路名称map的key值；
    private List<List<SpLinePointBean>> list_item = new ArrayList<List<SpLinePointBean>>();   //小组当前巡查线路的巡查点集合的map的value值；
    private SpLineAdapter adapter;

    public static InspectLineFragment newInstance() {
        return new InspectLineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_selecet_project, container, false);
        context = getActivity();
        // initView must run before getData, because getData shows ld and the later callback path
        // uses exListView.
        initView(view);
        getData();
        return view;
    }

    private void initView(View v) {
        ld = new LoadDialog(getActivity());
        v.findViewById(R.id.top).setVisibility(View.GONE);
        exListView = (ExpandableListView) v.findViewById(R.id.expendlist);
    }

    /**
     * Runs from handler after a parsed response; it wires listeners and sets the adapter only when
     * both lists hold at least one entry.
     */
    private void listInitView() {
        //ExpandableListView.setOnGroupExpandListener()方法， 实现收起其他的组展开；
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Accordion behaviour: expanding group 2 of four collapses groups 0, 1 and 3, so
                // at most one line is open at a time.
                for (int i = 0; i < list_group.size(); i++) {
                    if (groupPosition != i) {
                        exListView.collapseGroup(i);
                    }
                }
            }
        });

        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Reads the same list_item object the adapter displays, so the clicked positions
                // map to the shown point.
                SpLinePointBean bean = list_item.get(groupPosition).get(childPosition);

                Intent intent = new Intent(context, InspectionPoint.class);
                // The point's id travels to InspectionPoint under the key "spLineId".
                intent.putExtra("spLineId", bean.getId());
                startActivity(intent);
                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
            }
        });
        if (list_group.size() > 0 && list_item.size() > 0) {
            adapter = new SpLineAdapter(context, list_group, list_item);
            exListView.setAdapter(adapter);
        }
    }

    private void getData() {
        // Shown before the request starts; both callbacks dismiss it only if it is still showing.
        ld.show();
        ld.setMessage("正在加载");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", getUserId());
        client.post(UrlPath.GETSPLINE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Log.e("result===", responseBody);
                // The body is parsed before the handler's default success handling runs.
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Failure shows a toast only; the fragment does not retry the request.
                ToastUtil.showToast(context, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void dataAjaxCallBack(String json) {
        DataParser<SpLineBean> pd = new DataParser(SpLineBean.class);
        DataParser<Result.MessageInfo> pd1 = new DataParser(Result.MessageInfo.class);
        // messageInfo is used only to show the server's message when no line list can be parsed.
        Result.MessageInfo messageinfo = (Result.MessageInfo)pd1.getDatas(json,"messageInfo");
        list.clear();
        list = pd.getListDatas(json,"object");

        // A null list shows the server message and stops; an empty list still posts message 0, but
        // listInitView then sets no adapter.
        if (null == list) {
            ToastUtil.showToast(context, messageinfo.getMessage());
        } else {
            map = new LinkedHashMap<String, List<SpLinePointBean>>();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).getSpLineName();
                    // This local list shadows the field, so the field is reached as this.list.
                    List<SpLinePointBean> list = this.list.get(i).getPointList();
                    map.put(name, list);
                }
            }
            // Entries are appended to the existing group and item lists, so each successful parse
            // adds its lines after any already there.
            for (Map.Entry<String, List<SpLinePointBean>> entry : map.entrySet()) {
                list_group.add(entry.getKey());  //key为线路名称给大组
                list_item.add(entry.getValue());
            }
            // Hands control to handler, which rebuilds the list view from the filled group and
            // item lists.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment;
     * message 0 is the only code it acts on.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listInitView();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Holds references to the fragment's two lists rather than copies, so it always reads their
     * current contents.
     */
    public class SpLineAdapter extends BaseExpandableListAdapter {
        private Context ctx;
        private List<String> list_group;
        private List<List<SpLinePointBean>> list_item;

        public SpLineAdapter(Context ctx, List<String> list_group, List<List<SpLinePointBean>> list_item) {
            this.ctx = ctx;
            this.list_group = list_group;
            this.list_item = list_item;

        }

        @Override
        public int getGroupCount() {
            return list_group.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list_item.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list_group.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list_item.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.project_exlist_group, null);
                groupHolder = new GroupHolder();
                groupHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                groupHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                // The holder is kept in the view's tag so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The group row shows the line name in tv_time and its point count in tv_num; a line
            // with 5 points shows "5".
            int total = list_item.get(groupPosition).size();
            groupHolder.tv_num.setText("" + total);
            groupHolder.tv_time.setText(list_group.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.project_exlist_item, null);
                itemHolder = new ItemHolder();
                itemHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Each child row shows only the point's name.
            String content = list_item.get(groupPosition).get(childPosition).getSpLinePointName();
            itemHolder.tv_content.setText(content);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or onChildClick would never be called.
            return true;
        }

        class GroupHolder {
            public TextView tv_time;
            public TextView tv_num;
        }

        class ItemHolder {
            public TextView tv_content;
        }
    }
}
