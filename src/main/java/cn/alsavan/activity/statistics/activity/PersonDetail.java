/*
 * Shows one person's profile in four swipeable tabs: basic facts, education, work history and
 * family. onCreate restores or builds four BasicInfoFragment pages and wires them into the pager,
 * then posts the userId from the intent to the staff-info URL. getResult turns the JSON reply into
 * an ordered label-to-value map plus three bean lists. It then posts message 1000 to the handler,
 * which pushes each data set into its fragment. The fragments must already exist before the reply
 * arrives, and onSaveInstanceState stores them under the same four keys that onCreate reads back.
 */
package cn.alsavan.activity.statistics.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.bean.EducationsBean;
import cn.alsavan.activity.statistics.bean.RelativeBean;
import cn.alsavan.activity.statistics.bean.WorkHisBean;
import cn.alsavan.activity.statistics.fragment.BasicInfoFragment;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetail extends BaseActivity {

    @BindView(R.id.btn_back)
    Button btn_back;
    @BindView(R.id.top_text)
    TextView top_text;
    @BindView(R.id.btn_more)
    TextView btn_more;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;

    private Context context;
    /**
     * Labels mapped to values for the first tab; rebuilt as a new LinkedHashMap on every reply.
     */
    private Map<String, String> map;
    /**
     * Education, work history and relatives for tabs two to four; each is null until a reply has
     * got far enough to assign it.
     */
    private List<EducationsBean> list_education;
    private List<WorkHisBean> list_workHis;
    private List<RelativeBean> list_relative;

    private AsyncHttpClient client;
    LoadDialog ld;

    /**
     * Also referenced by the pager adapter, so these fields and the adapter's copies point to the
     * same four pages.
     */
    private BasicInfoFragment fragment1;
    private BasicInfoFragment fragment2;
    private BasicInfoFragment fragment3;
    private BasicInfoFragment fragment4;
    private MyPagerAdapter adapter;
    /**
     * A no-argument Handler created with the activity, so message 1000 is handled on the thread
     * that built it rather than inside the HTTP callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Each fragment gets only its own slice, and it gets whatever the fields hold
                    // at that moment, which may be null or partly filled after a parse error.
                    fragment1.setData1(map);
                    fragment2.setData2(list_education);
                    fragment3.setData3(list_workHis);
                    fragment4.setData4(list_relative);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undonework);
        // On recreation the fragment manager already holds the pages, so they are looked up by the
        // keys written in onSaveInstanceState instead of being made again.
        if (savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            fragment1 = (BasicInfoFragment) manager.getFragment(savedInstanceState, "fragment_01");
            fragment2 = (BasicInfoFragment) manager.getFragment(savedInstanceState, "fragment_02");
            fragment3 = (BasicInfoFragment) manager.getFragment(savedInstanceState, "fragment_03");
            fragment4 = (BasicInfoFragment) manager.getFragment(savedInstanceState, "fragment_04");
        } else {
            fragment1 = new BasicInfoFragment("fragment_01");
            fragment2 = new BasicInfoFragment("fragment_02");
            fragment3 = new BasicInfoFragment("fragment_03");
            fragment4 = new BasicInfoFragment("fragment_04");
        }
        // Must run after the fragments are assigned, because the pager adapter is built from these
        // four fields.
        ininView();
        String userId = getIntent().getStringExtra("userId");
        // When StringUtil.isNull rejects the extra, no request is made and the tabs get no data.
        if (!StringUtil.isNull(userId)) {
            getData(userId);
        }
    }

    private void ininView() {
        ButterKnife.bind(this);
        context = this;

        // The activity itself is the listener, so taps reach the onClick override below.
        btn_back.setOnClickListener(this);
        btn_more.setVisibility(View.GONE);

        ld = new LoadDialog(this);
        client = new AsyncHttpClient();

        top_text.setText("个人信息");
        // With four pages and a limit of four, every page stays alive while the user swipes, so
        // none is rebuilt between tabs.
        view_pager.setOffscreenPageLimit(4);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), context, fragment1, fragment2, fragment3, fragment4);
        view_pager.setAdapter(adapter);
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, and it closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    public void getData(String userId) {
        // The loading dialog is shown first, and both callbacks dismiss it before doing anything
        // else.
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        client.post(UrlPath.QUERYSTAFFINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Parsing happens before the superclass callback. The UI update is deferred
                // through the handler rather than done here.
                getResult(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // On a failed request the fields stay untouched and no message is sent, so the
                // fragments keep any earlier data.
                ToastUtil.showToast(context, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Expects a reply shaped like {"object": {"personnel": {...}, "educations": [...], "workHis":
     * [...], "relative": [...]}}. Any missing key makes getString or getJSONArray throw, and
     * parsing stops at that point.
     */
    private void getResult(String result) {
        map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(result).getJSONObject("object");
            JSONObject personnel = object.getJSONObject("personnel");
            // Insertion order is display order, because LinkedHashMap iterates keys in the order
            // they were put. A field missing from personnel stops the map at the previous label.
            map.put("姓　　名：", personnel.getString("name"));
            map.put("性　　别：", personnel.getString("gender"));
            map.put("国　　籍：", personnel.getString("nationality"));
            map.put("民　　族：", personnel.getString("ethnic"));
            map.put("籍　　贯：", personnel.getString("origin"));
            map.put("出 生 地：", personnel.getString("birthAddr"));
            map.put("身份证号：", personnel.getString("identity"));
            map.put("出生日期：", personnel.getString("birthStr"));
            map.put("政治面貌：", personnel.getString("politics"));
            map.put("入党日期：", personnel.getString("politicsDateStr"));
            map.put("学　　历：", personnel.getString("eduLevel"));
            map.put("学　　位：", personnel.getString("eduDegree"));
            map.put("职　　称：", personnel.getString("techLevel"));
            map.put("职业资格：", personnel.getString("techQulificate"));
            map.put("婚姻状态：", personnel.getString("marriage"));
            map.put("入司时间：", personnel.getString("companyTimeStr"));
            map.put("是否退伍：", personnel.getString("retire"));
            map.put("用工类别：", personnel.getString("contractType"));
            map.put("合同主体：", personnel.getString("contractMain"));
            map.put("合同开始时间：", personnel.getString("contractStartStr"));
            map.put("合同结束时间：", personnel.getString("contractEndStr"));
            map.put("毕业学校：", personnel.getString("graduWhere"));
            map.put("专　　业：", personnel.getString("speciality"));
            map.put("联系电话：", personnel.getString("contPhone"));
            map.put("联系手机：", personnel.getString("contMobile"));
            map.put("现居住地址：", personnel.getString("contCurrAddress"));
            map.put("户籍类型：", personnel.getString("contIdType"));
            map.put("身份证地址：", personnel.getString("contIdAddress"));
            map.put("EMAIL地址：", personnel.getString("contEmail"));
            map.put("健康状况：", personnel.getString("healthy"));
            // The list fields are only reset after their array is found. If "educations" is
            // absent, all three lists keep their previous values, which are null on the first
            // load.
            JSONArray educations = object.getJSONArray("educations");
            Gson gson = new Gson();
            list_education = new ArrayList<>();

            if (educations != null && educations.length() > 0) {
                for (int i = 0; i < educations.length(); i++) {
                    // Each array element is re-serialised and mapped onto the bean by Gson field
                    // names.
                    EducationsBean bean = gson.fromJson(educations.getJSONObject(i).toString(), EducationsBean.class);
                    Log.e("111111", String.valueOf(bean.graduWhere));
                    list_education.add(bean);
                }
            }

            list_workHis = new ArrayList<>();
            JSONArray workHis = object.getJSONArray("workHis");
            if (workHis != null && workHis.length() > 0) {
                for (int i = 0; i < workHis.length(); i++) {
                    WorkHisBean bean = gson.fromJson(workHis.getJSONObject(i).toString(), WorkHisBean.class);
                    list_workHis.add(bean);
                }
            }

            list_relative = new ArrayList<>();
            JSONArray relative = object.getJSONArray("relative");
            if (relative != null && relative.length() > 0) {
                for (int i = 0; i < relative.length(); i++) {
                    RelativeBean bean = gson.fromJson(relative.getJSONObject(i).toString(), RelativeBean.class);
                    list_relative.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even after a JSONException, so the handler delivers a partial or stale state rather
        // than nothing.
        Message msg = handler.obtainMessage();
        msg.what = 1000;
        handler.sendMessage(msg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager manager = getSupportFragmentManager();
        // Keys must match the ones read in onCreate, or the restored fields would be null.
        manager.putFragment(outState, "fragment_01", fragment1);
        manager.putFragment(outState, "fragment_02", fragment2);
        manager.putFragment(outState, "fragment_03", fragment3);
        manager.putFragment(outState, "fragment_04", fragment4);
    }

    /**
     * Serves the four fragments it was given, in fixed order, titled by the titles array.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private BasicInfoFragment fragment1;
        private BasicInfoFragment fragment2;
        private BasicInfoFragment fragment3;
        private BasicInfoFragment fragment4;
        private Context context;

        public MyPagerAdapter(FragmentManager fm, Context context, BasicInfoFragment fragment1, BasicInfoFragment fragment2, BasicInfoFragment fragment3,
                              BasicInfoFragment fragment4) {
            super(fm);
            this.context = context;
            // Four titles, so getCount returns 4 and positions run 0 to 3.
            titles = new String[]{"基本信息", "教育经历", "工作经历", "家庭关系"};
            this.fragment1 = fragment1;
            this.fragment2 = fragment2;
            this.fragment3 = fragment3;
            this.fragment4 = fragment4;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1, 2 and 3 give fragments two to four; position 0 and any other value give
            // fragment1.
            return position == 1 ? fragment2 : position == 2 ? fragment3 : position == 3 ? fragment4 : fragment1;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only valid for 0 to 3; any other position would throw
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }
}
