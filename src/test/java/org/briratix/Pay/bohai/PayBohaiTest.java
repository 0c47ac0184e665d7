package org.briratix.Pay.bohai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briratix.Pay.bohai.MessageHeader.MH_JYCX;
import org.briratix.Pay.bohai.MessageHeader.MH_VNP_XNCZ;
import org.briratix.Pay.bohai.MessageHeader.MH_VNP_XNTX;
import org.briratix.Pay.bohai.MessageHeader.MessageHeader;
import org.briratix.tools.Signatures.CSignatures.EsignAlgorithm;
import org.briratix.tools.Signatures.Sign_base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.pay.bohai.BohaiCustomer;
import stubs.pay.bohai.BohaiVafsStub;

/** Pay_bohai and Pay_bohai_callbak against the Bohai VAFS stand-in on loopback. */
public class PayBohaiTest {

	static BohaiVafsStub bank;
	static Sign_base64 signer;

	@BeforeClass
	public static void startBank() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair merchant = generator.generateKeyPair();
		signer = new Sign_base64(EsignAlgorithm.SHA1WithRSA);
		signer.setKey_private(Base64.getEncoder().encodeToString(merchant.getPrivate().getEncoded()));
		bank = new BohaiVafsStub(Base64.getEncoder().encodeToString(merchant.getPublic().getEncoded()));
		bank.start();
	}

	@AfterClass
	public static void stopBank() {
		bank.close();
	}

	/** Records what the hooks receive. */
	static class Merchant extends Pay_bohai {
		final List<String> errors = new ArrayList<>();
		MessageHeaderResult after;

		@Override
		public void doError(String groupId, String errorInfo) {
			errors.add(errorInfo);
		}

		@Override
		public void doAfter(String groupId, MessageHeaderResult mHResult) {
			after = mHResult;
		}

		@Override
		public void doBefore(MessageHeader messageHeader, String params, String content) {
		}
	}

	static MH_VNP_XNCZ recharge() {
		MH_VNP_XNCZ header = new MH_VNP_XNCZ("1.0", "M0001", "RC");
		header.setMerUserId("U0001");
		header.setAmount(new BigDecimal("100.00"));
		header.setAcctNo("6222000000000001");
		return header;
	}

	static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void jumpUrlLeadsToTheBanksPageForTheRequest() throws Exception {
		Merchant merchant = new Merchant();
		MH_VNP_XNCZ header = recharge();
		String url = merchant.getJumpURL(header, signer, bank.url());
		assertTrue(merchant.errors.toString(), merchant.errors.isEmpty());
		assertEquals("000000", merchant.after.getResCode());
		assertEquals(header.getReqJnlNo(), merchant.after.getReqJnlNo());
		assertTrue(url, url.startsWith(bank.base() + "/page/XNCZ?ReqJnlNo=" + header.getReqJnlNo() + "&AccessToken="));
		assertTrue(get(url).contains(header.getReqJnlNo() + ": UNPAID"));

		// values that need URL encoding; the bank checks the sign over their plain text
		MH_VNP_XNTX withdraw = new MH_VNP_XNTX("1.0", "M0001", "WD");
		withdraw.setAcctName("张三");
		withdraw.setMemo("monthly rent");
		assertNotNull(merchant.getJumpURL(withdraw, signer, bank.url()));
		assertTrue(merchant.errors.toString(), merchant.errors.isEmpty());
		assertEquals("000000", merchant.after.getResCode());
	}

	@Test
	public void getDataAnswersATradeQueryFromTheBanksRecords() throws Exception {
		Merchant merchant = new Merchant();
		MH_VNP_XNCZ original = recharge();
		merchant.getJumpURL(original, signer, bank.url());

		MH_JYCX query = new MH_JYCX("1.0", "M0001", "JY");
		query.setOrgChannelSeqNo(original.getReqJnlNo());
		MessageHeaderResult unpaid = merchant.getData(query, signer, bank.url());
		assertEquals("000000", unpaid.getResCode());
		assertTrue(unpaid.getResult(), unpaid.getResult().contains("<TransStatus>UNPAID</TransStatus>"));

		BohaiCustomer.complete(bank, original.getReqJnlNo());
		MH_JYCX again = new MH_JYCX("1.0", "M0001", "JY");
		again.setOrgChannelSeqNo(original.getReqJnlNo());
		assertTrue(merchant.getData(again, signer, bank.url()).getResult().contains("<TransStatus>PAID</TransStatus>"));
	}

	@Test
	public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		Sign_base64 stranger = new Sign_base64(EsignAlgorithm.SHA1WithRSA);
		stranger.setKey_private(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
		Merchant merchant = new Merchant();
		assertEquals("SIGN_ERROR", merchant.getData(recharge(), stranger, bank.url()).getResCode());
		assertNull(merchant.getJumpURL(recharge(), stranger, bank.url()));
	}

	/** Records what the callback hooks receive. */
	static class Callback extends Pay_bohai_callbak {
		MessageCallbak after;
		String error;

		Callback() {
			super("group-1", "127.0.0.1");
		}

		@Override
		public void doAfter(String groupId, MessageCallbak messageCallbak) {
			after = messageCallbak;
		}

		@Override
		public void doError(String groupId, MessageCallbak messageCallbak, String errorInfo) {
			error = errorInfo;
		}

		@Override
		public void doBefore(String groupId, String MerchantSeqNo, Map<String, String> params, String ip) {
		}
	}

	@Test
	public void callbackIsVerifiedWithTheBanksKey() throws Exception {
		MH_VNP_XNCZ header = recharge();
		new Merchant().getJumpURL(header, signer, bank.url());
		BohaiCustomer.complete(bank, header.getReqJnlNo());

		Callback callback = new Callback();
		callback.callbak(new HashMap<>(bank.callbackParams(header.getReqJnlNo())), bank.publicKey());
		assertNull(callback.error);
		assertNotNull(callback.after);
		assertEquals(header.getReqJnlNo(), callback.after.getMerchantSeqNo());
		assertEquals("000000", callback.after.getResCode());

		Map<String, String> forged = new HashMap<>(bank.callbackParams(header.getReqJnlNo()));
		forged.put("MerUserId", "U0002");
		Callback refused = new Callback();
		refused.callbak(forged, bank.publicKey());
		assertNull(refused.after);
		assertTrue(refused.error, refused.error.contains("SAUtils verify"));
	}
}
