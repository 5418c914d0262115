/*
 * Fixes AbstractSpinerAdapter's item type to String and adds no behaviour of its own.
 */
package cn.alsavan.activity.view;

import android.content.Context;

/**
 * Adapter
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
