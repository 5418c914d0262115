/*
 * Dialog that inflates the exitdialog layout and can show a custom message. The String constructor
 * stores the text in messageText, and onCreate applies it once setContentView has created the
 * message view. The other constructors leave messageText null, so the layout's own text stays.
 * setActivity stores an Activity in ac, and each constructor keeps its context in ctx.
 */
package cn.alsavan.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class ExitDialog extends Dialog{
	Activity ac;
	Context ctx;

	Button ok_btn;
	Button cancel_btn;
	
	TextView message;
	// 在视图创建前传入的提示文字
	private String messageText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitdialog);
		message = (TextView) findViewById(R.id.message);
		// Skipped when messageText is null, so dialogs built without a message keep the layout's
		// text.
		if (messageText != null) {
			message.setText(messageText);
		}
	}

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		ctx=context;
	}

	protected ExitDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		ctx=context;
	}
	public ExitDialog(Context context, String message) {
        super(context);
        this.messageText = message;
        ctx=context;
    }
	 @Override
	 public void setOnKeyListener(DialogInterface.OnKeyListener l) {
	        super.setOnKeyListener(l);
	    }
	 public void setActivity(Activity a){
		 ac=a;
	 }
	
}
