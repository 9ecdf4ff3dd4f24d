package cn.wellalix.extensions.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.nr19.u.view.list.i.IListView;
import cn.nr19.u.view.list.list_ed.EdListView;

import m.eie.lee.R;

/**
 * Binds the three lists and six buttons of ExtensionStartJsonView. Every button calls the same
 * target.onClick, which has to tell the buttons apart by view id.
 */
public final class ExtensionStartJsonView_ViewBinding implements Unbinder {
    private final View[] clickViews;

    public ExtensionStartJsonView_ViewBinding(final ExtensionStartJsonView target, View view) {
        // findRequiredView throws if the id is missing from the layout, and castView throws if the
        // view is not of the given class. listAttr must be an EdListView.
        target.listAttr = Utils.castView(Utils.findRequiredView(view, R.id.listAttr, "field 'listAttr'"), R.id.listAttr, "field 'listAttr'", EdListView.class);
        target.listVar = Utils.castView(Utils.findRequiredView(view, R.id.listVar, "field 'listVar'"), R.id.listVar, "field 'listVar'", IListView.class);
        target.listEvent = Utils.castView(Utils.findRequiredView(view, R.id.listEvent, "field 'listEvent'"), R.id.listEvent, "field 'listEvent'", IListView.class);
        View view2 = Utils.findRequiredView(view, R.id.btnAttrAdd, "method 'onClick'");
        // DebouncingOnClickListener shares one enabled flag across all instances, so a second
        // click on any of these buttons within the same frame is dropped.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onClick(view3);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.btnAttrHide, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onClick(view4);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.btnVarAdd, "method 'onClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                target.onClick(view5);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.btnVarHide, "method 'onClick'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target.onClick(view6);
            }
        });
        View view6 = Utils.findRequiredView(view, R.id.btnEventAdd, "method 'onClick'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view7) {
                target.onClick(view7);
            }
        });
        View view7 = Utils.findRequiredView(view, R.id.btnEventHide, "method 'onClick'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view8) {
                target.onClick(view8);
            }
        });
        this.clickViews = new View[]{view2, view3, view4, view5, view6, view7};
    }

    @Override
    public void unbind() {
        // After unbinding, the buttons no longer call back into the target.
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
    }
}
