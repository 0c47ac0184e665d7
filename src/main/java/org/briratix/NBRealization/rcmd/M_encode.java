/*
 * Registers the "encode" command, short form "ec", which takes one text option and prints that
 * text beside its MD5, CRC32, SHA1 and SHA256 digests, its Base64 encoding and decoding, and its
 * URL encoding and decoding. init builds the option list and the command that the getters return,
 * and commandAchieved writes every row to standard output and returns null.
 */
package org.briratix.NBRealization.rcmd;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.briratix.Exec.command.Cmd_modular;
import org.briratix.Exec.command.Command;
import org.briratix.Exec.command.Options;
import org.briratix.tools.Base64Util;
import org.briratix.tools.FileSafeCode;
import org.briratix.tools.General;

/**
 * encode tools
 */
public class M_encode extends Cmd_modular {

    @Override
    public String getCName() {
        return cName;
    }

    @Override
    public Command getCommand() {
        return command;
    }

    @Override
    protected void init() {
        List<Options> types = new ArrayList<>();
        List<Options> others = new ArrayList<>();
        types.add(new Options("text", "t", "文本", true, null));

        this.cName = "encode";
        this.command = new Command("encode", "ec", "文本加密", types, others);
    }

    @Override
    public Object commandAchieved(Map<String, List<String>> vs) {
        // Only the first value given for the text option is used.
        String text = vs.get("text").get(0);
        System.out.println(General.stringCover("[status]", 12) + ":" + "ok");
        System.out.println(General.stringCover("[text]", 12) + ":" + text);
        System.out.println(General.stringCover("[MD5]", 12) + ":" + FileSafeCode.md5Hex(text));
        System.out.println(General.stringCover("[CRC32]", 12) + ":" + FileSafeCode.crc32Hex(text));
        System.out.println(General.stringCover("[SHA1]", 12) + ":" + FileSafeCode.sha1Hex(text));
        System.out.println(General.stringCover("[SHA256]", 12) + ":" + FileSafeCode.sha256Hex(text));
        System.out.println(General.stringCover("[base64en]", 12) + ":" + Base64Util.encodeBase64(text));
        System.out.println(General.stringCover("[base64de]", 12) + ":" + Base64Util.decoderBase64(text));
        System.out.println(General.stringCover("[URLEncoder]", 12) + ":" + URLEncoder.encode(text));
        // URLDecoder.decode throws IllegalArgumentException on a malformed percent escape, such as
        // the text "100%". The exception message is then printed in the URLDecoder row, so the
        // earlier rows still appear and the command does not fail.
        String urlDecoded;
        try {
            urlDecoded = URLDecoder.decode(text);
        } catch (IllegalArgumentException e) {
            urlDecoded = e.getMessage();
        }
        System.out.println(General.stringCover("[URLDecoder]", 12) + ":" + urlDecoded);
        return null;
    }
}
