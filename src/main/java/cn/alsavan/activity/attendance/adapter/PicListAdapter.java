/*
 * Lists attachments from PicListBean items as numbered text rows, reusing recycled rows through a
 * HolderView kept in each view's tag.
 */
package cn.alsavan.activity.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.bean.PicListBean;

import java.util.List;

public class PicListAdapter extends BaseAdapter {

    private Context ctx;
    private List<PicListBean> picList;

    public PicListAdapter(Context ctx, List<PicListBean> picList) {
        this.ctx = ctx;
        this.picList = picList;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so callers that need the bean index
        // picList with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.list_attachments, null);
            holderView = new HolderView();
            holderView.fujian_tv = (TextView) view.findViewById(R.id.fujian_tv);
            view.setTag(holderView);
        } else {
            // A recycled row already holds its HolderView, so the text view lookup happens only
            // once per inflated row.
            holderView = (HolderView) view.getTag();
        }

        PicListBean bean = picList.get(i);
        // Numbering is 1-based: index 0 is labelled as attachment 1, followed by its file name.
        holderView.fujian_tv.setText("附件"+(i+1)+": "+bean.getFileName());
        return view;
    }

    class HolderView {
        TextView fujian_tv;
    }
}
