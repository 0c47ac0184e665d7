/*
 * Computes MD5, SHA-1 and SHA-256 digests and CRC32 checksums of strings, byte arrays, files and
 * streams, returned as lowercase hex. Digest requests pass an EAlgorithm holding the algorithm
 * name to one of the private _check or _checkString helpers. Those helpers feed a MessageDigest,
 * and bufferToHex renders each result byte as two characters. The CRC32 methods compute their
 * value directly. In the file and stream variants, failures are logged or printed and null is
 * returned instead of an exception.
 */
package org.briratix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import org.briratix.exception.RException;
import org.briratix.log.Log;

/**
 * Md5，Sha1，Sha256，Crc32 摘要算法
 */
public class FileSafeCode {
    private static final Log log = new Log(FileSafeCode.class);
    /**
     * Chunk size for digesting streams; the CRC32 stream methods use their own 8192-byte buffer.
     */
    private static final int STREAM_BUFFER_LENGTH = 1024;
    /**
     * Lowercase hex alphabet, indexed by a 4-bit value in appendHexPair.
     */
    public static char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * Digests a whole file through read-only memory maps; any lookup or I/O failure is logged and
     * gives null.
     */
    private static String _check(File file, EAlgorithm algorithm) {
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm.getAlgorithm());
            in = new FileInputStream(file);
            ch = in.getChannel();
            //MappedByteBuffer的最大为2^31,2147483647为int 之最大值
            long mapWindow = 2147483647L;
            // A single map can't exceed the int range, so the file is covered in windows of at
            // most 2147483647 bytes. A 3000000000-byte file maps offset 0 for 2147483647 bytes,
            // then offset 2147483647 for the remaining 852516353.
            for (long offset = 0L; offset < file.length(); offset += mapWindow) {
                MappedByteBuffer mappedbytebuffer = ch.map(FileChannel.MapMode.READ_ONLY, offset, mapWindow + offset > file.length() ? file.length() - offset : mapWindow);
                messagedigest.update(mappedbytebuffer);
            }
            // For an empty file the loop never runs, and the digest of zero bytes is returned.
            return bufferToHex(messagedigest.digest());
        } catch (NoSuchAlgorithmException e) {
            log.error("_check " + RException.getStackTraceInfo(e));
        } catch (FileNotFoundException e) {
            log.error("_check " + RException.getStackTraceInfo(e));
        } catch (IOException e) {
            log.error("_check " + RException.getStackTraceInfo(e));
        } finally {
            // Closes the channel, then the stream; a failure here is logged and doesn't change the
            // value already chosen for return.
            try {
                if (ch != null) {
                    ch.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                log.error("_check " + RException.getStackTraceInfo(e));
            }
        }
        return null;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and leaves the stream open for the caller; a read
     * of 0 bytes adds nothing to the digest.
     */
    private static String _check(InputStream in, EAlgorithm algorithm) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm.getAlgorithm());
            byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
            int read = in.read(buffer, 0, STREAM_BUFFER_LENGTH);
            while (read > -1) {
                messagedigest.update(buffer, 0, read);
                read = in.read(buffer, 0, STREAM_BUFFER_LENGTH);
            }
            return bufferToHex(messagedigest.digest());
        } catch (NoSuchAlgorithmException e) {
            log.error("_check " + RException.getStackTraceInfo(e));
        } catch (FileNotFoundException e) {
            log.error("_check " + RException.getStackTraceInfo(e));
        } catch (IOException e) {
            log.error("_check " + RException.getStackTraceInfo(e));
        }
        return null;
    }

    /**
     * Hashes the whole array in one update, with no I/O, so only the algorithm lookup can fail.
     */
    private static String _checkString(byte[] bt, EAlgorithm algorithm) {
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance(algorithm.getAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messagedigest.update(bt);
        return bufferToHex(messagedigest.digest());
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    private static String bufferToHex(byte bytes[], int m, int n) {
        // Two hex characters per byte, hence capacity 2 * n; m is the start index and n the byte
        // count.
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking with 0xf0 before the shift stops sign extension of negative bytes. Byte -1
        // (0xff) gives f,f, and 10 gives 0,a.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    public static String md5Hex(String str) {
        // getBytes uses the platform default charset, so non-ASCII strings can hash differently on
        // different systems; the byte[] overloads avoid this.
        return _checkString(str.getBytes(), EAlgorithm.a_MD5());
    }

    public static String md5Hex(File file) {
        return _check(file, EAlgorithm.a_MD5());
    }

    public static String md5Hex(InputStream in) {
        return _check(in, EAlgorithm.a_MD5());
    }

    public static String md5Hex(byte[] b) {
        return _checkString(b, EAlgorithm.a_MD5());
    }

    public static String sha1Hex(String str) {
        return _checkString(str.getBytes(), EAlgorithm.a_SHA_1());
    }

    public static String sha1Hex(File file) {
        return _check(file, EAlgorithm.a_SHA_1());
    }

    public static String sha1Hex(InputStream in) {
        return _check(in, EAlgorithm.a_SHA_1());
    }

    public static String sha1Hex(byte[] b) {
        return _checkString(b, EAlgorithm.a_SHA_1());
    }

    public static String sha256Hex(String str) {
        return _checkString(str.getBytes(), EAlgorithm.a_SHA_256());
    }

    public static String sha256Hex(File file) {
        return _check(file, EAlgorithm.a_SHA_256());
    }

    public static String sha256Hex(InputStream in) {
        return _check(in, EAlgorithm.a_SHA_256());
    }

    public static String sha256Hex(byte[] b) {
        return _checkString(b, EAlgorithm.a_SHA_256());
    }

    public static String crc32Hex(String str) {
        CRC32 crc32 = new CRC32();
        crc32.update(str.getBytes());
        // Long.toHexString drops leading zeros, so CRC results vary in length, unlike the
        // fixed-length digest hex. A checksum of 0xabcd gives abcd, not 0000abcd.
        return Long.toHexString(crc32.getValue());
    }

    /**
     * Reads to end in 8192-byte chunks and doesn't close the stream; read errors are printed and
     * null is returned.
     */
    public static String crc32Hex(InputStream in) {
        CRC32 crc32 = new CRC32();
        try {
            byte[] buffer = new byte[8192];

            int i = -1;

            while ((i = in.read(buffer)) != -1) {
                crc32.update(buffer, 0, i);
            }
            return Long.toHexString(crc32.getValue());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the stream version, but opens its own FileInputStream and closes it in finally; a
     * missing file yields null.
     */
    public static String crc32Hex(File file) {

        CRC32 crc32 = new CRC32();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            byte[] buffer = new byte[8192];

            int i = -1;

            while ((i = fis.read(buffer)) != -1) {
                crc32.update(buffer, 0, i);
            }
            return Long.toHexString(crc32.getValue());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String crc32Hex(byte[] b) {
        CRC32 crc32 = new CRC32();
        crc32.update(b);
        return Long.toHexString(crc32.getValue());
    }

    /**
     * Holds the name passed to MessageDigest.getInstance; each factory call builds a new instance
     * with MD5, SHA-1 or SHA-256.
     */
    public static class EAlgorithm {

        private String algorithm;

        public String getAlgorithm() {
            return this.algorithm;
        }

        public void setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        public EAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        public static EAlgorithm a_MD5() {
            return new EAlgorithm("MD5");
        }

        public static EAlgorithm a_SHA_1() {
            return new EAlgorithm("SHA-1");
        }

        public static EAlgorithm a_SHA_256() {
            return new EAlgorithm("SHA-256");
        }

    }
}
