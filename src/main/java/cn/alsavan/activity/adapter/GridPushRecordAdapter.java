/*
 * Fills a grid with square image cells for a list of attachments. Each cell is a plain ImageView
 * sized width by width, loaded from the attachment's thumb URI through Universal Image Loader and
 * then drawn through AQuery. Outside record mode, a thumb equal to "camera_default" shows a fixed
 * drawable instead of loading anything. Taps on any cell go to the optional Callback, set through
 * setCallback, by position.
 */
package cn.alsavan.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.AttachmentBean;
import cn.alsavan.activity.util.DisplayImageOptionsSet;
import cn.alsavan.activity.util.ImageListener;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridPushRecordAdapter extends BaseAdapter{
    private Context context;
    private List<AttachmentBean> list;
    private int width = 0;
    /**
     * When this is true, getView only tags and clears cells and loads no image.
     */
    private boolean isRecrodList = false;
    private Callback callback ;
    
    /**
     * This field is rebuilt on every getView call, and load callbacks read it when they complete.
     */
    AQuery aq;

    public GridPushRecordAdapter(Context mContext, int width,
            List<AttachmentBean> list2) {
        this.context = mContext;
        this.width = width;
        this.list = list2;
    }
    
    public GridPushRecordAdapter(Context mContext, int width,
            List<AttachmentBean> list2, boolean isRecrodList) {
        this.context = mContext;
        this.width = width;
        this.list = list2;
        this.isRecrodList = isRecrodList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            // Cells are square at the given pixel width, for example 200 gives a 200 by 200 cell.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
            imageView.setLayoutParams(param);

        } else {
            imageView = (ImageView) convertView;
        }

        aq = new AQuery(convertView);
        // Clearing the old bitmap and background first keeps a recycled cell from showing the
        // previous image while the new one loads.
        imageView.setBackgroundDrawable(null);
        imageView.setImageBitmap(null);
        // A cell is bound only when the grid's child count equals its position, for example
        // position 3 when three children already exist; on any other call the cell stays cleared.
        if (parent.getChildCount() == position) {
            // The tag holds the thumb URI, so the completion check can drop a load that finishes
            // after the cell shows another thumb.
            imageView.setTag(list.get(position).getThumb());
            if (!this.isRecrodList) {
                // placeholder item that opens the camera
                if ("camera_default".equals(list.get(position).getThumb())) {
                    imageView.setBackgroundDrawable(null);
                    imageView.setImageBitmap(null);
                    imageView.setBackgroundResource(R.drawable.btn_bg_pushbn_bn);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else
                    ImageLoader.getInstance().displayImage(list.get(position).getThumb(),imageView, DisplayImageOptionsSet.getDisplayImageOptions(R.drawable.ic_photos,R.drawable.errorpic),
                            new ImageListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            ImageView iv = (ImageView) view;
                            iv.setBackgroundDrawable(null);
                            
                            if (loadedImage != null){
                                // The image is drawn only if the cell's tag still matches the
                                // loaded URI and the attachment's aid is not the text "null".
                                if(view.getTag().equals(imageUri) && !"null".equals(list.get(position).getAid())) {
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    aq.id(iv).image(loadedImage, 1.0f);
                                }
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        }});
            }
        }
        // A listener is set on every cell, the camera placeholder included, and it does nothing
        // while no callback is set.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null)
                    callback.callBcak(position);
            }
        });

        return imageView;
    }
    
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void callBcak(int position);
    }
   
}
