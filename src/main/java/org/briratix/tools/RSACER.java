package org.briratix.tools;

public class RSACER {
    private static int initialized = 0;
    private static String privatekey;
    private static String publicKey;

    public void init(String publicKey, String privatekey) {
        if(initialized == 0) {
            RSACER.publicKey = publicKey;
            RSACER.privatekey = privatekey;
            initialized = 1;
        }
    }

    public static String getPublicKey() {
        return publicKey;
    }

    public static String getPrivatekey() {
        return privatekey;
    }
}
