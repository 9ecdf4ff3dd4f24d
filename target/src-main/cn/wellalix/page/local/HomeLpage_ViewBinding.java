package cn.wellalix.page.local;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import m.eie.lee.R;

public final class HomeLpage_ViewBinding implements Unbinder {

    /**
     * Only click handlers are bound, no fields. All four buttons share target.onClick, so it must
     * branch on the view id. A missing id throws during binding.
     */
    public HomeLpage_ViewBinding(final HomeLpage target, View source) {
        Utils.findRequiredView(source, R.id.btnInputback, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.btnInputSearchIcon, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.btnScan, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.btnComplete, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nothing is released here; the listeners stay on the views.
     */
    public void unbind() {
    }
}
