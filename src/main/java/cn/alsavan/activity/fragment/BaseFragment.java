/*
 * Base fragment that tags its Volley requests with a per-fragment key, so that onDestroy can
 * cancel them all through RequestManager. It also looks up the logged-in user's id and role codes
 * from the SPUtils preference "userId" and from LoginUserDbDao. Subclasses override onClick, which
 * is registered on views as this fragment's listener.
 */
package cn.alsavan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;

import com.android.volley.Request;
import com.base.net.util.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Filled lazily by getVolleyTag and then kept, so every request from this fragment shares one
	 * tag.
	 */
	protected String volleyTag;
	private LoginUserDbDao loginUserDbDao;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// onAttach has already run before onCreate, so getActivity is non-null here.
    	loginUserDbDao=LoginUserDbDao.getInstance(getActivity());
    	super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onDestroy() {
    	// If the fragment is already detached, getActivity is null and the pending requests are
    	// not stopped.
    	if (getActivity() != null) {
    		RequestManager.getInstance(getActivity()).stop(getVolleyTag());
    	}
    	super.onDestroy();
    }
    /**
     * 请求队列
     * 
     * @param request
     */
    public void addQueue(Request request) {
    	RequestManager.getInstance(getActivity()).addToRequestQueue(request, getVolleyTag());
    }
    protected Object getVolleyTag() {
        if (volleyTag == null) {
        	// The tag is the fragment's hashCode as a string. Because it is cached, it stays the
        	// same for the fragment's lifetime.
        	volleyTag = String.valueOf(hashCode());
        }
        return volleyTag;
    }
    
    /**
     * 获取userId
     */
    protected String userId;
    public String getUserId(){
       	// The field is overwritten on every call. The preference falls back to "" when it is
       	// absent.
       	userId = (String) SPUtils.get(getActivity(), "userId", "");
	    // When the preference is empty, the result comes from the record that LoginUserDbDao
	    // returns for that same empty id.
	    if (StringUtil.isNull(userId)) {
   		userId=loginUserDbDao.getUserInfo(userId).getUserId();
	    }
		return userId;
    }
	@Override
	public void onClick(View v) {
		
	}
	public List<String> splitString(String str){
		List<String>list=new ArrayList<String>();
		// String.split drops trailing empty strings: "a,b," gives [a, b], while ",a" gives ["",
		// a].
		String strStr=new String(str);
	    String[] words = strStr.split(","); 
	    for(int i = 0;i<words.length ;i++){
	        list.add(words[i]);
	    }
	    return list;
	}
	//获取roleCodes
	public String getRoleCodes(){
		String roleCodes="";
		 // This local shadows the userId field, so the field is not changed here.
		 String userId = (String) SPUtils.get(getActivity(), "userId", "");
		   // With no stored id, "" is returned without touching the database.
		   if (!StringUtil.isNull(userId)) {
			   roleCodes=loginUserDbDao.getUserInfo(userId).getRoleCodes();
		   }
		return roleCodes;
	
	}
}
