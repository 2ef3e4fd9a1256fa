/*
 * Turns one dictionary syllable into the spelling a PinyinFormat asks for, in a fixed order: check
 * that the tone and ü settings fit together, rewrite "u:", drop or keep the tone digit, mark the
 * vowel that the pinyin rules pick, then set the case.
 */
package app.pinyin;

import app.pinyin.format.PinyinFormat;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Writes a dictionary syllable ("lu:4": ü as u:, tone as a trailing digit) as the format says.
 */
class PinyinFormatter {
    private static final String VOWELS = "aeiouü";
    private static final String MARKED = "āáǎàaēéěèeīíǐìiōóǒòoūúǔùuǖǘǚǜü";

    static String format(String pinyin, PinyinFormat format) throws BadHanyuPinyinOutputFormatCombination {
        boolean marks = format.toneType == HanyuPinyinToneType.WITH_TONE_MARK;
        // Tone marks are drawn only on ü itself, so WITH_TONE_MARK with any other ü spelling
        // throws before the syllable is changed.
        if (marks && format.vCharType != HanyuPinyinVCharType.WITH_U_UNICODE) {
            throw new BadHanyuPinyinOutputFormatCombination("tone marks need ü written as itself");
        }
        if (format.vCharType == HanyuPinyinVCharType.WITH_V) {
            pinyin = pinyin.replace("u:", "v");
        } else if (format.vCharType == HanyuPinyinVCharType.WITH_U_UNICODE) {
            pinyin = pinyin.replace("u:", "ü");
        }
        // The syllable must not be empty, since charAt(-1) throws. A syllable with no trailing
        // digit keeps its letters whatever the tone type.
        char last = pinyin.charAt(pinyin.length() - 1);
        if (format.toneType != HanyuPinyinToneType.WITH_TONE_NUMBER && Character.isDigit(last)) {
            pinyin = pinyin.substring(0, pinyin.length() - 1);
            // The mark goes on a, else e, else the o of "ou", else the last vowel. "zhong1" has
            // none of the first three, so lastVowel gives index 3 and the result is "zhōng".
            int i = pinyin.indexOf('a') >= 0 ? pinyin.indexOf('a') : pinyin.indexOf('e') >= 0 ? pinyin.indexOf('e')
                    : pinyin.indexOf("ou") >= 0 ? pinyin.indexOf('o') : lastVowel(pinyin);
            if (marks && i >= 0) {
                // MARKED holds five forms per vowel in VOWELS order: tones 1 to 4, then the plain
                // vowel. So "lü" with tone 4 gives 5*5+3 = 28, which is ǜ, and tone 5 lands on the
                // plain vowel.
                char marked = MARKED.charAt(VOWELS.indexOf(pinyin.charAt(i)) * 5 + last - '1');
                pinyin = pinyin.substring(0, i) + marked + pinyin.substring(i + 1);
            }
        }
        return format.caseType == HanyuPinyinCaseType.UPPERCASE ? pinyin.toUpperCase() : pinyin;
    }

    private static int lastVowel(String pinyin) {
        for (int i = pinyin.length() - 1; i >= 0; i--) {
            if (VOWELS.indexOf(pinyin.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }
}
