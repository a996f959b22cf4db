/*
 * Builds InputFilter arrays that reject typed or pasted text containing emoji or, in the set from
 * getFilters, any character outside letters, digits and a set of ASCII symbols. Each filter either
 * drops the whole insertion by returning an empty string or accepts it unchanged by returning
 * null. Arrays are cached in static fields and shared between callers.
 */
package com.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputFilters {

    private static InputFilter[] filtersWithLength;
    private static int filtersLength;
    private static InputFilter[] emojiFilters;
    // 过滤emoji表情
    private static InputFilter emojiFilter = new InputFilter() {
        Pattern emojiPattern = Pattern
                .compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // The matcher scans the whole source rather than just start to end, so one match
            // anywhere discards the entire insertion, such as a pasted sentence ending in one
            // emoji.
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    // 所有的符号
    private static InputFilter symbolFilter = new InputFilter() {
        // The pattern matches ASCII and full-width punctuation, hyphen, underscore, asterisk and
        // any whitespace; a single such character rejects the insertion.
        String symbolRegex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，·、？\\-\\s*_]";
        Pattern symbolPattern = Pattern.compile(symbolRegex);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            Matcher symbolMatcher = symbolPattern.matcher(source);
            if (symbolMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    // 在数字，字母，英文特殊符号，其他的都无法输入
    private static InputFilter charsetFilter = new InputFilter() {
        // The parentheses sit inside the negated character class, so they are just two more
        // allowed characters, not a group; anything else, including spaces and Chinese characters,
        // rejects the insertion.
        String charsetRegex = "[^(a-zA-Z0-9`~!@#$%\\^&*\\(\\)\\-_+={}\\[\\]|\\\\;:'',.<>?/\")]";
        Pattern charsetPattern = Pattern.compile(charsetRegex);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            Matcher charsetMatcher = charsetPattern.matcher(source);
            if (charsetMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Cached after the first call, and rebuilt when a later call asks for a different lenth.
     */
    public static InputFilter[] getFilters(int lenth) {
        // Every caller shares the returned array, so a call with a new length replaces the cached
        // array for later callers without changing fields that already hold the old one.
        if (filtersWithLength == null || filtersWithLength.length <= 0 || filtersLength != lenth) {
            filtersWithLength = new InputFilter[] { emojiFilter, charsetFilter,
                    new InputFilter.LengthFilter(lenth) };
            filtersLength = lenth;
        }
        return filtersWithLength;
    }

    /**
     * 仅对输入的表情进行过滤，英文+数字+汉字+经典符号
     */
    public static InputFilter[] getEmojiFilters() {
        if (emojiFilters == null || emojiFilters.length <= 0) {
            emojiFilters = new InputFilter[] { emojiFilter };
        }
        return emojiFilters;
    }

    /**
     * 带长度限制的emoji表情过滤器
     * 
     * @param lenth
     *            长度<br/>
     *            若lenth不大于0，则直接返回getEmojiFilters()
     */
    public static InputFilter[] getLengthFilters(int lenth) {
        // A positive length builds a new array on every call; unlike getFilters, this set has no
        // charset filter, so Chinese characters and spaces pass.
        return lenth > 0 ? new InputFilter[] { emojiFilter,
                new InputFilter.LengthFilter(lenth) } : getEmojiFilters();
    }
}
