/*
 * Converts Chinese text to pinyin strings with pinyin4j, choosing one reading per character.
 * wordsToPinyin walks the trimmed text one character at a time and gets every reading of each
 * character from charToPinyin. For a character with several readings it picks one from a word
 * dictionary, which getPinyinMap loads once and lazily, or from the surname table for the first
 * character. Config carries the options and builds the pinyin4j output format. The chosen reading
 * is then title-cased and optionally cut to its initial before it is appended.
 */
package org.briratix.tools.recognition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.briratix.log.Log;
import org.briratix.tools.Check;

/**
 * 获取汉语的拼音
 */
public class Pinyin {
	protected final static Log log = new Log(Pinyin.class);
	/**
	 * 姓氏特殊读音词库
	 */
	@SuppressWarnings("serial")
	public static final Map<String, String> map_Surname = new HashMap<String, String>() {
	    {
			// Values are lower-case toneless readings, so they compare directly with the toneless
			// readings wordsToPinyin gets from a default Config; keys are single characters
			// because only the first character of the text is looked up.
			put("覃","qin");put("冯","feng");put("缪","miao");put("夏","xia");put("瞿","qu");put("曾","zeng");put("石","shi");put("解","xie");
			put("折","she");put("那","na");put("藏","zang");put("褚","chu");put("扎","zha");put("翟","zhai");put("都","du");put("六","lu");put("薄","bo");put("郇","huan");
			put("晁","chao");put("贲","ben");put("贾","jia");put("的","de");put("馮","feng");put("哈","ha");put("尾","wei");put("居","ju");put("盖","gai");put("查","zha");put("盛","sheng");put("塔","ta");put("和","he");put("柏","bai");put("朴","piao");put("蓝","lan");
			put("牟","mu");put("殷","yin");put("谷","gu");put("乾","qian");put("陆","lu");put("乜","nie");put("乐","yue");put("陶","tao");put("阚","kan");put("叶","ye");
			put("强","qiang");put("不","fou");put("丁","ding");put("阿","a");put("汤","tang");put("万","wan");put("称","che");put("沈","shen");put("区","ou");
			put("仇","qiu");put("宿","su");put("南","nan");put("单","shan");put("卜","bu");put("鸟","niao");put("思","si");put("寻","xun");put("於","yu");put("烟","yan");put("余","yu");put("浅","qian");
			put("艾","ai");put("浣","wan");put("信","xin");put("許","xu");put("齐","qi");put("俞","yu");put("若","ruo");
		}
	};

	/**
	 * 将汉字转换为拼音
	 * @param c 待转换的字符
	 * @param config 转换配置
	 * @return 该字符的所有读音，无法转换时返回null
	 */
	public static String[] charToPinyin(char c,Config config) { 
		if(Check.isValid(c)){
			// ASCII letters and digits bypass pinyin4j: they come back as a one-element array
			// holding the character itself, or null when the matching include flag is off.
			if(c <= 'Z' && c >= 'A' ||  c <= 'z' && c >= 'a'  ||  c <= '9' && c >= '0'){
				String[] symbols = new String[1];
				symbols[0] = String.valueOf(c);
				if(c <= 'Z' && c >= 'A' ||  c <= 'z' && c >= 'a'){
					if(config.isIncludeLetter()){
						return symbols;
					}
				}else if(c <= '9' && c >= '0' && config.isIncludeNum()){
					return symbols;
				}
				return null;
			}
			HanyuPinyinOutputFormat format = config.getFormat();
			try {
				// Each call to getFormat applies the current tone and case settings. wordsToPinyin
				// relies on the order of the returned readings, and a bad format combination is
				// only printed, so the method falls through to null.
				return PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 将词组转为为全拼
	 * @param strs 待转换的词组
	 * @param config 转换配置
	 * @return 拼接后的拼音
	 */
	public static String wordsToPinyin(String strs, Config config) {
		// The dictionary is loaded before the input is checked, so even empty input triggers the
		// first load.
		Map<String, List<String>> map = getPinyinMap();
		StringBuilder pinyinBuffering = new StringBuilder();
		if(Check.isValid(strs)){
			// Context windows and the surname check below index the trimmed text; characters that
			// convert to null are skipped but still occupy positions in those windows.
			strs = strs.trim();
			char[] chars = strs.toCharArray();
			log.debug("chars length "+chars.length);
			for(int i=0; i<chars.length; i++){
				log.debug("wordsToPinyin for "+i);
				String[] pinyins = charToPinyin(chars[i],config);
				if(Check.isValid(pinyins)){
					int count = pinyins.length;
					// Stays all null when the character has only one reading, so in the surname
					// check indexOf returns -1 and the first reading is kept.
					String[] noneTones = new String[5];
					if(pinyins.length > 1){
						// A fresh Config uses the defaults, toneless and lower case, the form the
						// surname table uses, whatever tone and case the caller asked for.
						Config config2 = new Config();
						config2.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
						noneTones = charToPinyin(chars[i],config2);
					}
					// In surname mode only the first character is checked against map_Surname. The
					// surname's reading is located among the toneless readings, and its index
					// selects the reading in the caller's format. This relies on both lookups
					// returning readings in the same order. A single reading, or a surname reading
					// not among them, keeps the first reading.
					if(config.isSurname() && i == 0 && Check.isValid_MapKey(map_Surname, strs.substring(0, 1))){
						//姓名是多音字，姓氏是普通话词库以外的
						int index = Arrays.asList(noneTones).indexOf(map_Surname.get(strs.substring(0, 1)));
						pinyins = new String[]{pinyins[index < 0 ? 0 : index]};
						count = 1;
					}
					// In surname mode the first character skips context matching and keeps its
					// first reading, as does any character whose context never matches.
					if(count > 1){
						if(!config.isSurname() || i>0){
							//多音字，遇到第一个无效读音即停止匹配
							for(int j=0;j<noneTones.length && Check.isValid(noneTones[j]);j++){
								String noneTone = noneTones[j];
								List<String> list = map.get(noneTone);
								// Windows that run past either end are skipped, so the first
								// character only uses forward windows and the last only backward
								// ones.
								if((i+3) <= strs.length()){
									String next2 = strs.substring(i, (i+3));
									if(list != null && list.contains(next2)==true){
										log.debug("last 2 > "+noneTone);
										pinyins = new String[]{pinyins[j]};
										break;
									}
								}
								if((i+2) <= strs.length()){
									String next1 = strs.substring(i, (i+2));
									if(list != null && list.contains(next1)==true){
										log.debug(j+" last 1 > "+noneTone);
										pinyins = new String[]{pinyins[j]};
										break;
									}
								}
								if((i-2) >= 0 && (i+1) <= strs.length()){
									String last2 = strs.substring((i-2), (i+1));
									if(list != null && list.contains(last2)==true){
										log.debug("before 2 < "+noneTone);
										pinyins = new String[]{pinyins[j]};
										break;
									}
								}
								if((i-1) >= 0 && (i+1) <= strs.length()){
									String last1 = strs.substring((i-1), (i+1));
									if(list != null && list.contains(last1)==true){
										log.debug("before 1 < "+noneTone);
										pinyins = new String[]{pinyins[j]};
										break;
									}
								}
								if((i-1) >= 0 && (i+2) <= strs.length()){
									String betweenLast = strs.substring((i-1), (i+2));
									if(list != null && list.contains(betweenLast)==true){
										log.debug("before last 1 <> "+noneTone);
										pinyins = new String[]{pinyins[j]};
										break;
									}
								}
							}
							count = 1;
						}
						// Both branches leave count at 1, so the append below runs for every
						// polyphonic character, using pinyins[0] when nothing matched.
						count = 1;
					}
					// A single reading, or the reading chosen above, gets title case and initials.
					// Title case runs before the initial is cut, so the initial comes out upper case
					// when titleCase is set.
					if(count == 1){
						if(Check.isValid(pinyins)){
							String pinyin = pinyins[0];
							if(Check.isValid(pinyin) && config.isTitleCase()){
								int length = pinyin.length();
								pinyin = pinyin.substring(0, 1).toUpperCase()+pinyin.substring(1, length);
							}
							if(Check.isValid(pinyin) && config.isInitial()){
								pinyin = pinyin.substring(0, 1);
							}
							// Letters kept by charToPinyin also pass through here, so with
							// titleCase on, a lower-case 'a' is appended as 'A'.
							pinyinBuffering.append(pinyin);
						}
					}
				}
			}
		}
		// Input rejected by Check.isValid, or text whose characters all convert to null, yields an
		// empty string.
		return pinyinBuffering.toString();
	}
	
	/**
	 * 多音字词库
	 */
	private static volatile Map<String,List<String>> pinyinMap = null;
	/**
	 * 获取词组多音字词库
	 * @return 从duoyinzi_dic.txt加载的词库
	 */
	private static Map<String, List<String>> getPinyinMap() {
		Class<Pinyin> clazz = Pinyin.class;
		// Double-checked locking on the class object: the volatile field is tested outside and
		// again inside the lock, so one thread loads the file and later calls skip the lock.
		if(!Check.isValid(pinyinMap)){
			synchronized (clazz) {
				if(!Check.isValid(pinyinMap)){
					// The map is filled in a local variable and assigned to the volatile field
					// only after reading ends, so no thread sees a partly loaded dictionary.
					Map<String, List<String>> loaded = new HashMap<String, List<String>>();
					InputStream in = Pinyin.class.getResourceAsStream("duoyinzi_dic.txt");
					// The file is UTF-8.
					BufferedReader reader = new  BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));  
				    String text;  
				    try {
						while((text = reader.readLine()) != null) {  
						   if(text!=null){  
							   // Each line is split on '#': the first part is the key, a toneless
							   // reading, and the second is a space-separated list of words. A
							   // repeated key replaces the earlier list.
							   String[] data = text.split("#");
							   String key = data[0];
							   String str = data[1];
							   if(str!=null){
								   String[] pys = str.split(" ");
								   List<String> pinyinArray = Arrays.asList(pys);
						           loaded.put(key, pinyinArray);
							   }
						   }
					    }
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// If reading fails partway, the lines read so far are still published and kept
					// for all later calls.
					pinyinMap = loaded;
				}
			}
		}
		return pinyinMap;
	}

	/**
	 * Conversion options; the defaults keep letters and digits, title-case each reading and
	 * produce lower-case toneless pinyin.
	 */
	public static class Config{
		/**
		 * 是否全姓氏读音特殊处理
		 */
		private boolean Surname = false;
		/**
		 * 是否仅取首字母
		 */
		private boolean initial = false;
		/**
		 * 首字母是否大写
		 */
		private boolean titleCase = true;
		/**
		 * 是否保留数字
		 */
		private boolean IncludeNum = true;
		/**
		 * 是否保留英文
		 */
		private boolean IncludeLetter = true;
		/**
		 * 声调类型
		 */
		private HanyuPinyinToneType toneType = HanyuPinyinToneType.WITHOUT_TONE;
		/**
		 * 字母显示样式
		 */
		private HanyuPinyinCaseType caseType = HanyuPinyinCaseType.LOWERCASE;
		/**
		 * 格式化对象
		 */
		private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		public boolean isInitial() {
			return initial;
		}
		public void setInitial(boolean initial) {
			this.initial = initial;
		}
		public boolean isTitleCase() {
			return titleCase;
		}
		public void setTitleCase(boolean titleCase) {
			this.titleCase = titleCase;
		}
		public boolean isIncludeNum() {
			return IncludeNum;
		}
		public void setIncludeNum(boolean includeNum) {
			IncludeNum = includeNum;
		}
		public boolean isIncludeLetter() {
			return IncludeLetter;
		}
		public void setIncludeLetter(boolean includeLetter) {
			IncludeLetter = includeLetter;
		}
		public void setToneType(HanyuPinyinToneType toneType) {
			this.toneType = toneType;
		}
		public void setCaseType(HanyuPinyinCaseType caseType) {
			this.caseType = caseType;
		}
		/**
		 * Writes the current case and tone into one shared format object and returns that same
		 * object each time. pinyin4j rejects tone marks unless the ü character form is set,
		 * throwing BadHanyuPinyinOutputFormatCombination.
		 */
		public HanyuPinyinOutputFormat getFormat() {
			format.setCaseType(caseType);
			format.setToneType(toneType);
			if(toneType.equals(HanyuPinyinToneType.WITH_TONE_MARK)){
				format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
			}
			return format;
		}
		public boolean isSurname() {
			return Surname;
		}
		public void setSurname(boolean surname) {
			Surname = surname;
		}
	}
	
	/**
	 * Demo that converts a sample sentence in surname mode with tone marks and prints the result
	 * to standard error.
	 */
	public static void main(String[] args) {
		Config config = new Config();
		config.setTitleCase(true);
		config.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		config.setSurname(true);
		System.err.println("xx "+Pinyin.wordsToPinyin("单左在长河市长2014年1月成立的华米科技主打智能手环和手表，其最大的客户和分销渠道一直是小米公司，",config));
	}
}
