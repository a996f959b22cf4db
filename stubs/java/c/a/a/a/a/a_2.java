// Stand-in for the obfuscated pinyin4j name c.a.a.a.a.a_2, which is
// net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination of the served
// pinyin4j 2.5.1.
package c.a.a.a.a;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class a_2 extends BadHanyuPinyinOutputFormatCombination {

    public a_2(String message) {
        super(message);
    }
}
