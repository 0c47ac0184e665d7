/*
 * Minifies CSS and JavaScript files found under a folder with the YUI Compressor, writing each
 * result as a new file whose name carries a suffix. compress lists css and js files through
 * FolderPath, optionally recursively, and skips those already bearing the suffix. For each
 * remaining file it opens a reader on the source and a writer on the target and hands both to
 * c_css or c_js. The compressP_* fields configure only the JavaScript pass. Each file runs in its
 * own try block, so a failure is logged and the loop moves on to the next file.
 */
package org.briratix.tools.compressor;

import com.yahoo.platform.yui.compressor.CssCompressor;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import org.briratix.file.FileTools;
import org.briratix.file.FolderPath;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class YuiCompressor {
  private static final Log log = new Log(YuiCompressor.class);

  private String suffix;
  private String charset;
  private boolean recursive;
  private File folder;

  // 执行压缩使用的
  private int compressP_linebreakpos = -1;
  private boolean compressP_verbose = true;
  private boolean compressP_munge = true;
  private boolean compressP_preserveAllSemiColons = false;
  private boolean compressP_disableOptimizations = false;

  /**
   * Defaults are suffix .min, UTF-8 for both reading and writing, and recursive scanning.
   */
  public YuiCompressor(File folder) {
    this.suffix = ".min";
    this.charset = "UTF-8";
    this.recursive = true;
    this.folder = folder;
  }

  public YuiCompressor(File folder, String suffix) {
    this.suffix = ".min";
    this.charset = "UTF-8";
    this.recursive = true;
    this.folder = folder;
    this.suffix = suffix;
  }

  public YuiCompressor(File folder, String suffix, boolean recursive) {
    this.suffix = ".min";
    this.charset = "UTF-8";
    this.recursive = true;
    this.folder = folder;
    this.suffix = suffix;
    this.recursive = recursive;
  }

  public String getCharset() {
    return charset;
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public int getCompressP_linebreakpos() {
    return compressP_linebreakpos;
  }

  public void setCompressP_linebreakpos(int compressP_linebreakpos) {
    this.compressP_linebreakpos = compressP_linebreakpos;
  }

  public boolean isCompressP_verbose() {
    return compressP_verbose;
  }

  public void setCompressP_verbose(boolean compressP_verbose) {
    this.compressP_verbose = compressP_verbose;
  }

  public boolean isCompressP_munge() {
    return compressP_munge;
  }

  public void setCompressP_munge(boolean compressP_munge) {
    this.compressP_munge = compressP_munge;
  }

  public boolean isCompressP_preserveAllSemiColons() {
    return compressP_preserveAllSemiColons;
  }

  public void setCompressP_preserveAllSemiColons(boolean compressP_preserveAllSemiColons) {
    this.compressP_preserveAllSemiColons = compressP_preserveAllSemiColons;
  }

  public boolean isCompressP_disableOptimizations() {
    return compressP_disableOptimizations;
  }

  public void setCompressP_disableOptimizations(boolean compressP_disableOptimizations) {
    this.compressP_disableOptimizations = compressP_disableOptimizations;
  }

  /**
   * Writes each minified file beside its source.
   */
  public void compress() {
    this.compress(null);
  }

  /**
   * With a destination, outputs mirror the source tree under it; with null they sit next to each
   * source file.
   */
  public void compress(File destination) {
    FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(Arrays.asList("css", "js"));
    config.setRecursive(recursive);
    List<File> fileList = FolderPath.getFileList(folder.getAbsolutePath(), config);
    if (Check.isValid(fileList)) {
      for (final File filearg : fileList) {
        // Any name containing the suffix anywhere is skipped, which keeps earlier outputs such as
        // app.min.js from being minified again under the default suffix; a source whose name
        // merely contains that text is skipped too.
        if (filearg.getName().indexOf(suffix) >= 0)
          continue;
        final String extension = FileTools.getFileformatNP(filearg);
        Reader r = null;
        Writer w = null;
        try {
          // The extension is rechecked case-insensitively before any stream is opened, so a file
          // of another type opens nothing and produces no output.
          if (extension.equalsIgnoreCase("css") || extension.equalsIgnoreCase("js")) {
            r = new InputStreamReader(new FileInputStream(filearg), charset);
            if (destination != null) {
              if (!destination.exists()) {
                destination.mkdirs();
              }
              String path = "";
              // Relative subpath of the source's directory under folder. For folder /site and
              // source /site/js/lib/a.js, the parent /site/js/lib is at least 6 characters long,
              // so path becomes js/lib/ and destination/js/lib/ is created. A file directly in
              // folder has a parent exactly as long as folder's path, fails the test and lands at
              // the destination root.
              if (filearg.getParent().length() >= (folder.getAbsolutePath().length() + 1)) {
                path = filearg.getParent().substring(folder.getAbsolutePath().length() + 1) + "/";
                File dir = new File(destination.getAbsoluteFile() + "/" + path);
                if (!dir.exists()) {
                  dir.mkdirs();
                }
              }
              // The output name is FileTools.getFileName, then suffix, then
              // FileTools.getFileformat, encoded in charset.
              w = new OutputStreamWriter(
                  new FileOutputStream(
                      destination.getAbsoluteFile() + "/" + path + FileTools.getFileName(filearg) + suffix + FileTools.getFileformat(filearg)),
                  charset);
            } else
              w = new OutputStreamWriter(
                  new FileOutputStream(filearg.getParent() + "/" + FileTools.getFileName(filearg) + suffix + FileTools.getFileformat(filearg)),
                  charset);
            if (extension.equalsIgnoreCase("css")) {
              c_css(filearg, r, w);
            } else if (extension.equalsIgnoreCase("js")) {
              c_js(filearg, r, w);
            }
          }
        } catch (Exception e) {
          // An error in one file, including a runtime EvaluatorException from the JavaScript
          // parser, is logged here and the loop continues with the next file.
          log.error("", e);
        } finally {
          // The two streams are closed in separate try blocks, so a failing reader close still
          // lets the writer be closed, which flushes the minified output.
          if (r != null)
            try {
              r.close();
            } catch (IOException e) {
              log.error("", e);
            }
          if (w != null)
            try {
              w.close();
            } catch (IOException e) {
              log.error("", e);
            }
        }
      }
    }
  }

  /**
   * 一下是一些执行用的方法
   */

  protected void c_js(final File filearg, Reader in, Writer out) throws IOException {
    // Captured so the anonymous reporter can name the source file in every message; the parser's
    // sourceName argument is not used.
    final String localFilename = filearg.getAbsolutePath();
    JavaScriptCompressor compressor = new JavaScriptCompressor(in, new ErrorReporter() {
      public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
        log.warn("[WARNING] in " + localFilename);
        // A negative line means the parser gave no position, so only the message is logged;
        // otherwise the form is line:offset:message.
        if (line < 0) {
          log.warn("  " + message);
        } else {
          log.warn("  " + line + ':' + lineOffset + ':' + message);
        }
      }

      public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
        log.error("[ERROR] in " + localFilename);
        if (line < 0) {
          log.error("  " + message);
        } else {
          log.error("  " + line + ':' + lineOffset + ':' + message);
        }
      }

      // Logs like error and returns the exception for the compressor to throw, which ends this
      // file's work and reaches the catch in compress.
      public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
        error(message, sourceName, line, lineSource, lineOffset);
        return new EvaluatorException(message);
      }
    });
    // The argument order must match YUI's signature: linebreak, munge, verbose,
    // preserveAllSemiColons, disableOptimizations. Swapping the booleans would change behavior
    // without any error.
    compressor.compress(out, compressP_linebreakpos, compressP_munge, compressP_verbose, compressP_preserveAllSemiColons,
        compressP_disableOptimizations);
  }

  protected void c_css(final File filearg, Reader in, Writer out) throws IOException {
    CssCompressor compressor = new CssCompressor(in);
    // CSS always uses line break -1, so compressP_linebreakpos affects JavaScript only.
    compressor.compress(out, -1);
  }

}
