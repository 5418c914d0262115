/*
 * Fills PersonDetail's five annotated view fields from a root view and clears them again. The
 * one-argument constructor uses the activity window's decor view as that root.
 */
package cn.alsavan.activity.statistics.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alsavan.activity.R;

public class PersonDetail_ViewBinding implements Unbinder {
  private PersonDetail target;

  @UiThread
  public PersonDetail_ViewBinding(PersonDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonDetail_ViewBinding(PersonDetail target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type under the id, or binding fails and names the
    // field in its error.
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", Button.class);
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", TextView.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonDetail target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_back = null;
    target.top_text = null;
    target.btn_more = null;
    target.view_pager = null;
    target.tab_layout = null;
  }
}
