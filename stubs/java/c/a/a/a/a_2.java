// Stand-in for the obfuscated pinyin4j name c.a.a.a.a_2, which is
// net.sourceforge.pinyin4j.format.HanyuPinyinCaseType of the served pinyin4j 2.5.1.
package c.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

public final class a_2 {

    /** HanyuPinyinCaseType.LOWERCASE. */
    public static final a_2 b = new a_2(HanyuPinyinCaseType.LOWERCASE);

    final HanyuPinyinCaseType type;

    private a_2(HanyuPinyinCaseType type) {
        this.type = type;
    }
}
