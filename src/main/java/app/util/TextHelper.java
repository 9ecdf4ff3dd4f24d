/*
 * Static string helpers that cut text around markers, truncate, replace a range, escape a
 * character, run regular expressions and parse integers. Searches go through Kotlin's StringsKt
 * index functions with ignoreCase set to false, so all matching is case-sensitive. Most helpers
 * report no match with null, but substringBeforeOrEmpty, substringBeforeLast and findRegex can
 * also return an empty string, so callers must check for both. UrlUtils builds its URL parsing on
 * these helpers, and the class keeps no state.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.config.Configs;
import kotlin.text.StringsKt;

//字符串操作帮助类
public final class TextHelper {
    //获取两个字符串之间的字符(从startStr末尾到endStr之前)
    @Nullable
    public static final String substringBetween(@NotNull String text, @NotNull String startStr, @Nullable String endStr) {
        // Finds startStr first, then looks for endStr only after the end of startStr, so an endStr
        // that occurs earlier is ignored: "a[b]c" with "[" and "]" gives "b".
        String queryString = null;
        if (Configs.isEmpty(text) || Configs.isEmpty(startStr) || Configs.isEmpty(endStr)) {
            return null;
        } else {
            int startIndex = StringsKt.indexOf(text, startStr, 0, false);
            if (startIndex == -1) {
                return null;
            }
            // Skips past startStr so it is left out of the result. For example, a marker of length
            // 1 found at 3 gives valueStart = 4.
            int valueStart = startIndex + startStr.length();
            int endIndex = StringsKt.indexOf(text, endStr, valueStart, false);
            // When startStr is found but no endStr follows it, queryString stays null.
            if (endIndex != -1) {
                queryString = text.substring(valueStart, endIndex);
            }
            return queryString;
        }
    }

    //截取字符串
    @Nullable
    public static final String truncate(@NotNull String text, int maxLength) {
        // Text shorter than maxLength gives null, text of exactly that length comes back whole,
        // and longer text is cut, so "abcdef" with 4 gives "abcd".
        if (text.length() < maxLength) {
            return null;
        } else {
            if (text.length() > maxLength) {
                String substring = text.substring(0, maxLength);
                return substring;
            }
            return text;
        }
    }

    //截取字符串
    @Nullable
    public static final String substringBeforeSafe(@NotNull String text, int startIndex, @NotNull String separator) {
        String queryString = null;
        try {
            // The search starts at startIndex, but the cut always starts at 0, so the result keeps
            // everything before the separator, including the text before startIndex.
            int index = StringsKt.indexOf(text, separator, startIndex, false);
            if (index != 0) {
                queryString = text.substring(0, index);
            }
        } catch (Exception exception) {
            // 找不到分隔符时返回null
        }
        return queryString;
    }

    //截取第一次出现分隔符之前的字符串，找不到时返回空串
    @Nullable
    public static final String substringBeforeOrEmpty(@Nullable String text, @Nullable String separator) {
        if (text != null) {
            String queryString;
            // A separator at index 0 and a missing separator (-1) both fall under index < 1 and
            // give "", while "key=val" with "=" gives "key".
            int index = StringsKt.indexOf(text, separator, 0, false);
            if (index < 1) {
                queryString = "";
            } else {
                queryString = text.substring(0, index);
            }
            return queryString;
        }
        return null;
    }

    //截取第一次出现的分隔符之后的字符串
    @Nullable
    public static final String substringAfterFirst(@NotNull String text, @NotNull String separator) {
        String queryString = null;
        int startIndex = StringsKt.indexOf(text, separator, 0, false);
        if (startIndex != -1) {
            int length = separator.length();
            queryString = text.substring(startIndex + length);
        }
        return queryString;
    }

    //获取src中examples之后的字符串
    @Nullable
    public static final String substringAfterLast(@NotNull String src, @NotNull String separator) {
        String queryString = null;
        // The search runs backwards from the last character, so the last occurrence wins: "a/b/c"
        // with "/" gives "c", and a separator at the very end gives "".
        int index = StringsKt.lastIndexOf(src, separator, StringsKt.getLastIndex(src), false);
        if (index != -1) {
            int length = separator.length();
            queryString = src.substring(length + index);
        }
        return queryString;
    }

    //获取匹配的所有第一组
    @Nullable
    public static final List<String> findAllFirstGroups(@NotNull String text, @NotNull String regex) {
        ArrayList list = null;
        ArrayList<List> matches = new ArrayList<>();
        if (!(Configs.isEmpty(text) || Configs.isEmpty(regex))) {
            Pattern compile = Pattern.compile(regex);
            Matcher matcher = compile.matcher(text);
            // Each match becomes a list with the whole match at item 0, followed by its capture
            // groups. Only item 0 is kept at the end, so the result holds the whole matches.
            search: while (matcher.find()) {
                ArrayList groups = new ArrayList();
                String group = matcher.group();
                groups.add(group);
                int groupCount = matcher.groupCount();
                int count = 0;
                while (count < groupCount) {
                    count++;
                    String subGroup = matcher.group(count);
                    if (subGroup == null) {
                        // A capture group that took no part in the match ends the whole search,
                        // not just this match, and this match is dropped.
                        break search;
                    }
                    groups.add(subGroup);
                }
                matches.add(groups);
            }
        }
        ArrayList firstGroups = new ArrayList();
        for (List groups : matches) {
            firstGroups.add(groups.get(0));
        }
        // An empty result is returned as null, not as an empty list.
        if (firstGroups.size() > 0) {
            list = firstGroups;
        }
        return list;
    }

    /**
     * The indexes must lie within the text. For example, "hello" with "X", 1 and 3 gives "h" + "X"
     * + "lo" = "hXlo", and a startIndex equal to the length appends.
     */
    @NotNull
    public static final String replaceRange(@NotNull String text, @NotNull String replacement, int startIndex, int endIndex) {
        if (endIndex < startIndex) {
            endIndex = startIndex; //如果结束索引小于开始索引，使他们相等
        }
        return (Configs.isEmpty(text) || text.length() == startIndex) //如果文本为空或者长度等于开始索引
                ? text + replacement
                : (startIndex == endIndex && startIndex == 0) //如果开始和结束索引相等且都为0
                ? replacement + text //拼接替换文本和原文本
                : text.substring(0, startIndex) + replacement + text.substring(endIndex); //前缀+替换文本+后缀
    }

    // \u8F6C\u4E49\u5B57\u7B26
    @NotNull
    public static final String escapeChar(@Nullable String text, @Nullable String target) {
        if (text == null) {
            return ""; //如果src为null，返回空字符串
        }

        StringBuilder builder = new StringBuilder(); //创建字符串构建器
        int length = text.length(); //获取字符串长度

        for (int i = 0; i < length; i++) {
            // The target is compared as a one-character string, so a longer target never matches
            // and the text is copied unchanged.
            String ch = String.valueOf(text.charAt(i)); //获取当前字符
            if (ch.equals(target)) { //如果当前字符是目标字符
                boolean escaped = false; //初始化标志变量
                int index = i - 1; //获取前一个字符的索引

                if (index >= 0) { //如果索引大于等于0
                    int endIndex = index + 1; //获取结束索引
                    String beforeStr = text.substring(index, endIndex); //获取前一个字符串
                    int escapedCharsCount = 0; //初始化转义字符计数

                    // Counts the run of backslashes just before the target, where an odd count
                    // means the target is already escaped. With a\"b and target " the count is 1
                    // and nothing is added; with a\\"b it is 2 and one backslash is inserted.
                    while ("\\".equals(beforeStr)) { //如果前一个字符串是"\\"
                        escapedCharsCount++; //转义字符计数加1
                        --index; //索引减1
                        if (index >= 0) { //如果索引大于等于0
                            beforeStr = text.substring(index, index + 1); //获取前一个字符串
                        } else {
                            // The empty string ends the loop once the start of the text is passed.
                            beforeStr = "";
                        }
                    }

                    escaped = escapedCharsCount % 2 == 1; //判断是否有转义字符
                }

                if (!escaped) { //如果当前字符没有转义字符
                    builder.append("\\"); //添加转义字符
                }
            }
            builder.append(ch); //添加当前字符
        }

        String result = builder.toString(); //获取最终字符串
        return result; //返回最终字符串
    }

    //截取分隔符之前的字符串，找不到或位于开头时返回空串
    @Nullable
    public static final String substringBeforeLast(@Nullable String text, @Nullable String separator) {
        if (text == null) {
            return null;
        }

        // The search runs backwards from the end, so the last separator is used: "a.b.c" with "."
        // gives "a.b".
        int index = StringsKt.lastIndexOf(text, separator, StringsKt.getLastIndex(text), false); // 查找目标字符串
        if (index < 1) { // 如果目标字符串在索引0或之前
            return ""; // 返回空字符串
        } else { // 如果目标字符串在索引1或之后
            String prefix = text.substring(0, index); // 截取目标字符串的前缀
            return prefix;
        }
    }

    // 模式匹配
    @Nullable
    public static final String findRegex(@Nullable String src, @Nullable String regex) {
        // Empty input gives "", while a search with no match or a bad pattern gives null.
        if (!(Configs.isEmpty(src) || Configs.isEmpty(regex))) { // 检查输入是否为空
            String result = null;
            try {
                Pattern pattern = Pattern.compile(regex); // 编译正则表达式
                Matcher matcher = pattern.matcher(src); // 创建匹配器
                if (matcher.find()) {
                    result = matcher.group(); // 获取匹配的子串
                }
            } catch (Exception exception) { // 捕获异常
                // A malformed pattern makes compile throw PatternSyntaxException, which is printed
                // here while result stays null.
                exception.printStackTrace(); // 打印堆栈跟踪
            }
            return result; // 返回匹配结果，未匹配时为null
        }
        return ""; // 返回空字符串
    }

    // 匹配所有分组
    @NotNull
    public static final List<List<String>> findAllGroups(@NotNull String text, @NotNull String regex) {
        // Each inner list holds the whole match and then groups 1 to groupCount, so "a1b2" with
        // "([a-z])(\d)" gives [["a1","a","1"],["b2","b","2"]].
        ArrayList<List<String>> result = new ArrayList(); // 创建一个新的ArrayList来存储结果
        if (!(Configs.isEmpty(text) || Configs.isEmpty(regex))) { // 检查text和regex是否为空
            Pattern compile = Pattern.compile(regex); // 编译regex为正则表达式
            Matcher matcher = compile.matcher(text); // 创建匹配器，将text作为输入

            while (matcher.find()) { // 循环直到找不到匹配的子串
                ArrayList groups = new ArrayList(); // 创建一个新的ArrayList来存储当前子串的所有匹配
                String group = matcher.group(); // 获取当前子串
                groups.add(group); // 将当前子串添加到结果列表中

                int index = 0; // 创建一个计数器，用于记录当前子串的分组数
                int groupCount = matcher.groupCount(); // 获取子串的分组数

                while (index < groupCount) { // 循环直到所有分组都被记录下来
                    index++; // 计数器加1
                    String subGroup = matcher.group(index); // 获取当前分组

                    if (subGroup == null) { // 如果当前分组为null，直接返回已有结果
                        // The current match is discarded, and later matches are never searched.
                        return result;
                    }

                    groups.add(subGroup); // 将当前分组添加到结果列表中
                }

                result.add(groups); // 将当前子串的所有匹配添加到结果列表中
            }
        }

        return result; // 返回结果列表
    }

    // 第一组匹配
    @Nullable
    public static final List<String> findFirstGroups(@NotNull String text, @NotNull String regex) {
        // The cast holds because findAllGroups always builds an ArrayList. Only the first match's
        // list is returned, or null when there are no matches.
        ArrayList<List<String>> findAllGroups = (ArrayList) findAllGroups(text, regex); // 获取所有匹配
        return findAllGroups.size() > 0 ? findAllGroups.get(0) : null; // 获取第一组匹配
    }

    //字符串转整数
    public static final int parseIntSafe(@Nullable Object content) {
        if (content == null) {
            return 0; // 如果内容为null，返回0
        }

        // Any object is parsed through its toString, so an Integer 5 gives 5.
        String text = content.toString(); // 将内容转换为字符串
        int integer = 0;
        if (!(Configs.isEmpty(text))) { // 如果字符串不为空白字符串
            try {
                // All whitespace is removed, including inner spaces, so " 1 2 " parses as 12.
                // Values beyond the int range, such as 2147483648, also end in the catch.
                String removeWhitespace = new Regex("\\s").replace(text, ""); // 移除字符串中的空格
                if (!Configs.isEmpty(removeWhitespace)) { // 如果字符串不为空白字符串
                    integer = Integer.parseInt(removeWhitespace); // 将字符串转换为整数
                }
            } catch (Exception exception) {
                // 无法解析时返回0
            }
        }
        return integer; // 返回整数
    }
}
