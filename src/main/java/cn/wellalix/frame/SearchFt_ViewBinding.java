/*
 * Binds a SearchFt to its layout. Each required view is looked up by id, cast to its field's type
 * and assigned to the target. The clear and send views also get debouncing click listeners that
 * forward to target.onClick. Lookups run in order, so a missing or wrongly typed view throws and
 * leaves the later fields unset. unbind does nothing, so the listeners keep their reference to the
 * target afterwards.
 */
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
        // Fails at once on a null target, before any view is looked up.
        Objects.requireNonNull(target);
        target.mInputEdit = Utils.castView(Utils.findRequiredView(view, R.id.ed_input, "field 'mInputEdit'"), R.id.ed_input, "field 'mInputEdit'", EditText.class);
        // ed_clear and ft_search_send both call the same target.onClick, which must switch on the
        // view id. Repeat clicks in one frame are dropped.
        View view3 = Utils.findRequiredView(view, R.id.ed_clear, "field 'mInputClear' and method 'onClick'");
        target.mInputClear = Utils.castView(view3, R.id.ed_clear, "field 'mInputClear'", ImageView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onClick(view4);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.ft_search_send, "field 'mSend' and method 'onClick'");
        target.mSend = Utils.castView(view4, R.id.ft_search_send, "field 'mSend'", TextView.class);
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                target.onClick(view5);
            }
        });
        target.mTips = Utils.castView(Utils.findRequiredView(view, R.id.ft_search_tips, "field 'mTips'"), R.id.ft_search_tips, "field 'mTips'", YListView.class);
        target.mHistory = Utils.castView(Utils.findRequiredView(view, R.id.ft_search_history, "field 'mHistory'"), R.id.ft_search_history, "field 'mHistory'", SearchDataVue.class);
        // mCopyTips is stored as a plain View, so no cast or type check is applied to it.
        target.mCopyTips = Utils.findRequiredView(view, R.id.ft_search_copy, "field 'mCopyTips'");
    }

    /**
     * Nothing is released here; the fields and listeners stay after unbind.
     */
    @Override
    public void unbind() {
    }
}
