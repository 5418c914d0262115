/*
 * Collects a visit schedule and returns it to the calling activity. The schedule is a start and
 * end date, a start and end time of day, and seven checkboxes whose states form a week string.
 * Each checkbox listener keeps its slot in arr in step with its checked state and restyles the
 * box. The four layout rows open picker dialogs that write into their TextViews. On submit,
 * checkEmpty requires all four fields to be filled. The values then go back with result code 1000,
 * both as one JSON string and as separate extras.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorSelectTimeActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    private ImageView back_img;
    /**
     * 开始日期布局按钮
     */
    private RelativeLayout layout_startDate;
    /**
     * 结束日期按钮
     */
    private RelativeLayout layout_endDate;
    /**
     * 开始时间按钮
     */
    private RelativeLayout layout_startTime;
    /**
     * 结束时间按钮
     */
    private RelativeLayout layout_endTime;
    /**
     * 开始日期
     */
    private TextView start_date;
    /**
     * 结束日期
     */
    private TextView end_date;
    /**
     * 开始时间
     */
    private TextView start_time;
    /**
     * 结束时间
     */
    private TextView end_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_select_time);
        initView();
    }

    /**
     * Pressing this button validates the four fields and returns the schedule.
     */
    private Button btn_submit;
    /**
     * cb_00 to cb_06 map in order to arr[0] to arr[6].
     */
    private CheckBox cb_00, cb_01, cb_02, cb_03, cb_04, cb_05, cb_06;

    /**
     * Holds one "1" or "0" flag per checkbox, and all start at "0" to match the unchecked boxes.
     * Only the checkbox listeners write these flags; onClick joins them into the week strings.
     */
    private String[] arr = {"0", "0", "0", "0", "0", "0", "0"};

    /**
     * 初始化控件
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        layout_startDate = (RelativeLayout) findViewById(R.id.layout_startDate);
        layout_startDate.setOnClickListener(this);
        layout_endDate = (RelativeLayout) findViewById(R.id.layout_endDate);
        layout_endDate.setOnClickListener(this);
        layout_startTime = (RelativeLayout) findViewById(R.id.layout_startTime);
        layout_startTime.setOnClickListener(this);
        layout_endTime = (RelativeLayout) findViewById(R.id.layout_endTime);
        layout_endTime.setOnClickListener(this);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // start_date is pre-filled with the current moment in yyyy-MM-dd HH:mm:ss form, so it
        // passes the empty check without user input. end_date and both time fields are not set
        // here, so the user must pick them before submitting.
        start_date.setText(sdf.format(date));
        cb_00 = (CheckBox) findViewById(R.id.cb_00);
        cb_01 = (CheckBox) findViewById(R.id.cb_01);
        cb_02 = (CheckBox) findViewById(R.id.cb_02);
        cb_03 = (CheckBox) findViewById(R.id.cb_03);
        cb_04 = (CheckBox) findViewById(R.id.cb_04);
        cb_05 = (CheckBox) findViewById(R.id.cb_05);
        cb_06 = (CheckBox) findViewById(R.id.cb_06);
        // When checked, the box gets white text on a blue background and arr[0] becomes "1". When
        // unchecked, the grey styling returns and arr[0] becomes "0". The six listeners below
        // repeat this pattern, each for its own index.
        cb_00.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_00.setTextColor(0xFFFFFFFF);
                    cb_00.setBackgroundColor(0xFF35A0E8);
                    arr[0] = "1";
                } else {
                    cb_00.setTextColor(0xFFCCCCCC);
                    cb_00.setBackgroundColor(0xFFE6E6E6);
                    arr[0] = "0";
                }
            }
        });
        cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_01.setTextColor(0xFFFFFFFF);
                    cb_01.setBackgroundColor(0xFF35A0E8);
                    arr[1] = "1";
                } else {
                    cb_01.setTextColor(0xFFCCCCCC);
                    cb_01.setBackgroundColor(0xFFE6E6E6);
                    arr[1] = "0";
                }
            }
        });
        cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_02.setTextColor(0xFFFFFFFF);
                    cb_02.setBackgroundColor(0xFF35A0E8);
                    arr[2] = "1";
                } else {
                    cb_02.setTextColor(0xFFCCCCCC);
                    cb_02.setBackgroundColor(0xFFE6E6E6);
                    arr[2] = "0";
                }
            }
        });
        cb_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_03.setTextColor(0xFFFFFFFF);
                    cb_03.setBackgroundColor(0xFF35A0E8);
                    arr[3] = "1";
                } else {
                    cb_03.setTextColor(0xFFCCCCCC);
                    cb_03.setBackgroundColor(0xFFE6E6E6);
                    arr[3] = "0";
                }
            }
        });
        cb_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_04.setTextColor(0xFFFFFFFF);
                    cb_04.setBackgroundColor(0xFF35A0E8);
                    arr[4] = "1";
                } else {
                    cb_04.setTextColor(0xFFCCCCCC);
                    cb_04.setBackgroundColor(0xFFE6E6E6);
                    arr[4] = "0";
                }
            }
        });
        cb_05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_05.setTextColor(0xFFFFFFFF);
                    cb_05.setBackgroundColor(0xFF35A0E8);
                    arr[5] = "1";
                } else {
                    cb_05.setTextColor(0xFFCCCCCC);
                    cb_05.setBackgroundColor(0xFFE6E6E6);
                    arr[5] = "0";
                }
            }
        });
        // This last listener covers index 6, which week1 places second, right after index 0.
        cb_06.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_06.setTextColor(0xFFFFFFFF);
                    cb_06.setBackgroundColor(0xFF35A0E8);
                    arr[6] = "1";
                } else {
                    cb_06.setTextColor(0xFFCCCCCC);
                    cb_06.setBackgroundColor(0xFFE6E6E6);
                    arr[6] = "0";
                }
            }
        });

    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Nothing is returned unless all four fields pass checkEmpty. A failed check
                // leaves the screen open with a toast.
                if (checkEmpty()) {
                    Intent intent = new Intent();
                    String sd = start_date.getText().toString();
                    String ed = end_date.getText().toString();
                    String st = "";
                    String et = "";
                    if (start_time.getText().toString() != null) {
                        st = start_time.getText().toString();
                    }
                    if (end_time.getText().toString() != null) {
                        et = end_time.getText().toString();
                    }
                    // week keeps the checkbox order cb_00 to cb_06. week1 keeps arr[0] first and
                    // then lists the rest in reverse. For example, with only cb_01 ticked, arr is
                    // 0,1,0,0,0,0,0, so week is "0100000" and week1 is "0000001".
                    String week = arr[0] + arr[1] + arr[2] + arr[3] + arr[4]
                            + arr[5] + arr[6];
                    String week1 = arr[0] + arr[6] + arr[5] + arr[4] + arr[3]
                            + arr[2] + arr[1];
                    // Uses the short keys sd, ed, st and et for the dates and times. The w key
                    // carries week1, not week.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sd", sd);
                        jsonObject.put("ed", ed);
                        jsonObject.put("st", st);
                        jsonObject.put("et", et);
                        jsonObject.put("w", week1);
                    } catch (JSONException e) {
                        // A JSONException is only printed. The intent is still returned, and
                        // time_param then holds whichever keys were added before the failure.
                        e.printStackTrace();
                    }
                    // The caller gets the JSON under time_param and the same values as separate
                    // extras. The week extra is in checkbox order, unlike the w key inside the
                    // JSON.
                    intent.putExtra("time_param", jsonObject.toString());
                    intent.putExtra("start_date", sd);
                    intent.putExtra("end_date", ed);
                    intent.putExtra("start_time", st);
                    intent.putExtra("end_time", et);
                    intent.putExtra("week", week);
                    // Result code 1000 marks a completed selection. Leaving through back_img
                    // finishes without setting any result.
                    setResult(1000, intent);
                    finish();
                }
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.layout_startDate:
                // Each picker opens only when NoDoubleClickUtils.isFastClick() returns false, so a
                // tap it flags as fast opens no dialog.
                if (!NoDoubleClickUtils.isFastClick())
                    selectDate(start_date);
                break;
            case R.id.layout_endDate:
                if (!NoDoubleClickUtils.isFastClick())
                    selectDate(end_date);
                break;
            case R.id.layout_startTime:
                if (!NoDoubleClickUtils.isFastClick())
                    selectTime(start_time);
                break;
            case R.id.layout_endTime:
                if (!NoDoubleClickUtils.isFastClick())
                    selectTime(end_time);
                break;
        }

    }

    /**
     * 非空验证
     */
    private boolean checkEmpty() {
        // Checks the fields in the order start date, end date, start time, end time. Only the
        // first empty field gets a toast, and the method returns false. It returns true only when
        // all four have text.
        boolean flag = false;
        if (StringUtil.isNull(start_date.getText().toString())) {
            ToastUtil.showToast(VisitorSelectTimeActivity.this, "开始日期不能为空");
        } else if (StringUtil.isNull(end_date.getText().toString())) {
            ToastUtil.showToast(VisitorSelectTimeActivity.this, "结束日期不能为空");
        } else if (StringUtil.isNull(start_time.getText().toString())) {
            ToastUtil.showToast(VisitorSelectTimeActivity.this, "开始时间不能为空");
        } else if (StringUtil.isNull(end_time.getText().toString())) {
            ToastUtil.showToast(VisitorSelectTimeActivity.this, "结束时间不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 选择时间的方法
     */
    private void selectTime(final TextView tv) {
        // Serves both time rows; the TextView passed in decides which field the chosen time goes
        // to. The keyboard is hidden before the dialog appears.
        SystemUtil.KeyBoardHiddent(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LinearLayout timeDialog = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.time_dialog, null);
        final TimePicker tp = (TimePicker) timeDialog
                .findViewById(R.id.time_picker);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The picker uses 24-hour mode and starts at the current hour. The minute always starts at
        // 12, whatever the current minute is.
        tp.setIs24HourView(true);
        tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        tp.setCurrentMinute(12);
        builder.setView(timeDialog);
        builder.setTitle("选择时间");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int mHour = tp.getCurrentHour();
                int mMinute = tp.getCurrentMinute();
                // Hour and minute are zero-padded to two digits. For example, 9 and 5 give
                // "09:05", while 14 and 30 give "14:30".
                tv.setText(new StringBuilder()
                        .append(mHour < 10 ? "0" + String.valueOf(mHour) : mHour)
                        .append(":")
                        .append(mMinute < 10 ? "0" + String.valueOf(mMinute)
                                : mMinute));
                // The dialog is closed only after the text has been written. Cancelling leaves the
                // field unchanged.
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Serves both date rows. It hides the keyboard and hands the target TextView to
     * DateTimePickDialogUtil, passing an empty string as the initial date-time value.
     */
    private void selectDate(final TextView tv) {
        SystemUtil.KeyBoardHiddent(this);
        String initEndDateTime = ""; // 初始化时间
        DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                VisitorSelectTimeActivity.this, initEndDateTime);
        dateTimePickDialog.dateTimeDialog(tv);

    }
}
