package org.briratix.Http;

import java.io.IOException;

/**
 * Thrown inside HttpConnetcion when a 301/302 points elsewhere; the new address is already in
 * url_302 and the catch retries with it.
 */
public class EHttp302 extends IOException {

    public EHttp302() {
        super("HTTP redirect");
    }
}
