/*
 * Wraps HttpOpera requests in background threads and reports results to an IRequestListener. The
 * doPost overloads funnel into two worker methods. A map becomes a NameValuePair list, while a map
 * plus file paths becomes a CustomMultiPartEntity whose progress callback feeds onExecute with
 * percentages. That entity is assembled on the calling thread and only the send runs on the new
 * thread. An encoding failure during assembly is therefore reported synchronously, while other
 * outcomes arrive on the worker. inputStream2Byte is a standalone helper.
 */
package com.alsavan.DataCollect.Net;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class HttpTask {

    public static void doGet(final String url, final IRequestListener listener) {
        // A new thread per call; the response string from HttpOpera.doGet goes straight to
        // onComplete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpOpera.doGet(url);
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }

    public static void doPost(final String url,
            final List<NameValuePair> params, final IRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpOpera.doPost(url, params);
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }

    public static void doPost(final String url, Map<String, String> map,
            final IRequestListener listener) {
        // Pairs follow the map's keySet iteration order, which for a HashMap is unspecified; a
        // null map throws NullPointerException here, on the caller's thread.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (String key : map.keySet()) {
            params.add(new BasicNameValuePair(key, map.get(key)));
        }
        doPost(url, params, listener);
    }
    
    public static void doPost(final String url, final MultipartEntity entity,
            final IRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpOpera.doPost(url, entity);
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }).start();
    }

    public static void doPost(String url, Map<String, String> map,
            List<String> filepaths, final IRequestListener listener) {
        try {
            CustomMultiPartEntity multipartContent = 
                new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num, long totalSize) {
                            // A zero total reports "0" instead of dividing by zero.
                            if(totalSize == 0) {
                                listener.onExecute("0");
                                return;
                            }
                            // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 *
                            // 100 = 25, sent as "25"; the int cast truncates, so 2047 of 2048
                            // shows 99.
                            int progress = (int) ((float)num / totalSize * 100);
                            listener.onExecute(String.valueOf(progress));
                        }
                });
            if (map != null) {
                // The TypeToken supplies the generic Map<String, String> type to
                // NetCommon.Object2Json, so the whole map travels as one JSON string in a part
                // named "json", encoded as UTF-8.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                String json = NetCommon.Object2Json(map, type);
                StringBody body = new StringBody(json, "application/json",
                        Charset.forName("UTF-8"));
                multipartContent.addPart("json", body);
            }
            if (filepaths != null) {
                // The counter is incremented before use, so files become uploaded_file_1,
                // uploaded_file_2 and so on in list order.
                int indext = 0;
                for (String path : filepaths) {
                    indext++;
                    String key = "uploaded_file_" + String.valueOf(indext);
                    multipartContent.addPart(key,
                            new FileBody(new File(path), "application/octet-stream"));
                }
            }
            // Hands off to the entity overload, which starts the worker thread.
            doPost(url, multipartContent, listener);
        } catch (UnsupportedEncodingException e) {
            // The StringBody constructor declares this exception; when it is caught, onException
            // runs on the calling thread rather than a worker.
            listener.onException(e);
        }
    }
    
    /**
     * Copies the stream one byte at a time until read returns -1, and leaves the stream open for
     * the caller to close.
     */
    public static byte[] inputStream2Byte(InputStream is) throws IOException {  
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        
        int i;  
        
        i = is.read();  
        
        while (i != -1) {  
            
            baos.write(i);  
            
            i = is.read();  
            
        }  
        
        return baos.toByteArray();  
        
    }
}
