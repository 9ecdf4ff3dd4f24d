package cn.wellalix.page.web.c;

/**
 * Receives the element-debug select callbacks of the page script: type 0 is the selected element's
 * code, type 1 its parent's.
 */
public interface OnElementSelectCallbackListener {
    void select(int type, String code);
}
