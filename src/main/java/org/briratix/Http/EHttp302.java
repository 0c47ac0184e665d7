package org.briratix.Http;

/**
 * Thrown inside HttpConnetcion when a 301/302 answer points elsewhere; its catch retries at the
 * Location saved in url_302.
 */
public class EHttp302 extends Exception {
	private static final long serialVersionUID = 1L;
}
