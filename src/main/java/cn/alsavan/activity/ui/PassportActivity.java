/*
 * Shows the user's passport as a QR code built from a server response. On creation it reads the
 * stored mobile number and personCode; with no mobile number nothing is requested. With a stored
 * personCode it calls getData directly. Otherwise getPersonCode first posts the number, caches the
 * returned personCode and then chains into getData. Both requests share one HTTP client and one
 * LoadDialog. The passport reply's string is encoded by createQRImage at the image view's size and
 * shown with the user's name.
 */
package cn.alsavan.activity.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PassportActivity extends BaseActivity{
	private ImageView iv_back,iv_pic;
	private TextView tv_name,tv_remark;
	private AsyncHttpClient client=new AsyncHttpClient();
	private LoadDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passport);
		getView();
		// SPUtils.get falls back to "", so a missing key yields an empty string; for example,
		// mobile set but personCode "" takes the getPersonCode path.
		String telNum=SPUtils.get(this,"mobile","").toString();
		String personCode=SPUtils.get(this,"personCode","").toString();
		if(telNum!=null&&!"".equals(telNum)){
			if(personCode!=null&&!"".equals(personCode)){
				getData(personCode);
			}else{
				getPersonCode(telNum);
			}
		}
	}
	/**
	 * Posts the telephone to obtain a personCode; on success the code is cached and used for
	 * getData within the same callback.
	 */
	private void getPersonCode(String tel) {
		ld.show();
		ld.setMessage("提交中...");
		RequestParams params = new RequestParams();
		params.put("telephone",tel);
		Log.e("params1===",params.toString());
		client.post(UrlPath.GETPERSONCODE, params,new TextHttpResponseHandler(){
			// Set only once getData has been started, so onFinish leaves the dialog open for that
			// second request.
			private boolean dataRequested;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
		
				Log.e("eeee",responseString);
	    		DataParser<Result.MessageInfo> parser = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
				// The messageInfo block is parsed separately from the raw JSON below; a state of
				// "0" shows the server message as a toast.
				Result.MessageInfo messageinfo = parser.getDatas(responseString,"messageInfo");
				try {
					JSONObject json=new JSONObject(responseString);
					// A missing "object" or "personCode" throws JSONException, caught below, so no
					// passport request is made and onFinish closes the dialog.
					String code=json.getJSONObject("object").getString("personCode");
					if(code!=null&&!"".equals(code)){
						getData(code);
						dataRequested=true;
						// Caching the code lets the next onCreate skip this lookup and go straight
						// to getData.
						SPUtils.put(PassportActivity.this, "personCode", code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(messageinfo.getState()!=null&&"0".equals(messageinfo.getState())){
					ToastUtil.showToast(PassportActivity.this, messageinfo.getMessage());
				}
				super.onSuccess(statusCode, headers, responseString);
			}
			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the dialog is closed on either
				// path, unless getData has taken it over for its own request.
				if (!dataRequested && ld.isShowing()) {
					ld.dismiss();
				}
				super.onFinish();
			}

			

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showToast(PassportActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
	private void getView() {
		ld=new LoadDialog(this);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_remark=(TextView)findViewById(R.id.tv_remark);
	}
	/**
	 * Requests the passport content; the telephone is read again from SPUtils rather than passed
	 * in, so both values come from storage or the lookup above.
	 */
	private void getData(String personCode) {
		ld.show();
		ld.setMessage("获取中...");
		RequestParams params = new RequestParams();
		String telNum=SPUtils.get(this,"mobile","").toString();
		params.put("telephone",telNum);
		params.put("personCode", personCode);
		Log.e("params2=====",params.toString());
		client.post(UrlPath.PASSPORD, params,new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DataParser<Result.MessageInfo> parser = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
				Result.MessageInfo info = parser.getDatas(responseString,"messageInfo");
				// A null state shows neither the QR code nor a toast.
				if(info.getState()!=null){
					if("1".equals(info.getState())){
						try {
							JSONObject json=new JSONObject(responseString);
							// Here "object" is a plain string, unlike the JSON object carrying
							// personCode in the lookup reply.
							String url=json.getString("object");
							// The view's current laid-out width and height become the bitmap size,
							// so the QR image matches the view pixel for pixel.
							iv_pic.setImageBitmap(createQRImage(url, iv_pic.getWidth(), iv_pic.getHeight()));
							
							String name=SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName();
							tv_name.setText("尊敬的"+name+"用户:");
							tv_remark.setText("扫码进出，便捷轻松");
						}  catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.showToast(PassportActivity.this,info.getMessage());
					}

				}
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFinish() {
				// Dismisses unconditionally, which also closes the dialog handed over from
				// getPersonCode.
				if (ld.isShowing()) {
					ld.dismiss();
				}
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showToast(PassportActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
		super.onClick(v);
	}
	/**
     * 返回二维码图片
     */
    public Bitmap createQRImage(String url,int qrWidth,int qrHeight)
    {
        try
        {
        	// Encodes the text as a QR image of exactly qrWidth by qrHeight pixels; null or empty
        	// text returns null without encoding.
        	Bitmap bitmap=null;
        	if(url==null||"".equals(url)||url.length()<1) {
        		return bitmap;
        	}
        	Hashtable<EncodeHintType, String>  hst=new Hashtable<EncodeHintType, String> ();
        	// The UTF-8 character set hint lets non-ASCII text be encoded.
        	hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix;            
            // The writer returns a matrix sized to the requested dimensions, so the loops below
            // index it within bounds.
            bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,  
            		qrWidth, qrHeight, hst);  
            // Row-major layout: a 300x300 image needs 90000 ints and pixel (5,2) sits at 2*300+5 =
            // 605.
            int[] pixels = new int[qrWidth * qrHeight];    
            for (int y = 0; y < qrHeight; y++) {    
                for (int x = 0; x < qrWidth; x++) {    
                    // Set modules become opaque black, all others opaque white.
                    if (bitMatrix.get(x, y))    
                        pixels[y * qrWidth + x] = 0xff000000;    
                    else    
                        pixels[y * qrWidth + x] = 0xffffffff;    
                }    
            }    
            bitmap = Bitmap.createBitmap(qrWidth, qrHeight,    
                    Bitmap.Config.ARGB_8888);    
            // A stride of qrWidth matches the row-major order of the pixel array.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
    	    return bitmap;
   
        } catch (WriterException e)
        {
            e.printStackTrace();
        }
			// Reached only after a WriterException.
			return null;
        
    }
}
