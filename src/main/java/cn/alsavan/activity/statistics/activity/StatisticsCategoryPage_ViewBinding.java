/*
 * Binds six views of a StatisticsCategoryPage to its fields by resource id, and clears those
 * fields on unbind. The constructor runs on the UI thread and needs the page's layout already in
 * place, because each lookup is required. unbind may run only once per binding.
 */
package cn.alsavan.activity.statistics.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alsavan.activity.R;

import com.github.mikephil.charting.charts.PieChart;

public class StatisticsCategoryPage_ViewBinding implements Unbinder {
  private StatisticsCategoryPage target;

  @UiThread
  public StatisticsCategoryPage_ViewBinding(StatisticsCategoryPage target) {
    // Uses the window's decor view as the root, so ids are searched in the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsCategoryPage_ViewBinding(StatisticsCategoryPage target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // string names the field in that error.
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // The field mChart is filled from the view whose id is pieChart.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'mChart'", PieChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsCategoryPage target = this.target;
    // A second unbind fails here, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the page drop its view references after unbinding.
    target.back_img = null;
    target.listView = null;
    target.top_text = null;
    target.tv_info = null;
    target.tv_category = null;
    target.mChart = null;
  }
}
