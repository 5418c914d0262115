/*
 * Runs network requests off the calling thread and reports each outcome through an
 * IRequestListener. Every public method starts a fresh Thread and makes one blocking call through
 * HttpUtils, SocketHttpRequester or BaseHttpOpera. It then invokes onComplete or onException on
 * that worker thread, never the caller's. Listeners that touch views must therefore switch to the
 * UI thread themselves, as BaseRequestListener does. No state is shared between calls, so
 * concurrent requests do not interfere here.
 */
package com.alsavan.DataCollect.Net;

import android.os.Bundle;

import com.alsavan.DataCollect.Common.AppCommon;
import com.alsavan.DataCollect.Common.FormFile;
import com.alsavan.DataCollect.Common.SocketHttpRequester;
import com.alsavan.DataCollect.RequestListener.IRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseHttpConnect {
    /**
     * 功能描述：解析Get返回结果
     * 
     * @param url 完整路径
     * @param params 参数
     * @param listener 返回处理
     * @return void
     */
    public static void doGet(final String url, final Bundle params,
            final IRequestListener listener) {
        // The request runs on its own unpooled thread, and the method returns at once, before any
        // response arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpUtils.openUrl(url, "GET", params);
                    // Called on the worker thread, so the listener, not this class, decides how to
                    // reach the UI.
                    listener.onComplete(response);
                } catch (Exception e) {
                    // Any exception lands here and is passed to onException, including one thrown
                    // from the listener's own onComplete.
                    listener.onException(e);
                }
            }
        }).start();
    }

    /**
     * 功能描述：解析Post返回结果
     * 
     * @param url 完整路径
     * @param params 参数
     * @param listener 返回处理
     * @return void
     */
    public static void doPost(final String url, final Bundle params,
            final IRequestListener listener) {
        // Same pattern as doGet, differing only in the method string passed to openUrl.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpUtils.openUrl(url, "POST", params);
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }
    
    /**
	 * 功能描述：上传文件和普通参数，返回服务器生成文件名
	 * @param url 上传服务路径
	 * @param params 别的参数
	 * @param files 上传文件
	 * @param listener 返回处理
	 * @return
	 */
	public static void doPostMultpart(final String url,final Map<String,String> params ,
	        final FormFile[] files,final IRequestListener listener)
    {
        // The plain fields in params and the parts in files are sent together by
        // SocketHttpRequester.post, and the raw reply goes to onComplete unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = SocketHttpRequester.post(url, params, files);
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }
	
	
	
    /**
     * 功能描述：POST 上传图片
     * 
     * @param url url地址
     * @param filepath 文件路径 多个文件以";"分隔
     * @return
     */
    public static void upImages(final String url, final String filepath,
            final IRequestListener listener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Collects each reply followed by ";", so replies "a.jpg" and "b.jpg" give
                    // "a.jpg;b.jpg;" with a trailing separator; when AppCommon.isEmpty reports
                    // filepath empty, the loop is skipped and the result is "".
                    String path = "";
                    if (!AppCommon.isEmpty(filepath)) {
                        // Files are sent one at a time in order, each as its own POST with a
                        // single "image" field holding the contents returned by
                        // AppCommon.readFile.
                        String[] paths = filepath.split(";");
                        for (int i = 0; i < paths.length; i++) {
                            String imageStr = AppCommon.readFile(paths[i]);
                            BaseHttpOpera op = new BaseHttpOpera();
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("image", imageStr));
                            String response = op.doPost(url, params);
                            // A reply of exactly "false" calls onException and ends the upload,
                            // so onComplete does not fire afterward.
                            if (!response.equals("false")) {
                                path += response + ";";
                            } else {
                                Exception e = new Exception("上传图片失败！");
                                listener.onException(e);
                                return;
                            }
                        }
                    }
                    listener.onComplete(path);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }   
        }).start();
    }

    /**
     * 功能描述：GET 获取图片
     * 
     * @param url url地址 多个文件路径以分号“；”分隔
     * @return
     */
    public static void getImages(final String url,
            final IRequestListener listener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Replies equal to "" are left out, so for "u1;u2" where u2 yields "" the
                    // listener gets a one-element list; an empty url completes with an empty list.
                    List<String> path = new ArrayList<String>();
                    if (!AppCommon.isEmpty(url)) {
                        String[] paths = url.split(";");
                        for (int i = 0; i < paths.length; i++) {
                            // Downloads run in sequence; an exception stops the loop, and the
                            // partial list is dropped in favour of onException.
                            String response = HttpUtils.getNetFile(paths[i],
                                    listener);
                            if (!response.equals("")) {
                                path.add(response);
                            }
                        }
                    }
                    listener.onComplete(path);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }

    /**
     * 功能描述：下载一个文件返回文件相对于SD卡路径地址
     * 
     * @return
     */
    public static void getUrlFile(final String url,
            final IRequestListener listener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                        // Whatever getNetFile returns, including "", is passed to onComplete
                        // without the filtering that getImages applies.
                        String response = HttpUtils.getNetFile(url, listener);
                        listener.onComplete(response);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }

}
