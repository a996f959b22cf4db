// Stand-in for the obfuscated pinyin4j name c.a.a.a.b_2, which is
// net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat of the served pinyin4j 2.5.1: a(case type)
// and a(tone type) are its setters.
package c.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public final class b_2 {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(a_2 caseType) {
        format.setCaseType(caseType.type);
    }

    public void a(c_2 toneType) {
        format.setToneType(toneType.type);
    }

    /** The served pinyin4j format these settings are kept in. */
    public HanyuPinyinOutputFormat toFormat() {
        return format;
    }
}
