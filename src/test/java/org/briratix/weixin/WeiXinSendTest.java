package org.briratix.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.zhouyafeng.itchat4j.beans.BaseMsg;
import cn.zhouyafeng.itchat4j.core.Core;
import cn.zhouyafeng.itchat4j.utils.enums.MsgTypeEnum;

/**
 * The personal-WeChat bot (WeiXinSend with WexinHandle) on the itchat4j stand-in.
 */
public class WeiXinSendTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BaseMsg msg(MsgTypeEnum type, String fileName, File media) throws Exception {
		BaseMsg m = new BaseMsg();
		m.setType(type.getType());
		m.setFromUserName("friend");
		m.setFileName(fileName);
		m.setUrl(media.toURI().toURL().toString());
		return m;
	}

	/** Job: start writes the login QR code under DIR/login, then send goes out by nickname. The code is
	 * read as a pure barcode: a search for its finder patterns misses now and then in the JPEG. */
	@Test
	public void startShowsTheLoginCodeThenSends() throws Exception {
		WeiXinSend bot = new WeiXinSend();
		bot.start(tmp.getRoot().getPath());

		File qr = new File(tmp.getRoot(), "login/QR.jpg");
		assertTrue(qr.isFile());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(qr)))),
				Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		assertEquals("login:" + Core.getInstance().getUuid(), text);

		int before = Core.getInstance().getSent().size();
		bot.send("alice", "code");
		assertArrayEquals(new String[] { "alice", "code" }, Core.getInstance().getSent().get(before));
	}

	/** WexinHandle saves a received file under DIR/file only when downloading is on and the name stays inside. */
	@Test
	public void handlerSavesFilesInsideItsFolderOnly() throws Exception {
		File media = tmp.newFile("media.bin");
		Files.write(media.toPath(), "payload".getBytes(StandardCharsets.UTF_8));
		File dir = tmp.newFolder("bot");
		Core.getInstance().login("test", new WexinHandle(dir.getPath(), true));

		assertTrue(Core.getInstance().receive(msg(MsgTypeEnum.MEDIA, "notes.txt", media)));
		assertEquals("payload", new String(Files.readAllBytes(new File(dir, "file/notes.txt").toPath()), StandardCharsets.UTF_8));

		assertTrue(Core.getInstance().receive(msg(MsgTypeEnum.MEDIA, "../escaped.txt", media)));
		assertFalse(new File(dir, "escaped.txt").exists());

		assertTrue(Core.getInstance().receive(msg(MsgTypeEnum.PIC, null, media)));
		File[] pics = new File(dir, "pic").listFiles();
		assertEquals(1, pics.length);
		assertTrue(pics[0].getName().endsWith(".jpg"));
	}

	/** With downloading off nothing is saved. */
	@Test
	public void handlerWithoutDownloadSavesNothing() throws Exception {
		File media = tmp.newFile("media.bin");
		File dir = tmp.newFolder("bot");
		Core.getInstance().login("test", new WexinHandle(dir.getPath(), false));
		assertTrue(Core.getInstance().receive(msg(MsgTypeEnum.VOICE, null, media)));
		assertTrue(Core.getInstance().receive(msg(MsgTypeEnum.MEDIA, "notes.txt", media)));
		assertEquals(0, dir.list().length);
	}
}
