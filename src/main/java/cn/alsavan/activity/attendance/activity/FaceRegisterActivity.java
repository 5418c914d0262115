/*
 * Shows the user's registered face photo and its status, and registers a new photo. The system
 * camera returns a thumbnail Bitmap, which is saved as a JPEG in the cache directory and posted as
 * a multipart upload. The startup query and a successful upload both end in showFace, which reads
 * the face code from the reply, caches it and updates the status text. openCamera, photo and
 * saveJpeg are package-level static helpers that FaceVideoActivity also uses, so both screens
 * share the request code and the way the result extras are read.
 */
package cn.alsavan.activity.attendance.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面部照片登记：显示已登记的照片，用系统相机拍一张新照片上传登记。
 * 登记得到的 faceCode 存在 SP 的 userId+"authid"，刷脸打卡时比对。
 */
public class FaceRegisterActivity extends BaseActivity {
    /**
     * Request code shared by both screens; photo only accepts camera results that carry this
     * value.
     */
    static final int TAKE_PHOTO = 1;
    private ImageView back_img;
    private TextView top_text;
    private ImageView img_face;
    private TextView tv_face_state;
    private Button btn_take;
    private LoadDialog ld;
    /**
     * One client handles both the startup query and the upload.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_register);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("面部照片登记");
        img_face = (ImageView) findViewById(R.id.img_face);
        tv_face_state = (TextView) findViewById(R.id.tv_face_state);
        btn_take = (Button) findViewById(R.id.btn_take);
        btn_take.setOnClickListener(this);
        ld = new LoadDialog(this);
        getFaceInfo();
    }

    /**
     * 查询已登记的面部编码和照片
     */
    private void getFaceInfo() {
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        client.post(UrlPath.REGISTERFACEURLANDIMG, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                showFace(response);
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(FaceRegisterActivity.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * 读取 object 的 faceCode 和 imageUrl
     */
    private void showFace(String response) {
        String faceCode = "";
        try {
            // optJSONObject returns null when the reply has no JSON object under that name, which
            // leaves faceCode empty. A reply that is not JSON at all goes to the catch and ends
            // the same way.
            JSONObject object = new JSONObject(response).optJSONObject("object");
            if (object != null) {
                faceCode = object.optString("faceCode", "");
                String imageUrl = object.optString("imageUrl", "");
                if (!StringUtil.isNull(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, img_face);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The literal text "null" is treated as no code. In that case nothing is written to
        // SPUtils, so any code cached earlier stays as it is.
        if (StringUtil.isNull(faceCode) || "null".equals(faceCode)) {
            tv_face_state.setText("尚未登记面部照片");
            return;
        }
        // The key joins the user id with a suffix, so each user on the device keeps a separate
        // cached code.
        SPUtils.put(this, getUserId_2() + "authid", faceCode);
        tv_face_state.setText("已登记");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_take:
                openCamera(this);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 用系统相机拍照，结果回到 onActivityResult 的 TAKE_PHOTO（刷脸打卡页也用）
     */
    static void openCamera(Activity activity) {
        try {
            // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail in the result
            // extras under "data", and photo reads it from there.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // Thrown when no app on the device handles the capture intent.
            ToastUtil.showToast(activity, "没有可用的相机");
        }
    }

    /**
     * 相机拍回的照片；不是 TAKE_PHOTO 的结果或没有照片时为 null
     */
    static Bitmap photo(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled capture, or a result without extras gives null, so
        // callers only have to check for null.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            return (Bitmap) data.getExtras().get("data");
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = photo(requestCode, resultCode, data);
        if (photo != null) {
            img_face.setImageBitmap(photo);
            // The photo appears before the upload starts, so the picture changes even if the
            // upload fails later.
            upload(saveBitmap(photo));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传面部照片登记
     */
    private void upload(File file) {
        // saveBitmap returns null when the JPEG could not be written.
        if (file == null) {
            ToastUtil.showToast(this, "照片保存失败");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        params.put("userName", getUserName());
        try {
            // Adding a File makes the request multipart; put throws FileNotFoundException when the
            // file does not exist.
            params.put("faceImg", file);
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(this, "照片保存失败");
            return;
        }
        ld.show();
        ld.setMessage("正在登记...");
        client.post(UrlPath.REGISTERFACEURL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                        .getDatas(response, "messageInfo");
                // On success, showFace reads object.faceCode from the upload reply the same way it
                // reads the query reply, refreshing the status text and the cached code. A reply
                // without messageInfo shows no toast.
                if (messageInfo != null && "1".equals(messageInfo.getState())) {
                    showFace(response);
                    ToastUtil.showToast(FaceRegisterActivity.this, "登记成功");
                } else if (messageInfo != null) {
                    ToastUtil.showToast(FaceRegisterActivity.this, messageInfo.getMessage());
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(FaceRegisterActivity.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * 照片存为缓存目录下的 jpg
     */
    private File saveBitmap(Bitmap bitmap) {
        // The name is fixed, so each new photo overwrites the previous one.
        File file = new File(getCacheDir(), "face_register.jpg");
        return saveJpeg(bitmap, file) ? file : null;
    }

    /**
     * 照片按 jpg 写入 file，写不成时返回 false（刷脸打卡页也用）
     */
    static boolean saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 scale. The method returns true once the file opens and no
            // IOException is thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The finally block closes the stream on both the success and the failure path; a
            // failure to close is ignored and does not change the result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
