/*
 * Inflates a labelled button row into this layout, which needs an Activity context for the cast to
 * get the inflater. The constructor calls InitViewControl, which finds the label and button, then
 * gives each a new ID from the shared BaseLayout.VIEW_ID counter so repeated instances don't share
 * IDs. The label may carry a required mark, and enabling or click handling apply to the button
 * only.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MyButtonLayout extends BaseLayout {
    private TextView mLable;
    private Button mButton;

    public MyButtonLayout(Context context) {
        super(context);
        ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.mybuttonlayout, this);
        this.InitViewControl();
    }

    public void InitViewControl() {
        mLable = (TextView) this.findViewById(R.id.title);
        mButton = (Button) this.findViewById(R.id.touch);

        // After these IDs are replaced, findViewById with R.id.title or R.id.touch no longer finds
        // the views, so later code must use the fields.
        mLable.setId(BaseLayout.VIEW_ID++);
        mButton.setId(BaseLayout.VIEW_ID++);
    }

    public void setLableText(String Text) {
        if (this.getMustItem()) {
            mLable.setText(Text);
            // The text is set first so ItemMusted works on the new label for a required item.
            ItemMusted(mLable);
        } else
            mLable.setText(Text);
    }

    public Button getButton() {
        return this.mButton;
    }

    public TextView getLableTextView() {
        return mLable;
    }

    /**
     * For a required item the last character of the shown label is removed; the required state is
     * read at call time, so the result matches setLableText only if setMustItem isn't changed
     * between the two calls.
     */
    public String getLableText() {
        String text;
        if (this.getMustItem()) {
            text = mLable.getText().toString();
            text = text.substring(0, text.length() - 1);
        } else {
            text = mLable.getText().toString();
        }
        return text;
    }

    public void setEnabledEx(boolean isenabled) {
        // Enabled and clickable are switched together so the button neither looks active nor
        // accepts clicks when disabled.
        mButton.setEnabled(isenabled);//设置控件是否可用
        mButton.setClickable(isenabled);//设置控件是否可点击
    }

    public void setOnClickListenerEx(View.OnClickListener onclickevent) {
        mButton.setOnClickListener(onclickevent);
    }

}
