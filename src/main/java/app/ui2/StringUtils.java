/*
 * String helpers. They tokenize text into words, spaces and single characters of one class, join
 * iterables or array ranges with a separator, and split on whichever of several separators comes
 * first. Null elements are joined as empty text.
 */
package app.ui2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Utility class for Strings.
 *
 *
 */
public final class StringUtils {

    /**
     * Matches a one-character string that is in this character class; splitWords tests each
     * character with it.
     */
    public static Pattern CJK_PUNCTUATION = Pattern.compile("^[\uff0c\u3001\u300a\u300b\u3002\uff1b\uff1f\uff01\uff1a\u2018\u201c\u201d\u2019\u3010\u3011\uff08\uff09\u4e00-\u9fa5\uf900-\ufa2d]$");

    /**
     * Scans once, keeping startIndex at the start of the open word, or -1 when no word is open. A
     * space or a class character closes the word and becomes its own token; e.g. "hi  yo" gives
     * ["hi", " ", " ", "yo"].
     */
    public static ArrayList<String> splitWords(String str) {
        ArrayList<String> words = new ArrayList<>();
        int startIndex = -1;
        int i = 0;
        while (i < str.length()) {
            if (CJK_PUNCTUATION.matcher(str.substring(i, i + 1)).find()) {
                if (startIndex >= 0) {
                    words.add(str.substring(startIndex, i)); // Add the word.
                    startIndex = -1;
                }
                words.add(str.substring(i, i + 1)); // Add the matched CJK character.
            } else if (str.charAt(i) == ' ') {
                if (startIndex >= 0) {
                    words.add(str.substring(startIndex, i)); // Add the word.
                    startIndex = -1;
                }
                words.add(str.substring(i, i + 1)); // Add the space.
            } else {
                // Otherwise, this is a character in a word and startIndex is the start of the word.
                if (startIndex < 0) {
                    startIndex = i;
                }
            }

            i++;
        }
        // Adds a word that runs to the end of the string; an empty string gives an empty list.
        if (startIndex >= 0) {
            words.add(str.substring(startIndex)); // Add the last word as it has reached end of the string.
        }
        return words;
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }


    public static String join(final Iterable<?> iterable, final String separator) {
        if (iterable == null) {
            return null;
        }
        return join(iterable.iterator(), separator);
    }


    public static String join(final Iterator<?> iterator, final String separator) {

        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        final Object first = iterator.next();
        if (!iterator.hasNext()) {
            return toStringOrEmpty(first);
        }

        // two or more elements
        final StringBuilder buf = new StringBuilder(256);
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            // A null separator joins with nothing between items, and null elements add nothing, so
            // [a, null, b] with "," gives "a,,b".
            if (separator != null) {
                buf.append(separator);
            }
            final Object element = iterator.next();
            if (element != null) {
                buf.append(element);
            }
        }

        return buf.toString();
    }


    public static String join(final Object[] array) {
        return join(array, null);
    }


    public static String join(final Object[] array, final String separator) {
        return array == null ? null : join(array, separator, 0, array.length);
    }


    public static String join(
            final Object[] array, String separator, final int startIndex, final int endIndex) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }

        // endIndex - startIndex > 0:   Len = NofStrings *(len(firstString) + len(separator))
        //           (Assuming that all Strings are roughly equally long)
        final int noOfItems = endIndex - startIndex;
        // An empty or reversed range, e.g. start 3 and end 3, gives "".
        if (noOfItems <= 0) {
            return "";
        }

        // The capacity guess is the item count times (the first item's length, or 16 if it is
        // null, plus the separator length); e.g. 3 items, first "abc", separator ", " gives 3 * 5
        // = 15.
        final StringBuilder buf = new StringBuilder(noOfItems * (((array[startIndex] == null) ? 16 : array[startIndex].toString().length()) + separator.length()));

        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    public static String[] split(
            String str, String[] separatorChars, boolean omitEmptyTokens) {
        // Null or empty input gives one empty token, even when omitEmptyTokens is true.
        if ((str == null) || str.equals("")) {
            return new String[]{""};
        } else {
            List list = new ArrayList();
            // done[i] marks a separator that no longer occurs after start, so it isn't searched
            // again.
            boolean[] done = new boolean[separatorChars.length];
            boolean hasMore = true;
            int start = 0;

            while (hasMore) {
                int minIndex = Integer.MAX_VALUE;
                int minIndexSep = -1;
                hasMore = false;
                for (int i = 0; i < separatorChars.length; i++) {
                    if (done[i]) continue;

                    int index = str.indexOf(separatorChars[i], start);
                    if (index < 0) {
                        done[i] = true;
                    } else {
                        // The strict comparison keeps the earlier separator in the array when two
                        // match at the same index.
                        if (minIndex > index) {
                            minIndexSep = i;
                            minIndex = index;
                            hasMore = true;
                        }
                    }
                }
                if (minIndexSep >= 0) {
                    // With omitEmptyTokens, a separator right at start adds no token; e.g. "a,,b"
                    // split on "," gives [a, b] with it and [a, , b] without it.
                    if (minIndex > start || !omitEmptyTokens)
                        list.add(str.substring(start, minIndex));
                    // The next search starts after the whole matched separator, so multi-character
                    // separators are consumed in full.
                    start = minIndex + separatorChars[minIndexSep].length();
                }
            }
            // The tail after the last separator is added, or left out when it is empty and
            // omitEmptyTokens is set.
            if (start < str.length() || !omitEmptyTokens)
                list.add(str.substring(start));

            return (String[]) list.toArray(new String[list.size()]);
        }
    }

    private static String toStringOrEmpty(final Object obj) {
        return obj == null ? "" : obj.toString();
    }

}
