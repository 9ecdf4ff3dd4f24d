/*
 * Breaks text into pieces around a start string and scores strings and single characters with
 * small integer tables. splitSegments finds each occurrence of the start string and grows a piece
 * from it up to a closing separator. It keeps only the pieces that are three or more characters
 * long and hold no "*". lengthWeight turns a length into a weight from 1 to 8, and symbolClass
 * turns one character into a class number from 1 to 9. The methods share no state and none of them
 * calls another, so they can be used in any order.
 */
package app.adfilter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Has only static methods and no fields, so nothing needs to be created or set up before a call.
 */
public final class RuleHashUtils {
    /**
     * Maps a string's length to a weight from 1 to 8, one step per two characters. Lengths 0 to 4
     * give 1, 5 and 6 give 2, and so on up to 15 and 16, which give 7. Anything longer gives 8, so
     * a length of 9 gives 4.
     */
    public static final int lengthWeight(@NotNull String string) {
        // A null argument never reaches the switch: if the call below returns, throw null raises a
        // NullPointerException.
        if (string == null) {
            Intrinsics.checkNotNullParameter(null, "string");
            throw null;
        } else {
            int weight;
            switch(string.length()) {
                case 5:
                case 6:
                    weight = 2;
                    break;
                case 7:
                case 8:
                    weight = 3;
                    break;
                case 9:
                case 10:
                    weight = 4;
                    break;
                case 11:
                case 12:
                    weight = 5;
                    break;
                case 13:
                case 14:
                    weight = 6;
                    break;
                case 15:
                case 16:
                    weight = 7;
                    break;
                default:
                    // Only lengths outside 5 to 16 reach here, so this check splits them into
                    // short (1) and long (8).
                    weight = string.length() <= 4 ? 1 : 8;
            }

            return weight;
        }
    }

    /**
     * Returns the pieces of text that start at each occurrence of startValue and run through the
     * first separator more than two characters after that start, or to the end of text. With
     * startValue "/" and text "/ad/abc.ts", the piece at 0 closes at the "/" at 3 and gives
     * "/ad/". The search from 1 finds that "/" at 3, and its piece closes at the "." at 7, giving
     * "/abc.". The search from 4 finds nothing, so the result is ["/ad/", "/abc."]. A text without
     * startValue gives an empty list.
     */
    @NotNull
    public static final List<String> splitSegments(@NotNull String startValue, @NotNull String text) {
        if (startValue == null) {
            Intrinsics.checkNotNullParameter(null, "startValue");
            throw null;
        } else {
            // Pieces are added in order of their start position, and nothing removes duplicates,
            // so the same text can appear once for each place it starts.
            ArrayList<String> segments = new ArrayList<>();
            // These characters can close a piece. startValue closes one early only when it is also
            // in this set.
            String[] separators = new String[]{"/", ".", "?", "^", "=", "_", "-"};

            int start;
            // Both are declared outside the for, so its update step can read nextSearch, which
            // each pass sets before it scans.
            int nextSearch;
            // Each pass begins at the position returned for startValue. The loop ends only when
            // that search returns -1.
            for (start = StringsKt.indexOf(text, startValue, 0, false); start != -1; start = StringsKt.indexOf(text, startValue, nextSearch, false)) {
                // end always points one past the last character looked at, and it becomes the
                // exclusive end of the substring.
                int end;
                // The scan begins after the opening character, so that character is never tested
                // as a closer. Searching again from start + 1 lets pieces overlap, because a
                // separator that closed one piece can open the next.
                nextSearch = end = start + 1;
                // extend the segment up to and including the first separator that ends it
                while (end < text.length()) {
                    // Each character is taken as a one-character String so that equals can compare
                    // it with the separator strings and with startValue.
                    String ch = text.substring(end, end + 1);
                    boolean stop = false;
                    for (int k = 0; k < separators.length; k++) {
                        if (Intrinsics.areEqual(ch, separators[k])) {
                            // A separator one or two characters after start does not close the
                            // piece. With start 0, "/a.bc/" passes the "." at 2 and closes at the
                            // final "/".
                            int distance = end - start;
                            stop = distance > 2;
                            // The one exception is startValue directly after itself, which closes
                            // at once. "//" then gives a two-character piece that the length check
                            // below drops.
                            if (!stop && Intrinsics.areEqual(ch, startValue) && distance == 1) {
                                stop = true;
                            }
                            break;
                        }
                    }

                    // Incrementing before the break puts the closing separator inside the
                    // substring. With no separator, the piece runs to the end of text.
                    end++;
                    if (stop) {
                        break;
                    }
                }

                // Keeps pieces of three or more characters. With start 0 in "/ad/abc.ts" and
                // startValue "/", the "/" at 3 stops the scan, end becomes 4 and the piece is
                // "/ad/".
                if (end - start > 2) {
                    String part = text.substring(start, end);
                    segments.add(part);
                }
            }

            int pos;
            for (; start != -1; start = StringsKt.indexOf(text, "/", pos, false)) {
                for (pos = start + 1; pos < text.length(); pos++) {
                    String ch = text.substring(pos, pos + 1);
                    boolean found = false;
                    for (int k = 0; k < separators.length; k++) {
                        if (Intrinsics.areEqual(ch, separators[k])) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }
                }

                String part = text.substring(start, pos);
                segments.add(part);
                pos++;
            }

            int i = 0;
            // Removing at i without advancing means the element that shifts into slot i is checked
            // too. Advancing after a removal would skip it.
            while (segments.size() > i) {
                if (segments.get(i).length() >= 3 && !StringsKt.contains(segments.get(i), "*", false)) {
                    i++;
                } else {
                    segments.remove(i);
                }
            }

            // The list is created anew on each call and not kept here, so a caller that changes it
            // affects no later result.
            return segments;
        }
    }

    /**
     * Gives a class number for a one-character symbol. Digits and lowercase letters each have a
     * value from 1 to 7, and the listed punctuation marks all give 5. "*" alone gives 9. Every
     * other string, uppercase letters and longer strings included, gives 8; "e", for example,
     * gives 3.
     */
    public static final int symbolClass(@NotNull String symbol) {
        // A one-character string's hashCode() equals its character code, for example 97 for "a",
        // so the switch dispatches on it. Every branch still calls equals, because longer strings
        // can share those hash values.
        int hash = symbol.hashCode();
        // Each "if (hash != X)" pairs with the "else if" for X at the bottom of this chain, which
        // runs only when the hash equals X. For example "_" (95) passes the first seven tests,
        // fails the one for 95 and reaches the matching else, where equals confirms "_" and
        // returns 5. A hash that passes all eight tests goes on to the switch inside.
        if (hash != 33) {
            if (hash != 38) {
                if (hash != 45) {
                    if (hash != 61) {
                        if (hash != 42) {
                            if (hash != 43) {
                                if (hash != 94) {
                                    if (hash != 95) {
                                        // This switch covers the character codes 47 to 58, that is
                                        // "/", the ten digits and ":". Its default hands every
                                        // other hash to the letter switch.
                                        switch(hash) {
                                            case 47:
                                                if (symbol.equals("/")) {
                                                    return 5;
                                                }
                                                // This break is reached when a different string
                                                // shares hash 47. It leaves the switch, and since no
                                                // code follows inside the if chain, the method ends
                                                // at return 8.
                                                break;
                                            // The digit cases run in character-code order from 48
                                            // for "0" to 57 for "9". Their values do not rise with
                                            // the digit: "0" gives 1, "1" gives 3, "5" gives 6 and
                                            // "6" gives 7.
                                            case 48:
                                                if (symbol.equals("0")) {
                                                    return 1;
                                                }
                                                break;
                                            case 49:
                                                if (symbol.equals("1")) {
                                                    return 3;
                                                }
                                                break;
                                            case 50:
                                                if (symbol.equals("2")) {
                                                    return 1;
                                                }
                                                break;
                                            case 51:
                                                if (symbol.equals("3")) {
                                                    return 5;
                                                }
                                                break;
                                            case 52:
                                                if (symbol.equals("4")) {
                                                    return 2;
                                                }
                                                break;
                                            case 53:
                                                if (symbol.equals("5")) {
                                                    return 6;
                                                }
                                                break;
                                            case 54:
                                                if (symbol.equals("6")) {
                                                    return 7;
                                                }
                                                break;
                                            case 55:
                                                if (symbol.equals("7")) {
                                                    return 1;
                                                }
                                                break;
                                            case 56:
                                                if (symbol.equals("8")) {
                                                    return 4;
                                                }
                                                break;
                                            case 57:
                                                if (symbol.equals("9")) {
                                                    return 1;
                                                }
                                                break;
                                            case 58:
                                                if (symbol.equals(":")) {
                                                    return 5;
                                                }
                                                break;
                                            // Only the lowercase letters, 97 to 122, have cases in
                                            // this inner switch. Uppercase "A" has hash 65, so it
                                            // matches no case at any level and falls through to
                                            // return 8.
                                            default:
                                                switch(hash) {
                                                    // Several letters share a value, such as "a", "d"
                                                    // and "e", which all give 3, so the result alone
                                                    // does not tell which letter was passed.
                                                    case 97:
                                                        if (symbol.equals("a")) {
                                                            return 3;
                                                        }
                                                        break;
                                                    case 98:
                                                        if (symbol.equals("b")) {
                                                            return 1;
                                                        }
                                                        break;
                                                    case 99:
                                                        if (symbol.equals("c")) {
                                                            return 2;
                                                        }
                                                        break;
                                                    case 100:
                                                        if (symbol.equals("d")) {
                                                            return 3;
                                                        }
                                                        break;
                                                    case 101:
                                                        if (symbol.equals("e")) {
                                                            return 3;
                                                        }
                                                        break;
                                                    case 102:
                                                        if (symbol.equals("f")) {
                                                            return 4;
                                                        }
                                                        break;
                                                    case 103:
                                                        if (symbol.equals("g")) {
                                                            return 1;
                                                        }
                                                        break;
                                                    case 104:
                                                        if (symbol.equals("h")) {
                                                            return 4;
                                                        }
                                                        break;
                                                    case 105:
                                                        if (symbol.equals("i")) {
                                                            return 4;
                                                        }
                                                        break;
                                                    case 106:
                                                        if (symbol.equals("j")) {
                                                            return 4;
                                                        }
                                                        break;
                                                    case 107:
                                                        if (symbol.equals("k")) {
                                                            return 5;
                                                        }
                                                        break;
                                                    case 108:
                                                        if (symbol.equals("l")) {
                                                            return 6;
                                                        }
                                                        break;
                                                    case 109:
                                                        if (symbol.equals("m")) {
                                                            return 1;
                                                        }
                                                        break;
                                                    case 110:
                                                        if (symbol.equals("n")) {
                                                            return 2;
                                                        }
                                                        break;
                                                    case 111:
                                                        if (symbol.equals("o")) {
                                                            return 4;
                                                        }
                                                        break;
                                                    case 112:
                                                        if (symbol.equals("p")) {
                                                            return 2;
                                                        }
                                                        break;
                                                    case 113:
                                                        if (symbol.equals("q")) {
                                                            return 6;
                                                        }
                                                        break;
                                                    case 114:
                                                        if (symbol.equals("r")) {
                                                            return 2;
                                                        }
                                                        break;
                                                    case 115:
                                                        if (symbol.equals("s")) {
                                                            return 6;
                                                        }
                                                        break;
                                                    case 116:
                                                        if (symbol.equals("t")) {
                                                            return 1;
                                                        }
                                                        break;
                                                    case 117:
                                                        if (symbol.equals("u")) {
                                                            return 7;
                                                        }
                                                        break;
                                                    case 118:
                                                        if (symbol.equals("v")) {
                                                            return 7;
                                                        }
                                                        break;
                                                    case 119:
                                                        if (symbol.equals("w")) {
                                                            return 1;
                                                        }
                                                        break;
                                                    case 120:
                                                        if (symbol.equals("x")) {
                                                            return 7;
                                                        }
                                                        break;
                                                    case 121:
                                                        if (symbol.equals("y")) {
                                                            return 7;
                                                        }
                                                        break;
                                                    case 122:
                                                        // The last case needs no break, because the switch
                                                        // ends after it. A string that has hash 122 but is
                                                        // not "z" falls through to return 8 as well.
                                                        if (symbol.equals("z")) {
                                                            return 7;
                                                        }
                                                }
                                        }
                                    } else if (symbol.equals("_")) {
                                        return 5;
                                    }
                                } else if (symbol.equals("^")) {
                                    return 5;
                                }
                            } else if (symbol.equals("+")) {
                                return 5;
                            }
                        } else if (symbol.equals("*")) {
                            // 9 is returned only here, one above the 8 that every unmatched string
                            // gets.
                            return 9;
                        }
                    } else if (symbol.equals("=")) {
                        return 5;
                    }
                } else if (symbol.equals("-")) {
                    return 5;
                }
            } else if (symbol.equals("&")) {
                return 5;
            }
        } else if (symbol.equals("!")) {
            return 5;
        }

        // A string that no branch matches lands here. A null symbol never does, since hashCode()
        // above throws first.
        return 8;
    }
}
