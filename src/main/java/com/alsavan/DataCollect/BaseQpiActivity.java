/*
 * Hosts the QPI task and problem screens: onCreate inflates base_activity_qpi, registers the
 * activity with two managers and binds the header, footer, form and toolbar views. Subclasses then
 * call initToolbarLayout, initGshcToolbarLayout or initProblemToolbarLayout to store the current
 * task or problem and build a button bar through FormInsertLayout. Each of those buttons opens a
 * sibling activity with the stored record in the intent and finishes this one. addAtt turns the
 * two footer buttons into image and audio attachment tabs, whose listeners swap a gallery or a set
 * of audio players in and out of the form layout using the record that addAtt stored.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Db.Model.BaseInfo;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.Gallery.Item;
import com.alsavan.DataCollect.Layout.Gallery.MyGalleryLayout;
import com.alsavan.DataCollect.Layout.MyMedipalyerLayout;
import com.alsavan.DataCollect.Layout.MyToolBarLayout;
import com.alsavan.DataCollect.Service.BaseActivitySevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseQpiActivity extends Activity {
	public ImageButton mBack;
	public ImageView mHome;
	public TextView mTitle;
	public TextView mToBack;
	public TextView save_btn;
	public LinearLayout pToolbarLayout;

	public LinearLayout mFormLayout;
	public LinearLayout mToolbarLayout;
	public BaseActivitySevice baseActivitySevice;
	/**
	 * Task record set by initToolbarLayout or initGshcToolbarLayout and read by the task listeners
	 * when they build intents; it is null until one of those methods runs.
	 */
	private QpiTaskInfo qpiTaskInfo;
	private QpiTaskFinishInfo qpiTaskFinishInfo;
	/**
	 * Problem record, stored with pType by initProblemToolbarLayout and passed on as the
	 * problemInfo and pType extras.
	 */
	private ProblemInfo pi;
	public String pType;
	/**
	 * Attachment source set by addAtt; addImageLayout and addRecordLayout read it, so they may
	 * only run after addAtt.
	 */
	private BaseInfo pb;
	/**
	 * Views currently added to the form layout for the attachment tabs, kept so removeLayout can
	 * detach them before the other tab is built.
	 */
	private MyMedipalyerLayout recordLayout[];
	private MyGalleryLayout imageLayout;

	/**
	 * The problem toolbar goes into pToolbarLayout and the task toolbars into mToolbarLayout, so
	 * each has its own FormInsertLayout.
	 */
	private FormInsertLayout<ProblemInfo> pforminset;
	private FormInsertLayout<QpiTaskInfo> forminset;

	/**
	 * Opens the problem detail screen; like every navigation listener here, it calls finish after
	 * startActivity, so the new screen replaces this one instead of stacking on top of it.
	 */
	private OnClickListener pinfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("problemInfo", pi);
			intent.putExtra("pType", pType);
			intent.setClass(BaseQpiActivity.this, ProblemInfoActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};

	
	/**
	 * Public so subclasses can attach it; it passes only pType, not the problem record.
	 */
	public OnClickListener listener_problem = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BaseQpiActivity.this, ProblemListActivity.class);
			intent.putExtra("pType", pType);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};

	private OnClickListener problemUp = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("problemInfo", pi);
			intent.putExtra("pType", pType);
			intent.setClass(BaseQpiActivity.this, ProblemHandleUpActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};
	private OnClickListener handleInfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("problemInfo", pi);
			intent.putExtra("pType", pType);
			intent.setClass(BaseQpiActivity.this,
					ProblemHandleInfoActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};
	private OnClickListener info = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The task record travels under the key pblist, which the task screens read.
			intent.putExtra("pblist", qpiTaskInfo);
			intent.setClass(BaseQpiActivity.this, TaskInfoActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};
	private OnClickListener taskFinishInfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("taskFinishInfo", qpiTaskFinishInfo);
			// The finish record is always put, even when null, while the task record is added only
			// when one has been set.
			if (qpiTaskInfo != null) {
				intent.putExtra("pblist", qpiTaskInfo);
			}
			intent.setClass(BaseQpiActivity.this, TaskFinishInfoActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};
	private OnClickListener qpiInfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// QPIStanderInfoActivity reads a QpiStandard under "pblist"
			cn.alsavan.activity.bean.QpiStandard standard = new cn.alsavan.activity.bean.QpiStandard();
			// Copies the standard fields of the current task into a new QpiStandard, so
			// qpiTaskInfo must already be non-null here, as set by initGshcToolbarLayout.
			standard.setProfessional(qpiTaskInfo.getQpiProfessional());
			standard.setType(qpiTaskInfo.getQpiType());
			standard.setTypeRemark(qpiTaskInfo.getQpiTypeRemark());
			standard.setCheckMethod(qpiTaskInfo.getHcff());
			standard.setQuality(qpiTaskInfo.getJxzb());
			intent.putExtra("pblist", standard);
			intent.putExtra("taskFinishInfo", qpiTaskFinishInfo);
			intent.setClass(BaseQpiActivity.this, QPIStanderInfoActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};
	private OnClickListener checkedInfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("pblist", qpiTaskInfo);
			intent.putExtra("taskFinishInfo", qpiTaskFinishInfo);
			intent.setClass(BaseQpiActivity.this, GsCheckedListActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};

	private OnClickListener taskUp = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("pblist", qpiTaskInfo);
			intent.setClass(BaseQpiActivity.this, TaskUploadFormActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};
	private OnClickListener tasklist = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("pblist", qpiTaskInfo);
			intent.setClass(BaseQpiActivity.this, TaskFinishListActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};

	private OnClickListener addProblem = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("fromWhere", 1);
			intent.putExtra("pblist", qpiTaskInfo);
			intent.setClass(BaseQpiActivity.this,
					ProblemUploadFormActivity.class);
			BaseQpiActivity.this.startActivity(intent);
			BaseQpiActivity.this.finish();
		}
	};

	public OnClickListener listener_image = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears whichever attachment views are shown before rebuilding the gallery, so the
			// gallery and the audio players are not on screen together.
			removeLayout();
			addImageLayout();
		}
	};

	public OnClickListener listener_audio = new OnClickListener() {

		@Override
		public void onClick(View v) {
			removeLayout();
			addRecordLayout();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity_qpi);
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
		// The service is built after setContentView but before InitLayoutView, which reads its
		// listeners.
		baseActivitySevice = new BaseActivitySevice(this);
		InitLayoutView();
	}

	public void initToolbarLayout(QpiTaskInfo qti, int pos) {
		// Stored before the toolbar is built, because the info, taskUp, tasklist and addProblem
		// listeners read it on click.
		this.qpiTaskInfo = qti;
		forminset = new FormInsertLayout<QpiTaskInfo>(qti, QpiTaskInfo.class,
				this, mToolbarLayout);
		// LinkedHashMap keeps insertion order, so the labels reach InsertMyToolBarLayout in the
		// order they are put; the listener indexes 0 to 3 below are given in that same order.
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("任务详情", "111");
		m.put("任务上报", "111");
		m.put("完成列表", "111");
		m.put("新增问题", "111");
		forminset.InsertMyToolBarLayout("btn", m);
		MyToolBarLayout layout = (MyToolBarLayout) forminset.getLayoutByID(
				"btn");
		layout.setOnClickListener(info, 0);
		layout.setOnClickListener(taskUp, 1);
		layout.setOnClickListener(tasklist, 2);
		layout.setOnClickListener(addProblem, 3);
		layout.setButtonDisable(pos);
	}

	/**
	 * 国省会的按钮
	 * 
	 * @param qti
	 * @param pos
	 */
	public void initGshcToolbarLayout(QpiTaskFinishInfo qtfi, QpiTaskInfo qti,
			int pos) {
		// Both records are stored because taskFinishInfo, qpiInfo and checkedInfo put the finish
		// record in their intents, and qpiInfo also derives a QpiStandard from the task.
		this.qpiTaskInfo = qti;
		this.qpiTaskFinishInfo = qtfi;
		forminset = new FormInsertLayout<QpiTaskInfo>(qti, QpiTaskInfo.class,
				this, mToolbarLayout);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("任务详情", "111");
		m.put("标准详情", "111");
		m.put("审阅记录", "111");
		forminset.InsertMyToolBarLayout("btn", m);
		MyToolBarLayout layout = (MyToolBarLayout) forminset.getLayoutByID(
				"btn");
		layout.setOnClickListener(taskFinishInfo, 0);
		layout.setOnClickListener(qpiInfo, 1);
		layout.setOnClickListener(checkedInfo, 2);
		layout.setButtonDisable(pos);
	}

	/**
	 * The parameters shadow the fields of the same name, so the assignments below must go through
	 * this.
	 */
	public void initProblemToolbarLayout(ProblemInfo pi, String pType, int pos) {
		this.pi = pi;
		this.pType = pType;
		pforminset = new FormInsertLayout<ProblemInfo>(pi, ProblemInfo.class,
				this, pToolbarLayout);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("问题详情", "111");
		m.put("问题处理", "111");
		m.put("处理详情", "111");
		pforminset.InsertMyToolBarLayout("btn", m);
		MyToolBarLayout layout = (MyToolBarLayout) pforminset.getLayoutByID(
				"btn");
		layout.setOnClickListener(pinfo, 0);
		layout.setOnClickListener(problemUp, 1);
		layout.setOnClickListener(handleInfo, 2);
		layout.setButtonDisable(pos);
		// Which buttons get setButtonVisiable depends on type and state, so pType and
		// pi.getState() must be non-null. Example: pType "1" with state "2" calls it for index 1,
		// and pType "1" with state "0" calls it for index 2. pType "2" always calls it for index
		// 1, and also for index 2 unless the state is "2". Any other pType calls neither.
		if (pType.equals("2")) {
			layout.setButtonVisiable(1);
			if (!pi.getState().equals("2")) {
				layout.setButtonVisiable(2);
			}
		} else if (pType.equals("1")) {
			if (!pi.getState().equals("2")) {
				layout.setButtonVisiable(2);
			} else {
				layout.setButtonVisiable(1);
			}
		}
	}

	// 初始化界面对象
	public void InitLayoutView() {
		mHome = (ImageView) findViewById(R.id.home);
		mBack = (ImageButton) findViewById(R.id.stop);
		mTitle = (TextView) findViewById(R.id.title);
		mToBack = (TextView) findViewById(R.id.footer_btn_2);
		save_btn = (TextView) findViewById(R.id.footer_btn_1);
		mFormLayout = (LinearLayout) findViewById(R.id.FormLayout);
		mToolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
		pToolbarLayout = (LinearLayout) findViewById(R.id.ptoolbarLayout);
		// Unlike BaseActivity, the stop button gets listener_task and home gets listener_home; the
		// footer back listener may later be replaced by addAtt.
		mBack.setOnClickListener(baseActivitySevice.listener_task);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);
		mHome.setOnClickListener(baseActivitySevice.listener_home);
	}

	public ImageButton getMback() {
		return mBack;
	}

	public TextView getSave_btn() {
		return save_btn;
	}

	public TextView getBace_btn() {
		return mToBack;
	}

	public LinearLayout getFormLayout() {
		return mFormLayout;
	}

	public LinearLayout getToolbarLayout() {
		return mToolbarLayout;
	}

	/**
	 * Maps a finish state to a drawable: "1" gives btn_normal, and "0" or any other value falls
	 * back to btn_style_zero_normal; a null state throws because equals is called on it.
	 */
	public int getTskFinishStateImage(String state) {
		int image = R.drawable.btn_style_zero_normal;
		if (state.equals("0")) {
			image = R.drawable.btn_style_zero_normal;
		} else if (state.equals("1")) {
			image = R.drawable.btn_normal;
		}
		return image;
	}

	/**
	 * Uses the same mapping as the image method: only "1" yields the normal text, so "0", "2" or
	 * any unknown value yields the abnormal text.
	 */
	public String getTskFinishStateText(String state) {
		String text = "异常";
		if (state.equals("0")) {
			text = "异常";
		} else if (state.equals("1")) {
			text = "正常";
		}
		return text;
	}

	/**
	 * Turns the footer into attachment tabs: the save button becomes the image tab and the back
	 * button the audio tab, each labelled with its count, and the image gallery is shown first.
	 */
	public void addAtt(BaseInfo pb) {
		this.pb = pb;
		this.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		getSave_btn().setVisibility(View.VISIBLE);
		getBace_btn().setVisibility(View.VISIBLE);

		// Clearing the back listener first means that with no audio the tab does nothing on click,
		// rather than keeping its back action.
		getBace_btn().setOnClickListener(null);
		int imageNum = 0;
		if (pb.getImageUrls() != null && pb.getImageUrls().length > 0) {

			imageNum = pb.getImageUrls().length;

			// Only set when there are images, so with none the save button keeps whatever listener
			// it already had.
			getSave_btn().setOnClickListener(listener_image);
		}

		int audioNum = 0;
		if (pb.getAudioUrls() != null && pb.getAudioUrls().length > 0) {

			audioNum = pb.getAudioUrls().length;
			getBace_btn().setOnClickListener(listener_audio);
		}
		// Example: three image URLs and a null audio array give counts of 3 and 0 in the two
		// labels.
		getSave_btn().setText("图片附件(" + imageNum + ")");
		getBace_btn().setText("语音附件(" + audioNum + ")");
		this.addImageLayout();
	}

	/**
	 * Builds one gallery Item per image URL, with a no_result placeholder bitmap and the memo at
	 * the same index, so getImageMemos must be at least as long as getImageUrls; it adds nothing
	 * when there are no images.
	 */
	private void addImageLayout() {
		if (pb.getImageUrls() != null && pb.getImageUrls().length > 0) {
			List<Item> items = new ArrayList<Item>();
			for (int i = 0; i < pb.getImageUrls().length; i++) {
				Item item = new Item();
				item.setBmp(BitmapFactory.decodeResource(getResources(),
						R.drawable.no_result));
				item.setUrl(pb.getImageUrls()[i]);
				item.setDescribe(pb.getImageMemos()[i]);
				items.add(item);
			}
			imageLayout = new MyGalleryLayout(this, getSave_btn());
			imageLayout.initImageList(items);
			this.getFormLayout().addView(imageLayout);
		}
	}

	/**
	 * Detaches the current gallery and every player in the latest recordLayout array from the form
	 * layout; the references themselves are kept, not cleared.
	 */
	private void removeLayout() {
		if (imageLayout != null) {
			getFormLayout().removeView(imageLayout);
		}
		if (recordLayout != null && recordLayout.length > 0) {
			for (MyMedipalyerLayout ly : recordLayout) {
				getFormLayout().removeView(ly);
			}
		}
	}

	private void addRecordLayout() {
		if (pb.getAudioUrls() != null && pb.getAudioUrls().length > 0) {
			// A new array is allocated on each call, so removeLayout only sees the players from
			// the latest call; one MyMedipalyerLayout is made and added per audio URL, in order.
			recordLayout = new MyMedipalyerLayout[pb.getAudioUrls().length];
			for (int i = 0; i < pb.getAudioUrls().length; i++) {
				System.out.println("AUDIO:" + pb.getAudioUrls()[i]);
				recordLayout[i] = new MyMedipalyerLayout(this,
						pb.getAudioUrls()[i]);
				getFormLayout().addView(recordLayout[i]);
			}
		}
	}

}
