package stubs.pay.bohai;

/** Test-only: a customer finishing a request on the bank's pages of the Bohai stand-in. */
public final class BohaiCustomer {

	private BohaiCustomer() {
	}

	public static void complete(BohaiVafsStub bank, String reqJnlNo) {
		bank.records.get(reqJnlNo).state = "PAID";
	}
}
