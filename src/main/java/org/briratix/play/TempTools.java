/*
 * Groups helpers for templates and controllers: date formatting, Gson-based JSON conversion,
 * masking of phone, card and ID numbers, money formatting, turning objects into maps by
 * reflection, reading the client IP and growing number sequences. Most methods pass straight
 * through to DateTools or Maths. The JSON helpers print failures to standard error and return ""
 * or null instead of throwing. getIP needs the current Play request, so it works only while a
 * request is being handled.
 */
package org.briratix.play;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.briratix.tools.Check;
import org.briratix.tools.DateTools;
import org.briratix.tools.Maths;
import org.briratix.tools.formatTool.FastJsonFormatTool;

import play.mvc.Http;

public class TempTools {

	public static Date longToDate(long millis){
		return DateTools.longToDate(millis);
	}

	public static String format(Date date, String format){
		return DateTools.format_CHINA(date, format);
	}

	public static String longToDateString(long time, String format) {
		return DateTools.longToDateString(time, format);
	}

	/**
	 * 获取指定时间到当前时间的xx时间。
	 * @param time
	 * @param format 格式 Y年*、M月*、W周*、d天*、h时*、m分*、s秒*
	 * @return
	 */
	public static String timeDifference(long time, String format){
		return DateTools.timeDifference(time, format);
	}

	public static long timeDifferenceDay(long time1, long time2){
		return DateTools.timeDifference(time1, time2);
	}

	public static long javaDateToLong(Date date){
		return DateTools.javaDateToLong(date);
	}

	/**
	 * 将对象转化成JSON格式的数据
	 * @param objct
	 * @return
	 */
	public static String toJSON(Object objct) {
		try {
			Gson gson = new Gson();
			// Any Gson failure is caught, so callers get "" instead of an exception.
			return gson.toJson(objct);
		}catch (Exception e) {
			System.err.println("ToolsDao.formJSON_map#Exception");
			System.err.println("Object: "+objct);
			System.err.println(e);
			return "";
		}
	}

	/**
	 * 将JSON字符串转化成MAP
	 * @param datas
	 * @return
	 */
	public static Map formJSON_map(String datas) {
		try {
			JsonReader reader = new JsonReader(new StringReader(datas));
			// Lenient mode accepts loose JSON such as unquoted keys or single-quoted strings. Gson
			// turns JSON numbers in a raw Map into Double.
			reader.setLenient(true);
			Gson g = new Gson();
			return g.fromJson(reader, Map.class);
		}catch (Exception e) {
			System.err.println("ToolsDao.formJSON_map#Exception");
			System.err.println("json: "+datas);
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 手机号用*代替
	 * @param mobile 手机号
	 * @return
	 */
	public static String toAsterisk_Mobile(String mobile){
		return Maths.toAsterisk(mobile, 3, 4);
	}

	public static String format_json(String json) {
		try {
			// If formatting throws, the input comes back unchanged.
			return FastJsonFormatTool.format(json);
		}catch (Exception e) {
			return json;
		}
	}

	public static String format_time(long time,String format){
		return DateTools.longToDateString(time, format);
	}

	public static String format_time(long time){
		return DateTools.longToDateString(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 格式化钱
	 * @param Value
	 * @param scale 保留几位
	 * @return
	 */
	public static String format_money(Object Value, int scale){
		if (Check.isValid(Value)) {
			if (Check.isBigDecimal(Value.toString())) {
				// Groups digits in threes. With scale 0 there is no fraction, so 1234567.8 formats
				// as "1,234,568" under DecimalFormat's half-even rounding. Values that are empty
				// or not numeric return null.
				StringBuilder builder=new StringBuilder("#,###,###,###,###,###,##0");
				if (scale>0) {
					builder.append(".").append(Maths.fillseats(scale));
				}
				DecimalFormat df=new DecimalFormat(builder.toString());
				return df.format(new BigDecimal(Value.toString()));
			}
		}
		return null;
	}

	/**
	 * 默认保留2位小数
	 * @param Value
	 * @return
	 */
	public static String format_money(Object Value){
		return format_money(Value, 2);
	}

	public static String toAsterisk_bankcard(String bankcard){
		if (Check.isValid(bankcard)) {
			// Spaces are removed first, so "6222 0212 3456 7890" is measured as 16 characters.
			bankcard=bankcard.replaceAll(" ", "");
		}
		if (Check.isValid(bankcard)&&bankcard.length()>8) {
			// For 16 characters the result is the first four, a space, the next two, fillseats
			// output for the middle 8, then the last two. Input of 8 characters or fewer, or empty
			// input, gives the fixed "**** ****".
			return bankcard.substring(0,4)+" "+bankcard.substring(4,6)+Maths.fillseats(bankcard.length()-8,"*")+bankcard.substring(bankcard.length()-2,bankcard.length());
		}
		return "**** ****";
	}

	/**
	 * 将string类型的字符串安装指定位数划分
	 * @param str 需要划分的字符串
	 * @param digit 需要分成的位数
	 * @return
	 */
	public static String[] toArrayByDigit(String str, int digit){
		return Maths.toArrayByDigit(str, digit);
	}

	/**
	 * 证件号用*代替
	 * @param str
	 * @return
	 */
	public static String toAsterisk_Card(String str)
	{
		// The third argument is the length minus 7, floored at 0: 18 characters give 11, and null
		// or anything shorter than 8 gives 0.
		return Maths.toAsterisk(str, 3, str == null ? 0 : (str.length() > 7 ? str.length() - 7 : 0));
	}

	public static Check getCheck(){
		return new Check();
	}

	public static String getIP(){
		// current() reads the request bound to this thread, so calling this outside request
		// handling fails.
		Http.Request requesp = Http.Request.current();
		String IP_client = requesp.remoteAddress;
		if (!Check.isValid(IP_client) && requesp.headers.get("x-forwarded-for") != null) {
			Http.Header header_ip = requesp.headers.get("x-forwarded-for");
			Gson gson = new Gson();
			IP_client = gson.toJson(header_ip.values);
		}
		return IP_client;
	}

	/**
	 * 渐变处理
	 * 例：getAscending(9,7,0.3);
	 * @param start 起始值，即数字集合从而多少开始
	 * @param sum 数字集合总长度
	 * @param multiple 上一个数字到下一个数字的渐变比率
	 * @return
	 */
	public static List<Integer> getAscending(double start, int sum, double multiple){
		// A start below 1 or a sum of 0 or less returns null.
		if (!(start>=1&&sum>0)) {
			return null;
		}
		int startNum = (int)start;
		int n = String.valueOf(startNum).length()-1;
		// Only the leading digit keeps its place value, so 345 becomes the base 300 and 9 stays 9.
		int startNumFinal = Integer.parseInt(String.valueOf(startNum).substring(0,1))*(int)Math.pow(10, n);
		List<Integer> list = new ArrayList<Integer>();
		list.add(1);
		for (int i = 0; i < (sum - 1); i++) {
			// Each step truncates. getAscending(9,7,0.3) runs 9→11→14→18→23→29→37.
			startNumFinal = (int) (startNumFinal + startNumFinal*multiple);
			list.add(startNumFinal);
		}
		// The placeholder 1 is replaced by the untruncated start, so the example returns
		// [9,11,14,18,23,29,37].
		list.set(0, startNum);
		return list;
	}

	/**
	 * 数字转换为数组类型
	 * @param num
	 * @return
	 */
	public static char[] numToArray(String num) {
		return Maths.numToArray(num);
	}

	/**
	 * 删除末尾的0
	 * @param ordermoney
	 * @return
	 */
    public static String M_MM(String ordermoney){
		return Maths.M_MM(ordermoney);
	}

    public double ascendingRatio = 1.00D;

	public String lmapToParams(LinkedHashMap<String, String> map){
		String params = "";
		if (Check.isValid(map)){
			for (String key : map.keySet()) {
				// Each entry is prefixed with "&", so {a=1,b=2} gives "&a=1&b=2", and a null or
				// empty map gives "".
				params = params + "&" + key + "=" + map.get(key);
			}
		}
		return params;
	}

	public static List<Map<String,Object>> modelTomap(List<?> lists){
		List<Map<String,Object>> mapLists=new ArrayList<Map<String,Object>>();
		if (Check.isValid(lists)) {
			for (int i = 0; i < lists.size(); i++) {
				Map<String, Object> map=new HashMap<String, Object>();
				//获取对象本身的属性
				Field[] fields=lists.get(i).getClass().getDeclaredFields();
				//获取体现继承的属性
				Field[] fields2=null;
				// Only the class and its direct superclass are read, static fields included. A
				// name declared in both ends up with the superclass value because it is put
				// second.
				if (lists.get(i).getClass().getSuperclass()!=null) {
					fields2=lists.get(i).getClass().getSuperclass().getDeclaredFields();
				}
				// If a field cannot be read, the exception is printed and that object's remaining
				// fields are skipped. The partly filled map is still added, so the output list
				// stays the same length as the input.
				try {
					if (Check.isValid(fields)) {
						for (Field field : fields) {
							// trySetAccessible returns false instead of throwing, and the get call
							// that follows then raises IllegalAccessException.
							field.trySetAccessible();
							map.put(field.getName(), field.get(lists.get(i)));
						}
					}
					if (Check.isValid(fields2)) {
						for (Field field : fields2) {
							field.trySetAccessible();
							map.put(field.getName(), field.get(lists.get(i)));
						}
					}
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
				mapLists.add(map);
			}
		}
		return mapLists;
	}


    /**
     * 将数字转换称为字母，按照excel的顺序编写。
     * 如果是26个字母超过了26个则自动为AA AB以此类推
     * @param num
     * @param isUp
     * @return
     */
    public static String numToLetter(int num, boolean isUp){
    	return Maths.numToLetter(num, isUp);
    }

    /**
     * 将数字转换称为字母，按照excel的顺序编写。英文字母一律为小写字母
     * 如果是26个字母超过了26个则自动为AA AB以此类推
     * @param num
     * @return
     */
    public static String numToLetter(int num){
    	return Maths.numToLetter(num);
    }
    
    /**
     * 存储空间大小转换。
     * bytes单位为byte
     * @return
     */
    public static String convertStorage(long sizeByte){
    	return Maths.convertStorage(sizeByte);
    }
    
    /**
	 * 数字转中文
	 * @param num
	 * @return
	 */
	public static String numberToChinese(long num) {
		return Maths.numberToChinese(num);
	}
	
	/**
	 * 获取指定到当前要求天的时期
	 * 例：getTimeSizeByDay(1)//获取最近一天2016-08-08到2016-08-07的时间
	 * @param day 指定日期
	 * @return 返回  2016-08-08 - 2016-08-07字样
	 */
	public static String getTimeSizeByDay(int day){
		return DateTools.getTimeSizeByDay(day);
	}
	
	/**
	 * 获取指定到当前要求天的时期，只含月日
	 * @param day 指定日期
	 * @return 返回月-日格式的时间段
	 */
	public static String getTimeSizeByDay_MD(int day){
		return DateTools.getTimeSizeByDay_MD(day);
	}
}
