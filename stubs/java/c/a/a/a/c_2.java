// Stand-in for the obfuscated pinyin4j name c.a.a.a.c_2, which is
// net.sourceforge.pinyin4j.format.HanyuPinyinToneType of the served pinyin4j 2.5.1.
package c.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public final class c_2 {

    /** HanyuPinyinToneType.WITHOUT_TONE. */
    public static final c_2 b = new c_2(HanyuPinyinToneType.WITHOUT_TONE);

    final HanyuPinyinToneType type;

    private c_2(HanyuPinyinToneType type) {
        this.type = type;
    }
}
