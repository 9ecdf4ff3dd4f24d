package app.file.selector;

import android.annotation.SuppressLint;
import android.widget.TextView;

import app.util.TimerCounter;

import m.eie.lee.R;

/**
 * Timer callbacks for TipsView: a countdown on the cancel button, and close when the timer
 * finishes.
 */
public final class TipsTimerCallback implements TimerCounter.TimerListener {
    public final TipsView owner;

    public TipsTimerCallback(TipsView	tipsView) {
        this.owner = tipsView;
    }

    @Override
    public void onFinish() {
        TipsView.TipsListener listener = owner.getNListener();
        if(listener != null)
            listener.close();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(int t) {
        TextView buttonCancel = (TextView) owner.getCachedView(R.id.buttonCancel);

        // Throws if the layout has no buttonCancel.
        if (buttonCancel == null)
            throw new NullPointerException();

        // Shows 8 − t, e.g. tick 3 displays 取消（5）.
        buttonCancel.setText(new StringBuilder("取消（").append(8 - t).append("）").toString());
    }

}
