package app.res.util;

import app.pinyin.PinyinHelper;
import app.pinyin.format.PinyinFormat;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a text for sorting and searching: each Chinese character becomes its first reading,
 * lower case without tone ("张三" gives "zhangsan"); any other character stays as it is.
 */
public class PinyinUtils {
	private static final PinyinFormat FORMAT = new PinyinFormat();

	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.getPinyinWithFormat(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			sb.append(pinyins == null || pinyins.length == 0 ? String.valueOf(c) : pinyins[0]);
		}
		return sb.toString();
	}

	public static String getPinyin(String text) {
		return toPinyin(text);
	}

	/** The first letter of the text's pinyin, or "" for an empty text. */
	public static String getFirstLetter(String text) {
		String pinyin = toPinyin(text);
		return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
	}
}
