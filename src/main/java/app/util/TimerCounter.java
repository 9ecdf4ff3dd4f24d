/*
 * Counts timer ticks and reports them to a TimerListener on the thread that created the counter.
 * TickTask increments count on the timer thread and posts it here, and the Handler compares it
 * with limit, calling onTick below the limit and otherwise onFinish followed by cancelTimer. A
 * limit of 0 means ticks never finish by themselves. Both cancelTimer and TickTask can only stop a
 * Timer stored in the timer field.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

//计数器
public class TimerCounter {

    public Timer timer;  //定时器实例
    public int count; //计数
    public int limit; //限制
    public Handler handler; //处理器

    public TimerCounter.TimerListener listener; //定时器监听器

    public interface TimerListener {
        void onTick(int count); //计时
        void onFinish(); //计时结束
    }

    {
        // Handler(Callback) binds to the Looper of the constructing thread, so the counter must be
        // created on a thread with a Looper, and the listener calls run on that thread.
        this.handler = new Handler(new Handler.Callback() { // 创建一个新的处理器
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 0) { // 如果消息类型为0
                    TimerCounter timerCounter = TimerCounter.this;
                    int limit = timerCounter.limit;
                    // With limit 3, the messages carrying 1 and 2 call onTick and the one carrying
                    // 3 finishes.
                    if (limit == 0 || limit > message.arg1) { // 如果计数器未达到限制
                        TimerCounter.TimerListener listener = timerCounter.listener; // 获取定时器监听器
                        if (listener != null) { // 如果监听器不为空
                            // Passes the live count field rather than arg1, which can already be
                            // higher if the timer ran again.
                            listener.onTick(timerCounter.count); // 调用监听器的onTick方法
                        }
                    } else {
                        TimerCounter.TimerListener listener2 = timerCounter.listener; // 获取定时器监听器
                        if (listener2 != null) { // 如果监听器不为空
                            listener2.onFinish(); // 调用监听器的onFinish方法
                        }
                        TimerCounter.this.cancelTimer(); // 取消定时器

                    }
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    public void cancelTimer() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            // Clearing the field leaves no timer for later calls to cancel, because a cancelled
            // Timer cannot be scheduled again.
            this.timer = null;
        }
    }
}
