/*
 * Converts objects to and from byte arrays with standard Java serialization. Both methods are
 * static, so the singleton instance is not needed to call them. Failures are printed and rethrown
 * as IllegalArgumentException.
 */
package org.briratix.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化
 * 
 *
 */
public class ObjectTranscoder {

	private static ObjectTranscoder obj = new ObjectTranscoder();

	private ObjectTranscoder() {

	}

	public static ObjectTranscoder getInstance() {
		return obj;
	}

	/**
	 * 将对象序列化
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] serialize(Object value) {
		if (value == null) {
			throw new NullPointerException("Can't serialize null");
		}

		byte[] rv = null;
		ByteArrayOutputStream bos = null;
		ObjectOutputStream os = null;
		try {
			bos = new ByteArrayOutputStream();
			os = new ObjectOutputStream(bos);
			os.writeObject(value);
			// The stream is closed before toByteArray so buffered object data is flushed into bos;
			// the second close in finally then has no further effect.
			os.close();
			bos.close();
			rv = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			// A value that does not implement Serializable ends up here, since
			// NotSerializableException is an IOException.
			throw new IllegalArgumentException("Non-serializable object", e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rv;
	}

	/**
	 * 将序列化后的对象反序列化
	 * 
	 * @param in
	 * @return
	 */
	public static Object deserialize(byte[] in) {
		ByteArrayInputStream bis = null;
		ObjectInputStream is = null;
		Object rv = null;
		try {
			// Null input skips the read and returns null instead of throwing.
			if (in != null) {
				bis = new ByteArrayInputStream(in);
				is = new ObjectInputStream(bis);
				rv = is.readObject();
				is.close();
				bis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Covers corrupt bytes as well as classes missing from the class path
			// (ClassNotFoundException).
			throw new IllegalArgumentException("Non-deserializable object", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rv;
	}

}
