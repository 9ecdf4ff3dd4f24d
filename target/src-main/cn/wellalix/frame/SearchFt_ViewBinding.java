package cn.wellalix.frame;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.wellalix.frame.search.SearchDataVue;
import cn.nr19.u.view.list.i.YListView;

import java.util.Objects;

import m.eie.lee.R;

public final class SearchFt_ViewBinding implements Unbinder {
    public SearchFt_ViewBinding(final SearchFt target, View view) {
        View view2 = Utils.findRequiredView(view, R.id.input_icon, "field 'mInputIcon' and method 'onClick'");
        ImageView inputIcon = Utils.castView(view2, R.id.input_icon, "field 'mInputIcon'", ImageView.class);
        // Throws NullPointerException if target is null, before any listener that captures it is
        // attached.
        Objects.requireNonNull(target);
        // input_icon, input_clear and input_send all call the same target.onClick, which must
        // switch on the view id. Repeat clicks in one frame are dropped.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onClick(view3);
            }
        });
        // Each id must exist in the layout and be of the given class, or binding throws. mTips
        // must be a YListView and mHistory a SearchDataVue.
        target.mInputEdit = Utils.castView(Utils.findRequiredView(view, R.id.input_edit, "field 'mInputEdit'"), R.id.input_edit, "field 'mInputEdit'", EditText.class);
        View view3 = Utils.findRequiredView(view, R.id.input_clear, "field 'mInputClear' and method 'onClick'");
        target.mInputClear = Utils.castView(view3, R.id.input_clear, "field 'mInputClear'", ImageView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onClick(view4);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.input_send, "field 'mSend' and method 'onClick'");
        target.mSend = Utils.castView(view4, R.id.input_send, "field 'mSend'", TextView.class);
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                target.onClick(view5);
            }
        });
        target.mTips = Utils.castView(Utils.findRequiredView(view, R.id.input_tips, "field 'mTips'"), R.id.input_tips, "field 'mTips'", YListView.class);
        target.mHistory = Utils.castView(Utils.findRequiredView(view, R.id.search_history, "field 'mHistory'"), R.id.search_history, "field 'mHistory'", SearchDataVue.class);
        // mCopyTips is kept as a plain View, so no class check is made for it.
        target.mCopyTips = Utils.findRequiredView(view, R.id.search_copytips, "field 'mCopyTips'");
    }
}
