package cn.alsavan.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Takes the place of Robolectric's TabHost shadow, so that the real TabHost puts the tabs into its TabWidget. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for the tab spec, so that its real indicator is used. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
