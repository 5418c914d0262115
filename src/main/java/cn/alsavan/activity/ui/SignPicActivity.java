/*
 * Lets the user draw a signature, preview it and upload it, remembering the returned image URL in
 * preferences. initView shows any previously saved signature from signImgUrl. signListener opens a
 * drawing dialog whose callback stores the bitmap and calls createFile, which writes the image to
 * disk and keeps a Base64 copy in customerSign. Tapping upload calls submit only once customerSign
 * is set, and a successful response replaces signImgUrl and closes the screen.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyDialogListener;
import cn.alsavan.activity.util.PictureUtil;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.WritePadDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignPicActivity extends BaseActivity {

	private ImageView back_img;
	private TextView top_text;
	LoadDialog ld;
	private AsyncHttpClient client;
	private ImageView img_sign;
	private TextView tv_sign,tv_up;
	private Bitmap mSignBitmap;
	private Context mContext;
	/**
	 * customerSign holds the Base64 text sent as saveSign; it stays null until the first signature
	 * has been encoded, which gates the upload button.
	 */
	private String customerSign,signPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		initView();
	}
	
	private void initView(){
		mContext=this;
		ld=new LoadDialog(this);
		client=new AsyncHttpClient();
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("签名照");
		
		img_sign=(ImageView) findViewById(R.id.img_sign);
		// The empty default means no URL has been saved, in which case the image view keeps its
		// layout content.
		String url =SPUtils.get(mContext, "signImgUrl", "").toString();
		if(url!=null&&!"".equals(url)){
			try {
				// Loading errors are caught and logged so a bad stored URL cannot stop the screen
				// from opening.
				ImageLoader.getInstance().displayImage(url,img_sign);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_sign=(TextView) findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(signListener);
		
		tv_up=(TextView) findViewById(R.id.tv_up);
		tv_up.setOnClickListener(this);
	}
	private View.OnClickListener signListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            WritePadDialog writeTabletDialog = new WritePadDialog(mContext, new MyDialogListener() {
                @Override
                public void refreshActivity(Object object) {
                    // The dialog returns the drawn signature as an Object, cast here to a Bitmap
                    // before encoding.
                    mSignBitmap = (Bitmap) object;
                    signPath = createFile();
                }
            });
            writeTabletDialog.show();
        }
    };
	
	private String createFile(){
		FileOutputStream fstream = null;
		ByteArrayOutputStream baos = null;
		
		String path = null;
		try {
			// 将客户签名保存为文件，并转为Base64供上传
			final File signDir = PictureUtil.getAlbumDir();
			// path is set before any write, so it is returned even if an IOException occurs while
			// writing.
			path = signDir + "/signImg.png";
			baos = new ByteArrayOutputStream();
			// The bytes compressed at quality 90 are the same ones written to the file and
			// Base64-encoded, so the saved file and the upload match.
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				fstream = new FileOutputStream(new File(path));
				fstream.write(photoBytes);
				customerSign = Base64.encodeToString(photoBytes, 0,
						photoBytes.length, Base64.DEFAULT);
			}
			// The preview shows the new signature in place of the previously stored image.
			img_sign.setImageBitmap(mSignBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally so a failed write does not leave the file handle
			// open.
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return path;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.tv_up:
			// Uploading is refused with a toast until a signature has been drawn and encoded.
			if(customerSign!=null&&!"".equals(customerSign)){
				submit();
			}else{
				ToastUtil.showToast(mContext, "请先签名");
			}
			break;
		}
	}
	private void submit(){
		ld.show();
		ld.setMessage("提交中...");
		RequestParams params=new RequestParams();
        params.put("userId", getUserId_2());
        params.put("saveSign", customerSign);
        client.post(UrlPath.SAVESIGN, params,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            	if(ld.isShowing()){
            		ld.dismiss();
            	}
            	DataParser<ResultBean> pd = new DataParser<ResultBean>(ResultBean.class);
        		ResultBean result = pd.getDatas(responseBody, "messageInfo");
                // State "1" marks success; any other state shows the server message and keeps the
                // screen open.
                if("1".equals(result.getState())){
                	String sign_url="";
                	try {
						JSONObject object=new JSONObject(responseBody);
						// The "object" field holds the stored signature URL; if it is missing the
						// JSONException is logged and the old URL is kept, but the success toast
						// and finish still follow.
						sign_url=object.getString("object");
						SPUtils.remove(mContext, "signImgUrl");
						SPUtils.put(mContext, "signImgUrl", sign_url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
            		ToastUtil.showToast(mContext, "上传成功！");
            		finish();
                }
                else {
                	ToastUtil.showToast(mContext, result.getMessage());
                }
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            	if(ld.isShowing()){
            		ld.dismiss();
            	}
            	ToastUtil.showToast(SignPicActivity.this, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
	}
}
