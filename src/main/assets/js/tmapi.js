// 用户脚本接口：注入后通知浏览器注入匹配的用户脚本
(function () {
    var bridge = window.mbrowser;
    if (!bridge) return;
    if (!window.GM_log) {
        window.unsafeWindow = window;
        window.GM_log = function (msg) {
            bridge.tmapi_log(String(msg));
        };
        window.GM_addStyle = function (css) {
            var style = document.createElement('style');
            style.textContent = css;
            (document.head || document.documentElement).appendChild(style);
            return style;
        };
        window.GM_openInTab = function (url) {
            bridge.openUrl(String(url));
        };
    }
    bridge.putScriptCallback('tmapi');
})();
