package cn.wellalix.page.extensions_fq;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.wellalix.extensions.filelist.ExtensionsFileListView;

import m.eie.lee.R;

/**
 * Each lookup throws if the id is missing from the layout or the view has the wrong type, so the
 * layout must provide all six ids.
 */
public final class ExtensionsEditPage_ViewBinding implements Unbinder {

    public ExtensionsEditPage_ViewBinding(final ExtensionsEditPage target, View source) {

        target.mDrawerLayout = Utils.castView(Utils.findRequiredView(source, R.id.mDrawerLayout, "field 'mDrawerLayout'"), R.id.mDrawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.frameContent = Utils.castView(Utils.findRequiredView(source, R.id.frameContent, "field 'frameContent'"), R.id.frameContent, "field 'frameContent'", FrameLayout.class);
        target.listFileList = Utils.castView(Utils.findRequiredView(source, R.id.list_fileList, "field 'listFileList'"), R.id.list_fileList, "field 'listFileList'", ExtensionsFileListView.class);
        target.ttTitle = Utils.castView(Utils.findRequiredView(source, R.id.tt_title, "field 'ttTitle'"), R.id.tt_title, "field 'ttTitle'", TextView.class);
        // Both buttons call the same onClick, which must tell them apart by v.getId(). The
        // debouncing listener drops repeat clicks until the main thread runs the reset it posts.
        Utils.findRequiredView(source, R.id.ttHome, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.ttClean, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Empty: the fields stay assigned and the listeners stay attached after unbind.
     */
    public void unbind() {
    }
}
