/*
 * Decodes QR code images into text, sorts decoded text into vCard, URL or plain types, turns it
 * into HTML snippets, and draws new QR codes as images. Decoding reads an image with ImageIO,
 * hands it to the jp.sourceforge decoder and reads the resulting bytes as UTF-8, returning null on
 * any read or decode error. Rendering goes through the encoderQRCode overloads, which fill in a
 * default image type and version and all end in qRCodeCommon; ImageIO then writes the drawn image
 * to a file or a stream. The URL and vCard helpers pass decoded text through escapeHtml before
 * building markup.
 */
package org.briratix.distinguish;

import com.swetake.util.Qrcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jp.sourceforge.qrcode.QRCodeDecoder;
import jp.sourceforge.qrcode.exception.DecodingFailedException;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.exceptions.VCardParseException;
import net.sourceforge.cardme.vcard.types.AdrType;
import net.sourceforge.cardme.vcard.types.EmailType;
import net.sourceforge.cardme.vcard.types.NoteType;
import net.sourceforge.cardme.vcard.types.TelType;
import net.sourceforge.cardme.vcard.types.UrlType;

import org.briratix.log.Log;
import static org.briratix.page.PlayPage.escapeHtml;
import org.briratix.tools.Check;

public class QRCode {
    private static final Log log = new Log(QRCode.class);
    /**
     * 解析二维码
     * @param imgPath 二维码图片路径
     * @return 内容
     */
    public static String decoderQRCode(File imgPath){
        BufferedImage image = null;
        String s = null;
        try {
            image = ImageIO.read(imgPath);
            image = ImageIO.read(imgPath);
            QRCodeDecoder decoder = new QRCodeDecoder();
            // Both failure kinds are printed and swallowed, leaving s null, so callers must check
            // for null; getQRCodeType maps null to type 0.
            s = new String(decoder.decode(new J2SEImageGucas(image)),"utf-8");
        } catch (IOException e) {
            System.out.println("Error: " + e.getMessage());
            e.printStackTrace();
        } catch (DecodingFailedException dfe) {
            System.out.println("Error: " + dfe.getMessage());
            dfe.printStackTrace();
        }
        return s;
    }
    /**
     * Works like the File variant but reads from a stream and needs an instance; ImageIO.read
     * leaves the stream open, so the caller closes it.
     */
    public String decoderQRCode(InputStream input){
        BufferedImage image = null;
        String s = null;
        try {
            image = ImageIO.read(input);
            QRCodeDecoder decoder = new QRCodeDecoder();
            s = new String(decoder.decode(new J2SEImageGucas(image)), "utf-8");

        } catch (IOException e) {
            System.out.println("Error: " + e.getMessage());
            e.printStackTrace();
        } catch (DecodingFailedException dfe) {
            System.out.println("Error: " + dfe.getMessage());
            dfe.printStackTrace();
        }
        return s;
    }

    /**
     * 判断类型
     * @param s
     * @return 0.无数据
     *         1.Default
     *         2.url
     *         3.vcard
     */
    public static int getQRCodeType(String s){
        // The vCard prefix is tested before the URL check, so text starting with BEGIN:VCARD is
        // type 3 whatever follows; the prefix must sit at index 0 and is case-sensitive.
        if(s == null){
            return 0;
        }else if(s.indexOf("BEGIN:VCARD") == 0){
            return 3;
        }else if(Check.isUrl(s)){
            return 2;
        }else{
            return 1;
        }
    }

    public static String getString(String s){
        return s;
    }

    /**
     * url编码处理
     * @param s 内容
     * @return <a href='s'>s</a>
     */
    public static String getUrl(String s){
        // The same escaped string serves as both the href and the visible link text.
        return "<a href='"+escapeHtml(s)+"'>"+escapeHtml(s)+"</a>";
    }

    /**
     * 解析vCard信息
     * @param s
     * @return 姓名,邮箱,地址,电话,个人主页 list
     */
    public static List<String> getVCard(String s){
        List<String> list = new ArrayList<String>();
        VCardEngine vce = new VCardEngine();
        VCard vcard;
        try {
            // Each present property adds one labelled line in a fixed order (name, email, address,
            // phone, homepage, ORG, TITLE, note), and only the first entry of a multi-valued
            // property is shown; absent properties add nothing, so the list length varies.
            vcard = vce.parse(s);
            if(vcard.getFN() != null){
                list.add("姓名: "+escapeHtml(vcard.getFN().getFormattedName()));
            }
            if(vcard.getEmails() != null){
                list.add("邮箱: "+escapeHtml(vcard.getEmails().get(0).getEmail()));
            }
            if(vcard.getAdrs() != null){
                AdrType adr = vcard.getAdrs().get(0);
                // The address line is the five parts joined by single spaces, street first and
                // country last.
                list.add("地址: "+escapeHtml(adr.getStreetAddress()+" "+adr.getLocality()+" "+adr.getRegion()+" "+adr.getPostalCode()+" "+adr.getCountryName()));
            }
            if(vcard.getTels() != null){
                list.add("电话: "+escapeHtml(vcard.getTels().get(0).getTelephone()));
            }
            if(vcard.getUrls() != null){
                // The raw URL is escaped once and used as both href and link text, as in getUrl.
                list.add("个人主页: "+"<a href='"+escapeHtml(vcard.getUrls().get(0).getRawUrl())+"'>"+escapeHtml(vcard.getUrls().get(0).getRawUrl())+"</a>");
            }
            if(vcard.getOrg() != null){
                list.add("学校: "+escapeHtml(vcard.getOrg().getOrgName()));
            }
            if(vcard.getTitle() != null){
                list.add("班级: "+escapeHtml(vcard.getTitle().getTitle()));
            }
            if(vcard.getNotes() != null){
                list.add("个人简介: "+escapeHtml(vcard.getNotes().get(0).getNote()));
            }
            return list;
        } catch (IOException e) {
            // An IO or parse failure yields null rather than a partial list; the
            // VCardParseException path falls through to the final return null.
            e.printStackTrace();
            return null;
        } catch (VCardParseException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 生成二维码(QRCode)图片
     * @param content 存储内容
     * @param imgPath 图片路径
     */
    public void encoderQRCode(String content, String imgPath) {
        // Without an image type, both the path and the two-argument stream overloads write PNG at
        // version 7.
        this.encoderQRCode(content, imgPath, "png", 7);
    }
    public void encoderQRCode(String content, OutputStream outputStream) {
        this.encoderQRCode(content, outputStream, "png", 7);
    }
    /**
     * 生成二维码(QRCode)图片
     * @param content 存储内容
     * @param imgPath 图片路径
     * @param imgType 图片类型
     */
    public void encoderQRCode(String content, String imgPath, String imgType) {
        this.encoderQRCode(content, imgPath, imgType, 7);
    }
    public void encoderQRCode(String content, OutputStream output, String imgType) {
        // This overload alone defaults to version 10, giving a 175-pixel image instead of the 139
        // pixels of version 7.
        this.encoderQRCode(content, output, imgType, 10);
    }
    /**
     * 生成二维码(QRCode)图片
     * @param content 存储内容
     * @param imgPath 图片路径
     * @param imgType 图片类型
     * @param version 二维码尺寸
     */
    public void encoderQRCode(String content, String imgPath, String imgType, int version) {
        // Exceptions are printed, not thrown, so the method returns normally even when nothing was
        // written.
        try {
            BufferedImage bufImg = this.qRCodeCommon(content, imgType, version);

            File imgFile = new File(imgPath);
            // 生成二维码QRCode图片
            ImageIO.write(bufImg, imgType, imgFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void encoderQRCode(String content, OutputStream output, String imgType, int version) {
        // ImageIO leaves the caller's stream open after writing, so closing it stays with the
        // caller.
        try {
            BufferedImage bufImg = this.qRCodeCommon(content, imgType, version);
            // 生成二维码QRCode图片
            ImageIO.write(bufImg, imgType, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码(QRCode)图片的公共方法
     *
     * @param content
     *            存储内容
     * @param imgType
     *            图片类型
     * @param version
     *            二维码尺寸
     * @return
     */
    private BufferedImage qRCodeCommon(String content, String imgType, int version) {
        BufferedImage bufImg = null;
        try {
            Qrcode qrcodeHandler = new Qrcode();
            // 设置二维码排错率，可选L(7%)、M(15%)、Q(25%)、H(30%)，排错率越高可存储的信息越少，但对二维码清晰度的要求越小
            qrcodeHandler.setQrcodeErrorCorrect('M');
            // Byte mode ('B') stores the raw UTF-8 bytes, so any characters survive and match the
            // UTF-8 decoding in decoderQRCode.
            qrcodeHandler.setQrcodeEncodeMode('B');
            // 设置设置二维码尺寸，取值范围1-40，值越大尺寸越大，可存储的信息越大
            qrcodeHandler.setQrcodeVersion(version);
            // 获得内容的字节数组，设置编码格式
            byte[] contentBytes = content.getBytes("utf-8");
            // 图片尺寸
            int imgSize = 67 + 12 * (version - 1);
            // imgSize leaves room for the symbol. Version v has 17+4v modules per side, each drawn
            // 3 px wide from offset 2. Version 7 has 45 modules, covering pixels 2 to 137 of a 139
            // px square; version 10 covers 2 to 173 of 175.
            bufImg = new BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_RGB);
            Graphics2D gs = bufImg.createGraphics();
            // 设置背景颜色
            gs.setBackground(Color.WHITE);
            // clearRect paints the white background set just above, without which unset pixels
            // would keep the image's default black.
            gs.clearRect(0, 0, imgSize, imgSize);

            // 设定图像颜色> BLACK
            gs.setColor(Color.BLACK);
            // 设置偏移量，不设置可能导致解析出错
            int pixoff = 2;
            // 输出内容> 二维码
            if (contentBytes.length > 0 && contentBytes.length < 800) {
                // calQrcode returns a square grid of dark and light modules; the guard admits only
                // 1 to 799 content bytes, and anything else throws and the method returns null.
                boolean[][] codeOut = qrcodeHandler.calQrcode(contentBytes);
                for (int i = 0; i < codeOut.length; i++) {
                    for (int j = 0; j < codeOut.length; j++) {
                        // codeOut is indexed [column][row], so j maps to x and i to y; each dark
                        // module becomes a filled 3x3 black square.
                        if (codeOut[j][i]) {
                            gs.fillRect(j * 3 + pixoff, i * 3 + pixoff, 3, 3);
                        }
                    }
                }
            } else {
                throw new Exception("QRCode content bytes length = " + contentBytes.length + " not in [0, 800].");
            }
            gs.dispose();
            bufImg.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes ImageIO.write in the callers throw, which their own catch blocks
            // print.
            bufImg = null;
        }
        return bufImg;
    }
}
