// 自由复制：解除页面的选择限制，由浏览器模拟长按开始选择
function startSelectText() {
    if (!document.getElementById('mbrowser_select_text')) {
        var style = document.createElement('style');
        style.id = 'mbrowser_select_text';
        style.textContent = '*{-webkit-user-select:text!important;user-select:text!important;}';
        (document.head || document.documentElement).appendChild(style);
    }
    document.onselectstart = null;
    document.oncopy = null;
    document.oncontextmenu = null;
    window.mbrowser.allowSelectTextMode(true);
}

// 选择开始后移除临时样式，已选中的文本保留
function clearSelectText() {
    var style = document.getElementById('mbrowser_select_text');
    if (style) style.parentNode.removeChild(style);
}
