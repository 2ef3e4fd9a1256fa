package app.pinyin.format;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * How PinyinHelper writes a syllable; by default lower case, without tone, ü as v.
 */
public class PinyinFormat {
    public HanyuPinyinToneType toneType = HanyuPinyinToneType.WITHOUT_TONE;
    public HanyuPinyinCaseType caseType = HanyuPinyinCaseType.LOWERCASE;
    public HanyuPinyinVCharType vCharType = HanyuPinyinVCharType.WITH_V;
}
