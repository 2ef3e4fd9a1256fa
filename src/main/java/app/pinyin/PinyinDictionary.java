package app.pinyin;

/**
 * The syllables of each Chinese character with tone numbers, such as "zhong1" (pinyin4j's table).
 */
public class PinyinDictionary {
    private static final PinyinDictionary instance = new PinyinDictionary();

    public static PinyinDictionary getInstance() {
        return instance;
    }

    /** Null for a character with no entry. */
    public String[] getPinyin(char c) {
        return net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
    }
}
