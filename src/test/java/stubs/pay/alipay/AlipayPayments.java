package stubs.pay.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Test-only: what a buyer or user does outside the gateway stand-in (pay, consent, a transfer
 * clearing).
 */
public final class AlipayPayments {

	private AlipayPayments() {
	}

	public static void pay(AlipayGatewayStub gateway, String outTradeNo, Date when) {
		AlipayGatewayStub.Trade trade = gateway.trades.get(outTradeNo);
		trade.status = "TRADE_SUCCESS";
		trade.payDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when);
	}

	public static void authorize(AlipayGatewayStub gateway, String authCode, String userId) {
		gateway.authCodes.put(authCode, userId);
	}

	public static void clearTransfer(AlipayGatewayStub gateway, String outBizNo) {
		gateway.transfers.get(outBizNo).status = "SUCCESS";
	}
}
