package unnamed;

import android.view.View;

import app.player.ui.SpeedView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Reports a fixed playback speed to the owning SpeedView's listener. The owner must be a
 * SpeedView.
 */
public final class SpeedClickListener implements View.OnClickListener {
    // Selects which playback speed this instance reports
    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        Function1<Float, Unit> onClickSpeedListener;
        Unit unit;
        // Kinds are not in speed order: 0 gives 2.5, 1 gives 3.0, 2 gives 4.0, then 3 gives 0.5,
        // rising through 0.8, 1.0, 1.2, 1.3, 1.5, 1.7 and 2.0 to 2.3 for kind 11. Renumbering a
        // kind changes the speed its button sends.
        switch (this.kind) {
            case 0:
                // The listener is read at click time, so one set after construction is still used.
                // When none is set, the click does nothing.
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(2.5f);
                }
                return;
            case 1:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(3.0f);
                }
                return;
            case 2:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(4.0f);
                }
                return;
            case 3:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(0.5f);
                }
                return;
            case 4:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(0.8f);
                }
                return;
            case 5:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(1.0f);
                }
                return;
            case 6:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(1.2f);
                }
                return;
            case 7:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(1.3f);
                }
                return;
            case 8:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(1.5f);
                }
                return;
            case 9:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(1.7f);
                }
                return;
            case 10:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(2.0f);
                }
                return;
            case 11:
                onClickSpeedListener = ((SpeedView) this.owner).getOnClickSpeedListener();
                if (onClickSpeedListener != null) {
                    unit = onClickSpeedListener.invoke(2.3f);
                }
                return;
            // Only kinds 0 to 11 are valid. throw null raises NullPointerException.
            default:
                throw null;
        }
    }

    /**
     * kind is not range-checked here, so an out-of-range kind only fails on the first click.
     */
    public SpeedClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
