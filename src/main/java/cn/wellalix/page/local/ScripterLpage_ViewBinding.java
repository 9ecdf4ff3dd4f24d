/*
 * Binds five EditText fields and two click handlers of the target page to views in the source
 * layout.
 */
package cn.wellalix.page.local;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import m.eie.lee.R;

public final class ScripterLpage_ViewBinding implements Unbinder {

    public ScripterLpage_ViewBinding(final ScripterLpage target, View source) {
        View view;
        // Layout ids and field names differ, so title fills mTitle, match fills mMatch and so on;
        // each lookup throws if the id is absent or the view is not an EditText.
        view = Utils.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", EditText.class);
        view = Utils.findRequiredView(source, R.id.match, "field 'mMatch'");
        target.mMatch = Utils.castView(view, R.id.match, "field 'mMatch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.require, "field 'mRequire'");
        target.mRequire = Utils.castView(view, R.id.require, "field 'mRequire'", EditText.class);
        view = Utils.findRequiredView(source, R.id.resource, "field 'mResource'");
        target.mResource = Utils.castView(view, R.id.resource, "field 'mResource'", EditText.class);
        view = Utils.findRequiredView(source, R.id.code, "field 'mCode'");
        target.mCode = Utils.castView(view, R.id.code, "field 'mCode'", EditText.class);

        // The back and save buttons both call the same onClick, which must tell them apart by
        // v.getId(); debouncing drops rapid repeat taps.
        Utils.findRequiredView(source, R.id.buttonBack, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.buttonSave, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Does nothing; fields and listeners are left in place.
     */
    public void unbind() {
    }
}
