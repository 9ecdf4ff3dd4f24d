/*
 * Connects an ExtensionStartJsonView to its inflated layout. The constructor looks up three list
 * views by id, casts them and stores them in the target's fields. It then gives six add and hide
 * buttons debouncing click listeners that all forward to target.onClick. Those buttons are kept in
 * clickViews so that unbind can detach their listeners. findRequiredView and castView throw when
 * an id is missing or has the wrong type, so the layout and the target's field types must agree.
 */
package cn.wellalix.extensions.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.nr19.u.view.list.i.IListView;
import cn.nr19.u.view.list.list_ed.EdListView;

import m.eie.lee.R;

public final class ExtensionStartJsonView_ViewBinding implements Unbinder {
    /**
     * Holds the six buttons that received listeners, in the order they were bound; unbind walks
     * this array and clears each one.
     */
    private final View[] clickViews;

    public ExtensionStartJsonView_ViewBinding(final ExtensionStartJsonView target, View view) {
        // listAttr must be an EdListView or castView throws, while listVar and listEvent only need
        // to be IListView.
        target.listAttr = Utils.castView(Utils.findRequiredView(view, R.id.listAttr, "field 'listAttr'"), R.id.listAttr, "field 'listAttr'", EdListView.class);
        target.listVar = Utils.castView(Utils.findRequiredView(view, R.id.listVar, "field 'listVar'"), R.id.listVar, "field 'listVar'", IListView.class);
        target.listEvent = Utils.castView(Utils.findRequiredView(view, R.id.listEvent, "field 'listEvent'"), R.id.listEvent, "field 'listEvent'", IListView.class);
        View btnAttrAdd = Utils.findRequiredView(view, R.id.btnAttrAdd, "method 'onClick'");
        btnAttrAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six buttons share this one handler, so target.onClick has to tell them apart
                // by the id of v.
                target.onClick(v);
            }
        });
        View btnAttrHide = Utils.findRequiredView(view, R.id.btnAttrHide, "method 'onClick'");
        btnAttrHide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View btnVarAdd = Utils.findRequiredView(view, R.id.btnVarAdd, "method 'onClick'");
        btnVarAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View btnVarHide = Utils.findRequiredView(view, R.id.btnVarHide, "method 'onClick'");
        btnVarHide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View btnEventAdd = Utils.findRequiredView(view, R.id.btnEventAdd, "method 'onClick'");
        btnEventAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View btnEventHide = Utils.findRequiredView(view, R.id.btnEventHide, "method 'onClick'");
        btnEventHide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Built only after every lookup has succeeded; if any lookup throws, the constructor fails
        // and there is no binding to unbind.
        this.clickViews = new View[]{btnAttrAdd, btnAttrHide, btnVarAdd, btnVarHide, btnEventAdd, btnEventHide};
    }

    @Override
    public void unbind() {
        // After unbinding, the buttons no longer call back into the target.
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
    }
}
