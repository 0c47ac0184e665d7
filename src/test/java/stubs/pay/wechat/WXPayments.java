package stubs.pay.wechat;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Test-only: a buyer paying an order at the WeChat Pay stand-in. */
public final class WXPayments {

	private WXPayments() {
	}

	public static void pay(WXPayGatewayStub gateway, String outTradeNo, Date when) {
		WXPayGatewayStub.Order order = gateway.orders.get(outTradeNo);
		order.state = "SUCCESS";
		order.transactionId = "4200" + outTradeNo;
		order.timeEnd = new SimpleDateFormat("yyyyMMddHHmmss").format(when);
	}
}
