package org.briratix.tools.Fadada;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Fadada e-sign endpoint URLs for the test and the production API.
 */
public class FadadaTest {

	/** Job: each endpoint is the chosen API base plus its name. */
	@Test
	public void urlsFollowTheTestSetting() {
		Fadada test = new Fadada(new FadadaConfig(true));
		assertEquals("https://testapi.fadada.com:8443/api/uploaddocs.api", test.getI_UPLOADDOCS());
		assertEquals("https://testapi.fadada.com:8443/api/viewContract.api", test.getI_VIEW());
		Fadada prod = new Fadada(new FadadaConfig(false));
		assertEquals("https://msextapi.fadada.com/api2/syncCompany_auto.api", prod.getI_SYNCCOMPANY_AUTO());
		assertEquals("https://msextapi.fadada.com/api2/cancellation_of_contract.api", prod.getI_CANCELL());
	}
}
