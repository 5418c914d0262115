/*
 * Shows a paged list of problem records for the current project, fetched from the server, with a
 * search dialog that narrows the results. The filters live in searchMap, which is built in
 * onCreate and rebuilt by initSearchMap when a search is confirmed. loadData adds the paging keys
 * to searchMap, and getListFromServer posts it to the server. Each page that comes back is
 * appended to two lists kept in the same order: listItem, which the adapter draws, and
 * problemFinishList, which holds the ProblemInfo copies handed to ProblemInfoActivity when a row
 * is tapped. initProjectUserList must run before initSearchMap, and initView must run before any
 * loadData, because initView creates ld.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.AcRoleUser;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.ProblemInfo1;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.alsavan.DataCollect.Db.dao.AcRoleUserDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiRoleDao;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.RefleshListView;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.Service.BaseActivitySevice;
import com.alsavan.DataCollect.Service.ProblemFinishService;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.problem.ProblemService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Refresh, load-more and a confirmed search all clear both lists together and reset pageNumber, so
 * the rows in listItem and problemFinishList stay aligned by index.
 */
public class ProjectProblemFinishListActivity extends Activity {
    public ImageButton mBack, mHome;
    public TextView mTitle, mToSearch, mToBack;
    private ListView list;
    private RefleshListView record_listView;
    private ProblemFinishService problemFinishService = null;
    private FormInsertLayout<ProblemInfo> searchFormset;
    public BaseActivitySevice baseActivitySevice;
    /**
     * Created only in initView. loadData calls ld.show, so loading before initView would fail on a
     * null dialog.
     */
    private LoadDialog ld;//进度条
    private BaseAdapter adapter;// 适配器
    /**
     * Request parameters for every post. Refresh and load-more keep the current filters and only
     * change pageNo and pageSize. Only a confirmed search clears the map.
     */
    private Map<String, String> searchMap = new HashMap<String, String>();
    /**
     * The object the search form is bound to. On create it is restored from SearchCache, so the
     * last filters survive reopening the screen.
     */
    private ProblemInfo searchObj = new ProblemInfo();
    private ProblemService problemService = null;
    /**
     * Users allowed for the project's type, filled by initProjectUserList. It feeds the handler
     * names in the form and the full-name lookup in initSearchMap.
     */
    private List<UserInfo> userList = new ArrayList<UserInfo>();
    private List<ProblemInfo> problemFinishList = new ArrayList<ProblemInfo>();
    /**
     * The adapter holds this same list object, so it must be cleared and appended in place, never
     * reassigned.
     */
    List<ProblemInfo1> listItem = new ArrayList<ProblemInfo1>();//列表显示的数据
    /**
     * Page numbers start at 1. pageSize is sent to the server and also marks the last page: a page
     * with fewer rows than this ends load-more.
     */
    public int pageNumber = 1;
    public int pageSize = 20;
    private GdpmProjectDao gdpmProjectDao;
    private AcRoleUserDao acRoleUserDao;
    private GdpmQpiRoleDao gdpmQpiRoleDao;
    private UserInfoDao userInfoDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActivityManager.getManager().addActivity(this);//加入activity
        ActivityManagerUtil.getInstance().addActivity(this);//加入activity
        // The DAOs are built with empty callbacks. They have to exist before initProjectUserList
        // queries them below.
        gdpmProjectDao = new GdpmProjectDao(this, new GdpmProjectDao.CallBack() {

            @Override
            public void callback(int i) {


            }
        });
        gdpmQpiRoleDao = new GdpmQpiRoleDao(this, new GdpmQpiRoleDao.CallBack() {

            @Override
            public void callback(int i) {


            }
        });
        acRoleUserDao = new AcRoleUserDao(this, new AcRoleUserDao.CallBack() {

            @Override
            public void callback(int i) {


            }
        });
        userInfoDao = new UserInfoDao(this, new UserInfoDao.CallBack() {

            @Override
            public void callback(int i) {


            }
        });
        setContentView(R.layout.task_list_activity);
        baseActivitySevice = new BaseActivitySevice(this);
        problemFinishService = new ProblemFinishService();
        problemService = new ProblemService();
        // 控件初始化
        mHome = (ImageButton) findViewById(R.id.task_list_home);
        mBack = (ImageButton) findViewById(R.id.task_list_stop);
        mTitle = (TextView) findViewById(R.id.task_list_title);
        mToSearch = (TextView) findViewById(R.id.task_list_search);
        mToBack = (TextView) findViewById(R.id.task_list_back);
        mTitle.setText("问题记录");
        // The stop button gets the same home listener as mHome.
        mBack.setOnClickListener(baseActivitySevice.listener_home);
        mToBack.setOnClickListener(baseActivitySevice.listener_back);
        mHome.setOnClickListener(baseActivitySevice.listener_home);
        // 添加查询控件监听
        mToSearch.setOnClickListener(queryListener);//查询
        //初始化下拉菜单数据（initSearchMap 用它找处理人）
        initProjectUserList(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId());
        // SearchCache holds the filters across instances of this screen, so a reopened list
        // repeats the last confirmed search.
        if (SearchCache.problemFinishInfo != null) {
            searchObj = SearchCache.problemFinishInfo;
            initSearchMap(searchObj);
        }

        // Puts projectId even when there is no cached search. initSearchMap writes the same key,
        // so the value is the same either way.
        searchMap.put("projectId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId());
        // initSearchMap writes its dates under timeStartStr and timeEndStr, never under this key.
        // As written, the default month range is therefore added on every create.
        if (searchMap.get("startFinishTime") == null) {
            initTimeSearch();
        }
        // Sets up the list and adapter, then starts the first page load.
        initView();
    }

    /**
     * 查询监听器
     */
    private View.OnClickListener queryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new form container is built each time the dialog opens, so the form is always
            // filled from the current searchObj.
            LinearLayout linearLayout = new LinearLayout(ProjectProblemFinishListActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp);
            linearLayout.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xFF));
            searchFormset = new FormInsertLayout<ProblemInfo>(searchObj, ProblemInfo.class, ProjectProblemFinishListActivity.this, linearLayout);
            // The service gets its form, the user names and the bound object before
            // createProblemSearch. InitFormData runs after that.
            problemFinishService.setForminset(searchFormset);
            problemFinishService.setProjectUserList(findProjectUserList(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId()));
            problemFinishService.setPi(searchObj);
            problemFinishService.createProblemSearch();
            searchFormset.InitFormData();
            ScrollView scrollview = new ScrollView(ProjectProblemFinishListActivity.this);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scrollview.setLayoutParams(param);
            scrollview.addView(linearLayout);
            AlertDialog dg = new AlertDialog.Builder(ProjectProblemFinishListActivity.this)
                    .setTitle("项目核查任务查询")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Clearing removes the default startFinishTime and endFinishTime pair
                            // from initTimeSearch. After a confirmed search, only the form's own
                            // dates (timeStartStr and timeEndStr) are sent.
                            searchMap.clear();
                            // This local hides the field. The form's result is saved only to
                            // SearchCache, and the field keeps the object given to the form.
                            ProblemInfo searchObj = (ProblemInfo) searchFormset.getFormData();
                            SearchCache.problemFinishInfo = searchObj;
                            // Paging is reset and both lists are emptied before loading, so page 1
                            // replaces the old rows instead of adding to them.
                            pageNumber = 1;
                            listItem.clear();
                            problemFinishList.clear();
                            record_listView.setLoadMoreable(true);
                            initSearchMap(searchObj);
                            loadData();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            // The scroll view fills the dialog with no padding around it.
            dg.setView(scrollview, 0, 0, 0, 0);
            dg.show();
        }

    };

    /**
     * The projectId argument is not used. The result is every full name in userList, in that
     * list's order.
     */
    private List<String> findProjectUserList(String projectId) {
        List<String> returnList = new ArrayList<String>();
        for (UserInfo ui : userList) {
            returnList.add(ui.getUserFullName());
        }
        return returnList;
    }

    /**
     * Finds the project's type, then the roles for that type, then the users linked to each role,
     * then each user's record. If the project is not found, userList keeps its current contents.
     */
    private void initProjectUserList(String projectId) {
        if (gdpmProjectDao.findGdpmProjectById(projectId) != null) {
            String qpiTypeId = gdpmProjectDao.findGdpmProjectById(projectId).getProjectType();
            List<GdpmQpiRole> list = gdpmQpiRoleDao.findByQpiTypeId(qpiTypeId);
            userList = new ArrayList<UserInfo>();
            // Keying on userId removes duplicates. A user who holds several roles for this type is
            // added only once.
            Map m = new HashMap();
            for (GdpmQpiRole gqr : list) {
                List<AcRoleUser> roleUserList = acRoleUserDao.findByRoleId(gqr.getRoleId());
                for (AcRoleUser aru : roleUserList) {
                    m.put(aru.getUserId(), aru);
                }
            }

            // HashMap gives no defined key order, so the order of userList and of the handler
            // names in the form is arbitrary.
            Set<String> keyset = m.keySet();
            for (String userId : keyset) {
                UserInfo ui = userInfoDao.findUserById(userId);
                userList.add(ui);
            }
        }
    }

    private void loadData() {
        ld.show(); //显示进度条
        // Both keys are overwritten on each call, so the map always carries the page about to be
        // fetched.
        searchMap.put("pageNo", String.valueOf(pageNumber));
        searchMap.put("pageSize", String.valueOf(pageSize));
        getListFromServer();
    }

    /**
     * 获取当前月份1号到当前日期的时间，默认便于查询
     */
    private void initTimeSearch() {
        Calendar cal = Calendar.getInstance();//使用日历类
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        int month = cal.get(Calendar.MONTH) + 1;//这里防止月份比实际小1
        String startMonth = month < 10 ? "0" + month : "" + month;
        String endMonth = month + 1 < 10 ? "0" + (month + 1) : "" + (month + 1);
        String startTime = cal.get(Calendar.YEAR) + "-" + startMonth + "-01";
        // Example: on the 7th of March, startTime ends in "-03-01" and endTime ends in "-03-7".
        // The day is not zero-padded.
        String endTime = cal.get(Calendar.YEAR) + "-" + startMonth + "-" + cal.get(Calendar.DAY_OF_MONTH);
        searchMap.put("startFinishTime", startTime);
        searchMap.put("endFinishTime", endTime);
    }

    /**
     * 初始化查询条件map对象
     *
     * @param searchObj
     */
    private void initSearchMap(ProblemInfo searchObj) {
        // projectId is added first because searchMap may have just been cleared by the dialog.
        searchMap.put("projectId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId());
        // A value containing the placeholder choice text means nothing was picked, so that filter
        // is left out.
        if (searchObj.getQpiProfessional() != null && searchObj.getQpiProfessional().indexOf("请选择") == -1) {
            searchMap.put("qpiProfessional", searchObj.getQpiProfessional());
        }
        if (searchObj.getQpiType() != null && searchObj.getQpiType().indexOf("请选择") == -1) {
            searchMap.put("qpiType", searchObj.getQpiType());
        }
        if (searchObj.getQpiTypeRemark() != null && searchObj.getQpiTypeRemark().indexOf("请选择") == -1) {
            searchMap.put("qpiTypeRemark", searchObj.getQpiTypeRemark());
        }
        // An empty user name is treated as no filter.
        if (searchObj.getUserName() != null && searchObj.getUserName().length() > 0) {
            searchMap.put("userName", searchObj.getUserName());
        }
        // The form holds the full name here. It is mapped back to the user's name through userList.
        // If nothing matches, blUserName is not sent. If several names match, the last match is
        // used.
        if (searchObj.getBlUserId() != null && searchObj.getBlUserId().indexOf("请选择") == -1) {
            for (UserInfo ui : userList) {
                if (ui.getUserFullName().equals(searchObj.getBlUserId())) {
                    searchMap.put("blUserName", ui.getUserName());
                }
            }
        }
        // 状态: 0(未处理) 1(处理中) 2(已处理)
        if (searchObj.getState() != null) {
            if (searchObj.getState().equals("未处理")) {
                searchMap.put("state", "0");
            } else if (searchObj.getState().equals("处理中")) {
                searchMap.put("state", "1");
            } else if (searchObj.getState().equals("已处理")) {
                searchMap.put("state", "2");
            }
        }
        // Form dates are turned into strings by TimeUtils.date2String before they are sent.
        if (searchObj.getStartFinishTime() != null) {
            searchMap.put("timeStartStr", TimeUtils.date2String(searchObj.getStartFinishTime()));
        }
        if (searchObj.getEndFinishTime() != null) {
            searchMap.put("timeEndStr", TimeUtils.date2String(searchObj.getEndFinishTime()));
        }
        // Prints each parameter to standard output as key=====value.
        Set<String> s = searchMap.keySet();
        for (String str : s) {
            System.out.println(str + "=====" + searchMap.get(str));

        }
    }

    /**
     * 请求服务器数据
     */
    private void getListFromServer() {
        IRequestListener listener = new DefaultRequestListener(
                ProjectProblemFinishListActivity.this, "正在查询，请等待...") {

            @Override
            public void doWhenComplete(Object result) {
                // The dialog is dismissed first, whatever the result turns out to be.
                ld.dismiss();
                String json = (String) result;
                Type type = new TypeToken<ContentInfo<List<ProblemInfo1>>>() {
                }.getType();
                // A null from Json2Object falls to the final else branch and is shown as no data.
                ContentInfo<List<ProblemInfo1>> info = (ContentInfo) NetCommon.Json2Object(json, type);
                if (info != null) {
                    if (info.getObject() != null && info.getObject().size() > 0) {
                        // A short page is the last one. Example: with pageSize 20, page 3
                        // returning 7 rows turns off load-more and shows the toast. A short first
                        // page turns off load-more without a toast.
                        if (info.getObject().size() < pageSize) {
                            if (pageNumber > 1) {
                                Toast.makeText(ProjectProblemFinishListActivity.this, "最后一页", Toast.LENGTH_LONG).show();
                            }
                            record_listView.setLoadMoreable(false);
                        }
                        // ProblemInfo copies are appended before the rows, keeping both lists at
                        // the same length and order.
                        setDataToBean(info.getObject());//改变一下数据
                        listItem.addAll(info.getObject());
                        adapter.notifyDataSetChanged();
                        record_listView.loadCompleted();
                    } else if (pageNumber > 1) {
                        pageNumber--;
                        record_listView.setLoadMoreable(false);
                        record_listView.loadCompleted();
                        Toast.makeText(ProjectProblemFinishListActivity.this, "最后一页", Toast.LENGTH_LONG).show();
                    } else {
                        problemFinishList.clear();
                        listItem.clear();
                        adapter.notifyDataSetChanged();
                        record_listView.loadCompleted();
                        ld.dismiss();
                        Toast.makeText(ProjectProblemFinishListActivity.this, "没有获取到数据!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    problemFinishList.clear();
                    listItem.clear();
                    adapter.notifyDataSetChanged();
                    record_listView.loadCompleted();
                    ld.dismiss();
                    Toast.makeText(ProjectProblemFinishListActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public Object doInBackgrand() {
                return null;
            }

        };
        // The endpoint path is appended to the base URL from NetCommon, and searchMap is posted as
        // the form parameters.
        String url = NetCommon.getURL(ProjectProblemFinishListActivity.this) + MyApplication.getmAppContext().getFindProblmeList();
        HttpTask.doPost(url, searchMap, listener);

    }

    /**
     * Copies the listed fields of each server row into a new ProblemInfo and appends it to
     * problemFinishList. Fields not copied keep their default values.
     */
    private void setDataToBean(List<ProblemInfo1> lis) {
        for (ProblemInfo1 p : lis) {
            ProblemInfo pro = new ProblemInfo();
            pro.setId(p.getId());
            pro.setProjectName(p.getProjectName());
            pro.setQpiProfessional(p.getQpiProfessional());
            pro.setQpiType(p.getQpiType());
            pro.setQpiTypeRemark(p.getQpiTypeRemark());
            pro.setState(p.getState());
            pro.setUserName(p.getUserName());
            pro.setBlUserName(p.getBlUserName());
            pro.setContent(p.getContent());
            pro.setTimeString(p.getTimeString());
            pro.setLimitTimeString(p.getLimitTimeString());

            pro.setProblemType(p.getProblemType());
            pro.setAddress(p.getAddress());
            pro.setLocation(p.getLocation());
            problemFinishList.add(pro);
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The dialog is created here, before the loadData call at the end of this method.
        ld = new LoadDialog(ProjectProblemFinishListActivity.this);
        record_listView = (RefleshListView) findViewById(R.id.task_listView);
        adapter = new MylstAdapter(this, listItem);
        record_listView.setAdapter(adapter);
        record_listView.loadCompleted();
        // Load-more starts on. getListFromServer turns it off when a page is short or empty.
        record_listView.setLoadMoreable(true);
        record_listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh goes back to page 1 but keeps the current filters in
                // searchMap.
                listItem.clear();
                problemFinishList.clear();
                pageNumber = 1;
                record_listView.setLoadMoreable(true);
                loadData();
            }

        });
        record_listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page number goes up before the request. If that page comes back empty,
                // getListFromServer undoes the increment.
                pageNumber++;
                loadData();
            }
        });
        record_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表首行为下拉刷新头，下标需减一
                ProblemInfo pi = problemFinishList.get(position - 1);
                // The ProblemInfo copy is sent rather than the adapter's row, because
                // problemFinishList holds the same rows by index.
                Intent intent = new Intent();
                intent.putExtra("problemInfo", pi);
                intent.putExtra("pType", "2");

                intent.setClass(ProjectProblemFinishListActivity.this, ProblemInfoActivity.class);
                startActivity(intent);
            }
        });
        loadData();//页面初始化时加载一次，也便于第一次查询到内容，显示进度条
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配器
     */
    public class MylstAdapter extends BaseAdapter {
        Context ctx;
        List<ProblemInfo1> list;

        public MylstAdapter(Context ctx, List<ProblemInfo1> list) {
            this.ctx = ctx;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // A new row view is inflated only when there is none to reuse. Its child views are
            // found once and kept in a HolderView through setTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.list_qpi_finish_record_item, null);
                holderView = new HolderView();
                holderView.tv_img = (TextView) convertView.findViewById(R.id.tv_img);
                holderView.tv_11 = (TextView) convertView.findViewById(R.id.tv11);
                holderView.tv_12 = (TextView) convertView.findViewById(R.id.tv_12);
                holderView.tv_21 = (TextView) convertView.findViewById(R.id.tv_21);
                holderView.tv_22 = (TextView) convertView.findViewById(R.id.tv_22);
                holderView.tv_31 = (TextView) convertView.findViewById(R.id.tv_31);
                holderView.tv_32 = (TextView) convertView.findViewById(R.id.tv_32);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            ProblemInfo1 bean = list.get(position);
            String name;
            // The first two characters of the specialty become the badge text. A shorter value is
            // shown whole. getQpiProfessional must be non-null here.
            if (bean.getQpiProfessional().length() > 2) {
                name = bean.getQpiProfessional().substring(0, 2);
            } else {
                name = bean.getQpiProfessional();
            }
            holderView.tv_img.setText(name);
            holderView.tv_11.setText(bean.getQpiProfessional());
            holderView.tv_12.setText(bean.getQpiType());
            holderView.tv_21.setText("上报: " + bean.getUserName());
            holderView.tv_22.setText("整改: " + bean.getBlUserName());
            String remark;
            // Remarks longer than 10 characters are cut to 10 and followed by "...". Example: a
            // 15-character remark shows its first 10 characters plus "...". getQpiTypeRemark must
            // be non-null.
            if (bean.getQpiTypeRemark().length() > 10) {
                remark = bean.getQpiTypeRemark().substring(0, 10) + "...";
            } else {
                remark = bean.getQpiTypeRemark();
            }
            holderView.tv_31.setText(remark);
            // This turns the state code back into its label, the reverse of the mapping in
            // initSearchMap. Any other code leaves tv_32 as it was, which in a reused view is the
            // previous row's text.
            if ("0".equals(bean.getState())) {
                holderView.tv_32.setText("未处理");
            } else if ("1".equals(bean.getState())) {
                holderView.tv_32.setText("处理中");
            } else if ("2".equals(bean.getState())) {
                holderView.tv_32.setText("已处理");
            }
            // Every row's badge gets the same fixed background color.
            holderView.tv_img.setBackgroundColor(0xfff06455);
            return convertView;
        }
    }

    /**
     * 列表项控件封装类
     */
    public class HolderView {
        TextView tv_11;//专业
        TextView tv_12;//问题类型
        TextView tv_21;//上报人
        TextView tv_22;//整改人
        TextView tv_31;//存放备注
        TextView tv_32;//状态
        TextView tv_img;//显示字迹
    }

}
