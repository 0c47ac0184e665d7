package jp.sourceforge.qrcode.data;

/**
 * Stand-in for jp.sourceforge.qrcode.data.QRCodeImage (not served by Maven Central): the picture
 * handed to QRCodeDecoder, pixel by pixel as ARGB.
 */
public interface QRCodeImage
{
	int getWidth();

	int getHeight();

	int getPixel(int x, int y);
}
