/*
 * Provides static helpers for the local file system: creating nested folders, deleting files and
 * directory trees (immediately or from a shutdown hook), deriving extensions, parent paths and
 * unused names, and renaming hyphenated files. The file listing works as a pair: the public
 * getFileList fixes the root path and hands it to a private recursive overload, which walks
 * directories and applies the filters held in a Config_getFileList to each file it reaches. The
 * helpers share no state and can be called in any order.
 */
package org.briratix.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.briratix.log.Log;
import org.briratix.tools.Check;

public class FolderPath {
    private final static Log log = new Log(FolderPath.class);

    /**
     * Walks the path one segment at a time and creates each missing level with mkdir, so every
     * parent exists before its child is made. After the loop it returns true when the full path
     * still does not exist, and false when it does.
     */
    public static boolean isexitsPath(String path) throws java.lang.InterruptedException, java.io.IOException {
        // Backslashes become slashes before splitting, so "a\\b/c" splits into "a", "b", "c" and
        // the loop checks "a/", "a/b/", then "a/b/c/".
        String temp = path.trim().replace("\\", "/");
        boolean h = temp.endsWith("/");
        StringBuffer sb;
        String[] path_ = temp.split("/");
        sb = new StringBuffer();
        for (int i = 0; i < path_.length; i++) {
            sb.append(path_[i]).append("/");
            File f = new File(sb.toString());
            if (path_.length != i) {
                if (!f.exists()) {
                    // mkdir creates a single level, which is why the loop must go in order from
                    // the outermost segment inward.
                    f.mkdir();
                    String attribCommand = " attrib +H  " + f.getAbsolutePath();
                    Thread.sleep(1);
                }
            }
        }
        return !new File(sb.toString()).exists();
    }

    // windows 的命令行
    public static boolean isexitsPathh(String path) throws java.lang.InterruptedException, java.io.IOException {
        // Uses the same segment-by-segment creation and the same return value as isexitsPath, and
        // can also run an attrib +H command on what it creates.
        String temp = path.trim().replace("\\", "/");
        boolean h = temp.endsWith("/");
        StringBuffer sb;
        String[] path_ = temp.split("/");
        sb = new StringBuffer();
        for (int i = 0; i < path_.length; i++) {
            sb.append(path_[i]).append("/");
            File f = new File(sb.toString());
            if (path_.length != i) {
                if (!f.exists()) {
                    f.mkdir();
                    String attribCommand = " attrib +H  \"" + f.getAbsolutePath() + "\"";
                    // The hide command runs only for the last segment, and only when that folder
                    // did not exist before this call; intermediate folders it creates are left
                    // visible.
                    if (path_.length - 1 == i) {
                        // exec starts the command and returns at once without waiting for it to
                        // finish, so the folder may not be hidden yet when this method returns.
                        Runtime.getRuntime().exec(attribCommand);
                    }
                    Thread.sleep(1);
                }
            }
        }
        return !new File(sb.toString()).exists();
    }

    /**
     * 删除任意文件,不会有判断
     *
     * @param sPath 文件夹路径
     */
    public static boolean DeleteFolder(String sPath) {
        // A missing path gives false. A file is passed to deleteFile and a directory to
        // deleteDirectory, so callers get one entry point for either kind.
        boolean flag = false;
        File file = new File(sPath);
        if (!file.exists()) { // 不存在返回 false
            return flag;
        } else {
            if (file.isFile()) { // 判断是否是文件
                return deleteFile(sPath); // 删除文件
            } else { // 为目录时调用删除目录方法
                return deleteDirectory(sPath);
            }
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        // Returns false without touching anything when the path is a directory or does not exist;
        // otherwise it returns the result of File.delete.
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // The separator is appended only when it is missing, so "dir" and "dir/" (on a "/"
            // system) resolve to the same directory.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        // Deletes depth first: files are removed directly and subdirectories through a recursive
        // call. The loop stops at the first failure.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        // After a failure the method returns false. Entries already removed stay deleted, so the
        // tree can be left partly emptied.
        if (!flag) {
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 得到文件类型
     */
    public static String getFileFormat(File file) {
        // Returns the extension with its dot: "a.tar.gz" gives ".gz". A name without a dot gives "".
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot, name.length());
    }

    /**
     * 获取文件父级绝对路径
     */
    public static String getAbsolutePath(File file) {
        // Cuts the absolute path at its last separator and keeps that separator. For example
        // "/a/b/c.txt" gives "/a/b/".
        return file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)) + File.separator;
    }

    /**
     * 设置在系统线程中删除
     */
    public static void deleteOnExit(final Path path) {
        // The deletion runs in a shutdown hook thread, so nothing happens until the JVM begins to
        // exit. Each call registers another hook.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (!Files.exists(path))
                    return;
                try {
                    // Files are removed in visitFile and directories in postVisitDirectory, which
                    // runs after all of a directory's entries. This order empties each directory
                    // before deleteIfExists is called on it.
                    Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                        @Override
                        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                            Files.deleteIfExists(dir);
                            return super.postVisitDirectory(dir, exc);
                        }

                        @Override
                        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                            Files.deleteIfExists(file);
                            return super.visitFile(file, attrs);
                        }
                    });
                } catch (IOException e) {
                    // An IOException during the walk is rethrown unchecked, which ends the hook
                    // thread; entries deleted before the failure stay deleted.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 生成可用的文件名，如果没有相同同名的，则为原来的文件名，有则为 filename(n)
     */
    public static File createNewFolderName(File parent) {
        // Returns the given path unchanged unless a file or directory already has it. Otherwise it
        // tries "name(1)" through "name(31)".
        File newFolder = new File(parent.getAbsolutePath());
        if (parent == null || !parent.exists()) {
            return newFolder;
        }

        for (int i = 1; i < 32; i++) {
            // The suffix goes after the whole name, including any extension: "a.txt" becomes
            // "a.txt(1)". If all 31 candidates exist, the loop ends on "name(31)" and that path is
            // returned even though it exists.
            newFolder = new File(parent.getAbsolutePath() + "(" + i + ")");
            // Any existing file or directory with the candidate name is skipped.
            if (!newFolder.exists()) {
                return newFolder;
            }
        }
        return newFolder;
    }

    /**
     * 去除folder的文件名的"-"
     *
     * @param folder 文件夹绝对路径
     */
    public static void folderName_(File folder) {

        // Only direct child files are renamed; subdirectories and their contents are skipped.
        // Every hyphen is replaced, so "a-b-c.txt" becomes "a_b_c.txt" in the same folder.
        if (folder != null && folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (Check.isValid(files)) {
                for (File f : files) {
                    if (!f.isFile()) {
                        continue;
                    }
                    String fileStr = f.getName();
                    int offset = fileStr.indexOf("-");
                    if (offset >= 0) {
                        f.renameTo(new File(folder.getAbsoluteFile() + "/" + f.getName().replaceAll("-", "_")));
                    }
                }
            }
        }
    }


    /**
     * Holds the filters that getFileList reads. File names are checked against filter_File and
     * format_Filter first, which exclude; then format_Need and filename_startsWith, which each
     * admit only matches; filter_Dir prunes directories. A list is applied only when Check.isValid
     * accepts it.
     */
    public static class Config_getFileList {
        private boolean recursive = true; // 是否递归目录
        private List<String> format_Need = new ArrayList<>();// 需要的格式
        private List<String> filename_startsWith = new ArrayList<>();// 文件名开头
        private List<String> format_Filter = new ArrayList<>();// 剔除的格式
        private List<String> filter_File = new ArrayList<>();// 文件
        /**
         * Entries are compared against the path relative to the root with "/" separators. Matching
         * is done on whole segments, so "b" excludes "b" and "b/c" but not "bx".
         */
        private List<String> filter_Dir = new ArrayList<>(); // 剔除目录，目录树名字，只比较根目录以后的

        /**
         * The needed formats are the only filter that must be given here; the setters replace the
         * other lists as whole lists.
         */
        public Config_getFileList(List<String> format_Need) {
            this.format_Need = format_Need;
        }

        public List<String> getFormat_Need() {
            return format_Need;
        }

        public void setFormat_Need(List<String> format_Need) {
            this.format_Need = format_Need;
        }

        public List<String> getFormat_Filter() {
            return format_Filter;
        }

        public void setFormat_Filter(List<String> format_Filter) {
            this.format_Filter = format_Filter;
        }

        public List<String> getFilter_File() {
            return filter_File;
        }

        public void setFilter_File(List<String> filter_File) {
            this.filter_File = filter_File;
        }

        public List<String> getFilter_Dir() {
            return filter_Dir;
        }

        public void setFilter_Dir(List<String> filter_Dir) {
            this.filter_Dir = filter_Dir;
        }

        public boolean isRecursive() {
            return recursive;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }

        public List<String> getFilename_startsWith() {
            return filename_startsWith;
        }

        public void setFilename_startsWith(List<String> filename_startsWith) {
            this.filename_startsWith = filename_startsWith;
        }
    }

    /**
     * 创建目录
     */
    public static void createDirs(String url) {
        File f = new File(url);
        if (!f.exists()) {
            f.mkdirs();
        }
        return;
    }

    /**
     * 得到文件列表的集合
     *
     * @param filePath 文件路径
     * @param index    过滤与筛选配置
     */
    public static List<File> getFileList(String filePath, Config_getFileList index) {
        // The starting path also serves as the root, so relative directory names for filter_Dir
        // are measured from it.
        return getFileList(filePath, filePath, index);
    }

    /**
     * dest_filePath stays the root through every recursive call, while filePath is the entry
     * currently being examined. A path that does not exist gives an empty list.
     */
    private static List<File> getFileList(String dest_filePath, String filePath, Config_getFileList index) {

        List<File> fileList = new ArrayList<>();
        File dest_file = new File(filePath);
        if (dest_file.exists()) {
            if (dest_file.isDirectory()) {
                // listFiles returns null when the directory cannot be read; that directory then
                // adds nothing.
                File[] files = dest_file.listFiles();
                if (files == null)
                    return fileList;
                for (int i = 0; i < files.length; i++) {
                    String absolutePath = files[i].getAbsolutePath();
                    if (files[i].isDirectory()) {
                        boolean b = true;
                        if (Check.isValid(index.filter_Dir)) {
                            // The text compared is the child's path after the root, e.g. "b/c". A
                            // filter entry matching its leading segments skips that directory and all below it.
                            String substring = absolutePath.substring(new File(dest_filePath).getAbsolutePath().length() + 1).replace(File.separatorChar, '/');
                            for (String item : index.filter_Dir) {
                                if (substring.startsWith(item) && (substring.length() == item.length() || item.endsWith("/") || substring.charAt(item.length()) == '/')) {
                                    b = false;
                                    break;
                                }
                            }
                        }
                        if (b) {
                            // With recursive set to false, no subdirectory is entered, so only the
                            // files directly under the root are returned.
                            if (index.recursive)
                                fileList.addAll(getFileList(dest_filePath, absolutePath, index));
                        }
                    } else if (files[i].isFile()) {
                        // Child files go through the same method so that the file branch below
                        // applies every filter to them.
                        fileList.addAll(getFileList(dest_filePath, absolutePath, index));
                    }
                }

            } else if (dest_file.isFile()) {

                // A file starts as accepted. The exclude lists can reject it, and the include
                // lists are checked only if it is still accepted.
                boolean fileFlag = true;// 用于标记白名单，默认为true

                if (Check.isValid(index.filter_File)) {
                    for (String item : index.filter_File) {
                        // The comparison covers the whole file name and ignores case, so
                        // "Thumbs.db" also excludes "thumbs.DB".
                        if (dest_file.getName().equalsIgnoreCase(item)) {
                            fileFlag = false;
                            break;
                        }
                    }
                }

                if (Check.isValid(index.format_Filter)) {
                    for (String item : index.format_Filter) {
                        // The format comes from FileTools.getFileformatNP and is compared to each
                        // entry without regard to case.
                        if (FileTools.getFileformatNP(dest_file).equalsIgnoreCase(item)) {
                            fileFlag = false;
                            break;
                        }
                    }
                }

                if (fileFlag) {
                    if (Check.isValid(index.format_Need)) {
                        // 如果有白名单
                        fileFlag = false;
                        for (String item : index.format_Need) {
                            if (FileTools.getFileformatNP(dest_file).equalsIgnoreCase(item)) {
                                fileFlag = true;
                                break;
                            }
                        }
                    }

                    if (fileFlag && Check.isValid(index.filename_startsWith)) {
                        // 如果有白名单
                        fileFlag = false;
                        for (String item : index.filename_startsWith) {
                            // The prefix check is case-sensitive, unlike the name and format
                            // checks above.
                            if (dest_file.getName().startsWith(item)) {
                                fileFlag = true;
                                break;
                            }
                        }
                    }

                }
                // When the starting path is itself a file, the result holds that file alone, and
                // only if it passes the filters.
                if (fileFlag)
                    fileList.add(dest_file);
            }
        }
        return fileList;
    }
}
