package jp.sourceforge.qrcode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import jp.sourceforge.qrcode.data.QRCodeImage;
import jp.sourceforge.qrcode.exception.DecodingFailedException;

/**
 * Stand-in for the QR decoder jp.sourceforge.qrcode.QRCodeDecoder (not served by Maven Central),
 * written from its caller org.briratix.distinguish.QRCode; ZXing does the decoding.
 */
public class QRCodeDecoder
{
	/**
	 * The data bytes of the QR code in the picture. Throws DecodingFailedException when none is found.
	 */
	public byte[] decode(QRCodeImage image)
	{
		int w = image.getWidth();
		int h = image.getHeight();
		// A white margin, so codes drawn close to the picture's edge still have a quiet zone.
		int pad = Math.max(8, Math.max(w, h) / 8);
		int pw = w + 2 * pad;
		int ph = h + 2 * pad;
		int[] pixels = new int[pw * ph];
		java.util.Arrays.fill(pixels, 0xFFFFFFFF);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[(y + pad) * pw + x + pad] = image.getPixel(x, y);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(BarcodeFormat.QR_CODE));
		try
		{
			Result result = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(pw, ph, pixels))), hints);
			Object segments = result.getResultMetadata() == null ? null
					: result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
			if (segments == null)
				return result.getText().getBytes(StandardCharsets.UTF_8);
			// Byte-mode data comes back as it was stored, whatever its charset.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Object seg : (List<?>) segments)
				out.writeBytes((byte[]) seg);
			return out.toByteArray();
		}
		catch (NotFoundException e)
		{
			throw new DecodingFailedException("no QR code found", e);
		}
		catch (ReaderException e)
		{
			throw new DecodingFailedException("QR code unreadable: " + e, e);
		}
	}
}
