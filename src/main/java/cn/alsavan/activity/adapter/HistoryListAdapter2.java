/*
 * A simpler work-order list than HistoryListAdapter. It recycles rows through a HolderView tag and
 * passes detail-button taps back by position through OnDetailClickLister. It inflates list_item
 * and fills only the order text fields: flow id, address, description, type with default work
 * hours, and send and planned finish times. There is no badge and no relative time.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.StringUtil;

import java.util.List;

public class HistoryListAdapter2 extends BaseAdapter{
    Context ctx;
    List<OrderBean> list;
    OnDetailClickLister onDetailClickLister;
    /**
     * Only "confirmTimeList" shows the detail button; any other value, null included, hides it.
     */
    private String type;

    public HistoryListAdapter2(Context ctx,String type, List<OrderBean> list,OnDetailClickLister onDetailClickLister){
        this.ctx=ctx;
        this.type=type;
        this.list=list;
        this.onDetailClickLister=onDetailClickLister;
    }
    
    class HolderView{
        TextView tv_orderid;
        TextView tv_address;
        TextView tv_content;
        TextView tv_type;
        TextView tv_sent_time;
        TextView tv_btn_detail;
        TextView tv_finish_time;
        LinearLayout ll_finish;
        LinearLayout ll_not_finish;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give no real data, so callers must index their own list by the
        // reported position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView=null;
        // A null convertView means inflating list_item and looking up its views once; otherwise
        // the cached holder is read back from the tag.
        if(convertView==null){
            convertView=LayoutInflater.from(ctx).inflate(R.layout.list_item, null);
            holderView=new HolderView();
            holderView.tv_btn_detail=(TextView) convertView.findViewById(R.id.tv_btn_detail);
            holderView.tv_orderid=(TextView) convertView.findViewById(R.id.tv_orderid);
            holderView.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
            holderView.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
            holderView.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
            holderView.tv_sent_time=(TextView) convertView.findViewById(R.id.tv_sent_time);
            holderView.tv_finish_time=(TextView) convertView.findViewById(R.id.tv_finish_time);
            convertView.setTag(holderView);
        }else{
            holderView=(HolderView) convertView.getTag();
        }
        OrderBean bean=list.get(position);
        setContent(holderView, bean);
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows.
        holderView.tv_btn_detail.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onDetailClickLister.btnClickLister(position);
            }
        });
        
        return convertView;
    }
    
    /**
     * Every field is written in both branches, with an empty string when a value is missing, so a
     * recycled row drops the previous order's text.
     */
    void setContent(HolderView holderView,OrderBean bean){
        if("confirmTimeList".equals(type)){
            holderView.tv_btn_detail.setText("确认工时");
            holderView.tv_btn_detail.setVisibility(View.VISIBLE);
        }else{
            holderView.tv_btn_detail.setVisibility(View.GONE);
        }
        if(!StringUtil.isNull(bean.getFlowId())){
            holderView.tv_orderid.setText(bean.getFlowId());
        }else{
            holderView.tv_orderid.setText("");
        }
        if(!StringUtil.isNull(bean.getAddr())){
            holderView.tv_address.setText(bean.getAddr());
        }else{
            holderView.tv_address.setText("");
        }
        if(!StringUtil.isNull(bean.getDescription())){
            holderView.tv_content.setText(bean.getDescription());
        }else{
            holderView.tv_content.setText("");
        }
        // The type line is gated on fftId but shows fftName with the default hours, for example
        // "Repair" and 2 give "Repair (2工时)".
        if(!StringUtil.isNull(bean.getFftId())){
            holderView.tv_type.setText(bean.getFftName()+" ("+bean.getDefWorkHours()+"工时)");
        }else{
            holderView.tv_type.setText("");
        }
        
        if(!StringUtil.isNull(bean.getSendTimeStr())){
            holderView.tv_sent_time.setText(bean.getSendTimeStr());
        }else{
            holderView.tv_sent_time.setText("");
        }
        if(!StringUtil.isNull(bean.getPlanFinishDateStr())){
            holderView.tv_finish_time.setText(bean.getPlanFinishDateStr());
        }else{
            holderView.tv_finish_time.setText("");
        }
       
    }
    
    public interface OnDetailClickLister{
        void btnClickLister(int position);
    }
    
}
