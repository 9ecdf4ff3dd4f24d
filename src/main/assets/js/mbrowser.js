// 页面辅助脚本：页面状态回传、元素审查
(function () {
    var bridge = window.mbrowser;
    if (!bridge) return;
    if (!window.mbrowserElementDebugStart) {
        var debugOn = false;
        var current = null;
        var outline = null;

        function unmark() {
            if (current && outline !== null) current.style.outline = outline;
            outline = null;
        }

        // 开启或关闭元素选择
        window.mbrowserElementDebugStart = function (on) {
            debugOn = !!on;
            if (!debugOn) unmark();
        };

        // 选中元素，代码回传给审查面板
        window.mbrowser_element_select = function (el) {
            if (!debugOn || !el) return;
            unmark();
            current = el;
            outline = el.style.outline;
            el.style.outline = '2px solid #F44336';
            bridge.mbrowser_element_select_value_callback(0, el.outerHTML);
        };

        // 选中父元素
        window.mbrowser_element_getPatent = function () {
            if (current && current.parentElement && current.parentElement !== document.documentElement) {
                window.mbrowser_element_select(current.parentElement);
            }
        };

        document.addEventListener('readystatechange', function () {
            bridge.loadStateChange(document.readyState);
        });
    }
    bridge.putScriptCallback('debug');
})();
