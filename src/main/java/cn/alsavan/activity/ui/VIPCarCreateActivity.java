/*
 * Collects the fields for a VIP car record and posts them to the server. The plate prefix comes
 * from a popup list, and the notify-direction, notify-type and validity choices come from alert
 * dialogs. Each choice writes its Chinese label into a TextView. submit() reads those labels back,
 * maps them to numeric codes and sends everything to UrlPath.EDITVIPCAR. Choosing the time-range
 * notify type shows layout_time, and only then are the start and end dates sent. On a "1" state
 * the activity returns result code 100 and closes.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.AbstractSpinerAdapter;
import cn.alsavan.activity.view.SpinerPopWindow;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The click handling in onClick relies on BaseActivity, because the row layouts register this
 * activity itself as their listener.
 */
public class VIPCarCreateActivity extends BaseActivity {

    private RelativeLayout rl_notifyInOut, rl_notifyType, rl_startTime, rl_endTime, rl_vaild, layout_time;
    private ImageView back_img;
    private TextView notifyInOut_tv, notifyType_tv, start_time, end_time, valid_tv, carId_tv;
    private EditText carNum_et, lxr_et, tel_et, notifyTel_et;
    private Button submit_btn;

    /**
     * Loading dialog shown by submit() and dismissed in both network callbacks.
     */
    private LoadDialog ld;
    /**
     * One popup instance is reused for every dropdown; showSpinWindow replaces its data and
     * listener on each open.
     */
    private SpinerPopWindow mSpinerPopWindow;
    private AsyncHttpClient client;// 网络请求框架

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_car_create);

        initView();
    }

    private void initView() {
        // These helpers must exist before the views are wired, since the click handlers use them.
        ld = new LoadDialog(this);
        mSpinerPopWindow = new SpinerPopWindow(this);
        client = new AsyncHttpClient();

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);

        carId_tv = (TextView) findViewById(R.id.carId_tv);
        // Plate prefix characters offered in the dropdown; the chosen one becomes the part before
        // the hyphen in carNo.
        String[] arr = new String[]{"粤", "京", "沪", "津", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "青", "藏", "川"};
        final List<String> list_car = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            list_car.add(arr[i]);
        }
        // carId_tv gets its own listener here instead of going through onClick, so it has no case
        // in the switch below.
        textListenser(carId_tv, list_car);

        carNum_et = (EditText) findViewById(R.id.carNum_et);
        notifyInOut_tv = (TextView) findViewById(R.id.notifyInOut_tv);
        notifyType_tv = (TextView) findViewById(R.id.notifyType_tv);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        valid_tv = (TextView) findViewById(R.id.valid_tv);

        lxr_et = (EditText) findViewById(R.id.lxr_et);
        tel_et = (EditText) findViewById(R.id.tel_et);
        notifyTel_et = (EditText) findViewById(R.id.notifyTel_et);

        rl_notifyInOut = (RelativeLayout) findViewById(R.id.rl_notifyInOut);
        rl_notifyInOut.setOnClickListener(this);
        rl_notifyType = (RelativeLayout) findViewById(R.id.rl_notifyType);
        rl_notifyType.setOnClickListener(this);
        rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
        rl_startTime.setOnClickListener(this);
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
        rl_endTime.setOnClickListener(this);
        rl_vaild = (RelativeLayout) findViewById(R.id.rl_vaild);
        rl_vaild.setOnClickListener(this);
        // Visibility container for the start and end time rows; dialog1 toggles it and submit()
        // reads its visibility.
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);

        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    // 下拉框
    private void textListenser(final TextView tv, final List<String> mlist) {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSpinWindow(mlist, tv);
            }
        });
    }

    /**
     * Reloads the shared popup with nameList and index 0 each time it opens. It then sets a fresh
     * listener that copies the tapped entry into mTView.
     */
    private void showSpinWindow(final List<String> nameList, final TextView mTView) {
        mSpinerPopWindow.refreshData(nameList, 0);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            public void onItemClick(int pos) {
                if (pos >= 0 && pos <= nameList.size()) {
                    String value = nameList.get(pos);
                    mTView.setText(value);
                }
            }
        });
        // Matches the popup width to the tapped view so the list lines up under it.
        mSpinerPopWindow.setWidth(mTView.getWidth());
        mSpinerPopWindow.showAsDropDown(mTView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both date rows skip opening a picker when isFastClick reports true, so a rapid
            // second tap does not stack two pickers.
            case R.id.rl_startTime:
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectDate(start_time);
                }
                break;
            case R.id.rl_endTime:
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectDate(end_time);
                }
                break;
            case R.id.submit_btn:
                submit();
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.rl_notifyInOut:
                // The keyboard is hidden before each choice dialog so it does not cover the list.
                SystemUtil.KeyBoardHiddent(this);
                String[] list1 = new String[]{"只进入通知", "只出去通知", "进出同时通知"};
                dialog(notifyInOut_tv, list1);
                break;
            case R.id.rl_notifyType:
                SystemUtil.KeyBoardHiddent(this);
                String[] list2 = new String[]{"临时性通知", "永久性通知", "时间范围内通知"};
                // Uses dialog1 rather than dialog because this choice also decides whether the
                // time rows are shown.
                dialog1(notifyType_tv, list2);
                break;
            case R.id.rl_vaild:
                SystemUtil.KeyBoardHiddent(this);
                String[] list3 = new String[]{"有效", "无效"};
                dialog(valid_tv, list3);
                break;
        }
    }

    // 提交
    private void submit() {
        // Shows the loader before building the request; every callback path below dismisses it.
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("projectId", getProjectId());
        params.put("creater", getUserId_2());
        // Joins prefix and typed number with a hyphen, e.g. "粤" and "A12345" give "粤-A12345". With
        // nothing chosen, the current text of carId_tv is used as the prefix.
        String carNum = carId_tv.getText().toString() + "-" + carNum_et.getText().toString();
        params.put("carNo", carNum);
        params.put("lxr", lxr_et.getText().toString().trim());
        params.put("lxdh", tel_et.getText().toString().trim());

        String inOut = notifyInOut_tv.getText().toString();
        // Maps the displayed label back to a code: 1, 2 or 3 in the order the dialog lists them.
        // Any other text, such as an untouched field, leaves notifyInOut out of the request.
        if ("只进入通知".equals(inOut)) {
            params.put("notifyInOut", "1");
        } else if ("只出去通知".equals(inOut)) {
            params.put("notifyInOut", "2");
        } else if ("进出同时通知".equals(inOut)) {
            params.put("notifyInOut", "3");
        }

        String type = notifyType_tv.getText().toString();
        // Same label-to-code mapping for notifyType: 1, 2 or 3; an unmatched label sends no
        // notifyType.
        if ("临时性通知".equals(type)) {
            params.put("notifyType", "1");
        } else if ("永久性通知".equals(type)) {
            params.put("notifyType", "2");
        } else if ("时间范围内通知".equals(type)) {
            params.put("notifyType", "3");
        }

        // Dates go only when the time block is visible, which happens only after "时间范围内通知" was
        // picked. The dates are sent as whatever text the picker left in the two TextViews.
        if (layout_time.getVisibility() == View.VISIBLE) {
            params.put("startDateStr", start_time.getText().toString());
            params.put("endDateStr", end_time.getText().toString());
        }

        String vaild = valid_tv.getText().toString();
        // Valid maps to "1" and invalid to "0"; with no choice made, no valid parameter is sent.
        if ("有效".equals(vaild)) {
            params.put("valid", "1");
        } else if ("无效".equals(vaild)) {
            params.put("valid", "0");
        }

        params.put("notifyPhones", notifyTel_et.getText().toString().trim());

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(UrlPath.EDITVIPCAR, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Parses the "messageInfo" part of the response into a ResultBean; only a state of
                // "1" counts as saved.
                ResultBean resultBean = new DataParser<>(ResultBean.class).getDatas(responseBody, "messageInfo");
                if ("1".equals(resultBean.getState())) {
                    // Result code 100 tells the calling screen that a record was created before
                    // this screen closes.
                    setResult(100);
                    finish();
                } else {
                    // Any other state keeps the form open so the user can correct and resubmit.
                    ToastUtil.showToast(VIPCarCreateActivity.this, "保存失败！");
                }
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Transport or HTTP errors show the no-connection string, whatever the actual
                // status code.
                ToastUtil.showToast(VIPCarCreateActivity.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void selectDate(TextView tv) {
        SystemUtil.KeyBoardHiddent(this);
        // An empty initial value is passed to the picker. The TextView itself is handed over so
        // the picker can write the chosen date into it.
        String initEndDateTime = "";
        DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(VIPCarCreateActivity.this, initEndDateTime);
        datePickDialogUtil.dateTimePicKDialog(tv);
    }

    /**
     * Shows a plain choice list and writes the tapped label into tv; submit() later turns that
     * label into a code.
     */
    private void dialog(final TextView tv, final String[] list) {

        AlertDialog.Builder builder = new AlertDialog.Builder(VIPCarCreateActivity.this);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The length check guards the array read; setItems only reports indexes of shown
                // items, so which is in range when the list is non-empty.
                if (list.length > 0) {
                    tv.setText(list[which]);
                }
            }
        });
        builder.show();
    }

    private void dialog1(final TextView tv, final String[] list) {

        AlertDialog.Builder builder = new AlertDialog.Builder(VIPCarCreateActivity.this);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (list.length > 0) {
                    tv.setText(list[which]);
                }

                // "时间范围内通知" reveals the date rows; any other choice hides them again. Hiding them
                // also stops submit() from sending the dates.
                if ("时间范围内通知".equals(list[which])) {
                    layout_time.setVisibility(View.VISIBLE);
                } else {
                    layout_time.setVisibility(View.GONE);
                }
            }
        });
        builder.show();
    }

}
