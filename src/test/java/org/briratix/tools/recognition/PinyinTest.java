package org.briratix.tools.recognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinTest {
    @Test
    public void polyphonesFollowTheDictionary() {
        Pinyin.Config config = new Pinyin.Config();
        // 长 reads chang in 长河 and zhang in 市长; 行 reads hang in 银行
        assertEquals("ZaiChangHeShiZhang2014Nian", Pinyin.wordsToPinyin("在长河市长2014年", config));
        assertEquals("WoQuYinHangHuanQian", Pinyin.wordsToPinyin("我去银行还钱", config));
        assertEquals("ChongQingYinHang", Pinyin.wordsToPinyin("重庆银行", config));
        config.setInitial(true);
        assertEquals("CC", Pinyin.wordsToPinyin("长城", config));
        config.setInitial(false);
        config.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        config.setTitleCase(false);
        assertEquals("yīnyuèkuàilè", Pinyin.wordsToPinyin("音乐快乐", config));
    }

    @Test
    public void surnamesTakeTheirOwnReading() {
        Pinyin.Config config = new Pinyin.Config();
        config.setSurname(true);
        assertEquals("ShanXiongXin", Pinyin.wordsToPinyin("单雄信", config).substring(0, 12));
        assertEquals("QinShan", Pinyin.wordsToPinyin("覃山", config));
        assertEquals("OuYang", Pinyin.wordsToPinyin("区阳", config));
        // a first character with several readings that is no listed surname keeps its first one
        assertEquals("ZhangSun", Pinyin.wordsToPinyin("长孙", config));
        config.setInitial(true);
        assertEquals("ZY", Pinyin.wordsToPinyin("曾阳", config));
    }

    @Test
    public void lettersAndDigitsAreKeptOrDropped() {
        Pinyin.Config config = new Pinyin.Config();
        assertArrayEquals(new String[]{"7"}, Pinyin.charToPinyin('7', config));
        config.setIncludeNum(false);
        config.setIncludeLetter(false);
        assertNull(Pinyin.charToPinyin('7', config));
        assertEquals("Mi", Pinyin.wordsToPinyin("A米7", config));
    }
}
