/*
 * Zips a file or folder tree into a zip file, extracts a zip file into a folder with optional
 * name-prefix filters, and lists an archive's entries as text, using java.util.zip. Compression
 * walks folders recursively and writes one entry per folder and file, with names joined by "/"
 * relative to the root. Extraction streams entries in order through one ZipInputStream and maps
 * each name through entryFile, which rejects names that resolve outside the target folder. Unlike
 * ZipApache, these methods pass their exceptions on to the caller.
 */
package org.briratix.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    static final int BUFFER = 1024;

    /**
     * The entry name is resolved inside targetDir, with or without a trailing separator:
     * "/tmp/out" and "a.txt" give "/tmp/out/a.txt". An empty targetDir resolves against the
     * working directory.
     */
    private static File entryFile(String targetDir, String entryName) throws IOException {
        File baseDir = new File(targetDir).getAbsoluteFile();
        File entryFile = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return entryFile;
    }

    /**
     * Writes f into a new zip at zipPath, replacing any existing file there. A folder's contents
     * go in under names relative to it, with no entry for the folder itself, while a single file
     * becomes one entry named after it.
     */
    public static void zip(File f, String zipPath) throws Exception {
        File zipFile = new File(zipPath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            zip(out, f, f.isDirectory() ? "" : f.getName());// 递归压缩文件夹
        } finally {
            out.close();
        }
    }

    // 递归压缩文件夹
    private static void zip(ZipOutputStream out, File f, String base) throws Exception {
        // 如果路径为目录（文件夹）
        if (f.isDirectory()) {
            // 取出文件夹中的所有文件和文件夹
            File[] fl = f.listFiles();
            if (base.length() > 0) {// 在zip文件中创建一个新的条目
                out.putNextEntry(new ZipEntry(base + "/"));
            }
            // 无论f是否是根目录，调整下面递归方法的第二个参数值
            int i = 0;
            if (base.length() == 0) base = "";
            else base += "/";
            // 递归遍历文件和文件夹
            for (; i < fl.length; i++) {
                // For a root folder holding "x/y.txt", the calls give the entries "x/" and
                // "x/y.txt".
                zip(out, fl[i], base + fl[i].getName());
            }
        } else {
            out.putNextEntry(new ZipEntry(base));// 创建一个新文件存储条目
            FileInputStream in = new FileInputStream(f);
            try {
                int b;
                byte[] b_temp = new byte[BUFFER];
                // Copies in chunks of BUFFER bytes, writing only the count that each read
                // returned.
                while ((b = in.read(b_temp, 0, BUFFER)) != -1) {
                    out.write(b_temp, 0, b);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts entries whose names start with one of filters, or all entries when Check.isValid
     * rejects filters, into targetDir. An entry that resolves outside targetDir throws IOException
     * and stops extraction, leaving the earlier files on disk.
     */
    public static void unZip(File zipFile, String targetDir, String... filters) throws Exception {
        String strEntry; // 保存每个zip的条目名称
        // Opening the archive as a ZipFile first makes a file that is not a readable zip fail with
        // an exception before anything is extracted.
        ZipFile zip = new ZipFile(zipFile.getAbsoluteFile());
        zip.close();
        BufferedOutputStream bos;
        InputStream in = new BufferedInputStream(new FileInputStream(zipFile));
        ZipInputStream zis = new ZipInputStream(in);
        try {
        byte[] b_temp = new byte[BUFFER];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            boolean pass = true;
            if (Check.isValid(filters)) {
                pass = false;
                for (String filter : filters) {
                    // An indexOf result of 0 is a case-sensitive prefix test, so a filter of
                    // "src/" passes both the "src/" folder entry and "src/a.txt". Every filter is
                    // checked, and any single match is enough.
                    if (entry.getName().indexOf(filter) == 0) {
                        pass = true;
                    }
                }
            }
            if (pass) {
                if (entry.isDirectory()) {
                    //  如果指定文件不存在
                    File decompressDirFile = entryFile(targetDir, entry.getName());
                    if (!decompressDirFile.exists()) {
                        decompressDirFile.mkdirs();
                    }
                } else {
                    strEntry = entry.getName();
                    File entryFile = entryFile(targetDir, strEntry);
                    File entryDir = entryFile.getParentFile();
                    if (entryDir != null) {
                        if (!entryDir.exists()) {
                            entryDir.mkdirs();
                        }
                    }
                    FileOutputStream out = new FileOutputStream(entryFile);
                    bos = new BufferedOutputStream(out, BUFFER);
                    try {
                        int b;
                        // zis.read returns -1 at the end of the current entry, not at the end of
                        // the archive, so this loop copies exactly one entry.
                        while ((b = zis.read(b_temp, 0, BUFFER)) != -1) {
                            out.write(b_temp, 0, b);
                        }
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
            }
        }
        zis.closeEntry();
        } finally {
            zis.close();
        }
    }

    /**
     * Returns one line per entry, such as " file - a.txt : 12 bytes". The size comes from the
     * stream's entry header and can be -1 when it is unknown there.
     */
    public static String readZipFile(String file) throws Exception {
        String str = "";
        ZipFile zf = new ZipFile(file);
        try {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        ZipInputStream zin = new ZipInputStream(in);
        try {
        ZipEntry ze;
        while ((ze = zin.getNextEntry()) != null) {
            if (ze.isDirectory()) {
                str = str + "folder" + " - " + ze.getName() + " : " + ze.getSize() + " bytes\n";
            } else {
                str = str + " file" + " - " + ze.getName() + " : " + ze.getSize() + " bytes\n";
                long size = ze.getSize();
                if (size > 0) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                    br.close();
                }
            }
        }
        zin.closeEntry();
        } finally {
            zin.close();
        }
        } finally {
            zf.close();
        }
        return str;
    }

    /**
     * Round trip on fixed paths: zips a folder, prints its listing to standard error, then
     * extracts only the entries under the single prefix given.
     */
    public static void main(String[] args) {
        try {
            zip(new File("/home/user/Downloads/temp/aa"), "/home/user/Downloads/temp/aa.zip");
            System.err.println(ZipUtil.readZipFile("/home/user/Downloads/temp/aa.zip"));
            ZipUtil.unZip(new File("/home/user/Downloads/temp/aa.zip"), "/home/user/Downloads/temp/src/", "ad工我/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
