package ext.common.util.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.helper.ImageLoadHelper;
import app.list.ui.ImageLoadTarget;
import app.list.ui.ListConfig;

import cn.nr19.u.view.list.i.IListItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import m.eie.lee.R;

import unnamed.CheckedChangeListener;

/**
 * Row binding shared by ConfigAdapter and StyledListAdapter. A row shows an IListItem in the views
 * of the ids TagListView uses (item_bk, item_textview, item_textview1, item_imageview) plus
 * item_textview2 (msg2), item_button (button) and item_check (select); each view is optional.
 */
public final class AppHelpers {

    public static void bindItem(ListConfig config, Context context, BaseViewHolder helper, IListItem item) {
        TextView name = helper.getViewOrNull(R.id.item_textview);
        if (name != null) {
            // Rows may carry <font>/<del> markup, so name and msg are shown as HTML.
            name.setText(item.name == null ? null : Html.fromHtml(item.name));
            // The layout's own colour is kept on the view, so a recycled row gets it back.
            if (name.getTag(R.id.item_textview) == null)
                name.setTag(R.id.item_textview, name.getTextColors());
            if (item.color != 0)
                name.setTextColor(item.color);
            else if (item.select)
                name.setTextColor(context.getColor(R.color.select));
            else
                name.setTextColor((ColorStateList) name.getTag(R.id.item_textview));
        }
        setText(helper, R.id.item_textview1, item.msg == null ? null : Html.fromHtml(item.msg));
        setText(helper, R.id.item_textview2, item.msg2);
        setText(helper, R.id.item_button, item.button);

        ImageView img = helper.getViewOrNull(R.id.item_imageview);
        if (img != null) {
            if (item.imgId != 0) {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(item.imgId);
            } else if (!TextUtils.isEmpty(item.img)) {
                img.setVisibility(View.VISIBLE);
                config.loadImage(context, item, img, item.img);
            } else {
                img.setVisibility(View.GONE);
            }
        }

        helper.itemView.setSelected(item.select);
        View bk = helper.getViewOrNull(R.id.item_bk);
        if (bk != null)
            bk.setSelected(item.select);

        CompoundButton check = helper.getViewOrNull(R.id.item_check);
        if (check != null) {
            // Detached while the state is set, so binding does not report a toggle.
            check.setOnCheckedChangeListener(null);
            check.setChecked(item.select);
            check.setOnCheckedChangeListener(new CheckedChangeListener(0, config, helper));
        }

        // Row buttons report to the adapter's item-child listener.
        if (config instanceof BaseQuickAdapter) {
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) config;
            bindChildClick(adapter, helper, R.id.item_button);
            bindChildClick(adapter, helper, R.id.remove);
            int[] ids = config.getStyles();
            if (ids != null) {
                for (int id : ids)
                    bindChildClick(adapter, helper, id);
            }
        }
    }

    private static void setText(BaseViewHolder helper, int id, CharSequence text) {
        TextView view = helper.getViewOrNull(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void bindChildClick(BaseQuickAdapter<?, ?> adapter, BaseViewHolder helper, int id) {
        View view = helper.getViewOrNull(id);
        if (view == null)
            return;
        view.setOnClickListener(v -> {
            OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
            int position = helper.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION)
                listener.onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
        });
    }

    /**
     * Loads url into imgView: in a staggered list (span count 2) as a bitmap sized to the column
     * width by ImageLoadTarget, else the way ImageLoadHelper reads it ("m:", file, http, data, apk:).
     */
    public static void loadImage(ListConfig config, Context context, IListItem item, ImageView imgView, String url) {
        if (config.getSpanCount() == 2) {
            Glide.with(context).asBitmap().load(url).into(new ImageLoadTarget(config, item, imgView));
        } else {
            ImageLoadHelper.loadImage(context, imgView, url);
        }
    }

}
