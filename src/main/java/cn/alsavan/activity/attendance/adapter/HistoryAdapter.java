/*
 * Shows an approval history as a list, one row per ApplyHistoryBean in list order. getView reuses
 * a recycled row by reading the HolderView stored in its tag. It then sets the start time, the
 * handler's status, the optional end time and comment, and a 1-based step number whose background
 * marks the last entry.
 */
package cn.alsavan.activity.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.bean.ApplyHistoryBean;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context ctx;
    private List<ApplyHistoryBean> list;

    public HistoryAdapter(Context ctx, List<ApplyHistoryBean> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            // Inflated with no parent, so layout params on the XML root are not applied against
            // the list.
            view = LayoutInflater.from(ctx).inflate(R.layout.list_approval_history, null);
            holderView = new HolderView();
            holderView.startTime = (TextView) view.findViewById(R.id.startTime);
            holderView.endTime = (TextView) view.findViewById(R.id.endTime);
            holderView.taskUser = (TextView) view.findViewById(R.id.taskUser);
            holderView.message = (TextView) view.findViewById(R.id.message);
            holderView.num = (TextView) view.findViewById(R.id.num);
            // The tag carries the looked-up views, so a recycled row skips the findViewById calls.
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        ApplyHistoryBean bean = list.get(i);
        holderView.startTime.setText("开始于："+bean.getStartTime());
        // A null or empty end time means the step is still open: the text says it is in progress
        // and the end-time view is hidden. Otherwise the end-time view is made visible again,
        // which matters because a recycled row may have hidden it.
        if (bean.getEndTime() == null || "".equals(bean.getEndTime())) {
            holderView.taskUser.setText(bean.getTaskUser()+" 办理中 ("+bean.getTaskName()+")");
            holderView.endTime.setVisibility(View.GONE);
        } else {
            holderView.taskUser.setText(bean.getTaskUser()+" 已办结 ("+bean.getTaskName()+")");
            holderView.endTime.setVisibility(View.VISIBLE);
            holderView.endTime.setText("结束于："+bean.getEndTime());
        }
        // The comment view uses the same show/hide pairing, so a recycled row never keeps a stale
        // visibility.
        if (bean.getMessage() == null || "".equals(bean.getMessage())) {
            holderView.message.setVisibility(View.GONE);
        } else {
            holderView.message.setVisibility(View.VISIBLE);
            holderView.message.setText("审批意见："+bean.getMessage());
        }
        holderView.num.setText(String.valueOf(i+1));
        // In a 4-entry list, rows show 1 to 4, and only row 4 (i = 3) gets the dark point shape.
        if (i + 1 == list.size()) {
            holderView.num.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.point_shape_dark));
        } else {
            holderView.num.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.point_shape));
        }
        return view;
    }

    class HolderView {
        TextView startTime, endTime, taskUser, message, num;
    }
}
