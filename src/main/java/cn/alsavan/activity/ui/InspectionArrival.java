/*
 * Shows one patrol point, lets the user pick a status ("正常" or "异常") and type or dictate a note,
 * then posts an arrival record for that point. onCreate picks how to learn the point. An "id"
 * extra is sent to UrlPath.GETSPLINEPOINTNAME to fetch its name. An "inspect" extra is a full URL
 * whose response supplies both the name and the id. Either response stores the name in
 * spLinePointName and posts message 1000 to handler, which copies it into tv_date. submit needs
 * spLinePointId set, and on a success state it closes this screen with result 100 and opens
 * InspectionPoint for the same id.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SpeakRecognizerUtil;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.VolleySingleton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 巡查进场
public class InspectionArrival extends BaseActivity {

    private Button btn_submit;
    private EditText et_content;
    private TextView tv_date,tv_speak;
    private TextView tv_title;

	private ImageView iv_back;
    private RelativeLayout RL_status;
    private TextView tv_status;
    private Context context;
    /**
     * Point id sent by submit. It starts as the "id" extra and is overwritten by the id in a
     * getPoint response, so it stays null only if neither source supplies one.
     */
    private String spLinePointId;
    /**
     * Filled by either lookup response before message 1000 is sent, so the handler always reads
     * the latest name.
     */
    private String spLinePointName;
    LoadDialog ld;

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * network callbacks are handled there and may touch views; message 1000 means spLinePointName
     * has just been filled.
     */
    private Handler handler = new Handler() {

    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    tv_date.setText(spLinePointName);
                    break;
            }
            super.handleMessage(msg);
        }
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spcection_arrival);
		context = InspectionArrival.this;
		ld = new LoadDialog(this);
		// Both extras are optional. When both are given, two requests run, whichever answers last
		// decides the shown name, and getPoint's id replaces the one from the extra.
		spLinePointId = getIntent().getStringExtra("id");
		String inspect =  getIntent().getStringExtra("inspect");
		if(spLinePointId!=null){
			getPointName(spLinePointId);
		}
		if(inspect!=null){
			getPoint(inspect);
		}
		// The requests above answer asynchronously, after onCreate returns, so initView has
		// already assigned tv_date and the other views before any response reaches handler.
		initView();
	}

	private void initView() {
		tv_date = (TextView) findViewById(R.id.tv_date);
        tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        RL_status = (RelativeLayout) findViewById(R.id.RL_status);
        RL_status.setOnClickListener(this);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_speak = (TextView) findViewById(R.id.tv_speak);
        tv_speak.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			
			case R.id.btn_submit:
				
				submit();
				
				
				break;
                case R.id.RL_status:
                    // Closes the soft keyboard opened by et_content before the chooser appears.
                    SystemUtil.KeyBoardHiddent(this);
                    String[] list = {"正常","异常"};
                    dialog(tv_status,list);
                    break;
				case R.id.tv_speak:
					// The recognizer is handed et_content as the field it works with.
					SpeakRecognizerUtil util = new SpeakRecognizerUtil(this,et_content);
					util.dialogShow();
					break;
				default:
				break;
		}
		// Every click is forwarded to BaseActivity after the local handling, including clicks
		// already handled above.
		super.onClick(v);
	}
	

    
    /**
     * Builds a list dialog from list; tapping entry which writes list[which] into tv. For example,
     * tapping index 1 of {"正常","异常"} sets "异常".
     */
    private void dialog(final TextView tv, final String[] list){
        AlertDialog.Builder  builder=new AlertDialog.Builder(this);  //先得到构造器 
        builder.setTitle("选择"); //设置标题 
        
        //设置列表显示，注意设置了列表显示就不要设置builder.setMessage() 了，否则列表不起作用。 
        builder.setItems(list, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {  
                if(list.length>0)  
                      
                	tv.setText(list[which]); 
                   
               }   
         });
        
        builder.show();//显示对话框  
   }

	/**
	 * GETs the URL from the "inspect" extra with "&fromWhere=app" appended, so the extra must
	 * already carry a query string. It reads classParam.name and then classParam.id; a missing key
	 * throws JSONException, skips message 1000 and shows a parse-failure toast.
	 */
	private void getPoint(String inspect) {
		ld.show();
		ld.setMessage("加载中...");
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
				inspect+"&fromWhere=app", new Response.Listener<String>() {
					@Override
					public void onResponse(String  response) {
						if (ld.isShowing()) {
							ld.dismiss();
						}

						JSONObject obj = null;
						try {
							 obj = new JSONObject(response).getJSONObject("classParam");
							spLinePointName = obj.getString("name");
							spLinePointId = obj.getString("id");

							Message msg = handler.obtainMessage();
							msg.what = 1000;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(context, "数据解析失败");
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(context, error.getMessage());
			}
		});

		VolleySingleton.getVolleySingleton(context).addToRequestQueue(jsonObjectRequest);
	}
	/**
	 * POSTs the id as the form field "id" and reads object.name. The response gives no id, so
	 * spLinePointId keeps the extra's value. The parameter shadows the field, and getParams below
	 * reads the parameter.
	 */
	private void getPointName(final String spLinePointId) {

		ld.show();
		ld.setMessage("加载中...");
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
				UrlPath.GETSPLINEPOINTNAME, new Response.Listener<String>() {
			@Override
			public void onResponse(String  response) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				Log.d("result===", response);

				JSONObject obj = null;
				try {
					 obj = new JSONObject(response).getJSONObject("object");
					spLinePointName = obj.getString("name");

					Message msg = handler.obtainMessage();
					msg.what = 1000;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "数据解析失败");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(context, error.getMessage());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap hashMap = new HashMap();
				hashMap.put("id", spLinePointId);

				return hashMap;
			}
		};

		VolleySingleton.getVolleySingleton(context).addToRequestQueue(jsonObjectRequest);
	}


	//提交
	private void submit() {
		// With no point id there is nothing to record, so no request is sent. This happens when
		// neither extra was given or every lookup failed before setting an id.
		if (spLinePointId == null) {
			ToastUtil.showToast(context, "巡查点信息获取失败");
			return;
		}
		ld.show();
		ld.setMessage("加载中...");
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
				UrlPath.UPSPLINEPOINT, new Response.Listener<String>() {
			@Override
			public void onResponse(String  response) {
				if (ld.isShowing()) {
					ld.dismiss();
				}

				// The reply's "messageInfo" part is parsed into ResultBean; state "1" means the
				// record was accepted.
				DataParser<ResultBean> dp = new DataParser<ResultBean>(
						ResultBean.class);
				ResultBean result = dp.getDatas(response, "messageInfo");
				if ("1".equals(result.getState())) {
                    // The caller receives result code 100. finish only schedules closing, so the
                    // startActivity below still runs and opens InspectionPoint for the same point
                    // id.
                    setResult(100);
					finish();
					Intent intent = new Intent(context, InspectionPoint.class);
					intent.putExtra("spLineId", spLinePointId);
					startActivity(intent);
				} else {
					// On any other state the server's message is shown and the screen stays open
					// for another try.
					ToastUtil.showToast(context, result.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(context, error.getMessage());
			}
		}) {


			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap hashMap = new HashMap();

				// userId and projectId come from BaseActivity. content is sent as an empty string
				// whenever StringUtil.isEmpty1 reports the typed text empty.
				hashMap.put("userId",getUserId_2());
				hashMap.put("spLinePointId", spLinePointId);
                if(StringUtil.isEmpty1(et_content.getText().toString()))
				    hashMap.put("content","");
                else 	hashMap.put("content",et_content.getText().toString());

                // state is "1" only when the status text equals "正常". "异常" and the untouched
                // initial text both send "0".
                if("正常".equals(tv_status.getText()))
				    hashMap.put("state","1");
                else hashMap.put("state","0");
				hashMap.put("projectId",getProjectId());
				return hashMap;
			}
		};

		VolleySingleton.getVolleySingleton(context).addToRequestQueue(jsonObjectRequest);
	}


}
