/*
 * Shows the task search screen from the list_search_task layout, titled 任务查询, with a back image
 * made visible that closes it; no search logic runs here.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;

public class SearchTask extends BaseActivity {
    private Context ctx;
    private ImageView back_img;
    private TextView top_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_search_task);
        initView();
    }

    private void initView() {
        ctx = this;
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("任务查询");
    }

    /**
     * Closes the screen for the back image, then passes the click on to BaseActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
