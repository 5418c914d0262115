/*
 * Gathers unrelated helpers: checking whether a service is running, comparing two string maps, a
 * width-weighted string length, and copying a file through channels. None of them keep state
 * between calls.
 */
package com.alsavan.DataCollect.Common;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;

public class CommonUtils {
	/**
	 * Asks the ActivityManager for at most 30 running services and matches the full class name
	 * exactly, so a service beyond those 30 is reported as not running.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	/**
	 * Sizes must match, and then each key of map1 must be in map2 with an equal value, or both
	 * values null; the first mismatch returns false at once.
	 */
	public static boolean compareMap(Map<String, String>map1,Map<String, String>map2){
		if(map1.size()!=map2.size()){
			return false;
		}
		// The result starts false and is set true only inside the loop, so two empty maps compare
		// as false, while {a=1} against {a=1} gives true.
		boolean i = false;
        for (String key : map1.keySet()) {  
        	if(map2.containsKey(key)){
	        	String tmp1 = map1.get(key);
	        	String tmp2 = map2.get(key);
	        	if(tmp1 != null && tmp1 != null){
	        		if(tmp1.equals(tmp2)){
	        			i=true;
	        		}else{
	        			return false;
	        		}
	        	}else{
	        		if(tmp1 == null && tmp2 == null){
	        			i=true;
	        		}else{
	        			return false;
	        		}
	        	}
        	}else{
        		return false;
        	}
        }
        return i;
	}
	
	public static int length(String value) {   
        int valueLength = 0;   
        String chinese = "[\u0391-\uFFE5]";   
        for (int i = 0; i < value.length(); i++) {   
            /* 获取一个字符 */  
            String temp = value.substring(i, i + 1);   
            /* 判断是否为中文字符 */  
            if (temp.matches(chinese)) {   
                /* 中文字符长度为2 */  
                valueLength += 2;   
            } else {   
                /* 其他字符长度为1 */  
                valueLength += 1;   
            }   
        }   
        return valueLength;   
    }
	
	/**
	 * Copies every byte of s into t; FileOutputStream creates t or truncates it first. Errors are
	 * only printed, so the caller gets no signal of failure.
	 */
	public static void fileChannelCopy(File s, File t) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			try {
				fi = new FileInputStream(s);
				fo = new FileOutputStream(t);
				in = fi.getChannel();// 得到对应的文件通道
				out = fo.getChannel();// 得到对应的文件通道
				in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// Closes both streams and both channels, checking each for null because an open step
			// may have failed.
			try {
				if (fi != null) fi.close();
				if (in != null) in.close();
				if (fo != null) fo.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
