/*
 * Shows ProjectPersonBean entries as rows with name, position, mobile and a head image loaded
 * through Universal Image Loader. The display options are built once in the constructor and shared
 * by every row. notifyDataSetChanged(List) swaps the backing list before asking the list view to
 * redraw.
 */
package cn.alsavan.activity.statistics.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.bean.ProjectPersonBean;
import cn.alsavan.activity.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PersonListAdapter extends BaseAdapter {
	Context ctx;
	List<ProjectPersonBean> list;
    DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Every placeholder case uses the same drawable, so loading, empty and failed images look
	 * alike.
	 */
	public PersonListAdapter(Context ctx,List<ProjectPersonBean> list){
		this.ctx=ctx;
		this.list=list;
		//显示部分设置
		options = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.demo) //设置图片在下载期间显示的图片
	    .showImageForEmptyUri(R.drawable.demo)//设置图片Uri为空或是错误的时候显示的图片
	    .showImageOnFail(R.drawable.demo) //设置图片加载/解码过程中错误时候显示的图片
	    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
		  .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .resetViewBeforeLoading(true)  // default设置图片在下载前是否重置，复位
	    .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
	    .build();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over from earlier rows.
		View view=LayoutInflater.from(ctx).inflate(R.layout.statistics_person_list_item, null);
		TextView text_name = (TextView)view.findViewById(R.id.text_name);
		TextView text_project = (TextView)view.findViewById(R.id.text_project);
		TextView text_tel = (TextView)view.findViewById(R.id.text_tel);
		ImageView img_faceImg = (ImageView)view.findViewById(R.id.img_faceImg);
		
		ProjectPersonBean p=list.get(position);
		text_name.setText(p.userName);//员工姓名
		text_project.setText(p.positionName);//岗位
		text_tel.setText(p.mobile);//电话
		// When StringUtil.isNull rejects the path, no load starts and the image view keeps what
		// the inflated layout shows. Any exception from displayImage is printed and the row is
		// still returned.
		if(!StringUtil.isNull(p.headImgPath)){
			try {
				ImageLoader.getInstance().displayImage(
						p.headImgPath, img_faceImg, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return view;
	}
	/**
	 * Stores the given list reference without copying it, so later changes the caller makes to
	 * that list appear at the next redraw.
	 */
	public void notifyDataSetChanged(List<ProjectPersonBean> list){
		this.list=list;
		super.notifyDataSetChanged();
	}

}
