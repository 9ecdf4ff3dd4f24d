package app.browser.helper;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class RuleMatcher {
    /**
     * "*" matches any run of characters and "^" matches one separator character. Other text must
     * match exactly and is case-sensitive. With fromStart the rule is anchored at the start of
     * con. Otherwise its first literal may occur anywhere. Example: ("a/b/c", "a^b", true) is
     * true.
     */
    public static final boolean matchRule(@NotNull String con, @NotNull String rule, boolean fromStart) {
        String token = null;
        char[] wildcards = "*^".toCharArray();
        char[] ruleChars = rule.toCharArray();
        int length = ruleChars.length;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // The next token is either a leading wildcard or the literal text up to the next wildcard
        loop1:
        while (true) {
            if (i < length) {
                int wildcardCount = wildcards.length;
                int j = 0;
                while (true) {
                    if (j >= wildcardCount) {
                        sb.append(ruleChars[i]);
                        i++;
                        continue loop1;
                    }
                    char c = wildcards[j];
                    if (ruleChars[i] == c) {
                        if (sb.length() > 0) {
                            break;
                        }
                        token = String.valueOf(c);
                        break loop1;
                    }
                    j++;
                }
            } else if (sb.length() == 0) {
                break;
            }
            token = sb.toString();
            break;
        }
        // An empty rule matches whatever is left of con, so a match never needs to reach the end
        // of con.
        if (token == null) {
            return true;
        }
        if (!Intrinsics.areEqual(token, "*")) {
            if (Intrinsics.areEqual(token, "^")) {
                String rest = rule.substring(1);
                if (con.length() < 1) {
                    return false;
                }
                if (fromStart) {
                    String first = con.substring(0, 1);
                    char[] firstChars = first.toCharArray();
                    return matchAfterSeparator(con, rest, firstChars[0]);
                }
                char[] conChars = con.toCharArray();
                int conLength = conChars.length;
                // When not anchored, each position is tried as the separator and the first success
                // wins.
                for (int start = 0; start < conLength; start++) {
                    if (matchAfterSeparator(new String(conChars, start, conChars.length - start), rest, conChars[start])) {
                        return true;
                    }
                }
            } else if (fromStart) {
                if (con.length() >= token.length()) {
                    String head = con.substring(0, token.length());
                    if (Intrinsics.areEqual(head, token)) {
                        String conRest = con.substring(token.length());
                        String ruleRest = rule.substring(token.length());
                        return matchRule(conRest, ruleRest, true);
                    }
                }
            } else {
                // Occurrences are tried left to right, and each search resumes after the previous
                // match, so overlapping occurrences are skipped.
                int index = StringsKt.indexOf(con, token, 0, false);
                while (index != -1) {
                    int next = index + token.length();
                    String conRest = con.substring(next);
                    String ruleRest = rule.substring(token.length());
                    if (matchRule(conRest, ruleRest, true)) {
                        return true;
                    }
                    index = StringsKt.indexOf(con, token, next, false);
                }
            }
            return false;
        }
        // "*" drops the anchor so the next literal may start anywhere. A trailing "*" matches at
        // once.
        String ruleRest = rule.substring(1);
        return matchRule(con, ruleRest, false);
    }

    /**
     * separator is expected to be the first character of text. If it is one of "/:=+-&?." it is
     * consumed and the rest must match the rule from the start. Any other character fails.
     */
    public static final boolean matchAfterSeparator(@NotNull String text, @NotNull String rule, char separator) {
        char[] separators = "/:=+-&?.".toCharArray();
        int length = separators.length;
        for (int i = 0; i < length; i++) {
            if (separators[i] == separator) {
                String rest;
                // A doubled slash is skipped as a whole
                if (separators[i] == separators[0] && text.length() > 1) {
                    String second = text.substring(1, 2);
                    if (Intrinsics.areEqual(second, "/")) {
                        rest = text.substring(2);
                    } else {
                        rest = text.substring(1);
                    }
                } else {
                    rest = text.substring(1);
                }
                return matchRule(rest, rule, true);
            }
        }
        return false;
    }
}
