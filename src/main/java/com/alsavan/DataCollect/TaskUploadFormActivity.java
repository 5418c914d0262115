/*
 * Collects a field-check report for a task, saves it as a local project record with its image and
 * audio attachments, and then returns to the task list. The activity runs in one of two modes,
 * chosen once in init from the intent. With no "qpiTaskFinishInfo" extra, the form is built over
 * the task from "pblist" in forminset. With that extra, the form is built over the earlier
 * finished record in forminset1, which is reloaded and re-submitted. Every callback checks the
 * same null test to pick the live form, so only one of the two form fields is ever used. Child
 * screens for pictures, recordings and the map report back through onActivityResult.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SpeakRecognizerUtil;

import com.alsavan.DataCollect.Common.FormFile;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.Utils;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.BaseTaskUploadForm;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Db.dao.AttachmentDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyLocationLayout;
import com.alsavan.DataCollect.Layout.MyPictureLayout;
import com.alsavan.DataCollect.Layout.MyRadiosLayout;
import com.alsavan.DataCollect.Layout.MyRecordLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.Map.MapPostionSelect;
import com.alsavan.DataCollect.Net.BaseHttpConnect;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TaskUploadFormActivity extends BaseQpiActivity {

	/**
	 * Form for a new report; set only when no earlier finished record was passed in.
	 */
	private FormInsertLayout<QpiTaskInfo> forminset;
	/**
	 * Form for re-submitting an earlier finished record; set only in that mode.
	 */
	private FormInsertLayout<QpiTaskFinishInfo> forminset1;
	private TextView save;
	private TextView mTitle;
	private MyRadiosLayout mrl;
	/**
	 * Task being reported; init replaces a missing extra with an empty instance, so it is never
	 * null after init.
	 */
	private QpiTaskInfo pb;
	/**
	 * Earlier finished record, or null for a new report; its null test selects the mode
	 * everywhere.
	 */
	private QpiTaskFinishInfo qpiTaskFinishInfo;
	private MyApplication application;
	private SpeakRecognizerUtil util;
	private AttachmentDao attachmentDao;
	private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;
    private GdpmQpiProjectDao gdpmQpiProjectDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the form first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		application = (MyApplication) getApplication();
		mTitle = (TextView) findViewById(R.id.title);
		// Title shows the logged-in user's name, read from the stored user config.
		mTitle.setText("任务上报（"+ SPUtils.findUserConfig(application).getUserName() +"）");
        // The DAOs are built before init and initView because the save path relies on them.
        gdpmQpiProjectRecordDao=new GdpmQpiProjectRecordDao(this, null);
        attachmentDao=new AttachmentDao(this);
        gdpmQpiProjectDao=new GdpmQpiProjectDao(this, null);
		// init must run before initView, since initView reads the form built here.
		init();
		initView();
	}
	private void init() {
		pb = (QpiTaskInfo) getIntent().getSerializableExtra("pblist");
		if (pb == null) {
			pb = new QpiTaskInfo();
		}
		qpiTaskFinishInfo=(QpiTaskFinishInfo) getIntent().getSerializableExtra("qpiTaskFinishInfo");
		if(qpiTaskFinishInfo==null){
			// The toolbar is set up from the task only in new-report mode.
			super.initToolbarLayout(pb, 1);
			forminset = new FormInsertLayout<QpiTaskInfo>(pb,	QpiTaskInfo.class, this, getFormLayout());
		}else {
			forminset1 = new FormInsertLayout<QpiTaskFinishInfo>(qpiTaskFinishInfo,	QpiTaskFinishInfo.class, this, getFormLayout());
		}
	}

	/**
	 * Adds the same five fields in both modes: state radios, content text, location, pictures and
	 * recording. Only new-report mode gets the speech button and the jump to the problem form.
	 */
	private void initView() {
		findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		save = super.getSave_btn();
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(save_ClickListener);
		
		if(qpiTaskFinishInfo==null){
			// Radio values pair with the labels in order, so the first option stores "1" and the
			// second stores "0".
			String[] state = { "1", "0" };
			forminset.InsertRadiosLayout("taskState", "核查情况", "正常", "异常", state,
					true, true);

			mrl = (MyRadiosLayout) forminset.getLayoutByID("taskState");
			mrl.getRadiogroup().setOnCheckedChangeListener(
					new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {

							// Choosing the second option hands the same task to the problem form
							// with fromWhere 1 and closes this screen, so no normal report is
							// saved for it.
							if (checkedId == mrl.getBtn2().getId()) {
								Intent intent = new Intent();
								intent.putExtra("fromWhere", 1);// 异常
								intent.putExtra("pblist", pb);
								intent.setClass(TaskUploadFormActivity.this,
										ProblemUploadFormActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});

			mrl.setOncheckedChangeListener(checkedListener);
			// The speech button calls speedListener, which opens the recognizer created at the end
			// of this method.
			forminset.InsertMyTextLayoutWithSpeed("content", "核查内容", true, true,
					speedListener);
			forminset.InsertMyLocationLayout("location", "address", listener);
			forminset.InsertPictureLayout("path", "核查图片", true, false);
			forminset.InsertRecordLayout("recordPath", "语音附件", true, false);
		}else {
			String[] state = { "1", "0" };
			forminset1.InsertRadiosLayout("taskState", "核查情况", "正常", "异常", state,
					true, true);
			mrl = (MyRadiosLayout) forminset1.getLayoutByID("taskState");
			mrl.setOncheckedChangeListener(checkedListener);
			forminset1.InsertMyTextLayout("content", "核查内容", true, true);
			forminset1.InsertMyLocationLayout("location", "address", listener);
			forminset1.InsertPictureLayout("path", "核查图片", true, false);
			forminset1.InsertRecordLayout("recordPath", "语音附件", true, false);
			// Called only in re-submission mode, after all fields have been inserted.
			forminset1.InitFormData();
		}
		
		
		MyTextLayout layout;
		if(qpiTaskFinishInfo!=null){
			layout = (MyTextLayout) forminset1.getLayoutByID("content");
		}else {
			layout = (MyTextLayout) forminset.getLayoutByID("content");
		}
		// The recognizer writes into the content field's edit box in either mode, so this must run
		// after the content layout exists.
		util = new SpeakRecognizerUtil(this, layout.getmEdite());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes route results to their owning layout: 0, 1 and 3 go to pictures, 2 to the
		// recording and 5 to the map location started by listener.
		if (requestCode == 0 || requestCode == 1 || requestCode == 3) {// 图片回调
			MyPictureLayout layout;
			if(qpiTaskFinishInfo!=null){
				layout = (MyPictureLayout) forminset1.getLayoutByID("path");
			}else {
				layout = (MyPictureLayout) forminset.getLayoutByID("path");
			}
			layout.onActivityResult(requestCode, resultCode, data);

		} else if (requestCode == 2) {// 调用录音回调
			MyRecordLayout layout;
			if(qpiTaskFinishInfo!=null){
				layout = (MyRecordLayout) forminset1
						.getLayoutByID("recordPath");
			}else {
				layout = (MyRecordLayout) forminset
						.getLayoutByID("recordPath");
			}

			layout.onActivityResult(requestCode, resultCode,
					data);
		} else if (requestCode == 5) {// 地图选取回调
			MyLocationLayout layout;
			if(qpiTaskFinishInfo!=null){
				 layout = (MyLocationLayout) forminset1.getLayoutByID("location");
			}else {
				 layout = (MyLocationLayout) forminset.getLayoutByID("location");
			}
			layout.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the map picker with request code 5; its result is handled in onActivityResult.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(TaskUploadFormActivity.this, MapPostionSelect.class);
			startActivityForResult(intent, 5);

		}
	};

	private View.OnClickListener speedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			util.dialogShow();
		}
	};

	/**
	 * Keeps the two state options exclusive. Checking one button clears the other, and an uncheck
	 * event does nothing.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			MyRadiosLayout mrl;
			if(qpiTaskFinishInfo!=null){
				mrl = (MyRadiosLayout) forminset1.getLayoutByID("taskState");
			}else {
				 mrl= (MyRadiosLayout) forminset.getLayoutByID("taskState");
			}
			if (buttonView.getText().equals("正常") && isChecked) {
				mrl.getBtn2().setChecked(false);
			} else if (buttonView.getText().equals("异常") && isChecked) {
				mrl.getBtn1().setChecked(false);
			}
		}

	};
	/**
	 * Validates the form, reverts the earlier record in re-submission mode, and then saves
	 * locally.
	 */
	private View.OnClickListener save_ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String message; 
			if(qpiTaskFinishInfo!=null){
				message = forminset1.checkFormdata();
			}else {
				message = forminset.checkFormdata();
			}
			// checkFormdata returns the missing field text, and the toast adds "cannot be empty";
			// null or empty means the form is valid.
			if (message != null && message.length() > 0) {
				Toast.makeText(TaskUploadFormActivity.this,
						message + "不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// In re-submission mode the old record is deleted and its project's done count is
			// lowered by one. The save that follows raises it again, so a count of 4 goes to 3
			// here and back to 4 after the new record is saved.
			if(qpiTaskFinishInfo!=null){
				// 数据重传删除之前保存的信息
				gdpmQpiProjectRecordDao.deleteRecordById(qpiTaskFinishInfo.getId());
				// 扣除该项目的已完成量
				GdpmQpiProject gqpf = gdpmQpiProjectDao.findGdpmQpiProjectById(qpiTaskFinishInfo.getQpiProjectId());
				if(gqpf != null){
					// A null done count is treated as 0, and the count is lowered only when
					// positive, so it never drops below 0.
					int dn=gqpf.getDoneNum() != null ? gqpf.getDoneNum().intValue() : 0;
					if(dn >0){
						dn=gqpf.getDoneNum().intValue() - 1;
					}
					gqpf.setDoneNum(new Integer(dn));
					gdpmQpiProjectDao.updateData(gqpf);
				}
			}
			upDataLocal(qpiTaskFinishInfo);
		}

	};
	/**
	 * 任务结果保存在本地数据库
	 */
	private void upDataLocal(QpiTaskFinishInfo qpiTaskFinishInfo) {
		BaseTaskUploadForm t;
		if(qpiTaskFinishInfo!=null){
			t = forminset1.getFormData();
		}else {
			t = forminset.getFormData();
		}
		GdpmQpiProjectRecord gqpr =new GdpmQpiProjectRecord();
		t.getQpiTypeId();
		SPUtils.findUserConfig(application).getUserName();
		gqpr.setId(Utils.GenerateGUID());
		gqpr.setQpiProjectId(t.getQpiProjectId());
		gqpr.setUserId(SPUtils.findUserConfig(application).getUserId());
		gqpr.setQpiId(t.getQpiId());
		gqpr.setQpiProfessional(t.getQpiProfessional());
		gqpr.setQpiType(t.getQpiType());
		gqpr.setQpiTypeRemark(t.getQpiTypeRemark());
		gqpr.setContent(t.getContent());
		gqpr.setTaskState(t.getTaskState());
		// Location is stored as "lon,lat". For example, "116.3,39.9" gives lon "116.3" and lat
		// "39.9", and a blank location stores two empty strings.
		String str = t.getLocation();
		String lon = "";
		String lat = "";
		if (StringUtils.isNotBlank(str)) {
			lon = str.split(",")[0];
			lat = str.split(",")[1];
		}
		gqpr.setLon(lon);
		gqpr.setLat(lat);
		gqpr.setAddress(t.getAddress());
		Date date = new Date();
		gqpr.setFinishTime(date);
		gqpr.setType(SPUtils.findUserConfig(application).getType());
		gqpr.setSysFlag("0");
        gdpmQpiProjectRecordDao.createData(gqpr);
        // The project's done count rises by one, with null counted as 0, and the project's sysFlag
        // is reset to "0".
        GdpmQpiProject gqpf = gdpmQpiProjectDao.findGdpmQpiProjectById(t.getQpiProjectId());
        if (gqpf != null) {
        gqpf.setSysFlag("0");
        int dn=0;
        int qn=0;
        if(gqpf.getDoneNum() != null){
			dn = gqpf.getDoneNum().intValue();
			dn++;
		}else{
			dn++;
		}
		gqpf.setDoneNum(new Integer(dn));
		// A null frequency leaves qn at 0, so the state always becomes "2". Otherwise, with
		// frequency "3" and done going from 2 to 3, 3 <= 3 also sets state "2".
		if(gqpf.getFrequencyNum() != null ){
			qn = Integer.valueOf(gqpf.getFrequencyNum());
		}
		if(qn <= dn){
			gqpf.setState("2");
		}
        gdpmQpiProjectDao.updateData(gqpf);
        }
		// The new record id becomes each attachment's pkey, which links the files to this record.
		saveAttDataLocal(gqpr.getId(), t);
		 
	}
	
	/**
	 * Saves one Attachment row per non-blank picture and recording path, with layerId -1, and then
	 * opens the task list and closes this screen. This also ends the save path started by the save
	 * button.
	 */
	private void saveAttDataLocal(String id, BaseTaskUploadForm t)
	{
        Toast.makeText(this, "正在保存附件到本地", Toast.LENGTH_LONG).show();
		if(t.getPath()!=null){
			// Paths are a ";"-separated list, and blank entries are skipped. The file name is the
			// last "/" segment and the type is the text after its last ".". For example,
			// "/sdcard/a.jpg" gives name "a.jpg" and type "jpg".
			String[] ps = t.getPath().split(";");
			for (String str : ps) {
				if (StringUtils.isNotBlank(str)) {
					File f = new File(str);
					String []temp=str.split("/");
					// The FormFile is used here only to read the file's size in bytes.
					FormFile ff = new FormFile(temp[temp.length-1], f, "image",
							"image/jpeg");
					
					Attachment entity = new Attachment();
					entity.setLayerId(-1L);
					entity.setPkey(id);
					entity.setFileName(temp[temp.length-1]);
					entity.setFilePath(str);
					entity.setFileSize(String.valueOf(ff.getFile().length()));
					entity.setFileType(fileType(temp[temp.length-1]));
					entity.setUploader(SPUtils.findUserConfig(application).getUserName());
					entity.setUploadDate(new Date());
					entity.setRemark("");
					entity.setAttachmentType("image");
					attachmentDao.saveAttachment(entity);
				}
			}
		}
		// Recordings use the same path splitting as pictures but are tagged as audio.
		if(t.getRecordPath()!=null){
			String[] ps = t.getRecordPath().split(";");
			for (String str : ps) {
				if (StringUtils.isNotBlank(str)) {
					File f = new File(str);
					String []temp=str.split("/");
					FormFile ff = new FormFile(temp[temp.length-1], f, "audio",
							"audio/amr");
					
					Attachment entity = new Attachment();
					entity.setLayerId(-1L);
					entity.setPkey(id);
					entity.setFileName(temp[temp.length-1]);
					entity.setFilePath(str);
					entity.setFileSize(String.valueOf(ff.getFile().length()));
					entity.setFileType(fileType(temp[temp.length-1]));
					entity.setUploader(SPUtils.findUserConfig(application).getUserName());
					entity.setUploadDate(new Date());
					entity.setRemark("");
					entity.setAttachmentType("audio");
					attachmentDao.saveAttachment(entity);
				}
			}
		}
        startActivity(new Intent(this, TaskListActivity.class));
        finish();	 
	}
	
	
	/**
	 * Returns the text after the last dot, or an empty string if there is none. For example,
	 * "a.b.amr" gives "amr" and "readme" gives "".
	 */
	private static String fileType(String name) {
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	/**
	 * Builds a multipart post from the new-report form, sending the task fields, user and location
	 * as text parts and the picture and recording files as file parts.
	 */
	private void upData() {
		QpiTaskInfo t = forminset.getFormData();
		String url = NetCommon.getURL(this)
				+ application.getQpiTaskUploadUrl();
		Map<String, String> m = new HashMap<String, String>();
		m.put("qpiId", t.getQpiId());
		m.put("qpiTypeId", t.getQpiTypeId());
		m.put("qpiProfessional", t.getQpiProfessional());
		m.put("qpiType", t.getQpiType());
		m.put("qpiTypeRemark", t.getQpiTypeRemark());
		m.put("qpiProjectId", t.getQpiProjectId());
		m.put("userId", SPUtils.findUserConfig(application).getUserId());
		m.put("uploader", SPUtils.findUserConfig(application).getUserName());
		m.put("state", t.getTaskState());
		m.put("content", t.getContent());
		m.put("address", t.getAddress());
		m.put("location", t.getLocation());

		List<FormFile> ffList = new ArrayList<FormFile>();
		if(t.getPath()!=null){
			String[] ps = t.getPath().split(";");
			for (String str : ps) {
				if (StringUtils.isNotBlank(str)) {
					File f = new File(str);
					String []temp=str.split("/");
					FormFile ff = new FormFile(temp[temp.length-1], f, "image",
							"image/jpeg");
					ffList.add(ff);
				}
			}
		}
		if(t.getRecordPath()!=null){
			String[] ps = t.getRecordPath().split(";");
			for (String str : ps) {
				if (StringUtils.isNotBlank(str)) {
					File f = new File(str);
					String []temp=str.split("/");
					FormFile ff = new FormFile(temp[temp.length-1], f, "audio",
							"audio/amr");
					ffList.add(ff);
				}
			}
		}
		FormFile[] ff = new FormFile[ffList.size()];
		int i = 0;
		int b = 0;
		// Copies the files into an array and sums their byte sizes for the limit check below.
		for (FormFile f : ffList) {
			ff[i++] = f;
			b += f.getFile().length();
		}

		// If the total size is over the limit, only a toast is shown and nothing is sent.
		if (b > 8358600) {
			Toast.makeText(this, "附件容量超过8M,请剪辑后上传!", Toast.LENGTH_LONG)
					.show();
		} else {
			IRequestListener upLoadlistener = new DefaultRequestListener(this,
					"正在上报信息，请等待...") {
				@Override
				public void onExecute(String... msg) {

				}
				@Override
				public void doWhenComplete(Object result) {
					// The result is compared against the string "true", and either outcome returns
					// to the task list.
					if ("true".equals(result)) {
						Toast.makeText(TaskUploadFormActivity.this,
								"上报成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(TaskUploadFormActivity.this,
								"上报失败", Toast.LENGTH_LONG).show();
					}
					startActivity(new Intent(TaskUploadFormActivity.this,TaskListActivity.class));
					finish();
				}

				@Override
				public Object doInBackgrand() {				
					return null;
				}
			};
			BaseHttpConnect.doPostMultpart(url, m, ff, upLoadlistener);
		}

	}

}
