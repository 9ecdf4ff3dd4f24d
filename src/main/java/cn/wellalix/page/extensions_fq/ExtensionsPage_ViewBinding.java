/*
 * Binds the layout's listData view to the target's listData field, throwing if the id is missing
 * or the view is not an IListView.
 */
package cn.wellalix.page.extensions_fq;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.nr19.u.view.list.i.IListView;

import m.eie.lee.R;

public final class ExtensionsPage_ViewBinding implements Unbinder {

    public ExtensionsPage_ViewBinding(ExtensionsPage target, View source) {
        target.listData = Utils.castView(Utils.findRequiredView(source, R.id.listData, "field 'listData'"), R.id.listData, "field 'listData'", IListView.class);
    }

    /**
     * Does nothing; the field keeps its view.
     */
    @Override
    public void unbind() {

    }
}
