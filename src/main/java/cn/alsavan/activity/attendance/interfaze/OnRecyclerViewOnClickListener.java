/*
 * Callback contract reporting a clicked item's view and its position.
 */
package cn.alsavan.activity.attendance.interfaze;

import android.view.View;

public interface OnRecyclerViewOnClickListener {
    void OnItemClick(View v, int position);
}
