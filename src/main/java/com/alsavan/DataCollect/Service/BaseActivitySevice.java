/*
 * Holds an Activity and gives the screen services built on it two kinds of shared helpers.
 * CommonTaskThread runs a listener's background work on a new thread and passes either its result
 * or its exception back to that same listener. The click listeners close the held Activity, and
 * the QPI listener first opens QPIStanderListActivity.
 */
package com.alsavan.DataCollect.Service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alsavan.DataCollect.QPIStanderListActivity;
import com.alsavan.DataCollect.RequestListener.IRequestListener;

public class BaseActivitySevice {
    public Activity mContext;

    public BaseActivitySevice(Activity context) {
        mContext = context;
    }

    public void CommonTaskThread(final IRequestListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // onComplete and onException both run on this worker thread, not the UI
                    // thread, so listener code that touches views has to hand that work to the UI
                    // thread itself.
                    Object result= listener.doInBackgrand();
                    listener.onComplete(result);
                }
                catch (Exception ex)
                {
                    // Reached when either doInBackgrand or onComplete throws, so onComplete may
                    // already have run partly.
                    listener.onException(ex);
                }
            }
        }).start();
    }

    /**
     * The back, home, login and task listeners all only finish the held Activity, which returns to
     * whatever sits below it on the back stack.
     */
    public View.OnClickListener listener_back=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            mContext.finish();
        }
    };

    public View.OnClickListener listener_home=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            mContext.finish();
        }
    };

    public View.OnClickListener listener_login=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            mContext.finish();
        }
    };

    public View.OnClickListener listener_task=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            mContext.finish();
        }
    };

    public View.OnClickListener listener_qpi=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            intent.setClass(mContext, QPIStanderListActivity.class);
            mContext.startActivity(intent);
            // Finishing right after startActivity removes this screen, so pressing back from the
            // list does not return here.
            mContext.finish();
        }
    };
}
