// 网页翻译：在页面顶部放入谷歌网页翻译组件，选择语言后整页翻译
(function () {
    var id = 'mbrowser_translate';
    if (document.getElementById(id)) return;
    var box = document.createElement('div');
    box.id = id;
    document.body.insertBefore(box, document.body.firstChild);
    window.mbrowserTranslateInit = function () {
        new google.translate.TranslateElement({
            layout: google.translate.TranslateElement.InlineLayout.SIMPLE,
            autoDisplay: true
        }, id);
    };
    var script = document.createElement('script');
    script.src = 'https://translate.google.com/translate_a/element.js?cb=mbrowserTranslateInit';
    (document.head || document.documentElement).appendChild(script);
})();
