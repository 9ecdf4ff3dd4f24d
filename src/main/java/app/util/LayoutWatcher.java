/*
 * Holds a view, its layout parameters and a last bottom value, and registers a
 * KeyboardHeightListener with this watcher for the view's global layout events.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

//布局监视器
public class LayoutWatcher {
    public View view;
    public ViewGroup.LayoutParams layoutParams;
    public int lastBottom;

    public LayoutWatcher(View view) {
        super();
        this.view = view; //实例化视图对象
        view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this)); //添加键盘高度监听器
        this.layoutParams = this.view.getLayoutParams(); //获取布局参数
    }
}
