/*
 * Base screen for the app's activities: it hides the title bar, registers each instance with two
 * activity managers, and cancels this screen's Volley requests when it is destroyed. Touch events
 * reach the GestureDetector only while isGesture is set, and every gesture callback here returns
 * false or does nothing, so subclasses override the ones they need. Helper methods read the
 * current user and project from shared preferences, and getUserId_2 falls back to the login
 * database when no user id is stored.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;

import com.android.volley.Request;
import com.base.net.util.ActivityManager;
import com.base.net.util.RequestManager;

public class BaseActivity extends FragmentActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener {

	protected MyApplication application;
	protected String hash;
	protected String userName, userId, is_rand, uid;// 用户id
	private GestureDetector detector;
	
	public MyApplication getapplication() {
		return application;
	}
	/**
	 * Off by default, so no touch event reaches the gesture detector unless a subclass turns it
	 * on.
	 */
	private boolean isGesture = false;

	public boolean isGesture() {
		return isGesture;
	}
	public void setGesture(boolean isGesture) {
		this.isGesture = isGesture;
	}
	public int LOGIN_CODE = 500; //登入
	public int MODIFY_CODE = 600;//修改密码
	private LoginUserDbDao loginUserDbDao;//登录数据库
	protected int type = -1;// 状态

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must run before any content is set; the subclasses here call setContentView only after
	    // super.onCreate returns, which keeps this order.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏自带标题栏
	    detector = new GestureDetector(this);
		application = (MyApplication) getApplication();
		loginUserDbDao = LoginUserDbDao.getInstance(this);
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isGesture()){
			detector.onTouchEvent(ev);
		}
		// The event is always passed on to normal dispatch, so gesture detection never consumes
		// it.
		return super.dispatchTouchEvent(ev);
	}




	@Override
	public void onClick(View v) {

	}



	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onDestroy() {
		// Cancels every queued request that addQueue tagged with this activity's tag.
		RequestManager.getInstance(this).stop(getVolleyTag());
		super.onDestroy();
	}
	protected String volleyTag;
	protected Object getVolleyTag(){
		if(volleyTag == null){
			// Created on first use from the hash code and then reused, so addQueue and onDestroy
			// always use the same tag.
			volleyTag = String.valueOf(hashCode());
		}
		return volleyTag;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

public void  addQueue(Request<?> request){
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
	}
	/**
	 * 获取从登录表中获取当前用户ID
	 * @return
	 */
	public String getUserId_2(){
		// Also stores the result in the userId field. An empty preference falls back to the user
		// saved in the login table.
		userId = (String) SPUtils.get(this, "userId", "");
		if(StringUtil.isNull(userId)){
		userId = loginUserDbDao.getUserInfoBean().getUserId();
		}
		return userId;
	}
	
	/**
	 * 获取当前项目ID
	 * @return
	 */
	public String getProjectId(){
		// Calling toString on the stored value yields the empty-string default when no project has
		// been saved.
		String projectId = SPUtils.get(this, "projectId", "").toString();
		return projectId;
	}
	
	/**
	 * 获取当前项目name
	 * @return
	 */
	public String getProjectName(){
		String projectName = SPUtils.get(this, "projectName", "").toString();
		return projectName;
	}
	

	
	/**
	 * 获取从登录表中获取当前用户roled
	 * @return
	 */
	public String getRoleCodes(){
		userId = (String) SPUtils.get(this, "userId", "");
		String roleCodes = "";
		// The login table is queried only when a user id is stored in preferences; otherwise an
		// empty string is returned. The userId field is overwritten with the preference value,
		// even when that value is empty.
		if(!StringUtil.isNull(userId)){
		roleCodes = loginUserDbDao.getUserInfoBean().getRoleCodes();
		}
		return roleCodes;
	}
	
	/**
	 * 获取从登录表中获取当前用户name
	 * @return
	 */
	public String getUserName(){
		userId = (String) SPUtils.get(this, "userId", "");
		String name = "";
		if(!StringUtil.isNull(userId)){
		name = loginUserDbDao.getUserInfoBean().getUserName();
		}
		return name;
	}
}
