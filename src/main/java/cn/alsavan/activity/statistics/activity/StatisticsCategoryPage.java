/*
 * Shows a project's headcount statistics as a list and a pie chart, both filled from server
 * responses. onCreate sets up the views and requests the overall breakdown. The category button
 * opens a sheet; each of its five items stores a code in categoryflag and requests the classified
 * breakdown instead. Each response is parsed into the shared list_num and entries lists, and a
 * Handler message then makes the adapter and chart redraw. A row's detail button opens
 * ProjectPersonList with that row's bean and the current categoryflag.
 */
package cn.alsavan.activity.statistics.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.adapter.PeopleNumAdapter;
import cn.alsavan.activity.statistics.bean.PeopleNumBean;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.ActionSheetDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class StatisticsCategoryPage extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.top_text)
    TextView top_text;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.pieChart)
    PieChart mChart;
    /**
     * Loading dialog shown for each request in getData and dismissed in either callback.
     */
    LoadDialog ld;

    private Context context;
    private AsyncHttpClient client;
    /**
     * The adapter is given this list object in initlistView, so responses clear and refill it in
     * place rather than replacing it.
     */
    private List<PeopleNumBean> list_num;
    private PeopleNumAdapter adapter;

    /**
     * Pie slices. initPieChart builds the chart data from this list object, and later responses
     * only clear and refill it.
     */
    private ArrayList<PieEntry> entries;

    /**
     * Empty for the overall breakdown, or "1" to "5" after a sheet item is picked. It is sent as
     * the "type" parameter of classified requests and passed to the detail page.
     */
    private String categoryflag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_category);
        initView();
        // initView must run first, because getData uses ld and client, which it creates.
        getData("0");
    }

    private void initView(){
        context = this;
        ButterKnife.bind(this);
        ld = new LoadDialog(this);
        client = new AsyncHttpClient();
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text.setText(getProjectName());
        tv_info.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        list_num = new ArrayList<>();
        entries= new ArrayList<>();
        initlistView();
        initPieChart();
    }
    /**
     * type "0" requests the overall breakdown; any other value requests the breakdown for the
     * current categoryflag. The captured type also picks which parser reads the response.
     */
    public void getData(final String type){
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("projectId",getProjectId());
        String url;
        // The sheet items pass "", so they reach the else branch just like any other non-"0"
        // value.
        if("0".equals(type)){
             url = UrlPath.PERSONALINFOSTATISTICS;
        }else {
             url = UrlPath.CLASSIFYSTATIS;
            // Only the classified request carries the category; the overall request sends
            // projectId alone.
            params.put("type",categoryflag);
        }
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Both callbacks dismiss the dialog only if it is still showing.
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                if("0".equals(type)){
                    getResult(responseBody);
                }else{
                    getResult1(responseBody);
                }

                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(context, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }
    /**
     * Messages 1000 and 1001 do the same thing: they tell the list and the chart that their shared
     * lists changed and redraw the chart.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    adapter.notifyDataSetChanged();
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                    break;
                case 1001:
                    adapter.notifyDataSetChanged();
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                    break;
            }
        }
    };

    /**
     * Expects {"object":{"data":[...],"pieChart":[{"arr":[...]}]}}. The data items fill the list
     * and the arr items become slices.
     */
    private void getResult(String responseBody) {
        try {
            JSONObject object = new JSONObject(responseBody);
            JSONObject object1 = object.getJSONObject("object");
            JSONArray arr = object1.getJSONArray("data");
            Gson gson = new Gson();
            list_num.clear();
            if (arr != null && arr.length() > 0) {
                PeopleNumBean bean;
                for (int i = 0; i < arr.length(); i++) {
                    bean = gson.fromJson(arr.getJSONObject(i).toString(), PeopleNumBean.class);
                    list_num.add(bean);
                }
            }

            JSONArray arry= object1.getJSONArray("pieChart");
            // Only the first element of pieChart is read.
            arry = arry.getJSONObject(0).getJSONArray("arr");
            entries.clear();
            if (arry != null && arry.length() > 0) {
                PeopleNumBean bean;
                for (int i = 0; i < arry.length(); i++) {
                    bean = gson.fromJson(arry.getJSONObject(i).toString(), PeopleNumBean.class);
                    // The slice size is the value truncated to int, and the label joins title and
                    // value. For example, title "A" with value 12 gives size 12 and label "A:12人".
                    entries.add(new PieEntry(bean.value.intValue(),bean.title+":" +bean.value+"人"));
                }
            }
            // The refresh is posted only after both lists are filled. A body that fails to parse
            // ends in the catch, and no refresh message is sent.
            Message message = handler.obtainMessage();
            message.what = 1000;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Expects a top-level "data" array, and each item feeds both the list and the pie, so rows and
     * slices match one to one.
     */
    private void getResult1(String responseBody) {
        try {
            JSONObject object = new JSONObject(responseBody);
            JSONArray arr = object.getJSONArray("data");
            Gson gson = new Gson();
            list_num.clear();
            entries.clear();
            if (arr != null && arr.length() > 0) {
                PeopleNumBean bean;
                for (int i = 0; i < arr.length(); i++) {
                    bean = gson.fromJson(arr.getJSONObject(i).toString(), PeopleNumBean.class);
                    list_num.add(bean);
                    entries.add(new PieEntry(bean.value.intValue(),bean.title+":" +bean.value+"人"));
                }
            }
            Message message = handler.obtainMessage();
            message.what = 1001;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initlistView() {
        // The callback reads list_num at click time, so it opens whatever row is currently shown
        // at that position.
        adapter = new PeopleNumAdapter(context, list_num, new PeopleNumAdapter.OnDetailClickLister() {
            @Override
            public void btnClickLister(int position) {
                Intent intent = new Intent(context,ProjectPersonList.class);
                // The bean is passed as a Serializable extra.
                intent.putExtra("project_num",(Serializable)list_num.get(position));
                intent.putExtra("categoryflag",categoryflag);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_info:
                // The category is reset before the request, so later detail clicks send "" as
                // well.
                categoryflag = "";
                getData("0");
                break;
            case R.id.tv_category:
                showDialog();
                break;

        }
    }

    private void showDialog() {
        new ActionSheetDialog(context, "right")
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("用工类别", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        categoryflag = "1";
                        // The "" only selects the classified branch in getData; the category
                        // itself travels in categoryflag, set on the line before.
                        getData("");
                    }
                })
                .addSheetItem("学历分布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        categoryflag = "2";
                        getData("");
                    }
                }).addSheetItem("年龄分布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                categoryflag = "3";
                getData("");
            }
        })
                .addSheetItem("工龄分布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        categoryflag = "4";
                        getData("");
                    }
                }).addSheetItem("司龄分布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                categoryflag = "5";
                getData("");
            }
        }).show();
    }

    private Typeface tf;
    /**
     * tf must be assigned before generatePieData runs, because that method applies tf to the value
     * labels.
     */
    private void initPieChart() {
        mChart.getDescription().setEnabled(false);
        tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        mChart.setCenterTextTypeface(tf);
        mChart.setCenterTextSize(8f);
        mChart.setExtraOffsets(15.f, 0.f, 15.f, 0.f);
        mChart.setCenterTextTypeface(tf);
        mChart.setHoleRadius(45f);
        // Slices show shares instead of raw counts. Values 12 and 36 display as 25 and 75 percent
        // through the PercentFormatter set in generatePieData.
        mChart.setUsePercentValues(true);
        mChart.setTransparentCircleRadius(48f);
        // Labels are not drawn on the slices, so the "title:value人" text appears only in the
        // legend.
        mChart.setDrawSliceText(false);
        Legend mLegend = mChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setFormSize(14f);
        mLegend.setTextSize(14f);
        mLegend.setXEntrySpace(5f);
        mLegend.setYEntrySpace(5f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        // The chart data is built once here from the entries list; later loads refresh it through
        // notifyDataSetChanged in the handler rather than calling setData again.
        mChart.setData(generatePieData(entries));
    }
    protected PieData generatePieData(ArrayList<PieEntry> entries) {

        PieDataSet dataSet = new PieDataSet(entries, "");
        // The palette is the VORDIPLOM colors, then holo blue, then the PASTEL colors, given to
        // slices in that order.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(70f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineColor(Color.GRAY);
        // The percentage values are drawn outside each slice on gray leader lines. The first
        // segment starts 70 percent of the way out, and the two segment lengths are set above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);



        dataSet.setValueTextColor(Color.GRAY);
        dataSet.setValueTextSize(9f);

        PieData data = new PieData(dataSet);
        // Formats each value as a percentage, matching setUsePercentValues in initPieChart.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTypeface(tf);
        return data;
    }
}
