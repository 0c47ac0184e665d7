/*
 * Compiles Java sources with the JDK's system compiler into a class output directory, and maps
 * between source files, class files and class names. execute() compiles every file that
 * FolderPath.getFileList selects under srcPath using config, while execute(File) compiles a single
 * file. Both write the classes under classPath by package. srcPath defaults to the directory from
 * Systems.getProperty_userDir, and classPath must be set before any compile or mapping call.
 */
package org.briratix.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.briratix.file.FileTools;
import org.briratix.file.FolderPath;
import org.briratix.log.Log;

public class Compiler {
    private static final String SUFFIX = ".class";
    private static final Log log = new Log(Compiler.class);
    /**
     * The default filter selects files with the java extension; setConfig replaces it for
     * execute().
     */
    private FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(Arrays.asList("java"));
    private File srcPath = new File(Systems.getProperty_userDir());
    private File classPath;


    public Compiler(File classPath) {
        this.classPath = classPath;
    }

    public Compiler(File srcPath, File classPath) {
        this.srcPath = srcPath;
        this.classPath = classPath;
    }

    public File getSrcPath() {
        return this.srcPath;
    }

    public void setSrcPath(File srcPath) {
        this.srcPath = srcPath;
    }

    public File getClassPath() {
        return this.classPath;
    }

    public void setClassPath(File classPath) {
        this.classPath = classPath;
    }

    public FolderPath.Config_getFileList getConfig() {
        return this.config;
    }

    public void setConfig(FolderPath.Config_getFileList config) {
        this.config = config;
    }

    public boolean execute() {
        JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
        // getSystemJavaCompiler gives null on a runtime without javac, so false is returned before
        // anything is compiled.
        if (javaCompiler == null) {
            log.error("Compiler execute: no system Java compiler, a JDK is required");
            return false;
        }
        StandardJavaFileManager fileManager = javaCompiler.getStandardFileManager(null, null, null);
        try {
            // Any exception here, a null classPath included, is logged and turns into false. The
            // finally block closes the file manager either way.
            List<File> srcFiles = FolderPath.getFileList(this.srcPath.getAbsolutePath(), this.config);
            Iterable<? extends JavaFileObject> javaFileObjects = fileManager.getJavaFileObjects(srcFiles.toArray(new File[srcFiles.size()]));
            // "-d" writes the classes under classPath by package. With no diagnostic listener,
            // errors go to System.err; call() gives false when a source does not compile.
            JavaCompiler.CompilationTask compilationTask = javaCompiler.getTask(null, fileManager, null, Arrays.asList(new String[]{"-d", this.classPath.getAbsolutePath()}), null, javaFileObjects);
            return compilationTask.call();
        } catch (Exception e) {
            log.error("Compiler execute Exception ", e);
        } finally {
            try {
                fileManager.close();
            } catch (IOException e) {
                log.error("Compiler execute IOException ", e);

            }
        }
        return false;
    }

    public boolean execute(File file) {
        JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
        if (javaCompiler == null) {
            log.error("Compiler execute: no system Java compiler, a JDK is required");
            return false;
        }
        StandardJavaFileManager fileManager = javaCompiler.getStandardFileManager(null, null, null);
        try {
            // Only the given file is passed to the task as a compilation unit.
            Iterable<? extends JavaFileObject> javaFileObjects = fileManager.getJavaFileObjects(file);
            JavaCompiler.CompilationTask compilationTask = javaCompiler.getTask(null, fileManager, null, Arrays.asList(new String[]{"-d", this.classPath.getAbsolutePath()}), null, javaFileObjects);
            return compilationTask.call();
        } catch (Exception e) {
            log.error("Compiler execute Exception ", e);
        } finally {
            try {
                fileManager.close();
            } catch (IOException e) {
                log.error("Compiler execute IOException ", e);
            }
        }
        return false;
    }

    public File getClassFile(File srcFile) {
        // srcFile must lie under srcPath. With srcPath /p/src, classPath /p/out and srcFile
        // /p/src/a/B.java, the part /a/B.java is appended to classPath's string form, not its
        // absolute path. The text from the last dot on is then replaced, giving /p/out/a/B.class;
        // a path with no dot past index 0 keeps all its text.
        String path = this.classPath
                + srcFile.getAbsolutePath().substring(this.srcPath.getAbsolutePath().length(), srcFile.getAbsolutePath().length());
        return new File(path.substring(0, path.lastIndexOf(".") <= 0 ? path.length() : path.lastIndexOf(".")) + SUFFIX);
    }

    public String getClassName(File srcFile) {
        // srcFile here must be a file under classPath. From /p/out/a/B.class, the rest /a/B.class
        // loses its leading separator and extension, giving a/B. Both kinds of slash then become
        // dots, giving a.B.
        String path = srcFile.getAbsolutePath().substring(this.classPath.getAbsolutePath().length(),
                srcFile.getAbsolutePath().length());
        return path.substring(1, path.lastIndexOf(".") <= 0 ? path.length() : path.lastIndexOf(".")).replaceAll("/", ".").replaceAll("\\\\",
                ".");
    }

    /**
     * Lists, without recursing, the class files in the same directory whose names start with the
     * name FileTools.getFileName gives for classFile followed by $, which is how javac names
     * nested and anonymous classes, such as B$1.class.
     */
    public List<File> getInternalClassFile(File classFile) {
        List<File> files = new ArrayList<File>();
        FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(Arrays.asList("class"));
        config.setRecursive(false);
        config.setFilename_startsWith(Arrays.asList(FileTools.getFileName(classFile) + "$"));
        files = FolderPath.getFileList(classFile.getParentFile().getAbsolutePath(), config);
        return files;
    }
}
