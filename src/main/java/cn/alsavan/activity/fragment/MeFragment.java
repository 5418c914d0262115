/*
 * Shows the signed-in user's profile card and a menu of rows that open other screens, and handles
 * logging out. onCreateView inflates the layout and runs init before initLister, because the
 * listeners attach to views that init looks up. onActivityCreated then creates the loading dialog
 * and the DAO that GetUserInfoAsyncTask uses to read the stored user record and fill in the name
 * and role. Each onResume posts the user id to fetch avatar and signature image URLs, stores them
 * with SPUtils and loads the avatar into the round head view. Logging out clears the stored login
 * keys and the cache, then exits the app.
 */
package cn.alsavan.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.ui.About;
import cn.alsavan.activity.ui.AccountActivity;
import cn.alsavan.activity.ui.InviteActivity;
import cn.alsavan.activity.ui.LocationSendActivity;
import cn.alsavan.activity.ui.PassportActivity;
import cn.alsavan.activity.ui.SelectProjectActivity;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.CircleImageView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 描述：我的fragment
 *
 */
public class MeFragment extends BaseFragment {
    /**
     * Inflated layout; init finds every child view through it, so it must be set before init runs.
     */
    View rootView;
    private CircleImageView userHead;
    private TextView userName, userScore;
    private View userInfoView, about_layout, account_layout, select_layout, location_layout, passport_layout;

    private ImageView userInfo;
    private View logoutView;
    private Button btn_exit;
    String username, password;
    /**
     * Filled on the task's background thread and read in onPostExecute on the main thread; when it
     * is null the profile card is left unchanged.
     */
    LoginUserBean luib;
    LoginUserDbDao loginUserDbDao;
    /**
     * Loading dialog shared by the user-info task, the avatar request's failure handler and
     * logout; it is created in onActivityCreated, so nothing may use it earlier.
     */
    LoadDialog ld;
    /**
     * fragment跳转
     *
     * @param sectionNumber
     */
    public static MeFragment newInstance(int sectionNumber) {
        // Creates the fragment and stores the section number under the key "my"; fragment
        // arguments survive the fragment being recreated by the system.
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putInt("my", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_me_view, container, false);
        init();
        initLister();// 设置控件事件
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both objects must exist before the task starts: onPreExecute shows ld and doInBackground
        // reads through the DAO. onResume runs after onActivityCreated, so getImgUrl's failure
        // handler also finds ld set.
        ld = new LoadDialog(getActivity());
        loginUserDbDao = LoginUserDbDao.getInstance(getActivity());
        // 加载本地缓存的用户信息
        new GetUserInfoAsyncTask().execute(1);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 描述：初始化
     */
    private void init() {
        userInfoView = rootView.findViewById(R.id.head_layout);
        userHead = (CircleImageView) userInfoView.findViewById(R.id.my_item_user_head);
        userName = (TextView) userInfoView.findViewById(R.id.user_name);
        userScore = (TextView) userInfoView.findViewById(R.id.user_score);
        userInfo = (ImageView) userInfoView.findViewById(R.id.user_info);
        // This placeholder stays on screen until onPostExecute finds a user record; if none is
        // found, it is never replaced.
        userName.setText("登录中...");
        // 关于我们
        about_layout = (View) rootView.findViewById(R.id.aboutUs_layout);
        // 账户信息
        account_layout = (View) rootView.findViewById(R.id.account_layout);
        //切换项目
        select_layout = (View) rootView.findViewById(R.id.select_layout);
        //出入口管理
        passport_layout = (View) rootView.findViewById(R.id.passport_layout);
        //定位管理
        location_layout = (View) rootView.findViewById(R.id.location_layout);

        logoutView = (View) rootView.findViewById(R.id.logoutView);
        btn_exit = (Button) logoutView.findViewById(R.id.btn_exit);
        btn_exit.setText("退出账号");

    }

    /**
     * 描述：设置控件事件
     */
    private void initLister() {
        // The profile card opens AccountActivity, while the row under the 账户信息 label opens
        // InviteActivity.
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 修改用户信息
                ActivityManager.getManager().goTo(getActivity(),
                        AccountActivity.class);
            }
        });
        // 关于我们
        about_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityManager.getManager().goTo(getActivity(),
                        About.class);
            }
        });
        // 账户信息
        account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityManager.getManager().goTo(getActivity(),
                        InviteActivity.class);
            }
        });
        // 出入口管理
        passport_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityManager.getManager().goTo(getActivity(),
                        PassportActivity.class);
            }
        });
        //打卡管理
        location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityManager.getManager().goTo(getActivity(),
                        LocationSendActivity.class);
            }
        });
        //切换项目
        select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityManager.getManager().goTo(getActivity(),
                        SelectProjectActivity.class);
            }
        });
        // 退出账户
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setCancelable(false) stops the back key or an outside tap from closing the
                // dialog, so only 确定 or 取消 ends it.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确定退出账号并关闭软件吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // Everything from here to AppExit runs synchronously on
                                        // the main thread inside this click handler.
                                        ld.show();
                                        ld.setMessage("正在退出");
                                        //清除登录信息
                                        SPUtils.remove(getActivity(), "islogin");
                                        // The auth key is per user, made of getUserId() followed
                                        // by "authid", and it is removed before the "userId"
                                        // entry.
                                        SPUtils.remove(getActivity(), getUserId() + "authid");
                                        SPUtils.remove(getActivity(), "personCode");
                                        SPUtils.remove(getActivity(), "userId");
                                        ACacheUtil.clearAll();
                                        ToastUtil.showToast(getActivity(), "成功退出");
                                        ld.dismiss();
                                        // 退出应用
                                        ActivityManagerUtil.getInstance().AppExit(
                                                MyApplication.getmAppContext());
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
            }
        });

    }

    /**
     * Id written by GetUserInfoAsyncTask from SPUtils; getImgUrl and logout use getUserId()
     * instead.
     */
    String userId;
    /**
     *
     * 描述：自定义的异步任务去初始化登陆入口的数据
     *
     */
    private class GetUserInfoAsyncTask extends
            AsyncTask<Integer, Void, String> {

        /**
         * Shows ld on the main thread before the background read starts; onPostExecute closes it
         * only if it is still showing, because the avatar request's failure handler may already
         * have closed it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ld.show();
            ld.setMessage("操作中...");
        }

        @Override
        protected String doInBackground(Integer... params) {
            // If no id is stored, the default value is passed to the DAO, and that default is the
            // literal string "userId".
            userId = (String) SPUtils.get(getActivity(), "userId", "userId");
            luib = loginUserDbDao.getUserInfo(userId);
            // onPostExecute does not use this text; the result travels through the luib field.
            return "查找成功";
        }

        @Override
        protected void onPostExecute(String result) {
            if (ld.isShowing()) {
                ld.dismiss();
            }
            if (luib != null) {
                userName.setText(luib.getUserName());
                // 截取字符串长度是否超过10个
                String str = luib.getRoleName();
                // Example: a 12-character role name shows its first 10 characters followed by
                // "...", 13 characters in all; a name of 10 characters or fewer is shown
                // unchanged.
                if (str.length() > 10) {
                    str = str.substring(0, 10) + "...";
                }
                userScore.setText(str);
            }
        }
    }

    @Override
    public void onResume() {
        // The request is sent on every resume, not only the first one, so coming back from another
        // screen fetches the avatar again.
        getImgUrl();
        super.onResume();
    }

    /**
     * 获取图像url
     */
    private void getImgUrl() {
        // A new client is made for each call, and the id comes from getUserId().
        RequestParams params = new RequestParams();
        params.put("userId", getUserId());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(UrlPath.PERSONALIMG, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        //解析头像和签名url
                        ImgUrlBean bean = (ImgUrlBean) new DataParser<ImgUrlBean>(
                                ImgUrlBean.class).getDatas(responseBody,
                                "object");
                        // The same reply body is parsed twice: the "object" part gives the URLs
                        // and the "messageInfo" part gives the status, and only state "1" changes
                        // the stored URLs.
                        ResultBean resultBean = (ResultBean) new DataParser<ResultBean>(
                                ResultBean.class).getDatas(responseBody,
                                "messageInfo");
                        if ("1".equals(resultBean.getState())) {
                            //如果头像不为空
                            if (bean.getHeadUrl() != null) {
                                // The old value is removed before the new one is put, and a null
                                // head URL removes the key, so after a reply with state "1"
                                // headImgUrl never holds an earlier avatar.
                                SPUtils.remove(MyApplication.getmAppContext(), "headImgUrl");
                                SPUtils.put(MyApplication.getmAppContext(), "headImgUrl", bean.getHeadUrl());
                                ImageLoader.getInstance().displayImage(bean.getHeadUrl(), userHead);
                            } else {
                                //如果为空
                                SPUtils.remove(MyApplication.getmAppContext(), "headImgUrl");
                            }
                            //如果签名不为空
                            if (bean.getSignUrl() != null) {
                                // Unlike the avatar, a null signature URL leaves any signImgUrl
                                // stored earlier in place.
                                SPUtils.remove(MyApplication.getmAppContext(), "signImgUrl");
                                SPUtils.put(MyApplication.getmAppContext(), "signImgUrl", bean.getSignUrl());
                            }
                        }
                        super.onSuccess(statusCode, headers, responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        // This request never shows ld itself; this only closes a dialog that is
                        // still open from the user-info task.
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }

    /**
     * 头像和签名封装类
     */
    public class ImgUrlBean {
        /**
         * When this is null, a reply with state "1" removes headImgUrl.
         */
        private String headUrl;//头像地址
        private String signUrl;//签名地址

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getSignUrl() {
            return signUrl;
        }

        public void setSignUrl(String signUrl) {
            this.signUrl = signUrl;
        }
    }
}
