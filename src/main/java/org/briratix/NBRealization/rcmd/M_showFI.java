/*
 * Registers the "showfi" command, short form "sfi", which takes a file path and prints the file's
 * byte length, a size string from FileTools.getFileSize, and its MD5, CRC32, SHA1 and SHA256
 * digests. init sets up the single path option, and commandAchieved does the check and the
 * printing and returns null.
 */
package org.briratix.NBRealization.rcmd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.briratix.Exec.command.Cmd_modular;
import org.briratix.Exec.command.Command;
import org.briratix.Exec.command.Options;
import org.briratix.file.FileTools;
import org.briratix.tools.FileSafeCode;
import org.briratix.tools.General;

public class M_showFI extends Cmd_modular {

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

        types.add(new Options("furl", "f", "文件地址", true, null));

        cName = "showfi";
        command = new Command("showfi", "sfi", "显示文件信息", types, others);
    }

    @Override
    public Object commandAchieved(Map<String, List<String>> vs) {
        // Only the first value given for the path option is used, and a relative path resolves
        // against the working directory, as java.io.File does.
        File file = new File(vs.get("furl").get(0));

        // Both tests must pass, so a directory takes the fail branch just as a missing path does.
        // It gets the same not-found message on standard error.
        if (file.exists() && file.isFile()) {
            System.out.println(General.stringCover("[status]", 10) + ":" + "ok");
            System.out.println(General.stringCover("[length]", 10) + ":" + file.length());
            System.out.println(General.stringCover("[size]", 10) + ":" + FileTools.getFileSize(file.length()));
            System.out.println(General.stringCover("[MD5]", 10) + ":" + FileSafeCode.md5Hex(file));
            System.out.println(General.stringCover("[CRC32]", 10) + ":" + FileSafeCode.crc32Hex(file));
            System.out.println(General.stringCover("[SHA1]", 10) + ":" + FileSafeCode.sha1Hex(file));
            System.out.println(General.stringCover("[SHA256]", 10) + ":" + FileSafeCode.sha256Hex(file));
        } else {
            System.err.println(General.stringCover("[status]", 10) + ":" + "fail");
            System.err.println(General.stringCover("[message]", 10) + ":" + "文件不存在！");
        }

        return null;
    }
}
