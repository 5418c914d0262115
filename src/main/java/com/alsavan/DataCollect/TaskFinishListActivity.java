/*
 * Lists the finish records of one inspection project from the local database and opens a record
 * when it is tapped. onCreate builds the record, project and attachment DAOs, reads the task from
 * the "pblist" extra and builds the list view and adapter. getListFromLocal then turns each stored
 * record into a QpiTaskFinishInfo, joining in the project's frequency and the record's image and
 * audio attachments. InitListData rebuilds the row maps in listItem, the list the adapter shares,
 * so a row position equals a qpiTaskList index. A synced record opens the read-only detail screen,
 * any other opens the upload form, and back returns to the task list.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Db.dao.AttachmentDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Layout.MyListView;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskFinishListActivity extends BaseQpiActivity {

	private TableLayout tableLayout;
	private QpiTaskInfo taskInfo;
	/**
	 * Source of the rows; getListFromLocal replaces it whole, and the click handler indexes it by
	 * row position.
	 */
	private List<QpiTaskFinishInfo> qpiTaskList = new ArrayList<QpiTaskFinishInfo>();
	private ListView list;
	private SimpleAdapter listItemAdapter;
	/**
	 * The adapter's backing list; it is cleared and refilled in place so the adapter keeps seeing
	 * the same list object.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private String newTask;
	/**
	 * All three DAOs are created before init and the list load, since getListFromLocal queries
	 * each of them.
	 */
	private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;// 巡检记录数据库对象
	private GdpmQpiProjectDao gdpmQpiProjectDao;// 巡检标准数据库对象
	private AttachmentDao attachmentDao;// 附件数据库对象
	private TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏软键盘
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 创建数据库对象-------------------------------------------------------------------------------------------------------begin
		gdpmQpiProjectRecordDao = new GdpmQpiProjectRecordDao(this,new GdpmQpiProjectRecordDao.CallBack() {
			@Override
			public void callback(int flag) {}
		});
		gdpmQpiProjectDao = new GdpmQpiProjectDao(this,new GdpmQpiProjectDao.CallBack() {
			@Override
			public void callback(int flag) {}
		});
		attachmentDao = new AttachmentDao(this);
		// 创建数据库对象-------------------------------------------------------------------------------------------------------end
		init();
		//标题栏显示用户名称
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("任务完成列表（"+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"）");
		initView();
		// Runs last because it needs taskInfo from init and ends in InitListData, which notifies
		// the adapter that initView creates.
		getListFromLocal(taskInfo.getQpiProjectId());

	}

	private void init() {
		taskInfo = (QpiTaskInfo) this.getIntent().getSerializableExtra("pblist");
		// An empty task gives onCreate an object to read the project id from when the extra is
		// missing.
		if (taskInfo == null) {
			taskInfo=new QpiTaskInfo();
		}
		super.initToolbarLayout(taskInfo,2);
	}

	/**
	 * 从本地获取任务列表
	 */
	private void getListFromLocal(String qpiProjectId){
		Map searchMap = new HashMap<>();
		// Only the records of the given project are loaded.
		searchMap.put("qpiProjectId", qpiProjectId);
		List<GdpmQpiProjectRecord> sourceList=gdpmQpiProjectRecordDao.findBySearchMap(searchMap);
		List<QpiTaskFinishInfo> returnList=new ArrayList<QpiTaskFinishInfo>();
		for (GdpmQpiProjectRecord item : sourceList) {
			// A record is listed only when its project is found; the project, not the record,
			// supplies the frequency and count.
			GdpmQpiProject stander=gdpmQpiProjectDao.findGdpmQpiProjectById(item.getQpiProjectId());
			if(stander!=null){
				QpiTaskFinishInfo finishInfo=new QpiTaskFinishInfo(); 
				finishInfo.setId(item.getId());
				finishInfo.setQpiId(item.getQpiId());
				finishInfo.setQpiProfessional(item.getQpiProfessional());
				finishInfo.setQpiType(item.getQpiType());
				finishInfo.setQpiTypeRemark(item.getQpiTypeRemark());
				finishInfo.setFrequency(stander.getFrequency());
				finishInfo.setFrequencyNum(stander.getFrequencyNum()!=null?stander.getFrequencyNum().toString():"");
				finishInfo.setContent(item.getContent());
				finishInfo.setTaskState(item.getTaskState());
				finishInfo.setFinishTimeString(item.getFinishTime()!=null?TimeUtils.getFormatTimestamp(item.getFinishTime()):"");
				finishInfo.setAddress(item.getAddress());
				finishInfo.setSysFlag(item.getSysFlag());
				finishInfo.setQpiProjectId(item.getQpiProjectId());
				// The location becomes "lon,lat" only when a longitude is present, so lon "120.5"
				// and lat "30.2" give "120.5,30.2", which the detail screen's map listener splits
				// again.
				if(item.getLon()!=null&&item.getLon().length()>0){
					finishInfo.setLocation(item.getLon()+","+item.getLat());
				}
				// Attachments are looked up by record id and sorted by type; only "image" and
				// "audio" are kept, and untyped or other types are dropped.
				List<Attachment> list=attachmentDao.getAttachmentByPkey(item.getId());
				List<Attachment> imageList=new ArrayList<Attachment>();
				List<Attachment> audioList=new ArrayList<Attachment>();
				for(Attachment att:list){
					if(att.getAttachmentType()!=null){
						if(att.getAttachmentType().equals("image")){
							imageList.add(att);
						}else if(att.getAttachmentType().equals("audio")){
							audioList.add(att);
						}
					}
				}
				// Image fields are filled only when there is at least one image, so with none the
				// path, URL and memo fields are left unset.
				if(imageList.size()>0){
					String imagePath="";
					String imageUrl="";
					String[] imageUrls=new String[imageList.size()];
					String[] imageMemos=new String[imageList.size()];
					for(int i=0;i<imageList.size();i++){
						if(imageList.get(i).getFilePath()!=null&&imageList.get(i).getFilePath().indexOf("uploadFiles")!=-1){
							imageUrl="http://files.example:8080/att"
									+imageList.get(i).getFilePath().replaceAll("\\\\","/");
						}else{
							imageUrl=imageList.get(i).getFilePath();
						}
						imageUrls[i]=imageUrl;
						// Each URL is appended after a comma, which leaves a leading comma: "a"
						// then "b" give ",a,b", and the substring below turns that into "a,b".
						imagePath=imagePath+","+imageUrl;
						// Memos stay index-aligned with imageUrls, one per image.
						imageMemos[i]=imageList.get(i).getRemark();
					}
					finishInfo.setPath(imagePath.substring(1, imagePath.length()));
					finishInfo.setImageUrls(imageUrls);
					finishInfo.setImageMemos(imageMemos);
				}
				if(audioList.size()>0){
					String audioPath="";
					String audioUrl="";
					String[] audioUrls=new String[audioList.size()];
					String[] audioMemos=new String[audioList.size()];
					for(int i=0;i<audioList.size();i++){
						// Same server-path rule as for the images.
						if(audioList.get(i).getFilePath()!=null&&audioList.get(i).getFilePath().indexOf("uploadFiles")!=-1){
							audioUrl="http://files.example:8080/att"
									+audioList.get(i).getFilePath().replaceAll("\\\\","/");
						}else{
							audioUrl=audioList.get(i).getFilePath();
						}
						audioUrls[i]=audioUrl;
						audioPath=audioPath+","+audioUrl;
						audioMemos[i]=audioList.get(i).getRemark();
					}
					// The leading comma is dropped the same way, and the joined audio paths go
					// into recordPath.
					finishInfo.setRecordPath(audioPath.substring(1,audioPath.length()));
					finishInfo.setAudioUrls(audioUrls);
					finishInfo.setAudioMemos(audioMemos);
				}
				returnList.add(finishInfo);
			}
		}
		// qpiTaskList is swapped only after the whole list is built, and then the rows are redrawn
		// from it.
		this.qpiTaskList=returnList;
		InitListData();
	}

	/**
	 * 服务端获取任务列表
	 */
	private void getListFromDB(String qpiProjectId) {
		IRequestListener listener = new DefaultRequestListener(this,
				"正在查询，请等待...") {
			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void doWhenComplete(Object result) {
				String qpiTaskJson = (String) result;
		        @SuppressWarnings("unchecked")
				Type type = new TypeToken<ContentInfo<List<QpiTaskFinishInfo>>>() {}
						.getType();
		        ContentInfo<List<QpiTaskFinishInfo>> respList = (ContentInfo<List<QpiTaskFinishInfo>>)NetCommon.Json2Object(qpiTaskJson,type);
				if(respList!=null){
					if(respList.getObject()!=null&&respList.getObject().size()>0){
						qpiTaskList=respList.getObject();
					}else{
						Toast.makeText(TaskFinishListActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(TaskFinishListActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();
				}
				InitListData();
			}
		};
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("qpiProjectId", qpiProjectId);
		String url = NetCommon.getURL(this)+ MyApplication.getmAppContext().getQpiTaskFinishListUrl();
		HttpTask.doPost(url, searchMap, listener);
	}

	/**
	 * Rebuilds every row from qpiTaskList in the same order, which is what lets the click handler
	 * use the row position as a list index.
	 */
	private void InitListData() {
		listItem.clear();
		for (int i = 0; i < qpiTaskList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The base class maps the task state to both the row image and the state text.
			map.put("ItemImage", getTskFinishStateImage(qpiTaskList.get(i).getTaskState()));// 图像
			map.put("ItemProfessional", qpiTaskList.get(i).getQpiProfessional());// 专业
			map.put("ItemType", qpiTaskList.get(i).getQpiType());// 类别
			map.put("ItemTypeRemark", qpiTaskList.get(i).getQpiTypeRemark());// 细分类别
			map.put("ItemState", getTskFinishStateText(qpiTaskList.get(i).getTaskState()));// 完成情况
			map.put("ItemTime", qpiTaskList.get(i).getFinishTimeString());// 完成日期
			// Content longer than 10 characters is cut to its first 10 plus "...", so a
			// 15-character text shows 10 characters and "...". Shorter content is shown whole,
			// also followed by "...".
			map.put("ItemContent", qpiTaskList.get(i).getContent().length()>10?qpiTaskList.get(i).getContent().substring(0,10)+"...":qpiTaskList.get(i).getContent()+"...");// 完成内容
			// Every row gets the same sync icon; only the sync text differs.
			map.put("sysImage", R.drawable.btn_toolbar_90r_pressed);// 同步标识
			map.put("sysText", getSysText(qpiTaskList.get(i).getSysFlag().toString()));// 同步标识
			listItem.add(map);
		}
		// Needed because listItem was changed in place; the ListView redraws from the list it
		// shares with the adapter.
		listItemAdapter.notifyDataSetChanged();
	}

	/**
	 * 上传状态文字处理
	 * @param qpiSysFlag
	 * @return
	 */
	private Object getSysText(String qpiSysFlag) {
		// Starts as 未同步, so any flag other than "1", including "0", reads as not synced.
		String sysString="未同步";
		if(qpiSysFlag.equals("0")){
			sysString="未同步";
		}else if(qpiSysFlag.equals("1")){
			sysString="已同步";
		}
		return sysString;
	}

	private void initView() {
		// 定义列表-------------------------------------------------------------------------------------------------------begin
		MyListView listview = new MyListView(this);
		list = listview.getListView();
		// 定义列表-------------------------------------------------------------------------------------------------------end
		// 绑定Layout里面的ListView-------------------------------------------------------------------------------------------------------begin
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.list_qpi_task_finish_item,
				new String[] { "ItemImage", "ItemContent", "ItemState","ItemTime", "sysImage", "sysText" },
				new int[] { R.id.book_image, R.id.content, R.id.state_text,R.id.finishTime, R.id.sys_image, R.id.sys_text });
		// 绑定Layout里面的ListView-------------------------------------------------------------------------------------------------------end
		// 添加并且显示-------------------------------------------------------------------------------------------------------begin
		list.setAdapter(listItemAdapter);
		// 添加并且显示-------------------------------------------------------------------------------------------------------end
		// 加载布局文件-----------------------------------------------------------------------------------------------begin
		getFormLayout().addView(listview);
		// 加载布局文件-----------------------------------------------------------------------------------------------end
		// 表单选中事件-------------------------------------------------------------------------------------------------------begin
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes qpiTaskList directly, since InitListData builds the rows in
                // the same order.
                QpiTaskFinishInfo qpiTaskFinishInfo=qpiTaskList.get(position);
				// 跳转页面-------------------------------------------------------------------------------------------begin
				if(qpiTaskFinishInfo.getSysFlag()==null||qpiTaskFinishInfo.getSysFlag().equals("1")){
					Intent intpage=new Intent();
					intpage.putExtra("taskFinishInfo", qpiTaskFinishInfo);
					intpage.setClass(TaskFinishListActivity.this, TaskFinishInfoActivity.class);
					startActivity(intpage);
					finish();
				}else{
					Intent intpage=new Intent();
					intpage.putExtra("pblist", taskInfo);
					intpage.putExtra("qpiTaskFinishInfo", qpiTaskFinishInfo);
		            intpage.setClass(TaskFinishListActivity.this, TaskUploadFormActivity.class);
		            startActivity(intpage);
		            finish();
				}
				// 跳转页面-------------------------------------------------------------------------------------------end
			}
		});
		// 表单选中事件-------------------------------------------------------------------------------------------------------end
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always opens the task list, finishes this screen and returns true to consume the
		// key; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(this, TaskListActivity.class);
			startActivity(it);
			finish();
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

}
