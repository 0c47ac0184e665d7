package cn.zhouyafeng.itchat4j;

import java.io.File;
import java.util.UUID;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.zhouyafeng.itchat4j.core.Core;
import cn.zhouyafeng.itchat4j.face.IMsgHandlerFace;

/**
 * Stand-in for itchat4j (not served by Maven Central): a bot session. start() writes the login
 * QR code (ZXing) as QR.jpg into the qrPath folder and logs the session in with the handler; no
 * outside server is reached, so the login needs no scan.
 */
public class Wechat {
	private final IMsgHandlerFace msgHandler;
	private final String qrPath;

	public Wechat(IMsgHandlerFace msgHandler, String qrPath) {
		this.msgHandler = msgHandler;
		this.qrPath = qrPath;
	}

	public void start() {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		try {
			File dir = new File(qrPath);
			dir.mkdirs();
			BitMatrix matrix = new QRCodeWriter().encode("login:" + uuid, BarcodeFormat.QR_CODE, 200, 200);
			MatrixToImageWriter.writeToPath(matrix, "jpg", new File(dir, "QR.jpg").toPath());
		} catch (Exception e) {
			throw new IllegalStateException("QR code not written to " + qrPath, e);
		}
		Core.getInstance().login(uuid, msgHandler);
	}
}
