/*
 * Download listener that reads tagged progress messages in onExecute and leaves doInBackgrand and
 * doWhenComplete empty. Both constructors pass true, so the base class builds no dialog.
 */
package com.alsavan.DataCollect.RequestListener;

import android.content.Context;

import com.alsavan.DataCollect.Common.AppCommon;

public class DownFileRequestListener extends BaseRequestListener {
	
	public DownFileRequestListener(Context context){
		super(context,true);
	}
	public DownFileRequestListener(Context context,String msg){
		super(context,msg,true);
	}
	@Override
	public void onExecute(String... msg) {
		// msg[0] is a tag: "start" sets the maximum from msg[1], "down" sets the current value
		// from msg[1], and "end" dismisses. When a dialog exists, ("start","2048") then
		// ("down","512") gives 512 of 2048. For those two tags msg[1] must be present and parse as
		// an int.
		if(msg[0].equals("start"))
		{
			if(progress!=null && !AppCommon.isEmpty(msg[1]))
				progress.setMax(Integer.valueOf(msg[1]));
		}
		else if(msg[0].equals("down"))
		{
			if(progress!=null && !AppCommon.isEmpty(msg[1]))
				progress.setProgress(Integer.valueOf(msg[1]));
		}
		else if(msg[0].equals("end"))
		{
			if(progress!=null)
			{
				progress.dismiss();
			}
		}
		
	}

	@Override
	public String doInBackgrand() {
		return null;//不用实现
	}

	@Override
    public void doWhenComplete(Object result){
    	//不用实现
    }


}
