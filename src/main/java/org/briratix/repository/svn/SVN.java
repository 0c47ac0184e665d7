/*
 * Runs the svn command-line client to list a repository path as XML, adding a config directory,
 * non-interactive mode and optional credentials to each call. list builds one command string,
 * drains stdout and stderr on two reader threads while it waits for the process, then prints the
 * collected output or the exit code.
 */
package org.briratix.repository.svn;

import org.briratix.Exec.ProcessStseamBuilder;
import org.briratix.Exec.Processx;
import org.briratix.Exec.StreamClean;
import org.briratix.log.Log;
import org.briratix.tools.Check;

public class SVN {
  private static final Log log = new Log(SVN.class);
  public static final int SUCCESS = 0;
  private static String configDirOption = " --config-dir ";
  private static String nonInteractiveOption = " --non-interactive ";

  private String path_svn = "";
  private String path_config = "";
  private String username;
  private String password;
  private String path_repos = "";

  /**
   * 
   * @param _path_svn
   *          -- path_svn = "/usr/bin/svn";
   * @param _path_config
   *          -- path_config = "/var/svn/svnconfig/";
   */
  public SVN(String _path_svn, String _path_config) {
    path_svn = _path_svn;
    path_config = _path_config;
  }

  public SVN(String _path_svn, String _path_config, String _username, String _password) {
    path_svn = _path_svn;
    path_config = _path_config;
    username = _username;
    password = _password;
  }

  public void setSvnAccount(String _username, String _password) {
    username = _username;
    password = _password;
  }

  private String getBuilt_in_parameters() {
    if (Check.isValid(username)) {
      // Without a username only --non-interactive is added, so svn fails instead of prompting for
      // credentials.
      return nonInteractiveOption + "  --username " + username + " --password " + password;
    } else {
      return nonInteractiveOption;
    }
  }

  /**
   * 
   * @param svnPath
   * @param options
   *          --depth infinity/immediates/empty --verbose -R
   */
  public void list(String svnPath, String options) {
    // The target URL is path_repos followed by svnPath, wrapped in single quotes.
    String cmd = path_svn + " list " + options + configDirOption + path_config
        + getBuilt_in_parameters() + " --xml \'" + path_repos + svnPath + "\'";
    try {
      // The logged command omits the username and password part.
      log.info("list cmd " + path_svn + " list " + options + configDirOption + path_config
          + " --xml \'" + path_repos + svnPath + "\'");
      Process proc = Processx.getProcess(cmd);
      StringBuilder INFO = new StringBuilder();
      StringBuilder ERROR = new StringBuilder();
      // Both streams are read at the same time so the process cannot block on a full output pipe
      // before it exits.
      StreamClean info = new StreamClean(new ProcessStseamBuilder(proc.getInputStream(), "INFO"), INFO);
      info.start();
      StreamClean error = new StreamClean(new ProcessStseamBuilder(proc.getErrorStream(), "ERROR"), ERROR);
      error.start();
      int exitValue = proc.waitFor();
      // the readers may still be appending when the process has ended
      info.join();
      error.join();
      if (exitValue == SUCCESS) {
        System.err.println("aa " + INFO);
      } else {
        System.err.println("失败" + exitValue);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    SVN svn = new SVN("/usr/bin/svn", "/var/svn/svnconfig");
    svn.list("file:///var/svn/repos/test", "");
  }
}
