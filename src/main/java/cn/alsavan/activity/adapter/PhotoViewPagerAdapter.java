/*
 * Pages through full-size photos in a HackyViewPager. Each page inflates image_view_item, and
 * AQuery loads the URL at the same index in lish into a zoomable PhotoView while a
 * CircleProgressBar shows progress. The page count comes from styleList but the URLs come from
 * lish, so lish must have at least as many entries as styleList. Pages are added to and removed
 * from the container directly, and each page's view also serves as its key.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.view.CircleProgressBar;
import cn.alsavan.activity.view.HackyViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerAdapter extends PagerAdapter{

    private List<String> styleList;
    private LayoutInflater inflater;
    
    int width;
	AQuery aq;
	
	private List<String> lish;
	
    public PhotoViewPagerAdapter(Context context, List<String> lis,List<String> lish) {
        styleList = lis;
        // The context is cast to Activity to read the display metrics, so a non-Activity context
        // fails here.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen width in pixels, captured once at construction.
        width = dm.widthPixels;
    	aq = new AQuery(context);
    	this.lish=lish;
    }

    /**
     * The container is cast to HackyViewPager, and the page is removed using the view returned by
     * instantiateItem as its key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((HackyViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return styleList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.image_view_item, container, false);
        
        String _temp=lish.get(position);
		// recycle binds AQuery to this page's layout, so that the id lookups below search inside
		// the new page.
		AQuery _aq = aq.recycle(imageLayout);
		
        final View dialogbody=imageLayout.findViewById(R.id.dialogbody);
        
        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.iv_photo);
        
        final CircleProgressBar cBar=(CircleProgressBar)imageLayout.findViewById(R.id.circleProgressbar);
        
        // Stroke width of the progress ring, set before the load starts.
        cBar.setProgressStrokeWidth(6);
        
        /***
		 * 设置 url,使用内存缓存,使用文件缓存,加载失败的图片,回调
		 * BitmapAjaxCallback
		 * 
		 */
		_aq.id(photoView).progress(cBar).image(_temp, true, true, 0,R.drawable.pic_error, 
				new BitmapAjaxCallback(){

			// Runs when the load finishes, whether it succeeded or failed.
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				// The overlay and the progress ring are hidden in both cases. Only a non-null
				// bitmap clears the background, switches to FIT_CENTER and lets the superclass set
				// the image.
				dialogbody.setVisibility(View.GONE);
				cBar.setVisibility(View.GONE);
				if(bm != null){

					iv.setBackgroundDrawable(null);
					iv.setScaleType( ImageView.ScaleType.FIT_CENTER);
					super.callback(url, iv, bm, status);
				}
			}
		}
		).animate(R.anim.listitem_img_in);

        // The page must be added to the container before it is returned, because the pager uses
        // the returned object as the page key.
        container.addView(imageLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so equality identifies the
        // page.
        return view.equals(object);
    }
    
}
