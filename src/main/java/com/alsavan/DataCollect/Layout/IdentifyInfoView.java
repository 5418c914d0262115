/*
 * Shows an HTML string in a WebView inflated from identify_info_view; the context must be an
 * Activity, because the constructor casts it to get its inflater.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import cn.alsavan.activity.R;

public class IdentifyInfoView extends BaseLayout {

    private WebView info;


    public IdentifyInfoView(Context context, String strinfo) {
        super(context);
        ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.identify_info_view, this);
        this.initView(strinfo);
    }

    private void initView(String strinfo) {
        info = (WebView) this.findViewById(R.id.info);
        info.loadDataWithBaseURL(null, strinfo, "text/html", "utf-8", null);
    }
}
