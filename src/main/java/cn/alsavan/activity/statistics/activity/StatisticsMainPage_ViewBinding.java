/*
 * Binds each required view of StatisticsMainPage from a source view into the page's matching field
 * and clears those fields on unbind. Construct it once per page; unbind may be called only once.
 */
package cn.alsavan.activity.statistics.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alsavan.activity.R;

public class StatisticsMainPage_ViewBinding implements Unbinder {
  /**
   * The target is kept until unbind, and being null marks the bindings as already cleared.
   */
  private StatisticsMainPage target;

  @UiThread
  public StatisticsMainPage_ViewBinding(StatisticsMainPage target) {
    // The one-argument form binds from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsMainPage_ViewBinding(StatisticsMainPage target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or has the wrong type, and the quoted
    // field name is used in that error message.
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.tv_return = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tv_return'", TextView.class);
    target.tv_proName = Utils.findRequiredViewAsType(source, R.id.tv_proName, "field 'tv_proName'", TextView.class);
    target.tv_hrDoc = Utils.findRequiredViewAsType(source, R.id.tv_hrDoc, "field 'tv_hrDoc'", TextView.class);
    target.text_01 = Utils.findRequiredViewAsType(source, R.id.text_01, "field 'text_01'", TextView.class);
    target.text_02 = Utils.findRequiredViewAsType(source, R.id.text_02, "field 'text_02'", TextView.class);
    target.text_03 = Utils.findRequiredViewAsType(source, R.id.text_03, "field 'text_03'", TextView.class);
    target.text_04 = Utils.findRequiredViewAsType(source, R.id.text_04, "field 'text_04'", TextView.class);
    target.text_05 = Utils.findRequiredViewAsType(source, R.id.text_05, "field 'text_05'", TextView.class);
    target.text_06 = Utils.findRequiredViewAsType(source, R.id.text_06, "field 'text_06'", TextView.class);
    target.text_07 = Utils.findRequiredViewAsType(source, R.id.text_07, "field 'text_07'", TextView.class);
    target.text_08 = Utils.findRequiredViewAsType(source, R.id.text_08, "field 'text_08'", TextView.class);
    target.text_09 = Utils.findRequiredViewAsType(source, R.id.text_09, "field 'text_09'", TextView.class);
    target.text_10 = Utils.findRequiredViewAsType(source, R.id.text_10, "field 'text_10'", TextView.class);
    target.text_11 = Utils.findRequiredViewAsType(source, R.id.text_11, "field 'text_11'", TextView.class);
    target.text_12 = Utils.findRequiredViewAsType(source, R.id.text_12, "field 'text_12'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsMainPage target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound view field is reset to null, so the page holds no view references after
    // unbinding.
    target.iv_menu = null;
    target.tv_return = null;
    target.tv_proName = null;
    target.tv_hrDoc = null;
    target.text_01 = null;
    target.text_02 = null;
    target.text_03 = null;
    target.text_04 = null;
    target.text_05 = null;
    target.text_06 = null;
    target.text_07 = null;
    target.text_08 = null;
    target.text_09 = null;
    target.text_10 = null;
    target.text_11 = null;
    target.text_12 = null;
  }
}
