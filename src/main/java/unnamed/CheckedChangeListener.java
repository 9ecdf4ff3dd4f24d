package unnamed;

import android.widget.CompoundButton;

import app.list.ui.ListConfig;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.Nullable;

/**
 * Forwards a checkbox toggle to the owner's click callback as (checked state, row position). The
 * owner must be a ListConfig and the item a BaseViewHolder.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which of the shared handlers this instance runs
    public final int kind;
    public final Object owner;
    public final Object item;

    @Override
    public final void onCheckedChanged(@Nullable CompoundButton buttonView, boolean isChecked) {
        Function2<Boolean, Integer, Unit> clickCallback;
        Unit unit;
        // Kinds 0 and 1 run the same code. Any other kind throws NullPointerException.
        switch (this.kind) {
            case 0:
                clickCallback = ((ListConfig) this.owner).getClickCallback();
                // With no callback set, the toggle is ignored.
                if (clickCallback != null) {
                    unit = clickCallback.invoke(isChecked, ((BaseViewHolder) this.item).getAdapterPosition());
                }
                return;
            case 1:
                clickCallback = ((ListConfig) this.owner).getClickCallback();
                if (clickCallback != null) {
                    unit = clickCallback.invoke(isChecked, ((BaseViewHolder) this.item).getAdapterPosition());
                }
                return;
            default:
                throw null;
        }
    }

    public CheckedChangeListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }
}
