/*
 * Fills ProjectPersonList's four annotated view fields from a root view and clears them again. The
 * one-argument constructor takes the activity window's decor view as that root.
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

public class ProjectPersonList_ViewBinding implements Unbinder {
  private ProjectPersonList target;

  @UiThread
  public ProjectPersonList_ViewBinding(ProjectPersonList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectPersonList_ViewBinding(ProjectPersonList target, View source) {
    this.target = target;

    // A lookup fails with the field's name if its id is absent or the view has another type.
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.list_department = Utils.findRequiredViewAsType(source, R.id.list_department, "field 'list_department'", ListView.class);
    target.list_person = Utils.findRequiredViewAsType(source, R.id.list_person, "field 'list_person'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectPersonList target = this.target;
    // Nulling target first makes any repeated unbind throw instead of silently clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_img = null;
    target.top_text = null;
    target.list_department = null;
    target.list_person = null;
  }
}
