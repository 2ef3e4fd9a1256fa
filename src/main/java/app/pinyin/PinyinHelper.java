package app.pinyin;

import app.pinyin.format.PinyinFormat;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {

    /**
     * 根据PinyinFormat格式化汉字的拼音
     *
     * @param c
     * @param formatter
     * @return 成功返回拼音数组，否则返回null
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private static String[] formatPinyin(char c, PinyinFormat formatter) throws BadHanyuPinyinOutputFormatCombination {
        // The dictionary's array is left untouched; each entry's formatted form is written into
        // a new array, and that new array is returned.
        final String[] pinyins = lookupPinyin(c);

        // Null means the dictionary has no entry for this char; it is passed straight through to
        // the caller.
        if (pinyins == null) {
            return null;
        }

        final int length = pinyins.length;
        final String[] formatted = new String[length];
        for (int i = 0; i < length; ++i) {
            formatted[i] = PinyinFormatter.format(pinyins[i], formatter);
        }

        return formatted;
    }

    /**
     * 查找汉字对应的拼音
     *
     * @param c
     * @return 成功返回拼音数组，否则返回null
     */
    private static String[] lookupPinyin(char c) {
        final PinyinDictionary dictionary = PinyinDictionary.getInstance();
        return dictionary.getPinyin(c);
    }

    /**
     * 返回汉字未经格式化的拼音数组
     *
     * @param c 要转换为拼音的汉字
     * @return 成功返回拼音数组，否则返回null
     */
    public static String[] getPinyin(final char c) {
        // Raw dictionary entries with no formatting applied; null when the char has no entry.
        return lookupPinyin(c);
    }

    /**
     * 将汉字按指定格式转换为拼音，返回字符数组（多音字有多个）
     *
     * @param c         要转换为拼音的汉字
     * @param formatter 自定义转换格式
     * @return 成功返回拼音数组，否则返回null
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    public static String[] getPinyinWithFormat(char c, PinyinFormat formatter) throws BadHanyuPinyinOutputFormatCombination {
        // Returns null for an unknown char, so callers must check before iterating.
        return formatPinyin(c, formatter);
    }
}
