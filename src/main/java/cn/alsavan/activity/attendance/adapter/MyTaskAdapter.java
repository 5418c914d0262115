/*
 * Feeds a RecyclerView with one row per MyUnDoneTaskBean, followed by a footer whose loading area
 * is shown or hidden according to the flag given at construction. The position equal to the list
 * size is the footer. Every other position binds three text views: the task id with its title, the
 * serial number with the applicant, and a status-prefixed name. Clicks go to a listener that each
 * row holder takes when created, so setItemClickListener needs to run before rows are built.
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
import cn.alsavan.activity.attendance.bean.MyUnDoneTaskBean;
import cn.alsavan.activity.attendance.interfaze.OnRecyclerViewOnClickListener;

import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnRecyclerViewOnClickListener mListener;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Only the constructor sets this, so the footer keeps its initial visibility for the adapter's
     * life.
     */
    private Boolean isLoading=true;

    private Context context;
    private LayoutInflater inflater;
    private List<MyUnDoneTaskBean> task_list;

    public MyTaskAdapter(Context context, List<MyUnDoneTaskBean> task_list, Boolean isLoading) {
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
                // The holder captures mListener here; changing the listener later does not update
                // existing holders.
                holder = new MyViewHolder(inflater.inflate(R.layout.home_list_item_layout, parent, false), mListener);
                break;
            case TYPE_FOOTER:
                holder = new FooterViewHolder(inflater.inflate(R.layout.list_footer, parent, false));
                break;
        }
        // This is null only for a viewType other than 0 or 1, and getItemViewType never returns
        // one.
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
            // position is below task_list.size() here, since the footer takes the last slot.
            MyUnDoneTaskBean item = task_list.get(position);
            if (holder instanceof MyViewHolder) {
                ((MyViewHolder) holder).tvType.setText("["+item.getTaskId()+"] - "+item.getTitle());
                ((MyViewHolder) holder).tvTime.setText("["+item.getLsh()+"] - "+item.getApplicantName());
                // Status "1", "2" and "3" each add a bracketed prefix before the name. Any other
                // value, including null, shows the name alone, because equals is called on the
                // literals.
                if("1".equals(item.getStatus())){
                    ((MyViewHolder) holder).tvTitle.setText("[审批中] "+item.getName());
                } else if("2".equals(item.getStatus())){
                    ((MyViewHolder) holder).tvTitle.setText("[已结束] "+item.getName());
                }  else if("3".equals(item.getStatus())){
                    ((MyViewHolder) holder).tvTitle.setText("[撤回单] "+item.getName());
                } else{
                    ((MyViewHolder) holder).tvTitle.setText(item.getName());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives a count of 1, so only the footer is shown.
        return task_list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 tasks, positions 0 to 4 are rows and position 5 is the footer.
        return position == task_list.size() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
        this.mListener = listener;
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
                // The layout position equals the task_list index because rows precede the footer,
                // which has no click listener.
                listener.OnItemClick(v, getLayoutPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_bottom;
        public FooterViewHolder(View itemView) {
            super(itemView);
            layout_bottom = (LinearLayout) itemView.findViewById(R.id.layout_bottom);
        }
    }

}
