/*
 * Labelled text field for forms built from BaseLayout, inflated from myxcjltextlayout.
 * setLableText and getLableText handle the label according to getMustItem, getEditeText and
 * setEditeText read and write the field, and setEnabledEx turns editing on or off.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MyXcjlCheckLayout extends BaseLayout {

    private EditText mEdite;
    private TextView mLable;
    
    public MyXcjlCheckLayout(Context context) 
    {
        super(context);

        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.myxcjltextlayout, this);

        InitViewControl();
        
    }
    
    /**
     * Views are looked up by their XML ids first, then given fresh ids from VIEW_ID so several
     * instances on one screen don't collide.
     */
    public void InitViewControl()
    {
        mLable        = (TextView) findViewById(R.id.lableText);
        mEdite       = (EditText) findViewById(R.id.editText);
        mLable.setId(VIEW_ID++);
        mEdite.setId(VIEW_ID++);
    }
    
    public void setLableText(String lableText)
    {
        if(getMustItem())
        {
            mLable.setText(lableText);
            ItemMusted(mLable);
        }
        else
        {
            mLable.setText(lableText);
        }

    }
    
    public EditText getEditTextView() 
    {
        return mEdite;
    }
    
    public TextView getLableTextView() 
    {
        return mLable;
    }
    /**
     * For a mandatory item the last character of the label is dropped; an empty label makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public String getLableText()
    {
        String text;
        if(getMustItem())
        {
             text = mLable.getText().toString();
             text = text.substring(0, text.length()-1);
        }
        else
        {
             text = mLable.getText().toString();
        }
        
        return text;
    }
    
    public String getEditeText()
    {
        return getEditTextView().getText().toString();
    }
    
    public void setEditeText(String edit)
    {
        if(edit == null)
        {
            getEditTextView().setText("");
        }
        
        getEditTextView().setText(edit);
    }

    @Override
    public void setEnabledEx(boolean value) 
    {
        mEdite.setEnabled(value);
        mEdite.setClickable(value);

    }

}
