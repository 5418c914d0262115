/*
 * Shows a full-screen launch screen, plays an animation on one image, and when the animation ends
 * sends the user to the main screen or to the login screen. onCreate registers the activity with
 * two activity registries and then calls init, which fetches the login DAO and starts the
 * animation with this class as its listener. The routing step in onAnimationEnd reads a stored
 * user id and looks it up through that DAO, so init must have run before the animation can end.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;

import com.base.net.util.ActivityManager;

/**
 * 欢迎页面
 */
public class WelcomeAcitivity extends BaseActivity implements
        Animation.AnimationListener {

    private ImageView iv;
    LoginUserDbDao loginUserDbDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call stays
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        setContentView(R.layout.launch);
        // The activity is recorded in both the network library's ActivityManager and the app's
        // ActivityManagerUtil.
        ActivityManager.getManager().addActivity(this);
        ActivityManagerUtil.getInstance().addActivity(this);
        init();
    }

    private void init() {
        iv = (ImageView) findViewById(R.id.iv); // this view is used to run the launch anim
        // The DAO is fetched here, with the application context, so it is ready when
        // onAnimationEnd reads from it.
        loginUserDbDao = LoginUserDbDao.getInstance(getApplicationContext());
        // Animation
        Animation at = AnimationUtils.loadAnimation(this, R.anim.launch_ad);
        // The listener is attached before the animation starts so that the end callback reaches
        // onAnimationEnd.
        at.setAnimationListener(this);
        iv.startAnimation(at);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 判断之前是否登录
        LoginUserBean luib = null;
        // The third argument is the fallback value SPUtils.get is given when no "userId" entry is
        // stored.
        String userId = (String) SPUtils.get(this, "userId",
                "userId");
        if (StringUtil.isNull(userId)) {
            ActivityManager.getManager().goTo(this,
                    new Intent(this, LoginActivity.class));
            finish();  // 结束欢迎页，避免按返回键时回到此页面
            return;
        } else {
            luib = loginUserDbDao.getUserInfo(userId);
        }
        // A non-null record means a saved user exists for the stored id; a null one sends the user
        // to login again.
        if (luib != null) { // 登录过
            ActivityManager.getManager().goTo(this,
                    new Intent(this, MainFrame.class));
        } else {
            ActivityManager.getManager().goTo(this,
                    new Intent(this, LoginActivity.class));
        }
        finish();  // 结束欢迎页，避免按返回键时回到此页面
    }

    /**
     * Empty bodies required by Animation.AnimationListener; only the end event is acted on.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
