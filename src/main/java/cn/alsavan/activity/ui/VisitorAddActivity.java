/*
 * Collects a visitor's name, phone and optional plate number, checks them, and posts them to the
 * add-visitor endpoint. A tap on submit runs checkEmpty, and only if it passes does it call
 * submit. The response handler shows and dismisses the loading dialog and hands the body to
 * callBack. On success, callBack returns result code 100 to the caller and closes the screen.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class VisitorAddActivity extends BaseActivity{

    private ImageView back_img;
    private Button btn_submit;
    private EditText et_name,et_tel,et_carNum;
    private LoadDialog ld;
    private AsyncHttpClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_add);
        initView();
    }
    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout.
     * The activity itself listens for clicks on back and submit, and onClick routes them.
     */
    private void initView(){
        ld = new LoadDialog(this);
        back_img = (ImageView)findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        et_name =(EditText)findViewById(R.id.et_name);
        et_tel = (EditText)findViewById(R.id.et_tel);
        et_carNum = (EditText)findViewById(R.id.et_carNum);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }
    /**
     * Returns true only when the name and phone are non-empty and StringUtil.isMobileNO accepts
     * the phone. The first missing field shows its own prompt and stops the check. The plate
     * number is never required.
     */
    private boolean checkEmpty() {
        boolean flag = false;
        if (StringUtil.isNull(et_name.getText().toString())) {
            ToastUtil.showToast(this, "请输入访客姓名");
        } else if(StringUtil.isNull(et_tel.getText().toString())){
            ToastUtil.showToast(this,"请输入访客联系电话");
        } else {
            if(StringUtil.isMobileNO(this,et_tel.getText().toString())) {
                flag = true;
            }
        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                if(checkEmpty()){
                    submit();
                }
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    /**
     *提交新增访客信息;
     */
    private void submit(){
        // The dialog is shown before the request and dismissed in onFinish, which the library
        // calls after either onSuccess or onFailure.
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("creator",getUserId_2());
        // Only the name is trimmed; the phone and plate number are sent exactly as typed.
        params.put("visitorName",et_name.getText().toString().trim());
        params.put("visitorTel",et_tel.getText().toString());
        params.put("carNo",et_carNum.getText().toString());
        // A new client is created for each submission and stored in the field.
        client = new AsyncHttpClient();
        client.post(UrlPath.ADDVISITOR,params,new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                callBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                if(ld.isShowing()){
                    ld.dismiss();
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtil.showToast(VisitorAddActivity.this,"网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * 提交成功之后的回调;
     * @param json
     */
    private void callBack(String json){
        // The server reply is read from its messageInfo object, and a state of "1" means success.
        // Any other state shows the server's own message and keeps the form open for another try.
        Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class).getDatas(json,"messageInfo");
        if("1".equals(messageInfo.getState())){
            ToastUtil.showToast(this,"提交成功");
            Intent it = new Intent();
            // Result code 100 is the value VisitorListActivity.onActivityResult checks for before
            // it reloads its list from page 1.
            setResult(100,it);
            finish();
        }else {
            ToastUtil.showToast(this,messageInfo.getMessage());
        }
    }
}
