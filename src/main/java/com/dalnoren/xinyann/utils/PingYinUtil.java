/*
 * Converts Chinese text to pinyin with pinyin4j, character by character. getPingYin returns the
 * full toneless lowercase spelling and uses v for ü. It returns "" unless the first character is a
 * CJK ideograph, an ASCII letter or an underscore. converterToFirstSpell keeps only the uppercase
 * initial of each character above code 128. Both methods leave other characters unchanged and take
 * the first reading of a character that has several readings.
 */
package com.dalnoren.xinyann.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具类
 */
public class PingYinUtil {

    /**
     * 将汉字转换为全拼
     * @param str 汉字
     * @return String
     */
    public static String getPingYin(String str) {

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 输出拼音全部小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 不带声调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // u:的声母用v代替
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // The first character is checked before trim, so leading whitespace (or an empty string)
        // yields "".
        String name = str.substring(0, Math.min(1, str.length()));
        // Only the first character is tested, so a leading digit or symbol also gives "": "3张"
        // returns "", while "张3" is converted.
        Pattern pa = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$");
        Matcher ma = pa.matcher(name);
        if (!ma.find()) {
            return "";
        }

        // Trimming happens after the check, so trailing whitespace is dropped from the result.
        char[] input = str.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i],
                            format);
                    // temp[0] is the first listed reading, and each ideograph is looked up alone,
                    // so "张三a" becomes "zhangsana".
                    output += temp[0];
                } else
                    output += Character.toString(input[i]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The try surrounds the whole loop, so a format error ends conversion and returns only
            // the characters converted so far.
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 将字符串转换为拼音首字母
     *
     * @param str
     * @return
     */
    public static String converterToFirstSpell(String str) {
        String pinyinName = "";
        char[] strChar = str.toCharArray();
        //设置输出的拼音格式：全大写
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        //设置输出的拼音格式：无声调
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < strChar.length; i++) {
            // ASCII characters are appended as they are, and only characters above 128 are looked
            // up: "中国a" becomes "ZGa".
            if (strChar[i] > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(strChar[i], defaultFormat);
                    // 非汉字字符（如全角标点）没有拼音，原样保留
                    if (pinyins != null && pinyins.length > 0) {
                        pinyinName += pinyins[0].charAt(0);
                    } else {
                        pinyinName += strChar[i];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // On a format error this character is dropped and the loop goes on with the
                    // next one.
                    e.printStackTrace();
                }
            } else {
                pinyinName += strChar[i];
            }
        }
        return pinyinName;
    }
}
