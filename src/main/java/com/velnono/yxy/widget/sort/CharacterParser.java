/*
 * Converts Chinese text to pinyin one char at a time through pinyin4j, using one shared output
 * format that the private constructor sets once; getInstance hands out the single instance.
 * Characters with no reading are copied unchanged, e.g. "A1兰" -> "A1lan".
 */
package com.velnono.yxy.widget.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into lowercase pinyin without tones, e.g. "兰州" -> "lanzhou". Other
 * characters are kept as they are.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so "绿" becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chinese) {
        StringBuilder sb = new StringBuilder();
        // Works per char, so an empty string gives "". A character outside the Basic Multilingual
        // Plane is stored as two chars, and each half is looked up alone and copied as it is.
        for (char c : chinese.toCharArray()) {
            String[] pinyin = null;
            // Readings come back as an array with one entry per pronunciation, or null when the
            // char is not a Chinese character.
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached with the fixed format above
            }
            // A polyphonic character takes its first reading.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        // Readings are joined with no separator, so "兰州" gives "lanzhou", not "lan zhou".
        return sb.toString();
    }
}
