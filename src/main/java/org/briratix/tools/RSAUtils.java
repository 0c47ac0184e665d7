package org.briratix.tools;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;


public class RSAUtils {
    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    public static final String SIGNATURE_ALGORITHM_SHA1WithRSA = "SHA1WithRSA";
    private static final String PUBLIC_KEY = "LocatorPublicKey";
    private static final String PRIVATE_KEY = "LocatorPrivateKey";
    private static final int MAX_DECRYPT_BLOCK = 128;
    private static final int MAX_ENCRYPT_BLOCK = 117;

    // generation of asymmetric key pair
    public static Map<String, Object> genKeyPair() throws Exception {
        return genKeyPair(KEY_ALGORITHM);
    }

    // generation of asymmetric key pair
    public static Map<String, Object> genKeyPair(String algorithm) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();

        Map<String, Object> keyPairMap = new HashMap<String, Object>();
        keyPairMap.put(PUBLIC_KEY, publicKey);
        keyPairMap.put(PRIVATE_KEY, privateKey);
        return keyPairMap;
    }

    public static String sign(byte[] data, String privateKey, String algorithm) throws Exception {
        String sign_algorithm = (Check.isValid(algorithm)) ? algorithm : SIGNATURE_ALGORITHM;

        byte[] keyBytes = Base64.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(sign_algorithm);
        signature.initSign(priKey);
        signature.update(data);
        return Base64.encode(signature.sign());
    }

    public static String sign(byte[] data, String privateKey) throws Exception {
        return sign(data, privateKey, null);
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        return verify(data, publicKey, sign, null);
    }
    public static boolean verify(byte[] data, String publicKey, String sign, String algorithm) throws Exception {
        String sign_algorithm = (Check.isValid(algorithm)) ? algorithm : SIGNATURE_ALGORITHM;
        byte[] keyBytes = Base64.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(sign_algorithm);
        signature.initVerify(pubKey);
        signature.update(data);
        return signature.verify(Base64.decode(sign));
    }

    public static boolean verify(String rawData,File certFile,String sign) throws Exception {
        return verify(rawData,certFile,sign,null);
    }
    public static boolean verify(String rawData,File certFile,String sign, String algorithm) throws Exception{
        String sign_algorithm = (Check.isValid(algorithm)) ? algorithm : SIGNATURE_ALGORITHM_SHA1WithRSA;
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        FileInputStream certIn = new FileInputStream(certFile);
        X509Certificate x509Cert = (X509Certificate) certificateFactory.generateCertificate(certIn);
        System.err.println("getSigAlgName " +x509Cert.getSigAlgName());

        Signature signature = Signature.getInstance(sign_algorithm);
        signature.initVerify(x509Cert);
        signature.update(rawData.getBytes());
        return signature.verify(Base64.decode(sign));
    }

    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        byte[] keyBytes = Base64.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }

        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    // encryption use the given public key
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    // encryption using a private key
    public static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = Base64.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, privateK);

        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return Base64.encode(key.getEncoded());
    }

    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY); return Base64.encode(key.getEncoded());
    }

    public static String encryptStringByPublicKey(byte[] raw,String key) throws Exception {
        java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();
        byte []result =  encryptByPublicKey(raw, key);
        return encoder.encodeToString(result);
    }
    public static String decryptStringByPrivateKey(String encodeContent,String key) throws Exception {
        byte[] encryBytes = java.util.Base64.getMimeDecoder().decode(encodeContent);
        byte[] decryBytes = decryptByPrivateKey(encryBytes, key);
        return new String(decryBytes, "UTF-8");
    }

    public static void keyWireFile(File dir,String key) throws IOException {
        File keystore = new File(dir.getAbsolutePath() + "/key.keystore");
        System.err.println("sssssss "+keystore.getAbsolutePath());
        if(!keystore.exists()) {
            keystore.createNewFile();
        }
        System.err.println("sssssss "+keystore.getAbsolutePath());
        FileWriter fileut = new FileWriter(keystore.getAbsolutePath());
        BufferedWriter bufferedWriter = new BufferedWriter(fileut);
        bufferedWriter.write(key);
        bufferedWriter.flush();
        bufferedWriter.close();
        fileut.close();
    }

    public static class cerIssuer {
        //C=,CN=,O=,OU=
        public String C;public String CN;public String O;public String OU;
    }
    public static class cerSubject {
        public String C;public String OU;public String O;public String L;public String ST;
    }

    public static void generateCer(File local,String[] issuer,PrivateKey privateKey,PublicKey publicKey) throws InvalidKeyException, NoSuchProviderException, SecurityException, SignatureException, IOException, CertificateEncodingException {
        if(!Check.isValid(issuer)) {
            issuer = new String[] {"sample_user", "hnu",
                    "university", "china",
                    "hunan", "changsha","111111","99911111111","1"};
        }
        Security.addProvider(new BouncyCastleProvider());
        X509V3CertificateGenerator v3CertGen = new X509V3CertificateGenerator();
        v3CertGen.setSerialNumber(new BigInteger(issuer[8]));
        v3CertGen.setIssuerDN(new X509Name(
                "CN=sample, OU=hnu, O=university , C=china"));
        v3CertGen.setNotBefore(new Date(Long.parseLong(issuer[6])));
        v3CertGen.setNotAfter(new Date(Long.parseLong(issuer[7])));
        v3CertGen.setSubjectDN(new X509Name("C="+issuer[0]+",OU="+issuer[1]+",O="+issuer[2]+",C="+issuer[3]+",L="+issuer[4]+",ST="+issuer[3]));

        v3CertGen.setPublicKey(publicKey);
        v3CertGen.setSignatureAlgorithm(SIGNATURE_ALGORITHM);
        X509Certificate PKCertificate = v3CertGen.generateX509Certificate(privateKey, "BC");
        String cer_absolutePath = local.getAbsolutePath();
        FileOutputStream fout = new FileOutputStream(cer_absolutePath);
        fout.write(PKCertificate.getEncoded());
        fout.close();
    }

    public static void generatePfx(String password) throws KeyStoreException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, IOException, CertificateException {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator rsa = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        rsa.initialize(2048);
        KeyPair keyPair = rsa.generateKeyPair();
        X509V3CertificateGenerator v3CertGen = new X509V3CertificateGenerator();
        v3CertGen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        v3CertGen.setIssuerDN(new X500Principal("C=CN,ST=BJ,L=BJ,O=SICCA,OU=SC,CN=SICCA"));
        v3CertGen.setNotBefore(new Date(System.currentTimeMillis() - 50000));
        v3CertGen.setNotAfter(new Date(System.currentTimeMillis() + 50000));
        v3CertGen.setSubjectDN(new X500Principal("C=CN,ST=BJ,L=BJ,O=SICCA,OU=SC,CN=SICCA"));
        v3CertGen.setPublicKey(keyPair.getPublic());
        v3CertGen.setSignatureAlgorithm(SIGNATURE_ALGORITHM);
        X509Certificate certificat = v3CertGen.generateX509Certificate(keyPair.getPrivate());
        System.out.println(certificat.toString());
        ks.setKeyEntry("atlas", keyPair.getPrivate(), password.toCharArray(), new Certificate[]{certificat});
        java.io.FileOutputStream ksfos = new java.io.FileOutputStream("d:/sample.pfx");
        ks.store(ksfos, password.toCharArray());
        ksfos.close();
    }

    public static Map<String,Object> GetCertformPfx(File file,String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            char[] password_char = (!Check.isValid(password)) ? null : password.toCharArray();
            keyStore.load(fis, password_char);
            fis.close();
            Enumeration<String> aliases = keyStore.aliases();
            String keyAlias = null;
            if (aliases.hasMoreElements()) {
                keyAlias = aliases.nextElement();
            }
            PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias,password_char);
            Certificate cert = keyStore.getCertificate(keyAlias);
            PublicKey publicKey = cert.getPublicKey();

            Map<String,Object> rsaKey = new HashMap<String,Object>();
            rsaKey.put(PUBLIC_KEY,(RSAPublicKey)publicKey);
            rsaKey.put(PRIVATE_KEY,(RSAPrivateKey)key);
            rsaKey.put("cert class",cert.getClass().getName());
            rsaKey.put("cert",cert);
            rsaKey.put("type",keyStore.getType());

            rsaKey.put("PRIVATE_KEY_String", Base64.encode(((RSAPrivateKey) key).getEncoded()));
            rsaKey.put("PUBLIC_KEY_String", Base64.encode(publicKey.getEncoded()));

            return rsaKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String,Object> GetCertformCer(File file) {
        Map<String,Object> map = new HashMap<String,Object>();
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            FileInputStream certIn = new FileInputStream(file.getAbsolutePath());
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(certIn);
            RSAPublicKey publicKey = (RSAPublicKey)cert.getPublicKey();
            map.put(PUBLIC_KEY, publicKey);
            return map;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PublicKey getPublicKey(String key, String algorithm) throws Exception {
        byte[] keyBytes = java.util.Base64.getMimeDecoder().decode(key);
        X509EncodedKeySpec x509keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509keySpec);
    }
    public static PublicKey getPublicKey(String key) throws Exception {
        return getPublicKey(key, KEY_ALGORITHM);
    }

    public static PrivateKey getPrivateKey(String key, String algorithm) throws Exception {
        byte[] keyBytes = java.util.Base64.getMimeDecoder().decode(key);
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePrivate(pKCS8EncodedKeySpec);
    }
    public static PrivateKey getPrivateKey(String key) throws Exception {
        return getPrivateKey(key,KEY_ALGORITHM);
    }

    /**
     * this method is used to verify the valid term of cerficate
     * @param date
     * @param Cert
     * @return
     */
    public static boolean verifyCertificate(Date date, Certificate Cert) {
        boolean status = true;
        try {
            ((X509Certificate) Cert).checkValidity(date);
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    public static void main(String[] args) throws Exception {
        String path = "/home/user/code/company/java/dianzizhifu/doc/示例网络资料/正式服/bopCallBack.cer";
        Map<String,Object> map = GetCertformCer(new File(path));

        String publicKey = getPublicKey(map);
        System.err.println("PublicKe "+publicKey);
    }
}
