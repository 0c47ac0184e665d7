package com.swetake.util;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

/**
 * Stand-in for the swetake QR encoder com.swetake.util.Qrcode (not served by Maven Central),
 * written from its caller org.briratix.distinguish.QRCode; the encoding is done by ZXing.
 * ZXing picks the data mode itself (numeric, alphanumeric or byte) from the content.
 */
public class Qrcode
{
	private char errorCorrect = 'M';
	private char encodeMode = 'B';
	private int version = 0;

	/** 'L', 'M', 'Q' or 'H'. */
	public void setQrcodeErrorCorrect(char c)
	{
		errorCorrect = c;
	}

	/** 'N' numeric, 'A' alphanumeric, 'B' bytes. */
	public void setQrcodeEncodeMode(char c)
	{
		encodeMode = c;
	}

	/** 1 to 40; 0 lets the content choose the smallest version. */
	public void setQrcodeVersion(int v)
	{
		version = v;
	}

	/**
	 * The modules of the symbol, without quiet zone, indexed [x][y]; true is dark.
	 */
	public boolean[][] calQrcode(byte[] content)
	{
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		if (version > 0)
			hints.put(EncodeHintType.QR_VERSION, version);
		try
		{
			// Bytes pass through ISO-8859-1, ZXing's default byte charset, one to one, so byte mode
			// carries them unchanged and without an ECI header.
			ByteMatrix m = Encoder.encode(new String(content, StandardCharsets.ISO_8859_1),
					ErrorCorrectionLevel.valueOf(String.valueOf(errorCorrect)), hints).getMatrix();
			boolean[][] out = new boolean[m.getWidth()][m.getHeight()];
			for (int x = 0; x < m.getWidth(); x++)
				for (int y = 0; y < m.getHeight(); y++)
					out[x][y] = m.get(x, y) == 1;
			return out;
		}
		catch (WriterException e)
		{
			throw new IllegalArgumentException("cannot encode in version " + version + ": " + e.getMessage(), e);
		}
	}
}
