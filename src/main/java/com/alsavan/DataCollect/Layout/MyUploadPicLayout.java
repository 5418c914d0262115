/*
 * Shows a titled row of four picture slots and keeps, for each slot key "1" to "4", the file path
 * of the picture attached to it. Tapping a slot routes by state: in read-only mode an existing
 * picture opens in ImageProcessActivity, while in editable mode a filled slot offers edit or
 * delete and an empty one offers camera or gallery. Camera shots pass through ImageProcessActivity
 * before being shown, while gallery picks are resolved to a file path and shown directly. The
 * tapped slot and the working file are held in fields until onActivityResult runs, so one request
 * has to finish before another slot is tapped.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;

import com.alsavan.DataCollect.Common.Activity.ImageProcessActivity;
import com.alsavan.DataCollect.Common.AppCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传图片布局
 */
public class MyUploadPicLayout extends BaseLayout {

    
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct from each other.
     */
    private final static int CAMERA_WITH_DATA = 0; // 拍照获得数据
    private final static int PHOTO_PICKED_WITH_DATA = 1; // 剪切图片后获得图片数据
    private final static int GALLERY_WITH_DATA = 3; // 从图库获取图片
    private TextView title;
        
    /**
     * Camera captures are written into this directory, which is created on demand before each
     * camera or gallery request.
     */
    private static final File PHOTO_DIR = new File(AppCommon.IMG_ROOT);
    /**
     * The file the pending request reads or writes; it is set before every startActivityForResult
     * here and read back in onActivityResult, so it must not change in between.
     */
    private File mCurrentPhotoFile; // 照相机拍照得到的图片
    
    /**
     * Slot key "1".."4" to picture path; a missing key means the slot shows the add-picture icon,
     * and only the values present here are returned by getImageList and getImages.
     */
    private HashMap<String, String> mPicList = new HashMap<String, String>();
    
    
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private ImageView mImage4;
    /**
     * Together with mImageNo, remembers which slot was tapped so that a later activity result is
     * stored under that key and drawn into that view.
     */
    private ImageView currentImage;
    
    private String mImageNo = "";
    /**
     * When false, slots are read-only and a tap can only open an existing picture; it is set once
     * in the constructor, and setEnabledEx does not change it.
     */
    public boolean isEnable;
    
    /**
     * 添加图标点击监听事件
     */
    private OnClickListener addpicture = new OnClickListener() {
        public void onClick(View v) 
        {
            // Only the four slot views carry this listener, so the cast holds and one of the
            // branches below always sets mImageNo.
            currentImage = (ImageView)v;
            
            
            if (v.equals(mImage1)) {
                mImageNo = "1";
            }
            else if (v.equals(mImage2)) {
                mImageNo = "2";
            }
            else if (v.equals(mImage3)) {
                mImageNo = "3";
            }
            else if (v.equals(mImage4)) {
                mImageNo = "4";
            }            
            
            // Null when the slot has no entry in mPicList, which decides between the view, edit
            // and add branches.
            String path = getFilePathByNo(mImageNo);
            
            // Storage is checked first, so with no mounted card even viewing an existing picture
            // is refused.
            if(!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
                Toast.makeText(mContext,"请先插入SD卡！",Toast.LENGTH_LONG).show();                   
            } else if(!isEnable) {
                if (!AppCommon.isEmpty(path)) 
                {
                    mCurrentPhotoFile = new File(getFilePathByNo(mImageNo));
                    // Read-only viewing reuses the processing screen with withArtwork true, on the
                    // slot's own file.
                    doCropPhoto(mCurrentPhotoFile, true);
                }
                else {
                    Toast.makeText(mContext, "没有图片，不能查看！", Toast.LENGTH_LONG).show();
                }
            }
            else if (!AppCommon.isEmpty(path)) 
            {       
                // Editable slot that already has a picture: the dialog works on this file.
                mCurrentPhotoFile = new File(getFilePathByNo(mImageNo));
                new AlertDialog.Builder(mContext)
                .setTitle("查看图片")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(new String[]{ "编辑图片", "删除图片" },
                        new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                                    // which is the item index: 0 reprocesses the existing file, 1
                                    // clears the slot.
                                    switch (which) {
                                    case 0:
                                        doCropPhoto(mCurrentPhotoFile, true);
                                        break;
                                    case 1:
                                        deleteImage();
                                        break;
                                    }
                            }
                        }
                ).setNegativeButton("取消", null)
                .show();
            }
            else 
            {
                // Empty editable slot: the user chooses where the new picture comes from.
                new AlertDialog.Builder(mContext)
                .setTitle("上传新图片")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(new String[]{"从照相机","从图片库"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case 0:
                                    getPicFromCapture();
                                     break;
                                case 1:
                                    getPicFromContent();
                                     break;
                                 }
                            }
                         }
                ).setNegativeButton("取消", null)
                .show();
            }
        }      
    };    
    
    /**
     * 构造函数
     * @param context
     */
    public MyUploadPicLayout(Context context, String Title, boolean isEnable)
    {        
        super(context);
        ((Activity) getContext()).getLayoutInflater().inflate( R.layout.myuploadpicturelayout, this);
        InitViewControl();
        title.setText(Title);    
        this.isEnable = isEnable;
    }
      
    /** 
     * 初始化各控件
     */
    private void InitViewControl()
    {
        mImage1         = (ImageView) findViewById(R.id.avatar0);
        mImage2         = (ImageView) findViewById(R.id.avatar1);
        mImage3         = (ImageView) findViewById(R.id.avatar2);
        mImage4         = (ImageView) findViewById(R.id.avatar3);
        title              = (TextView)findViewById(R.id.lableText);
        
        // Ids are reassigned from the shared VIEW_ID counter so several instances of this layout
        // on one screen don't share the XML ids; this must follow the findViewById calls, which
        // still use the XML ids.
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
     * 拍照获取图片
     */
    private void getPicFromCapture() 
    {
        // 调用系统的拍照功能
       try
       {
          
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
           {
               if (!PHOTO_DIR.exists())
               {
                    PHOTO_DIR.mkdirs();
               }
                // A fresh file name per capture; the camera app writes the full image to it
                // through EXTRA_OUTPUT, and the result intent is not read for CAMERA_WITH_DATA.
                mCurrentPhotoFile = new File(PHOTO_DIR,getPhotoFileName());
               Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
               Uri uri = Uri.fromFile(mCurrentPhotoFile);
               String temp = uri.toString();
               Log.i("gp", temp);
               intent.putExtra(MediaStore.EXTRA_OUTPUT,
                       Uri.fromFile(mCurrentPhotoFile));
               ((Activity) mContext).startActivityForResult(intent, CAMERA_WITH_DATA);               
           }
           else
           {
               Toast.makeText(mContext,"请先插入SD卡！",Toast.LENGTH_LONG).show();
           }
       }
       catch (Exception e)
       {
           // Any failure while starting the camera is shown as a toast with the exception message
           // instead of being thrown.
           Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_LONG).show();
       }
       
    }  
    
    /**
     * 获取保存照片时的文件名
     */
    private String getPhotoFileName()
    {
        Date dt = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names have the form IMG_ plus date and time to the
        // second plus .jpg; two captures in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(dt) + ".jpg";
    }
   
    /**
     * 从图片库获取图片
     */
    private void getPicFromContent() 
    {
       try
       {
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
           {
               if (!PHOTO_DIR.exists())
               {
                    PHOTO_DIR.mkdirs();
               }
                mCurrentPhotoFile = new File(PHOTO_DIR,getPhotoFileName());
               // The file created just above is only logged here; the gallery result later
               // replaces mCurrentPhotoFile with the chosen picture's own path.
               Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
               Uri uri = Uri.fromFile(mCurrentPhotoFile);
               String temp = uri.toString();
               Log.i("gp", temp);
               intent.setType("image/*");
               intent.putExtra("outputFormat", "JPG");
               intent.putExtra("return-data", true);
               ((Activity) mContext).startActivityForResult(intent, GALLERY_WITH_DATA);               
           }
           else
           {
               Toast.makeText(mContext,"请先插入SD卡！",Toast.LENGTH_LONG).show();
           }
       }
       catch (Exception e)
       {
           Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_LONG).show();
       }
    }
    
    /**
     * 图片剪辑
     * @param f 需要剪辑的图片
     */
    protected void doCropPhoto(File f, boolean withArtwork) {
        try {
            // The intent is built from mCurrentPhotoFile as output, so callers set that field
            // first; every call in this class passes that same field as f.
            Intent intent = getCropImageIntent(Uri.fromFile(f), withArtwork);
            ((Activity) mContext).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        }
        catch (Exception e) {
            Toast.makeText(mContext, "发生错误：无法剪裁图片！", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 获取剪裁参数
     * @param photoUri
     * @return
     */
    public Intent getCropImageIntent(Uri photoUri, boolean withArtwork) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageProcessActivity.class);
        // true is used when viewing or editing an existing picture, false right after a camera
        // capture; the two set different inputSize extras.
        if (withArtwork) {
            intent.putExtra("outputSize", 1);
            intent.putExtra("inputSize", 1);
        }
        else {
            intent.putExtra("inputSize", 4);
        }
        intent.putExtra("filepath", photoUri.getPath());
        // Output goes to mCurrentPhotoFile, which is also the input for every call in this class,
        // so the processed picture is expected at the same path.
        intent.putExtra("output", mCurrentPhotoFile.toString());
        return intent;
    }

    @Override
    public void setEnabledEx(boolean value) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed requests leave the slot and mPicList unchanged.
        if (resultCode != Activity.RESULT_OK) {           
            return;
        }

        switch (requestCode) {
        case CAMERA_WITH_DATA:
            // 拍照返回后进入图片处理界面
            Log.i("gp", "照相机回来了吗");
            // A finished capture is not shown yet; it goes through the processing screen and
            // reaches the next case as PHOTO_PICKED_WITH_DATA.
            doCropPhoto(mCurrentPhotoFile, false);
            break;
        case PHOTO_PICKED_WITH_DATA:
            Log.i("gp", mCurrentPhotoFile.toString());
            // Reloads the processed file; only a decodable picture is recorded under the tapped
            // slot, otherwise the slot keeps its previous state.
            Bitmap bitmap = AppCommon.getBitmapByPath(mCurrentPhotoFile.toString(), 2);
            if(bitmap != null) {
               Log.i("gp", "bitmap is not null");
               mPicList.put(mImageNo, mCurrentPhotoFile.toString());
               currentImage.setImageBitmap(bitmap);
           }
            else {
            Log.i("gp", "bitmap is null");
           }
            break;
        case GALLERY_WITH_DATA:
            // The gallery returns a content URI, so its file path is read from the MediaStore DATA
            // column of the first row; the cursor is closed in finally.
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor =mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picPath = null;
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picPath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
            // No row or no path means nothing is stored for this pick.
            if (picPath == null) {
                break;
            }
            mCurrentPhotoFile = new File(picPath);

            // Gallery pictures are not copied or processed; the slot stores the picture's original
            // location.
            bitmap = AppCommon.getBitmapByPath(mCurrentPhotoFile.toString(), 2);
            if(bitmap != null) {
                Log.i("gp", "bitmap is not null");  
                mPicList.put(mImageNo, mCurrentPhotoFile.toString());
                currentImage.setImageBitmap(bitmap);
                } 
            break;
        }
    }
    
    public String getFilePathByNo(String no) {
        return mPicList.get(no);
    }
    
    private String getNetImage(String imageNo) {
        return null;
    }
    
    /**
     * 删除当前选中图片
     */
    private void deleteImage() {
        // Only the map entry is removed; the picture file itself is left on disk.
        mPicList.remove(mImageNo);
        updateImage();
    }
    
    /**
     * 删除图片后刷新显示图标
     */
    private void updateImage() {
        // Resets the icon of every empty slot; slots that still hold a picture keep their current
        // bitmap.
        if (!mPicList.containsKey("1")) {
            mImage1.setImageResource(R.drawable.btn_add_picture);
        }
        if (!mPicList.containsKey("2")) {
            mImage2.setImageResource(R.drawable.btn_add_picture);
        }
        if (!mPicList.containsKey("3")) {
            mImage3.setImageResource(R.drawable.btn_add_picture);
        }
        if (!mPicList.containsKey("4")) {
            mImage4.setImageResource(R.drawable.btn_add_picture);
        }
    }
    
    /**
     * Draws the stored picture into each filled slot; a slot whose file does not decode keeps
     * whatever it showed before.
     */
    private void updateImageEx() {
        Bitmap bitmap;
        if (mPicList.containsKey("1")) {
            bitmap = AppCommon.getBitmapByPath(mPicList.get("1"), 2);
            if (bitmap != null) {
                mImage1.setImageBitmap(bitmap);
            }  
        }
        if (mPicList.containsKey("2")) {
            bitmap = AppCommon.getBitmapByPath(mPicList.get("2"), 2);
            if (bitmap != null) {
                mImage2.setImageBitmap(bitmap);
            }
        }
        if (mPicList.containsKey("3")) {
            bitmap = AppCommon.getBitmapByPath(mPicList.get("3"), 2);
            if (bitmap != null) {
                mImage3.setImageBitmap(bitmap);
            }
        }
        if (mPicList.containsKey("4")) {
            bitmap = AppCommon.getBitmapByPath(mPicList.get("4"), 2);
            if (bitmap != null) {
                mImage4.setImageBitmap(bitmap);
            }
        }
    }
    
    /**
     * 初始化图片
     * @param paths
     */
    public void initImage(List<String> paths) {
        // Paths are assigned by position, paths[0] to key "1" and so on, capped at four; for
        // example a list of six fills slots 1 to 4 and ignores the last two, while a shorter list
        // leaves any higher slots as they were.
        int size = paths.size();
        for (int i = 0; i < size && i < 4; i++) 
        {
            String path = paths.get(i);
            mPicList.put(String.valueOf(i + 1), path);
        }
        updateImageEx();
    }
    
    /**
     * 获取所有图片路径
     * @return
     */
    public List<String> getImageList() {
        List<String> list = new ArrayList<String>();
        // Order follows HashMap iteration, not slot number.
        Iterator<Map.Entry<String, String>> iter = mPicList.entrySet().iterator();

        while (iter.hasNext()) 
        {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            list.add(entry.getValue());
        }
        return list;
    }
    
    /**
     * 获取所有图片的字符串
     * @return
     */
    public String getImages() {
        List<String> list = getImageList();
        // Each path is followed by ";", so two pictures a and b give "a;b;" in map order, and no
        // pictures give an empty string.
        String images = "";
        for (int i = 0; i < list.size(); i++) 
        {
            images += list.get(i) + ";";
        }
        return images;
    }
}
