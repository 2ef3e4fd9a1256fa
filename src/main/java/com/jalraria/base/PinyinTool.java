package com.jalraria.base;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin without tones, for sorting and searching names.
 */
public class PinyinTool {

	public enum Type {
		LOWERCASE
	}

	private HanyuPinyinOutputFormat m_format = new HanyuPinyinOutputFormat();

	public PinyinTool() {
		m_format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		m_format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		m_format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Each Chinese character becomes its first reading, joined by spera; other characters stay
	 * as they are.
	 */
	public String toPinYin(String str, String spera, Type type) throws BadHanyuPinyinOutputFormatCombination {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, m_format);
			if (readings != null && readings.length > 0) {
				if (sb.length() > 0) {
					sb.append(spera);
				}
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
