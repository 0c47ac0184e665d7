/*
 * Creates Subversion repositories under a root directory by running svnadmin create. _Create
 * resolves the target path, refuses one that is the root itself or lies outside it, runs the tool
 * while two threads drain its output, and turns the exit code or an exception into a message.
 */
package org.briratix.repository.svn;

import java.io.File;
import java.io.IOException;

import org.briratix.Exec.ProcessStseamBuilder;
import org.briratix.Exec.Processx;
import org.briratix.Exec.StreamClean;
import org.briratix.log.Log;

public class SVNAdmin {
  private static final Log log = new Log(SVNAdmin.class);
  public static final int SUCCESS = 0;
  private String path_svnAdmin = "";
  private String path_repos = "";

  /**
   * 
   * @param _path_svnAdmin
   *          -- path_svnAdmin = "svnadmin";
   * @param _path_repos
   *          -- path_repos = "/var/svn/repos/";
   */
  public SVNAdmin(String _path_svnAdmin, String _path_repos) {
    path_svnAdmin = _path_svnAdmin;
    path_repos = _path_repos;
  }

  private String _Create(String name) {
    try {
      // path_repos is joined to name as plain text, so it needs its trailing separator;
      // "/var/svn/repos/" plus "test" gives /var/svn/repos/test.
      File base = new File(path_repos).getCanonicalFile();
      File repo = new File(path_repos + name).getCanonicalFile();
      // Comparing canonical paths catches a name like "../x", which resolves to /var/svn/x outside
      // the root, and an empty name, which resolves to the root itself; both return null and
      // create nothing.
      if (repo.equals(base) || !repo.toPath().startsWith(base.toPath())) {
        System.err.println("失败 " + name);
        return null;
      }
      Process proc = Runtime.getRuntime().exec(
          new String[] { path_svnAdmin, "create", repo.getPath() });
      StringBuilder INFO = new StringBuilder();
      StringBuilder ERROR = new StringBuilder();
      StreamClean info = new StreamClean(new ProcessStseamBuilder(proc.getInputStream(), "INFO"), INFO);
      info.start();
      StreamClean error = new StreamClean(new ProcessStseamBuilder(proc.getErrorStream(), "ERROR"), ERROR);
      error.start();
      int exitValue = proc.waitFor();
      // the readers may still be appending when the process has ended
      info.join();
      error.join();
      System.err.println("xxxxxxxxxxxxxxxxxINFOb \n" + INFO.toString());
      System.err.println("xxxxxxxxxxxxxxxxxERRORb \n" + ERROR.toString());
      // A non-zero exit returns a failure message ending in the exit code, while success falls
      // through to null.
      if (exitValue != SUCCESS) {
        System.err.println("失败" + exitValue);
        return "失败" + exitValue;
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      e.printStackTrace();
      return e.toString();
    } catch (IOException e) {
      e.printStackTrace();
      return e.toString();
    }
    return null;
  }

  /**
   * 
   * @param name
   * @return null on success or for a name outside the repository root (nothing is created),
   *         otherwise a failure message
   */
  public String Create(String name) {
    return _Create(name);
  }

  public static void main(String[] args) {
    SVNAdmin svnadmin = new SVNAdmin("svnadmin", "/var/svn/repos/");
    svnadmin.Create("test");
  }
}
