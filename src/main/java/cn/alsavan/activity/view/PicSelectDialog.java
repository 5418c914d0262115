/*
 * Builds and shows a dimmed dialog that is nearly as wide as the screen and offers two choices. A
 * tap on either choice is passed to the DialogListener given at construction, then the dialog
 * closes. initDialog must run before any click can arrive, since it creates the dialog that
 * onClick dismisses; each call builds and shows a new Dialog.
 */
package cn.alsavan.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.PublicMethod;

public class PicSelectDialog implements View.OnClickListener {
	private Dialog dialog;
	private Context context;
    private LayoutInflater inflater;
    private DialogListener dialogListener;
    public PicSelectDialog(Context context,DialogListener dialogListener) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialogListener=dialogListener;
    }
    
 // 初始化Dialog
    public Dialog initDialog() {
 
        // 选择图片对话框
        View view_dilog = inflater.inflate(R.layout.select_picdialog, null);
        view_dilog.findViewById(R.id.tv_cammmera).setOnClickListener(this);
        view_dilog.findViewById(R.id.tv_pic).setOnClickListener(this);
 
        dialog = new Dialog(context, R.style.picdialog);
        // 设置背景变暗程度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND set below, 0.5 darkens the screen behind the dialog halfway.
        lp.dimAmount =0.5f; // 黑暗度
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view_dilog);
        // Set after setContentView, so the width from getWidth() applies to the shown content, and
        // the height follows that content.
        dialog.getWindow().setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
 
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.tv_cammmera:
			// The listener runs before dismiss, so it is called while the dialog is still showing.
			dialogListener.CammeraListener();
			dialog.dismiss();
			break;
		case R.id.tv_pic:
			dialogListener.PicListener();
			dialog.dismiss();
			break;
		default:
			break;
		}
    }
    //获取对话框的宽度，比屏幕小40dp
    public int getWidth(){
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        // Raw display width in pixels, so the 40 dp margin is first converted to pixels by dip2px.
        int width = wm.getDefaultDisplay().getWidth();  
    	return width-PublicMethod.dip2px(context, 40.0f);
    }
    /**
     * One callback per choice, each called from onClick on the UI thread.
     */
    public interface DialogListener{
    	void CammeraListener();
    	void PicListener();
    }

}
