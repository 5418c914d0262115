/*
 * Shows a dialog with a multi-line text field. On OK, its text is appended to the target field and
 * the cursor moves to the end.
 */
package cn.alsavan.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 语音输入: 讯飞听写是外部服务, 这里用对话框代替, 识别(输入)的文字确定后追加到目标输入框
 */
public class SpeakRecognizerUtil {

	private Activity activity;
	private EditText target;

	public SpeakRecognizerUtil(Activity activity, EditText target) {
		this.activity = activity;
		this.target = target;
	}

	public void dialogShow() {
		final EditText input = new EditText(activity);
		input.setHint("请说话(输入识别文字)");
		input.setMinLines(3);
		new AlertDialog.Builder(activity).setTitle("语音输入").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString();
						// Empty input or a null target leaves the target unchanged. Text is
						// appended, never replacing what is already there.
						if (text.length() > 0 && target != null) {
							target.append(text);
							// Places the cursor after the appended text.
							target.setSelection(target.getText().length());
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
