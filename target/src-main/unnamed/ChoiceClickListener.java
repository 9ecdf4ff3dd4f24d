package unnamed;

import android.view.View;

import app.file.selector.TipsView;

import org.jetbrains.annotations.Nullable;

public final class ChoiceClickListener implements View.OnClickListener {
    // Selects which of the shared handlers this instance runs
    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(@Nullable View v) {
        // Kind 0 reports (0, true) and kind 1 reports (1, false), each followed by close(). Other
        // kinds throw NullPointerException. The owner must be a TipsView.TipsListener.
        switch (this.kind) {
            case 0:
                ((TipsView.TipsListener) this.owner).onResult(0, true);
                ((TipsView.TipsListener) this.owner).close();
                return;
            case 1:
                ((TipsView.TipsListener) this.owner).onResult(1, false);
                ((TipsView.TipsListener) this.owner).close();
                return;
            default:
                throw null;
        }
    }

    public ChoiceClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
