/*
 * Shows the details of a problem passed in by the intent as a read-only table, titled by pType
 * ("1" gives "待办问题", "2" gives "跟踪问题"). When a to-do problem with state "0" is opened, the local
 * row is first set to state "1" and sysFlag "0". The table fills from the passed ProblemInfo, then
 * attachments are added by the base screen. A non-blank address shows in red and opens the map
 * view at the problem's location. The Back key finishes the screen directly.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Layout.MyTableLayout;
import com.alsavan.DataCollect.Map.MapPostionView;
import com.alsavan.DataCollect.problem.ProblemService;

import org.apache.commons.lang3.StringUtils;

/**
 * @Namespace com.alsavan.DataCollect
 * @Description:问题详情
 */
public class ProblemInfoActivity extends BaseQpiActivity {
    //UI
    private TextView mTitle;
    private TableLayout tableLayout;

    //Data
    private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;
    /**
     * Read from the intent in init; it must be present, since it is compared with equals.
     */
    private String pType = null;
    /**
     * Problem to show, from the intent; every table cell is filled from it.
     */
    private ProblemInfo pb;
    private ProblemService problemService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //local
        gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(this, new GdpmQpiProjectProblemDao.CallBack() {
            @Override
            public void callback(int flag) {

            }
        });
        ImageButton ib = (ImageButton) super.findViewById(R.id.stop);
        ib.setOnClickListener(listener_problem);
        problemService = new ProblemService();
        init();
    }

    private void init(){
        pb = (ProblemInfo)getIntent().getSerializableExtra("problemInfo");
        pType = getIntent().getStringExtra("pType");
        //nav
        mTitle = (TextView) findViewById(R.id.title);
        String title = "";
        // Any pType other than "1" or "2" leaves only "详情"; for example "2" gives "跟踪问题详情（name）".
        if(pType.equals("1")){
            title = "待办问题";
        }else if(pType.equals("2")){
            title = "跟踪问题";
        }
        mTitle.setText(new StringBuilder().append(title).append("详情")
                .append("（").append(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()).append("）")
                .toString());
        super.initProblemToolbarLayout(pb, pType, 0);
        // Only a to-do problem still in state "0" is marked locally; both branches then build the
        // same view.
        if(pType.equals("1") && pb.getState().equals("0")){
            updateStateLoacl(pb.getId());
            initView();
        }else{
            initView();
        }
    }
    /**
     * Sets the local row with this id to state "1" and sysFlag "0"; the row must exist, because
     * the setters run on the result without a check.
     */
    private void updateStateLoacl(String id){
        GdpmQpiProjectProblem gqpp = gdpmQpiProjectProblemDao.findGdpmQpiProjectProblemById(id);
        gqpp.setSysFlag("0");
        gqpp.setState("1");
        gdpmQpiProjectProblemDao.updateData(gqpp);
    }
    private  void initView(){
        // Inflates the problem_info table whose cells are filled below.
        MyTableLayout mtl = new MyTableLayout(R.layout.problem_info, this);
        tableLayout= mtl.getTableView();
        TextView tvpn = (TextView) tableLayout.findViewById(R.id.projectName);
        tvpn.setText(pb.getProjectName());
        TextView tvp = (TextView) tableLayout.findViewById(R.id.professional);
        tvp.setText(pb.getQpiProfessional());
        TextView tvt = (TextView) tableLayout.findViewById(R.id.type);
        tvt.setText(pb.getQpiType());
        TextView tvtr = (TextView) tableLayout.findViewById(R.id.typeRemark);
        tvtr.setText(pb.getQpiTypeRemark());
        TextView tvf = (TextView) tableLayout.findViewById(R.id.state);
        // ProblemService turns the state code into display text.
        tvf.setText(problemService.getStateText(pb.getState()));
        TextView tve = (TextView) tableLayout.findViewById(R.id.uploadUser);
        tve.setText(pb.getUserName());
        TextView tvd = (TextView) tableLayout.findViewById(R.id.solutionUser);
        tvd.setText(pb.getBlUserName());
        TextView tvj = (TextView) tableLayout.findViewById(R.id.content);
        tvj.setText(pb.getContent());
        TextView tvh = (TextView) tableLayout.findViewById(R.id.uploadTimeString);
        tvh.setText(pb.getTimeString());
        TextView tvl = (TextView) tableLayout.findViewById(R.id.limitTimeString);
        tvl.setText(pb.getLimitTimeString());
        TextView tvtp = (TextView) tableLayout.findViewById(R.id.problemType);
        // A problemType of "1" shows 建议项 and any other non-null value shows 扣分项; null leaves the
        // cell empty.
        if(pb.getProblemType() != null){
            if(pb.getProblemType().equals("1")){
                tvtp.setText("建议项");
            }else{
                tvtp.setText("扣分项");
            }
        }
        TextView addressId = (TextView) tableLayout.findViewById(R.id.addressId);
        addressId.setText(pb.getAddress());
        // Only a non-blank address becomes red and clickable.
        if(StringUtils.isNotBlank(pb.getAddress())){
            addressId.setTextColor(Color.RED);
            addressId.setOnClickListener(loactionMapListener);
        }
        getFormLayout().addView(mtl);
        //附件
        super.addAtt(pb);
    }

    private View.OnClickListener loactionMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            //定位坐标（没有坐标的问题不带 y）
            String[] xy = StringUtils.defaultString(pb.getLocation()).split(",");
            intent.putExtra("x", xy[0]);
            intent.putExtra("y", xy.length > 1 ? xy[1] : null);
            intent.setClass(ProblemInfoActivity.this, MapPostionView.class);
            startActivity(intent);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Back finishes the screen and reports the key as handled; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
