/*
 * Extracts zip archives into a folder, reads chosen entries into memory, and builds a zip in
 * memory from named byte arrays, using Commons Compress to stream entries in order. Both
 * extraction methods read entries one after another from a single ZipArchiveInputStream and copy
 * the current entry's bytes straight from that stream, so each entry must be fully written before
 * the next getNextZipEntry call. Every output path goes through entryFile, which rejects names
 * that resolve outside the target folder. Errors are printed, not thrown, so callers get partial
 * output or an empty result instead of an exception.
 */
package org.briratix.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.briratix.file.FolderPath;

public class ZipApache {
    /**
     * Buffer size in bytes for the buffered streams around the archive file and around each
     * extracted file.
     */
    public static final int BUFFER_SIZE = 1024;

    /**
     * Resolves an entry name under dir and compares canonical paths, so the result must be dir
     * itself or lie below it; a name such as "../x" whose canonical form leaves dir throws
     * IOException instead of returning a file.
     */
    private static File entryFile(File dir, String entryName) throws IOException {
        File file = new File(dir.getAbsolutePath(), entryName);
        String basePath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling such as "/tmp/outer" does not pass as being
        // inside "/tmp/out"; a base that already ends in one, such as the root "/", is used as it
        // is.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    /**
     * Filters each entry in turn with the config's lists, each applied only when Check.isValid
     * accepts it. A file is dropped when its full name equals a Filter_File entry or its extension
     * equals a Format_Filter entry, ignoring case. It must then have an extension in Format_Need
     * and a name starting with a Filename_startsWith entry. A directory is dropped only when its
     * name equals a Filter_Dir entry, ignoring case.
     */
    public static void unZip(File zipFile, File file_out, FolderPath.Config_getFileList config) {
        ZipArchiveInputStream zipArchiveInputStream = null;

        try {
            zipArchiveInputStream = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));

            ZipArchiveEntry zipArchiveEntry;
            while ((zipArchiveEntry = zipArchiveInputStream.getNextZipEntry()) != null) {
                boolean pass;
                String filter;
                Iterator<String> iterator;
                if (!zipArchiveEntry.isDirectory()) {
                    pass = true;
                    if (Check.isValid(config.getFilter_File())) {
                        iterator = config.getFilter_File().iterator();

                        while (iterator.hasNext()) {
                            filter = iterator.next();
                            if (zipArchiveEntry.getName().equalsIgnoreCase(filter)) {
                                pass = false;
                                break;
                            }
                        }
                    }

                    // an excluded entry is skipped
                    if (!pass) {
                        continue;
                    }

                    pass = true;
                    if (Check.isValid(config.getFormat_Filter())) {
                        iterator = config.getFormat_Filter().iterator();

                        while (iterator.hasNext()) {
                            filter = iterator.next();
                            // The extension is the text after the last dot, so "a/b.tar.gz" gives
                            // "gz"; a name with no dot gives the whole name, since lastIndexOf
                            // returns -1 and the substring then starts at 0.
                            if (zipArchiveEntry.getName().substring(zipArchiveEntry.getName().lastIndexOf(".") + 1, zipArchiveEntry.getName().length()).equalsIgnoreCase(filter)) {
                                pass = false;
                                break;
                            }
                        }
                    }

                    // As with the name exclusion, an entry with a matching extension is skipped.
                    if (!pass) {
                        continue;
                    }

                    if (pass) {
                        if (Check.isValid(config.getFormat_Need())) {
                            // With a Format_Need list the default flips to reject, so only the
                            // listed extensions go through; without one, every entry that reached
                            // this point passes.
                            pass = false;
                            iterator = config.getFormat_Need().iterator();

                            while (iterator.hasNext()) {
                                filter = iterator.next();
                                if (zipArchiveEntry.getName().substring(zipArchiveEntry.getName().lastIndexOf(".") + 1, zipArchiveEntry.getName().length()).equalsIgnoreCase(filter)) {
                                    pass = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (pass) {
                        if (Check.isValid(config.getFilename_startsWith())) {
                            pass = false;
                            iterator = config.getFilename_startsWith().iterator();

                            while (iterator.hasNext()) {
                                filter = iterator.next();
                                // This prefix match is case-sensitive and runs against the full
                                // entry path, so "img/" matches "img/a.png" but not "IMG/a.png" or
                                // "x/img/a.png".
                                if (zipArchiveEntry.getName().startsWith(filter)) {
                                    pass = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (pass) {
                        BufferedOutputStream bufferedOutputStream = null;

                        try {
                            File entryFile = entryFile(file_out, zipArchiveEntry.getName());
                            // Parent folders are made here because a file entry can come before
                            // its folder's directory entry, or with no such entry at all.
                            entryFile.getParentFile().mkdirs();
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(entryFile), BUFFER_SIZE);
                            // Copies only to the end of the current entry, because the archive
                            // stream reports end of data at the entry boundary; the next
                            // getNextZipEntry then moves on.
                            IOUtils.copy(zipArchiveInputStream, bufferedOutputStream);
                        } finally {
                            // Only the output file is closed here; the archive stream stays open
                            // so the loop can read the later entries.
                            IOUtils.closeQuietly(bufferedOutputStream);
                        }
                    }
                } else {
                    pass = true;
                    if (Check.isValid(config.getFilter_Dir())) {
                        iterator = config.getFilter_Dir().iterator();

                        while (iterator.hasNext()) {
                            filter = iterator.next();
                            // Directory entries are recognized by a trailing "/", so a filter must
                            // include it to match, for example "logs/" and not "logs".
                            if (zipArchiveEntry.getName().equalsIgnoreCase(filter)) {
                                pass = false;
                                break;
                            }
                        }
                    }

                    // an excluded directory entry is skipped
                    if (!pass) {
                        continue;
                    }

                    // Skipping a directory entry does not stop the files under it: they are
                    // filtered on their own, and their folders are made by the mkdirs call in the
                    // file branch.
                    File file = entryFile(file_out, zipArchiveEntry.getName());
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            // Any failure, including an entry outside the target, ends extraction at that entry,
            // and the files already written stay on disk.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zipArchiveInputStream);
        }

    }

    /**
     * Extracts every entry with no filtering. The error handling is the same as in the filtered
     * version.
     */
    public static void unZip(File zipFile, File file_out) {
        ZipArchiveInputStream zipArchiveInputStream = null;

        try {
            zipArchiveInputStream = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));

            ZipArchiveEntry zipArchiveEntry;
            while ((zipArchiveEntry = zipArchiveInputStream.getNextZipEntry()) != null) {
                if (!zipArchiveEntry.isDirectory()) {
                    BufferedOutputStream bufferedOutputStream = null;

                    try {
                        File entryFile = entryFile(file_out, zipArchiveEntry.getName());
                        entryFile.getParentFile().mkdirs();
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(entryFile), BUFFER_SIZE);
                        IOUtils.copy(zipArchiveInputStream, bufferedOutputStream);
                    } finally {
                        IOUtils.closeQuietly(bufferedOutputStream);
                    }
                } else {
                    // Empty folders in the archive exist only as directory entries, so this is the
                    // only place they are created.
                    File file = entryFile(file_out, zipArchiveEntry.getName());
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zipArchiveInputStream);
        }

    }

    /**
     * Reads every file entry whose extension is in formats, ignoring case, or every file entry
     * when Check.isValid rejects formats, into a map from bare name to content. Directory entries
     * are skipped.
     */
    public static Map<String, byte[]> getBytes(File zipFile, List<String> formats) {
        Map<String, byte[]> map = new HashMap<>();
        ZipArchiveInputStream zipArchiveInputStream = null;

        try {
            zipArchiveInputStream = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));

            ZipArchiveEntry zipArchiveEntry;
            byte[] temp_file;
            while ((zipArchiveEntry = zipArchiveInputStream.getNextZipEntry()) != null) {
                if (!zipArchiveEntry.isDirectory()) {
                    boolean pass = true;
                    if (Check.isValid(formats)) {
                        pass = false;
                        Iterator<String> iterator = formats.iterator();

                        while (iterator.hasNext()) {
                            String filter = iterator.next();
                            if (zipArchiveEntry.getName().substring(zipArchiveEntry.getName().lastIndexOf(".") + 1, zipArchiveEntry.getName().length()).equalsIgnoreCase(filter)) {
                                pass = true;
                                break;
                            }
                        }
                    }

                    if (pass) {
                        // The key drops the directory and the extension, so "docs/report.pdf"
                        // becomes "report". Entries that share a key, such as "a/x.txt" and
                        // "b/x.txt", overwrite each other and the later one wins.
                        // A name without a dot, such as "LICENSE", is kept whole.
                        String entryName = zipArchiveEntry.getName().substring(zipArchiveEntry.getName().lastIndexOf("/") + 1);
                        entryName = entryName.contains(".") ? entryName.substring(0, entryName.lastIndexOf(".")) : entryName;
                        // The bytes must be read before the loop calls getNextZipEntry again,
                        // since the archive stream only yields the current entry's data.
                        temp_file = InputStreamUtils.InputStreamTOByte(zipArchiveInputStream);
                        map.put(entryName, temp_file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zipArchiveInputStream);
        }

        // After an error the map still holds the entries read before it, so a partial map can be
        // returned as well as an empty one.
        return map;
    }

    /**
     * Builds a zip in memory with one entry per map key, named by the key and holding its bytes; a
     * key with "/" in it places the entry under that folder path. An empty array is returned when
     * Check.isValid rejects the map or when an error is caught.
     */
    public static byte[] zip(Map<String, byte[]> byte_str_map) {
        byte[] bytes = new byte[0];
        if (Check.isValid(byte_str_map)) {
            ZipOutputStream zipOutputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
                Iterator<Map.Entry<String, byte[]>> iterator = byte_str_map.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, byte[]> entry = iterator.next();
                    ZipEntry zipEntry = new ZipEntry(entry.getKey());
                    // The recorded size is checked against the bytes actually written when the
                    // entry is closed, and a mismatch raises a ZipException.
                    zipEntry.setSize(entry.getValue().length);
                    // putNextEntry closes the previous entry first, so the loop needs no
                    // closeEntry between entries.
                    zipOutputStream.putNextEntry(zipEntry);
                    zipOutputStream.write(entry.getValue());
                }

                zipOutputStream.setMethod(8);
                zipOutputStream.setLevel(9);
                zipOutputStream.closeEntry();
                zipOutputStream.close();
                // The bytes are taken after close because close writes the central directory, and
                // without it the result would not be a complete zip.
                bytes = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // On the success path the stream is already closed, so closeEntry throws an
                // IOException that is ignored here, and the second close does nothing.
                try {
                    zipOutputStream.closeEntry();
                } catch (IOException ignored) {
                }

                try {
                    zipOutputStream.close();
                } catch (IOException ignored) {
                }

                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return bytes;
    }
}
