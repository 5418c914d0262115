/*
 * Runs a punch that is gated by a face check. On open, the screen starts Baidu location and loads
 * the user's registered face code, from SPUtils or, if none is cached, from the server. A punch
 * button stores the punch type and opens the camera through FaceRegisterActivity's helpers. The
 * returned photo is saved and uploaded for recognition, and punch posts the clock-in or clock-out
 * with the latest location only when the server's face code equals the registered one. Location
 * keeps running until onDestroy.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.BaiduLocationUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.baidu.location.BDLocation;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 刷脸打卡：拍一张照片，服务器识别出的 faceCode 与本人登记的一致后，
 * 再按普通考勤的方式签到/签退（位置由定位给出）。
 */
public class FaceVideoActivity extends BaseActivity {
    private ImageView back_img;
    private TextView top_text;
    private ImageView img_face;
    private TextView tv_address;
    private Button btn_start_work, btn_stop_work;
    private TextView tv_start_time, tv_stop_time;
    private LoadDialog ld;
    private AsyncHttpClient client = new AsyncHttpClient();
    private BaiduLocationUtil util;
    /**
     * Latest location fix. It is null until the first callback, and takePhoto will not open the
     * camera while it is null.
     */
    private BDLocation local;
    // 本人登记的面部编码
    private String authid = "";
    // 拍照后要做的打卡："0" 签到，"1" 签退
    private String punchType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_video);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("刷脸打卡");
        img_face = (ImageView) findViewById(R.id.img_face);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText("正在定位...");
        btn_start_work = (Button) findViewById(R.id.btn_start_work);
        btn_start_work.setOnClickListener(this);
        btn_stop_work = (Button) findViewById(R.id.btn_stop_work);
        btn_stop_work.setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
        ld = new LoadDialog(this);

        util = new BaiduLocationUtil(this, new BaiduLocationUtil.OnSuccessListenner() {
            @Override
            public void locationResult(BDLocation location) {
                // Each fix that arrives replaces the previous one, so punch sends the most recent
                // location it has.
                local = location;
                tv_address.setText(location.getAddrStr());
            }
        });
        util.startBaiduLocation();

        // SPUtils.get returns an Object, hence toString. The default "" makes a missing key look
        // the same as no registration.
        authid = SPUtils.get(this, getUserId_2() + "authid", "").toString();
        if (StringUtil.isNull(authid)) {
            // Runs in the background; until the code arrives, takePhoto treats the user as
            // unregistered.
            getFaceCode();
        }
    }

    /**
     * 本地没有 authid 时向服务器查询
     */
    private void getFaceCode() {
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        client.post(UrlPath.REGISTERFACEURLANDIMG, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Overwrites authid even with "", and an empty authid makes takePhoto send the
                // user to registration.
                authid = faceCode(response);
                if (StringUtil.isNull(authid)) {
                    ToastUtil.showToast(FaceVideoActivity.this, "请先登记面部照片");
                } else {
                    SPUtils.put(FaceVideoActivity.this, getUserId_2() + "authid", authid);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // On failure authid stays empty, so the next punch attempt asks the user to
                // register.
                ToastUtil.showToast(FaceVideoActivity.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * object.faceCode，没有时为 ""
     */
    private String faceCode(String response) {
        // Any Exception is caught, not only JSONException, so a null or non-JSON reply also gives
        // "". The literal "null" is treated as no code, the same rule showFace uses.
        try {
            JSONObject object = new JSONObject(response).optJSONObject("object");
            if (object != null) {
                String code = object.optString("faceCode", "");
                return "null".equals(code) ? "" : code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_start_work:
                // "0" means clock-in and "1" means clock-out; takePhoto keeps the value in
                // punchType until the camera result returns.
                takePhoto("0");
                break;
            case R.id.btn_stop_work:
                takePhoto("1");
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void takePhoto(String type) {
        // Registration is checked before location, so an unregistered user is sent to
        // FaceRegisterActivity even when there is no fix yet.
        if (StringUtil.isNull(authid)) {
            ToastUtil.showToast(this, "请先登记面部照片");
            startActivity(new Intent(this, FaceRegisterActivity.class));
            return;
        }
        if (local == null) {
            ToastUtil.showToast(this, "正在定位，请稍候");
            return;
        }
        // Stored before the camera opens, because the choice has to last until onActivityResult,
        // which receives no punch type.
        punchType = type;
        FaceRegisterActivity.openCamera(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the shared decoder, so only TAKE_PHOTO results that carry a thumbnail go on to
        // recognition.
        Bitmap photo = FaceRegisterActivity.photo(requestCode, resultCode, data);
        if (photo != null) {
            img_face.setImageBitmap(photo);
            checkFace(saveBitmap(photo));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传照片识别，识别出的 faceCode 与本人一致才打卡
     */
    private void checkFace(File file) {
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        try {
            params.put("faceImg", file);
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(this, "照片保存失败");
            return;
        }
        ld.show();
        ld.setMessage("正在识别...");
        client.post(UrlPath.FINDFACECODE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                        .getDatas(response, "messageInfo");
                // An error state shows its message. Otherwise the reply's face code must equal
                // authid exactly; a reply without messageInfo also goes to this check.
                if (messageInfo != null && !"1".equals(messageInfo.getState())) {
                    ToastUtil.showToast(FaceVideoActivity.this, messageInfo.getMessage());
                } else if (authid.equals(faceCode(response))) {
                    punch();
                } else {
                    ToastUtil.showToast(FaceVideoActivity.this, "人脸识别未通过，请重试");
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(FaceVideoActivity.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * 签到/签退，参数同考勤打卡页
     */
    private void punch() {
        // Copied to a final local so the response handler labels the result by the type this
        // request was sent with, even if punchType changes before the reply comes back.
        final String type = punchType;
        // The time shown after success is the phone's clock when the request was built, for
        // example 08:59, not a time from the server.
        final String time = new SimpleDateFormat("HH:mm").format(new Date());
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        // Clock-in sends projectId and clock-out sends userName; the two requests share every
        // other field and are posted to different URLs.
        if ("0".equals(type)) {
            params.put("projectId", getProjectId());
        } else {
            params.put("userName", getUserName());
        }
        params.put("phoneSerialNum", PublicMethod.getDeviceId(this));
        // local is non-null here, because takePhoto required a fix before opening the camera.
        // Appending "" turns each value into a String for the params.
        params.put("address", local.getAddrStr() + "");
        params.put("lat", local.getLatitude() + "");
        params.put("lon", local.getLongitude() + "");
        params.put("radius", local.getRadius() + "");
        ld.show();
        ld.setMessage("正在打卡...");
        client.post("0".equals(type) ? UrlPath.GDPMSTARTWORK : UrlPath.GDPMSTOPWORK, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                                .getDatas(response, "messageInfo");
                        // A reply without messageInfo only closes the dialog and shows no toast.
                        if (messageInfo != null) {
                            if ("1".equals(messageInfo.getState())) {
                                if ("0".equals(type)) {
                                    tv_start_time.setText("已签到 " + time);
                                } else {
                                    tv_stop_time.setText("已签退 " + time);
                                }
                                ToastUtil.showToast(FaceVideoActivity.this, "打卡成功");
                            } else {
                                ToastUtil.showToast(FaceVideoActivity.this, messageInfo.getMessage());
                            }
                        }
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.showToast(FaceVideoActivity.this, getString(R.string.network_no_connect));
                        super.onFailure(statusCode, headers, response, throwable);
                    }
                });
    }

    /**
     * 照片存为缓存目录下的 jpg
     */
    private File saveBitmap(Bitmap bitmap) {
        // The name is fixed, so each check overwrites the previous photo.
        File file = new File(getCacheDir(), "face_check.jpg");
        FaceRegisterActivity.saveJpeg(bitmap, file);
        return file;
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in onCreate before the base class tears down.
        util.stopLocation();
        super.onDestroy();
    }
}
