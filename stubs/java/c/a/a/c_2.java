// Stand-in for the obfuscated pinyin4j name c.a.a.c_2, which is net.sourceforge.pinyin4j.PinyinHelper
// of the served pinyin4j 2.5.1.
package c.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class c_2 {

    private c_2() {
    }

    /**
     * PinyinHelper.toHanyuPinyinStringArray: the readings of ch in the given format, null when ch is
     * not a Chinese character.
     */
    public static String[] a(char ch, c.a.a.a.b_2 format) throws c.a.a.a.a.a_2 {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(ch, format.toFormat());
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new c.a.a.a.a.a_2(e.getMessage());
        }
    }
}
