package cn.wellalix.extensions.filelist

/**
 * 扩展项目文件类型，ordinal 决定文件图标：1 html，2 js，3 json，5 start.json，其余为文本
 */
enum class ExtensionsFileType {
    dir, html, js, json, t, start
}
