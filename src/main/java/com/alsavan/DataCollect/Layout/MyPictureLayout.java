/*
 * A form widget with four picture slots, each an ImageView that is tapped to view, edit, delete or
 * add a photo. A tap records the slot number in mImageNo and the tapped view in currentImage. New
 * photos come from the camera or from PhotoListActivity. Each is shrunk, stamped in red with a
 * file time, saved into PHOTO_DIR and then passed to ImageProcessActivity. Every activity is
 * started from the context cast to Activity, so results only arrive if the hosting Activity passes
 * them to onActivityResult. mPicList maps slot keys "1".."4" to file paths; initImage fills it and
 * getImages joins the paths.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.photo.PhotoListActivity;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.Activity.ImageProcessActivity;
import com.alsavan.DataCollect.Common.AppCommon;
import com.alsavan.DataCollect.Common.CommonUtils;
import com.alsavan.DataCollect.Common.ImgCompress;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyPictureLayout extends BaseLayout
{
	/**
	 * Request codes; their distinct values let onActivityResult tell which started activity has
	 * returned.
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA =1;
	private static final int GALLERY_WITH_DATA = 3;
	private static final File PHOTO_DIR = new File(AppCommon.IMG_ROOT);
	/**
	 * When false, a tap only opens an existing picture; when true, dialogs offer edit and delete,
	 * or camera and gallery.
	 */
	public boolean isEnable;
	private ImageView currentImage;
	
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * A LinkedHashMap keeps insertion order, so getImageList follows the order in which slots were
	 * filled, not slot numbers. For example, filling slot 3 and then slot 1 yields [path3, path1].
	 */
	private HashMap<String,String> mPicList=new LinkedHashMap<String,String>();
	private Context mContext;
	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private ImageView mImage4;
	private TextView title;
	/**
	 * Stays "" until a slot is tapped. onActivityResult and deleteImage use it as the map key.
	 */
	private String mImageNo="";
	private OnClickListener addpicture = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// Kept so the PHOTO_PICKED_WITH_DATA result can show the edited bitmap in the view
			// that was tapped.
			currentImage = (ImageView) v;
			if(v.equals(mImage1))
			{
				mImageNo="1";
			}
			else if(v.equals(mImage2))
			{
				mImageNo="2";
			}
			else if(v.equals(mImage3))
			{
				mImageNo="3";
			}
			else if(v.equals(mImage4))
			{
				mImageNo="4";
			}
			// An empty slot has no map entry, so path is null here.
			String path=getFilePathByNo(mImageNo);

			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(mContext, "请先插入SD卡！",Toast.LENGTH_LONG).show();
			}
			else
			{
				// Read-only mode: an existing picture opens straight in the processing activity
				// with isArtwork true.
				if(isEnable==false)
				{
					if(!AppCommon.isEmpty(path))
					{
						mCurrentPhotoFile=new File(getFilePathByNo(mImageNo));
						doCropPhoto(mCurrentPhotoFile,true);
					}
					else
					{
						Toast.makeText(mContext,"没有图片，不能查看！", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					if(!AppCommon.isEmpty(path))
					{
						mCurrentPhotoFile=new File(getFilePathByNo(mImageNo));
						// The slot already has a picture: offer to edit it or to remove it from
						// the map.
						new AlertDialog.Builder(mContext)  
					        .setTitle("查看图片") 
					        .setIcon(android.R.drawable.ic_dialog_info)  
					        .setItems(new String[] {"编辑图片","删除图片"},  
					        new DialogInterface.OnClickListener() {  
					        public void onClick(DialogInterface dialog, int which) {  
					        switch (which) {  
					        case 0:  
					        	doCropPhoto(mCurrentPhotoFile,true);
					            break;  
					        case 1:
					        	deleteImage();
					        	break;
					        default:  
					            break;  
					        }  
					        }  
					        })  
					        .setNegativeButton("取消", null)  
					        .show();  
					}
					else
					{
						
						// The slot is empty: offer a new picture from the camera or from the photo
						// list.
						new AlertDialog.Builder(mContext)  
				        .setTitle("上传新图片") 
				        .setIcon(android.R.drawable.ic_dialog_info)  
				        .setItems(new String[] {"从照相机","从图片库"},  
				        new DialogInterface.OnClickListener() {  
				        public void onClick(DialogInterface dialog, int which) {  
				        switch (which) {  
				        case 0:  
				        	getPicFromCapture();
				            break;  
				        case 1:  
				        	getPicFromContent();  
				        	break;
				        default:  
				            break;  
				        }  
				        }  
				        })  
				        .setNegativeButton("取消", null)  
				        .show(); 
					}
				}
			}
		}
	};	
	
	/**
	 * The context must be an Activity, because it is cast for inflating and for starting
	 * activities.
	 */
	public MyPictureLayout(Context context,String title,boolean enable) 
	{
		super(context);
		mContext=context;
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.mypicturelayout, this);
		InitViewControl();
		this.title.setText(title);
		isEnable=enable;
	}

	private void InitViewControl()
	{
		mImage1=(ImageView) findViewById(R.id.avatar0);
		mImage2=(ImageView) findViewById(R.id.avatar1);
		mImage3=(ImageView) findViewById(R.id.avatar2);
		mImage4=(ImageView) findViewById(R.id.avatar3);
		title=(TextView) this.findViewById(R.id.title);
		// Ids are replaced from the shared VIEW_ID counter after the lookups above, because
		// findViewById with the layout ids would no longer find these views.
		title.setId(VIEW_ID++);
		
		mImage1.setId(VIEW_ID++);
		mImage2.setId(VIEW_ID++);
		mImage3.setId(VIEW_ID++);
		mImage4.setId(VIEW_ID++);
		
        mImage1.setOnClickListener(addpicture);
        mImage2.setOnClickListener(addpicture);
        mImage3.setOnClickListener(addpicture);
        mImage4.setOnClickListener(addpicture);
	}
	
	/**
	 * 从相机获取
	 */
	private void getPicFromCapture()
	{
		try
		{
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		{
	    		if(!PHOTO_DIR.exists())
	    		{ 
	    			PHOTO_DIR.mkdirs();// 创建照片的存储目录 
	    		}
	    		// The camera writes the full image to this timestamped file through EXTRA_OUTPUT.
	    		// onActivityResult later reads mCurrentPhotoFile, so the field must not change
	    		// before the result returns.
	    		mCurrentPhotoFile=new File(PHOTO_DIR, getPhotoFileName());
	    		
	    		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	    		Uri fromFile=Uri.fromFile(mCurrentPhotoFile);
	    		String turi=fromFile.toString();
	    		Log.i("gp", turi);
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
	    		((Activity)mContext).startActivityForResult(intent, CAMERA_WITH_DATA);
    		}
    		else
    		{
    			Toast.makeText(mContext, "请先插入SD卡！",Toast.LENGTH_LONG).show();
    		}
    	}
    	catch(Exception e)
    	{
    	   Toast.makeText(mContext,e.getMessage(), Toast.LENGTH_LONG).show();
    	}
	}
	
	/**
	 * Builds "IMG_" plus the date and the time to the second, plus ".jpg". Two calls within the
	 * same second give the same name.
	 */
	private String getPhotoFileName() 
	{
		Date date = new Date(System.currentTimeMillis()); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"); 
		return dateFormat.format(date) + ".jpg"; 
	}
	
	/**
	 * 从相册获取
	 */
	private void getPicFromContent()
	{
		try
		{
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		{
	    		if(!PHOTO_DIR.exists())
	    		{ 
	    			PHOTO_DIR.mkdirs();// 创建照片的存储目录 
	    		}
	    		// The chosen path comes back through MyApplication.picpath and is read in
	    		// onActivityResult.
	    		Intent it = new Intent(mContext, PhotoListActivity.class);
		        it.putExtra("isAddOne", true);
		        it.putExtra("isQPI", true);	
	    		((Activity)mContext).startActivityForResult(it, GALLERY_WITH_DATA);

    		}
    		else
    		{
    			Toast.makeText(mContext, "请先插入SD卡！",Toast.LENGTH_LONG).show();
    		}
    	}
    	catch(Exception e)
    	{
    	   Toast.makeText(mContext,e.getMessage(), Toast.LENGTH_LONG).show();
    	}
	}
	
	/**
	 * 拍照截图
	 * @param f
	 */
	protected void doCropPhoto(File f,boolean isArtwork) 
	{
        try 
        {
            // 启动图片处理界面去剪辑这个照片
        	final Intent intent = getCropImageIntent(Uri.fromFile(f),isArtwork);
        	((Activity)mContext).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
            Toast.makeText(mContext,"发生错误：无法剪裁图片！", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * With isArtwork true, both outputSize and inputSize are 1; otherwise only inputSize 4 is set.
	 * The output is always mCurrentPhotoFile, which is also the input in every call made here.
	 */
	public Intent getCropImageIntent(Uri photoUri,boolean isArtwork)
	{
         Intent intent = new Intent();
         intent.setClass(mContext, ImageProcessActivity.class);
         if(isArtwork){
             intent.putExtra("outputSize", 1);
             intent.putExtra("inputSize", 1);          	 
         }else
         {
        	 intent.putExtra("inputSize", 4);          		 
         }
		 intent.putExtra("filepath", photoUri.getPath());
		 intent.putExtra("output", mCurrentPhotoFile.toString());
		 return intent;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 201 is accepted as well as RESULT_OK; any other code is ignored.
        if (resultCode == Activity.RESULT_OK||resultCode==201) 
        {
            switch (requestCode) 
            {
		        case CAMERA_WITH_DATA:// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
		        	Log.i("gp","照相机回来了吗");
		        	// Camera result: load a reduced bitmap, stamp it with the photo's modification
		        	// time, overwrite the same file at quality 40, then open the processing
		        	// activity with isArtwork false.
		        	ImgCompress ic=new ImgCompress(480,800);
		        	Bitmap b= ic.getSmallBitmap(mCurrentPhotoFile.toString());
		        	Bitmap dateMap=addWaterMark(b,getFileCreateTime(mCurrentPhotoFile.toString()));
		        	AppCommon.saveImageToLocal(mCurrentPhotoFile.toString(), dateMap, 40);
		        	doCropPhoto(mCurrentPhotoFile,false);
		        	break;
		        case PHOTO_PICKED_WITH_DATA:// 图片剪辑完毕
		        	Log.i("gp","剪辑图片回来");
		        	// The processed file is read back, and the slot is recorded only if decoding
		        	// succeeds, so a failed edit leaves mPicList unchanged.
		        	Bitmap bitmap= AppCommon.getBitmapByPath(mCurrentPhotoFile.toString(),4);
		        	if(bitmap!=null)
		        	{
		        		mPicList.put(mImageNo, mCurrentPhotoFile.toString());
		        		currentImage.setImageBitmap(bitmap);
		        	}
		        	break;
		        case GALLERY_WITH_DATA:
		        	Log.i("gp","相册查询回来");
		        	String s=(String)SPUtils.get(mContext, "picpath", "0");
		        	String path=MyApplication.picpath;
		        	// Null or "0" means nothing was picked; returning leaves every field as it
		        	// was.
		        	if (path == null || path.equals("0")) 
		        	{
		        		return;
		        	}
		        	else 
		        	{
		        		// The picked file is copied into PHOTO_DIR under a new name so compression
		        		// and editing work on the copy. The watermark uses the source file's time.
		        		mCurrentPhotoFile=new File(PHOTO_DIR, getPhotoFileName());
		        		CommonUtils.fileChannelCopy(new File(path),mCurrentPhotoFile);
		        		ImgCompress ic1=new ImgCompress(480,800);
			        	Bitmap b1= ic1.getSmallBitmap(mCurrentPhotoFile.toString());
			        	Bitmap dateMap1=addWaterMark(b1,getFileCreateTime(path));
			        	AppCommon.saveImageToLocal(mCurrentPhotoFile.toString(), dateMap1, 40);
			        	doCropPhoto(mCurrentPhotoFile,false);
		        	}
		        	break;
            }
        }
    }
	
	/**
	 * Uses lastModified, not a true creation time. For a missing file this is 0, which formats as
	 * the epoch.
	 */
	public String getFileCreateTime(String fileName)
    {
		  String str = "";
		  File f = new File(fileName);
		  long time = f.lastModified();
		  Calendar cal = Calendar.getInstance();
		  cal.setTimeInMillis(time);
		  str = TimeUtils.getFormatTimestamp(cal.getTime());
		  return str;
    }
    public  Bitmap addWaterMark(Bitmap src, String water)
    {
        // Drawing needs a mutable bitmap, so a mutable ARGB_8888 copy is made and src is left
        // untouched.
        Bitmap tarBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = tarBitmap.getWidth();
        int h = tarBitmap.getHeight();
        Canvas canvas = new Canvas(tarBitmap);
        // The text starts at half the width, with its baseline at 90% of the height. For a 480x800
        // bitmap that is x=240, y=720, so long text can run past the right edge.
        canvas.drawText(water, (float)(w*0.5), (float)(h*0.9) , getPaint(22));
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return tarBitmap;
    }
    public Paint getPaint(float size)
	{
		   Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG   
		                | Paint.DEV_KERN_TEXT_FLAG);//抗锯齿  
		    textPaint.setTextSize(size);//字体大小     
		    textPaint.setTypeface(Typeface.DEFAULT_BOLD); //粗体    
		    textPaint.setColor(Color.RED);//采用的颜色    
		    return textPaint;
	}
	public String getFilePathByNo(String no)
	{
		return mPicList.get(no);
	}
	
	/**
	 * 删除照片
	 */
	private void deleteImage()
	{
		// Only the map entry is removed; the file on disk stays. updateImage then resets every
		// empty slot to the add-picture image.
		mPicList.remove(mImageNo);
		updateImage();
	}
	
	private void updateImage()
	{
		if(!mPicList.containsKey("1"))
		{
			mImage1.setImageResource(R.drawable.btn_add_picture);
		}
		
		if(!mPicList.containsKey("2"))
		{
			mImage2.setImageResource(R.drawable.btn_add_picture);
		}
		
		if(!mPicList.containsKey("3"))
		{
			mImage3.setImageResource(R.drawable.btn_add_picture);
		}
		
		if(!mPicList.containsKey("4"))
		{
			mImage4.setImageResource(R.drawable.btn_add_picture);
		}
	}
	
	/**
	 * Shows the picture in each filled slot, decoded with factor 2. A slot whose decode fails, or
	 * that has no entry, keeps its current image.
	 */
	private void updateImageEx()
	{
		Bitmap bitmap;
		if(mPicList.containsKey("1"))
		{
    		bitmap= AppCommon.getBitmapByPath(mPicList.get("1"),2);
        	if(bitmap!=null)
        	{
        		mImage1.setImageBitmap(bitmap);
        	}
		}
		
		if(mPicList.containsKey("2"))
		{
    		bitmap= AppCommon.getBitmapByPath(mPicList.get("2"),2);
        	if(bitmap!=null)
        	{
        		mImage2.setImageBitmap(bitmap);
        	}			
		}
		
		if(mPicList.containsKey("3"))
		{
    		bitmap= AppCommon.getBitmapByPath(mPicList.get("3"),2);
        	if(bitmap!=null)
        	{
        		mImage3.setImageBitmap(bitmap);
        	}			
		}
		
		if(mPicList.containsKey("4"))
		{
    		bitmap= AppCommon.getBitmapByPath(mPicList.get("4"),2);
        	if(bitmap!=null)
        	{
        		mImage4.setImageBitmap(bitmap);
        	}		
		}
		
	}
	
	public void initImage(List<String> list)
	{
		// Only the first four paths are used, stored under "1".."4" and replacing any entries with
		// those keys. An empty list leaves the map as it was.
		for(int i=0;i<list.size()&&i<4;i++)
		{
			String path=list.get(i);
			mPicList.put(String.valueOf(i+1), path);
		}
		updateImageEx();
	}
	
	private String getNetImage(String url)
	{
		return null;
	}
	
	@Override
	public void setEnabledEx(boolean enabled)
	{
	}
	
	/**
	 * Returns the paths in map insertion order, null values included.
	 */
	public List<String> getImageList()
	{
		List<String> list=new ArrayList<String>();
		 Iterator<Map.Entry<String,String>> iter= mPicList.entrySet().iterator();
	        while(iter.hasNext())
	        {
	            Map.Entry<String,String> entry = iter.next();
	            list.add(entry.getValue());
	        }
	        return list;
	}
	
	public String getImages()
	{
		List<String> list=getImageList();
		String path="";
		for(int i=0;i<list.size();i++)
		{
			// Null and empty paths are skipped, and each kept path ends with ';'. For example,
			// paths a and b give "a;b;", and an empty map gives "".
			if(list.get(i)!=null&&list.get(i).length()!=0)
			path+=list.get(i)+";";
		}
		return path;
	}
}
