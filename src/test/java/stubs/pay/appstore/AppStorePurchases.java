package stubs.pay.appstore;

import java.util.Date;

/** Test-only: a user buying a product inside a receipt of the App Store stand-in. */
public final class AppStorePurchases {

	private AppStorePurchases() {
	}

	public static void buy(AppStoreReceiptStub store, String receiptData, String productId, String transactionId, Date when) {
		AppStoreReceiptStub.Purchase purchase = new AppStoreReceiptStub.Purchase();
		purchase.productId = productId;
		purchase.transactionId = transactionId;
		purchase.purchaseDate = when;
		store.receipts.get(store.receiptId(receiptData)).add(purchase);
	}
}
