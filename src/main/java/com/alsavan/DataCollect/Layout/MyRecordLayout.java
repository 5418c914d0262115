/*
 * Presents a voice-recording field: a title, an add button that starts an external recorder or
 * audio picker, and four slot rows, each with a path label and a delete button. Recordings live in
 * mRecList keyed by slot "1" to "4". The add listener picks a free slot into mRecordNo. The result
 * comes back through onActivityResult, which stores the resolved path under that slot and calls
 * initRecordView to reveal the row. Delete buttons find their slot through tMap by view id.
 * initMRecList loads a semicolon-joined path string, and getRecords produces one in the same form.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyRecordLayout extends BaseLayout {

	private TextView recordPath1;

	private TextView recordPath2;

	/**
	 * Maps each slot key to its recording path; insertion order is kept, so getRecordList and
	 * getRecords return paths in the order they were added or loaded.
	 */
	private Map<String, String> mRecList = new LinkedHashMap<String, String>();

	/**
	 * Maps each slot key to the label of that row. Only keys "1" to "4" are filled in
	 * InitViewControl, so every key put in mRecList must be one of these four.
	 */
	private Map<String, TextView> recordPathMap = new HashMap<String, TextView>();

	private Map<String, Button> deleteButMap = new HashMap<String, Button>();
	/**
	 * Maps each delete-button view id to its slot key, so the shared deleteRecord listener can
	 * tell which row was clicked.
	 */
	private Map<Integer, String> tMap = new HashMap<Integer, String>();

	// 语音录音
	private static final int RECORD_WITH_DATA = 2;

	/**
	 * Both request codes are 2, and onActivityResult does not check the request code, so recorded
	 * and picked audio are handled the same way.
	 */
	private static final int RECORD_PICKED_WITH_DATA = 2;

	private Uri recordUri;

	private String recordPath;

	private TextView title;

	private Button recordButton;

	private Button deletButton1;

	private Button deletButton2;
	
	private Button deletButton3;
	private Button deletButton4;
	private TextView recordPath3;
	private TextView recordPath4;
	
	/**
	 * Slot chosen by addRecord before launching the recorder or picker; onActivityResult stores
	 * the returned path under it.
	 */
	private String mRecordNo = "";

	private View.OnClickListener deleteRecord = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			new AlertDialog.Builder(mContext)
					.setTitle("确定删除语音吗?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(new String[] { "确定", "取消" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Item 0 confirms: v is the clicked delete button, whose id
									// maps through tMap to its slot. The entry is dropped from
									// mRecList, and the row's button and label are hidden. Item 1
									// only closes the dialog.
									switch (which) {
									case 0:
										int id = v.getId();
										String f = tMap.get(id);

										mRecList.remove(f);
										v.setVisibility(View.GONE);
										recordPathMap.get(f).setText("");

										recordPathMap.get(f).setVisibility(
												View.GONE);
										break;
									}

								}
							}).show();

		}
	};

	private View.OnClickListener addRecord = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isEnable)
			{
				Toast.makeText(mContext, "不能上传语音！", Toast.LENGTH_LONG).show();
			}else if (mRecList.size() == 1) {
				Toast.makeText(mContext, "目前只能上传1段语音！", Toast.LENGTH_LONG)
						.show();
			} else {
				// Picks the lowest slot from 1 to 4 that is not in mRecList. For example, after
				// initMRecList has loaded "a;b", slots 1 and 2 are taken and "3" is chosen. If all
				// four are taken, mRecordNo keeps its previous value.
				if (!mRecList.containsKey("1"))
					mRecordNo = "1";
				else if (!mRecList.containsKey("2"))
					mRecordNo = "2";
				else if (!mRecList.containsKey("3"))
					mRecordNo = "3";
				else if (!mRecList.containsKey("4"))
					mRecordNo = "4";
				new AlertDialog.Builder(mContext)
						.setTitle("上传语音")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(new String[] { "录音", "从现有录音选择" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											takeRecord();
											break;
										case 1:
											pickRecord();
											break;
										}
									}
								}).setNegativeButton("取消", null).show();
			}

		}
	};

	public MyRecordLayout(Context context, String title, boolean enable) {
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.myrecordlayout, this);

		// InitViewControl must run before the title text is set, because it is what assigns the
		// title field; isEnable is read later, when the add button is clicked.
		this.InitViewControl();
		this.title.setText(title);

		isEnable=enable;
	}

	private void InitViewControl() {
		this.recordPath1 = (TextView) findViewById(R.id.showRadioPathTextView1);
		this.recordPath2 = (TextView) findViewById(R.id.showRadioPathTextView2);
		this.recordPath3=(TextView)findViewById(R.id.showRadioPathTextView3);
		this.recordPath4=(TextView)findViewById(R.id.showRadioPathTextView4);
		this.recordButton = (Button) findViewById(R.id.selectRecord);
		this.deletButton1 = (Button) findViewById(R.id.deleteRecord1);
		this.deletButton2 = (Button) findViewById(R.id.deleteRecord2);
		this.deletButton3 = (Button) findViewById(R.id.deleteRecord3);
		this.deletButton4 = (Button) findViewById(R.id.deleteRecord4);
		this.deletButton1.setOnClickListener(this.deleteRecord);
		this.deletButton2.setOnClickListener(this.deleteRecord);
		this.deletButton3.setOnClickListener(this.deleteRecord);
		this.deletButton4.setOnClickListener(this.deleteRecord);

		this.recordPathMap.put("1", this.recordPath1);
		this.recordPathMap.put("2", this.recordPath2);
		this.recordPathMap.put("3",recordPath3);
		this.recordPathMap.put("4",recordPath4);
		this.deleteButMap.put("1", this.deletButton1);
		this.deleteButMap.put("2", this.deletButton2);
		this.deleteButMap.put("3",deletButton3);
		this.deleteButMap.put("4",deletButton4);

		this.title = (TextView) findViewById(R.id.lableText);

		// Every view is looked up by its layout id before these calls, because after setId the
		// layout ids no longer find them.
		this.title.setId(VIEW_ID++);
		this.recordPath1.setId(VIEW_ID++);
		this.recordPath2.setId(VIEW_ID++);
		this.recordPath3.setId(VIEW_ID++);
		this.recordPath4.setId(VIEW_ID++);
		this.recordButton.setId(VIEW_ID++);
		// The four delete-button ids are drawn from VIEW_ID and recorded in tMap before being
		// applied, so the delete listener can map an id back to its slot.
		Integer temp1 = VIEW_ID++;
		Integer temp2 = VIEW_ID++;
		Integer temp3 = VIEW_ID++;
		Integer temp4 = VIEW_ID++;
		tMap.put(temp1, "1");
		tMap.put(temp2, "2");
		tMap.put(temp3, "3");
		tMap.put(temp4, "4");
		deletButton1.setId(temp1);
		deletButton2.setId(temp2);
		deletButton3.setId(temp3);
		deletButton4.setId(temp4);

		this.recordButton.setOnClickListener(this.addRecord);
	}

	// 录音
	private void takeRecord() {
		// Recording needs external storage mounted; otherwise only a toast is shown and nothing is
		// launched.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent(
						"android.provider.MediaStore.RECORD_SOUND");
				((Activity) this.mContext).startActivityForResult(intent,
						RECORD_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				// If no activity handles the record-sound action, falls back to picking an
				// existing audio/amr file with the same request code.
				Intent intent = new Intent();
				intent.setType("audio/amr");

				intent.setAction(Intent.ACTION_GET_CONTENT);

				((Activity) this.mContext).startActivityForResult(intent,
						RECORD_WITH_DATA);
			}
		} else {
			Toast.makeText(mContext, "未发现SD卡！", Toast.LENGTH_LONG).show();
		}

	}

	// 选择
	private void pickRecord() {
		Intent intent = new Intent();
		intent.setType("audio/amr");

		intent.setAction(Intent.ACTION_GET_CONTENT);

		((Activity) this.mContext).startActivityForResult(intent,
				RECORD_PICKED_WITH_DATA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data == null) {
			Toast.makeText(mContext, "没选择录音文件", Toast.LENGTH_LONG).show();
			return;
		}
		this.recordUri = data.getData();
		if (this.recordUri == null) {
			Toast.makeText(mContext, "路径为空！", Toast.LENGTH_LONG).show();
			return;
		}
		// Asks the content provider for the file-path column of the returned URI.
		String[] pojo = { MediaStore.Images.Media.DATA };

		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(this.recordUri, pojo, null, null, null);

		if (cursor == null) {
			// Without a cursor, the URI string itself is stored as the path.
			this.recordPath = this.recordUri.toString();
		} else {

			while (cursor.moveToNext()) {
				int columnIndex = cursor
						.getColumnIndex(pojo[0]);
				cursor.moveToFirst();
				// If the provider has no such column, the URI string is used instead of a file
				// path.
				this.recordPath = columnIndex < 0 ? this.recordUri.toString()
						: cursor.getString(columnIndex);
			}

			cursor.close();
		}
		System.out.println("----"+recordPath);
		// Stores or replaces the entry for the slot picked by addRecord, then refreshes the rows.
		mRecList.put(mRecordNo, this.recordPath);
		this.initRecordView();

	}

	/**
	 * Shows the label and delete button for every key in mRecList. Rows for absent keys are not
	 * hidden here; the delete listener hides them itself.
	 */
	public void initRecordView() {
		Set<String> s = this.mRecList.keySet();

		for (String str : s) {

			TextView tv = this.recordPathMap.get(str);
			tv.setVisibility(View.VISIBLE);
			tv.setText("录音文件" + str + "------OK!");
			Button b = this.deleteButMap.get(str);

			b.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Null or empty input returns without touching the current list. Otherwise the paths are split
	 * on ';' and numbered from 1, so "a;b;" becomes {1=a, 2=b} because String.split drops trailing
	 * empty strings. The map is replaced, not merged.
	 */
	public void initMRecList(String recordPath) {
		if (recordPath == null || recordPath.length() <= 0)
			return;
		else {
			Map<String, String> m = new LinkedHashMap<String, String>();
			String s[] = recordPath.split(";");
			for (int i = 1; i <= s.length; i++) {
				m.put(String.valueOf(i), s[i - 1]);
			}
			mRecList = m;

			this.initRecordView();
		}

	}

	public List<String> getRecordList() {
		List<String> list = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> iter = mRecList.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			list.add((String) entry.getValue());
		}
		return list;

	}

	/**
	 * Joins the paths with a ';' after each one: [a, b] gives "a;b;" and an empty list gives "".
	 * initMRecList reads this form back.
	 */
	public String getRecords() {
		List<String> list = getRecordList();
		String path = "";
		for (int i = 0; i < list.size(); i++) {
			path += list.get(i) + ";";
		}
		return path;
	}

	@Override
	public void setEnabledEx(boolean enabled) {
		
	}
	/**
	 * Set by the constructor; while it is false, addRecord refuses new recordings.
	 */
	public boolean isEnable;
}
