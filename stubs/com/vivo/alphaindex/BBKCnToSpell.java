// Stand-in for the ROM's Chinese-to-spelling helper (com.vivo.alphaindex.BBKCnToSpell), which PinyinUtils reaches by reflection.
package com.vivo.alphaindex;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public final class BBKCnToSpell {
    /** The full spelling of the text: each Chinese character as its first pinyin reading, without tone; any other character as it is. */
    public static String getPinyin(String text) throws Exception {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder spell = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            spell.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return spell.toString();
    }
}
