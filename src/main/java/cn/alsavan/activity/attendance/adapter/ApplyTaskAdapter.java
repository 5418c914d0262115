/*
 * Feeds a RecyclerView with one row per ApplyTaskBean, followed by a single footer row whose
 * loading area is shown or hidden by the flag given to the constructor. getItemViewType marks the
 * position equal to the list size as the footer, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then fills either the footer or a row of three text views from the bean
 * and its approval form. Row clicks reach the listener set through setItemClickListener, which
 * each row holder takes when it is created, so it needs to be set before rows are first built.
 */
package cn.alsavan.activity.attendance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.bean.ApplyTaskBean;
import cn.alsavan.activity.attendance.interfaze.OnRecyclerViewOnClickListener;

import java.util.List;

public class ApplyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnRecyclerViewOnClickListener mListener;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Only the constructor sets this, so the footer keeps whatever visibility the initial value
     * gives it.
     */
    private Boolean isLoading=true;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the caller's list reference, so both the row count and the footer position follow
     * that list's current size.
     */
    private List<ApplyTaskBean> task_list;

    public ApplyTaskAdapter(Context context, List<ApplyTaskBean> task_list, Boolean isLoading) {
        this.context = context;
        this.task_list = task_list;
        inflater = LayoutInflater.from(context);
        this.isLoading=isLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                // The holder captures mListener as it is at this moment, so a later
                // setItemClickListener call does not reach holders that already exist.
                holder = new MyViewHolder(inflater.inflate(R.layout.home_list_item_layout, parent, false), mListener);
                break;
            case TYPE_FOOTER:
                holder = new FooterViewHolder(inflater.inflate(R.layout.list_footer, parent, false));
                break;
        }
        // getItemViewType only returns TYPE_NORMAL or TYPE_FOOTER, so the null start value is not
        // returned in practice.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder){
            if(isLoading){
                ((FooterViewHolder)holder).layout_bottom.setVisibility(View.VISIBLE);
            }else {
                ((FooterViewHolder)holder).layout_bottom.setVisibility(View.GONE);
            }
        }else {
            // Only positions below task_list.size() reach here, because the last position always
            // belongs to the footer.
            ApplyTaskBean item = task_list.get(position);
            if (holder instanceof MyViewHolder) {
                ((MyViewHolder) holder).tvType.setText("["+item.getWorkFlowId()+"] - "+item.getTitle());
                if(item.getApprovalForm().getCreateDate()!=null){
                    ((MyViewHolder) holder).tvTime.setText(item.getApprovalForm().getLsh());
                }
                // The business name decides how tvTitle is filled. The Qingjia form maps its type
                // through typeStr, and Chuchai gets a fixed label. WaiqinBuqian maps its type
                // through typeStr1. Any other name leaves tvTitle untouched.
                if ("GdpmUserQingjia".equals(item.getBusinessName())) {
                    ((MyViewHolder) holder).tvTitle.setText(typeStr(item.getApprovalForm().getType()));
                } else if ("GdpmUserChuchai".equals(item.getBusinessName())) {
                    ((MyViewHolder) holder).tvTitle.setText("出差");
                } else if ("GdpmUserWaiqinBuqian".equals(item.getBusinessName())) {
                    ((MyViewHolder) holder).tvTitle.setText(typeStr1(item.getApprovalForm().getType()));
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still yields a count of 1 and shows only
        // the footer.
        return task_list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 tasks, positions 0 to 2 are rows and position 3 is the footer.
        return position == task_list.size() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Maps type codes "1" through "6" to fixed labels. Any other value, including null, yields an
     * empty string, because each comparison calls equals on the literal.
     */
    private String typeStr(String str) {
        return "1".equals(str) ? "事假" :
                ("2".equals(str) ? "病假" :
                        ("3".equals(str) ? "调休" :
                                ("4".equals(str) ? "婚嫁" :
                                        ("5".equals(str) ? "丧假" :
                                                ("6".equals(str) ? "产假" : "")))));
    }

    /**
     * Follows the same pattern for codes "1" and "2"; every other value gives "".
     */
    private String typeStr1(String str) {
        return "1".equals(str) ? "外勤" :
                ("2".equals(str) ? "补签" : "");
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvType;
        TextView tvTitle;
        TextView tvTime;

        OnRecyclerViewOnClickListener listener;

        public MyViewHolder(View itemView, OnRecyclerViewOnClickListener listener) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.textViewType);
            tvTime = (TextView) itemView.findViewById(R.id.textViewTime);
            tvTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition can index task_list directly because all rows come before the
                // footer, and the footer holder registers no click handler.
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_bottom;
        public FooterViewHolder(View itemView) {
            super(itemView);
            // The footer only toggles this container's visibility in onBindViewHolder; it carries
            // no data and no click handling.
            layout_bottom = (LinearLayout) itemView.findViewById(R.id.layout_bottom);
        }
    }

}
