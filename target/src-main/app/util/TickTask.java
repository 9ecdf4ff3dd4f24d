package app.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

//计时任务
public class TickTask extends TimerTask {
    public final TimerCounter owner;

    public TickTask(TimerCounter timerCounter) {
        this.owner = timerCounter;
    }

    @Override
    public void run() {
        // This runs on the Timer thread, not on the handler's thread.
        this.owner.count++; //计数+1
        Message message = new Message(); //创建新消息
        message.what = 0; //设置消息标识
        TimerCounter timerCounter = this.owner;
        message.arg1 = timerCounter.count; //设置消息的arg1值
        Handler handler = timerCounter.handler; //获取处理器
        // Without a handler there is nowhere to report ticks, so the timer is stopped.
        if (handler == null) { //如果处理器为空
            Timer timer = this.owner.timer; //获取定时器
            if (timer != null) { //如果定时器不为空
                timer.cancel(); //取消定时器
            }
        } else {
            // The handler checks what == 0 and reads arg1 as the tick number.
            handler.sendMessage(message); //发送消息
        }
    }
}
