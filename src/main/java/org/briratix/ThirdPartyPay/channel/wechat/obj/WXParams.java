package org.briratix.ThirdPartyPay.channel.wechat.obj;

/**
 * <pre>
 * 	微信通用
 * </pre>
 *
 */
public class WXParams {
	/**
	 * 返回状态码 SUCCESS/FAIL
	 */
	public static final String return_code = "return_code";
	/**
	 * 返回信息，如非空，为错误原因
	 */
	public static final String return_msg = "return_msg";
	/**
	 * 业务结果 SUCCESS/FAIL
	 */
	public static final String result_code = "result_code";
	/**
	 * 错误代码
	 */
	public static final String err_code = "err_code";
	/**
	 * 错误代码描述
	 */
	public static final String err_code_des = "err_code_des";
	/**
	 * 交易状态
	 */
	public static final String trade_state = "trade_state";
}
