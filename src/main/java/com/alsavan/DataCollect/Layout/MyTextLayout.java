package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MyTextLayout extends BaseLayout {

	/** 选项标签 */
	private TextView mLable;

	/** 选项编辑 */
	private EditText mEdite;
    private ImageView iv_talk;


	public MyTextLayout(Context context) {
		super(context);
		((Activity) this.getContext()).getLayoutInflater().inflate(
				R.layout.mytextlayout, this);
		this.InitViewControl();
	}

	/**
	 * @Title: InitViewControl
	 * @Description: TODO(初始化组件) 返回类型 void
	 * @throws
	 */
	public void InitViewControl() {
		this.mLable = (TextView) findViewById(R.id.lableText);
		this.mEdite = (EditText) findViewById(R.id.editText);

		// Only the label and the edit box get new ids. iv_talk is looked up afterwards and keeps
		// its layout id.
		mLable.setId(VIEW_ID++);
		mEdite.setId(VIEW_ID++);
		iv_talk=(ImageView) findViewById(R.id.iv_talk);

	}
    public void setClickListener(View.OnClickListener listener)
    {
        iv_talk.setOnClickListener(listener);
    }

    /**
     * This overload takes a boolean and affects only iv_talk. The View.setVisibility(int) of the
     * layout itself is untouched.
     */
    public void setVisibility(boolean flag){
        if(flag){
            iv_talk.setVisibility(View.VISIBLE);
        }else{
            iv_talk.setVisibility(View.GONE);
        }
    }

	/**
	 * @Title: setLableText
	 * @Description: TODO(设置标签名称 如果是必填选填，加*表示必填) 返回类型 void
	 * @throws
	 */
	public void setLableText(String text) {

		if (getMustItem()) {
			mLable.setText(text);
			ItemMusted(mLable);
		} else {
			mLable.setText(text);

		}

	}

	/**
	 * @Title: getEditTextView
	 * @Description: TODO(获取编辑框) 返回类型 EditText
	 * @return
	 * @throws
	 */
	public EditText getEditTextView() {
		return this.mEdite;
	}

	/**
	 * @Title: getLableTextView
	 * @Description: TODO(获取标签框) 返回类型 TextView
	 * @return
	 * @throws
	 */
	public TextView getLableTextView() {
		return this.mLable;
	}

	/**
	 * @Title: getLableText
	 * @Description: TODO(获取标签名称) 返回类型 String
	 * @return
	 * @throws
	 */
	public String getLableText() {
		String text = "";

		// Required labels lose their last character, so an empty required label makes substring
		// throw.
		if (getMustItem()) {
			text = mLable.getText().toString();
			text = text.substring(0, text.length() - 1);
		} else {
			text = mLable.getText().toString();
		}
		return text;
	}

	/**
	 * @Title: getEditeText
	 * @Description: TODO(获取录入信息) 返回类型 String
	 * @return
	 * @throws
	 */
	public String getEditeText() {
		return this.getEditTextView().getText().toString();
	}

	/**
	 * @Title: setEditeText
	 * @Description: TODO(填充录入信息) 返回类型 void
	 * @throws
	 */
	public void setEditeText(String text) {
		if (text == null)
			this.getEditTextView().setText("");
		this.getEditTextView().setText(text);
	}

	/**
	 * @Title: getEditeTextLength
	 * @Description: TODO(获取编辑框中文字长度) 返回类型 int
	 * @return
	 * @throws
	 */
	public int getEditeTextLength() {
		// Returns the number of characters currently in the edit box.
		return this.getEditTextView().length();
	}

	/**
	 * @Title: setEditeTextLength
	 * @Description: TODO(设置编辑框中光标位置) 返回类型 void
	 * @throws
	 */
	public void setEditeTextLength(int position) {
		// position must lie between 0 and the current text length.
		this.getEditTextView().setSelection(position);
	}

	@Override
	public void setEnabledEx(boolean enabled) {

		// Only the edit box is switched. iv_talk keeps its listener and its enabled state.
		mEdite.setEnabled(enabled);
		mEdite.setClickable(enabled);
	}

	public TextView getmLable() {
		return mLable;
	}

	public void setmLable(TextView mLable) {
		this.mLable = mLable;
	}

	public EditText getmEdite() {
		return mEdite;
	}

	public void setmEdite(EditText mEdite) {
		this.mEdite = mEdite;
	}

	public ImageView getIv_talk() {
		return iv_talk;
	}

	public void setIv_talk(ImageView iv_talk) {
		this.iv_talk = iv_talk;
	}

}
