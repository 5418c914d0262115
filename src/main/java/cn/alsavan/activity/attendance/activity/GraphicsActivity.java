/*
 * Shows one image full-screen in a zoomable PhotoView, choosing its source from the "pic_state"
 * extra. "fujian" uses the "pic_id" extra itself as the image address. "apply" builds an
 * approval-picture address from "processInstanceId". Any other value, including a missing extra,
 * builds one from "task_id". An empty address stops with a toast before ImageLoader is called, and
 * a failed load toasts too.
 */
package cn.alsavan.activity.attendance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看图片：附件(pic_state "fujian" + pic_id 地址)，
 * 申请流程图(pic_state "apply" + processInstanceId)，或任务流程图(只有 task_id)。
 */
public class GraphicsActivity extends BaseActivity {
    private Button btn_back;
    private TextView top_text;
    private PhotoView img_graphics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphics);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        img_graphics = (PhotoView) findViewById(R.id.img_graphics);

        String state = getIntent().getStringExtra("pic_state");
        String url;
        if ("fujian".equals(state)) {
            top_text.setText("附件");
            url = getIntent().getStringExtra("pic_id");
        } else if ("apply".equals(state)) {
            top_text.setText("流程图");
            url = graphicsUrl("processInstanceId", getIntent().getStringExtra("processInstanceId"));
        } else {
            top_text.setText("流程图");
            url = graphicsUrl("taskId", getIntent().getStringExtra("task_id"));
        }
        // graphicsUrl returns null for an empty id, so a missing processInstanceId or task_id also
        // ends here rather than requesting a bare query string.
        if (StringUtil.isNull(url)) {
            ToastUtil.showToast(this, "没有可显示的图片");
            return;
        }
        // Only the failure callback is overridden; on success the loader puts the bitmap into the
        // PhotoView itself.
        ImageLoader.getInstance().displayImage(url, img_graphics, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtil.showToast(GraphicsActivity.this, "图片加载失败");
            }
        });
    }

    /**
     * 流程图地址，id 为空时返回 null
     */
    private String graphicsUrl(String key, String id) {
        if (StringUtil.isNull(id)) {
            return null;
        }
        try {
            // The id is URL-encoded so it cannot break the query. For example, key "taskId" and id
            // "a b&c" give APPROVALPIC + "?taskId=a+b%26c".
            return UrlPath.APPROVALPIC + "?" + key + "=" + URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch exists only to
            // satisfy the checked exception; it would append the id unencoded.
            return UrlPath.APPROVALPIC + "?" + key + "=" + id;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
        // The click is still handed to BaseActivity after the back button is handled here.
        super.onClick(v);
    }
}
