/*
 * Holds the app's storage folder paths and server address settings, plus static helpers for image
 * files, Base64 text and a simple alert dialog. The static block below fixes the path roots once,
 * when the class first loads. SetServerIP writes the address into the "setting_infos" preferences,
 * and GetIP, GetPort and GetUrl read it back, falling back to d_IP and d_Port when nothing was
 * saved. Image2String chains getBitmapByPath with JPEG re-encoding and Base64, while readFile
 * encodes a file's raw bytes.
 */
package com.alsavan.DataCollect.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 系统配置类
 */
public class AppCommon {
	//SD卡根目录
	public static String SD_ROOT="";
	public static String APP_ROOT="";
	public static String IMG_ROOT="";
	public static String TEMP_ROOT="";
	/**
	 * Preference file name and key names; the setter and the three getters must use the same
	 * strings or the saved values are not found.
	 */
	public static final String SETTING_INFO="setting_infos";
	public static final String IP_INFO="ip";
	public static final String PORT_INFO="port";
	public static final String d_IP="203.0.113.10";
	public static final String d_Port="8081";
 	public static String Location="";
 	static {
		// When storage is not mounted, SD_ROOT stays "", so APP_ROOT becomes "/DataCollect" and
		// the other roots follow from it.
		boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    if  (sdCardExist) 
	    { 
	        SD_ROOT = Environment.getExternalStorageDirectory().toString();
	    } 
	    APP_ROOT=SD_ROOT+"/DataCollect";
	    IMG_ROOT=APP_ROOT+"/IMG";
	    TEMP_ROOT=APP_ROOT+"/TEMP";
	}
	 /**
	  * Writes both keys through one editor, and commit() stores them synchronously, so a GetUrl
	  * call right after sees the new values; mode 0 is private mode.
	  */
	 public static void SetServerIP(Activity conetxt,String ip,String port)
	 {
		 SharedPreferences userInfo=conetxt.getSharedPreferences(AppCommon.SETTING_INFO, 0);
		 SharedPreferences.Editor editor = userInfo.edit();
		 editor.putString(AppCommon.IP_INFO, ip);
		 editor.putString(AppCommon.PORT_INFO, port);
		 editor.commit();
	 }
	 /**
	  * 获取网址
	  */
	 public static String GetIP(Activity conetxt)
	 {
		 SharedPreferences userInfo=conetxt.getSharedPreferences(AppCommon.SETTING_INFO, 0);
		 String ip=userInfo.getString(AppCommon.IP_INFO, AppCommon.d_IP);
		 return ip;
	 }
	 /**
	  * 获取端口号
	  */
	 public static String GetPort(Activity conetxt)
	 {
		 SharedPreferences userInfo=conetxt.getSharedPreferences(AppCommon.SETTING_INFO, 0);
		 String port=userInfo.getString(AppCommon.PORT_INFO, AppCommon.d_Port);
		 return port;
	 }
	 public static String GetUrl(Activity conetxt)
	 {
		 SharedPreferences userInfo=conetxt.getSharedPreferences(AppCommon.SETTING_INFO, 0);
		 String ip=userInfo.getString(AppCommon.IP_INFO, AppCommon.d_IP);
		 String port=userInfo.getString(AppCommon.PORT_INFO, AppCommon.d_Port);
		 return "http://"+ip+":"+port;
	 }
	 /**
	  * 通过图片路径生成图片
	  * 
	  * @param filepath 图片路径
	  * @param sampleSize
	  * 			读取尺寸
	  * @return 返回bitmap对象
	  */
	public static Bitmap getBitmapByPath(String filepath,int sampleSize)
	{
		Bitmap bMap=null;
		// A missing file gives null; decodeFile can also return null for a file it cannot decode.
		if(!AppCommon.isFilePathExists(filepath))
		{
		  return bMap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// A sample size of 2 halves the width and height, so the bitmap has a quarter of the
		// pixels; 1 keeps full size.
		options.inSampleSize=sampleSize;
		Bitmap bm=  BitmapFactory.decodeFile(filepath,options);
		bMap=bm;
		return bMap;
	}
	 /**
     * 判断文件路径是否存在
     * 
     * @param filepath
     *            文件路径
     * @return 存在返回true否则返回false
     */
	public static boolean isFilePathExists(String filepath)
	{
		// exists() is also true for a directory, so a folder path passes this check.
		File pFile=new File(filepath);
		if(pFile.exists())
		{
			return true;
		}
		return false;
	}
	/**
	 * Creates the folder and any missing parents; returns false only when it is missing and mkdirs
	 * fails.
	 */
	public static boolean isFolderExists(String strFolder){
        File file = new File(strFolder);
        
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            } else
                return false;
        }
        return true;
    }
	/**
	 * 将图片按指定路径进行保存
	 * @param path 保存路径
	 * @param img 图片
	 * @param compressRate 压缩(1-100)
	 * @return 成功保存返回true 否则返回false
	 */
	public static boolean saveImageToLocal(String path,Bitmap img,int compressRate)
	 {
		FileOutputStream fos = null;
		try{
			// The folder is everything before the last "/"; a path with no "/" makes substring
			// throw, and that exception is not an IOException, so it is not caught here.
			String folderpath = path.substring(0, path.lastIndexOf("/"));
			File TempFolder=new File(folderpath);
			if(!TempFolder.exists())
			{
				TempFolder.mkdirs();
			}
			File f = new File(path);
			// Deleting first and recreating the file makes the new JPEG replace any older file
			// rather than mix with it.
			if(f.exists()){
				f.delete();
			}
			f.createNewFile();
			fos =new FileOutputStream(f);
			// compressRate is the JPEG quality, 0 to 100, where 100 keeps the most detail.
			img.compress(Bitmap.CompressFormat.JPEG, compressRate, fos);
			fos.flush();
			fos.close();
		}catch(IOException e){
			e.printStackTrace();
			Log.e("CommonHelper", "--保存图片到本地失败--"+e.getMessage());
			return false;
		}catch(OutOfMemoryError e){
			Log.e("CommonHelper", "--保存图片到本地失败--"+e.getMessage());
			return false;
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
		return true;
	}
	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String str){
		if(str==null || str.equals("")){
			return true;
		}
		return false;
	}

	
	/**
	 * 图片旋转固定角度
	 */
	public static Bitmap rotate(Bitmap bmp, int degrees) {
		// Zero degrees or a null bitmap returns the same object with no copy.
		if (degrees == 0 || null == bmp) {
			return bmp;
		}
		Matrix matrix = new Matrix();
		// Rotates about the centre; createBitmap sizes the result to fit, so 90 degrees on a
		// 400x300 bitmap gives 300x400.
		matrix.setRotate(degrees, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
		try {
			Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp
					.getHeight(), matrix, true);
			// The source is recycled only when a new bitmap was made, so after a rotation the
			// caller must use the returned bitmap and not the old one; on OutOfMemoryError the
			// original comes back unchanged.
			if (bmp != bmp2) {
				bmp.recycle();
				bmp = bmp2;
			}
		} catch (OutOfMemoryError ex) {}
		return bmp;
	}
	/**
	 * 读取文件为Base64字符串
	 * @param filename 文件路径
	 * @return Base64字符串
	 */
	public static String readFile(String filename) throws Exception
	{
		InputStream in = null;
		byte[] data=null;
		try {
			in = new FileInputStream(filename);
			data = new byte[in.available()];
			in.read(data);
		} 
		catch (IOException e) {
			e.printStackTrace();
			// The error is logged and rethrown, and the finally block still closes the stream.
			throw e;
		}
		finally
		{
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		return new String(Base64.encode(data));
	}
	/**
	 * 图片转换成Base64字符串
	 *
	 * @param imageFileString 图片路径
	 * @return Base64字符串
	 */
	public static String Image2String(String imageFileString) throws Exception
	{
		// Sample size 1 decodes at full resolution; a missing or undecodable file gives "" and not
		// an exception.
		Bitmap bm =AppCommon.getBitmapByPath(imageFileString, 1);
		if(bm!=null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream( );
			// The image is re-encoded as JPEG at quality 100, so the Base64 text differs from the
			// file's own bytes, unlike readFile.
			bm.compress( Bitmap.CompressFormat.JPEG, 100, baos );
			byte[] data = baos.toByteArray( );
			baos.close( );
			return new String( Base64.encode( data ) );
		}
		else
		{
			return "";
		}
	}
	/**
	 * Shows a dialog whose single "确定" button does nothing beyond closing it; the context must be
	 * able to host a dialog.
	 */
	public static void showAlertText(String tilte,String msg,Context context)
	{
		final Dialog tips= new AlertDialog.Builder(context)
		.setTitle(tilte)
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			
			}
		}).create();
	    tips.show();
	}
}
