/*
 * Builds the text of a Subversion authz file, a [groups] section followed by one section per
 * repository path, and overwrites a given file with it. The writer joins the output of _getGroup
 * and _getReposPath, uses \r\n line endings, and holds the class lock while it checks and writes
 * the file, so concurrent writes within this JVM don't interleave. The nested classes are plain
 * holders that the caller fills with names and read/write flags.
 */
package org.briratix.repository.svn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.briratix.exception.RException;
import org.briratix.file.FileTools;
import org.briratix.tools.Check;

/**
 * 
 * [groups] grouptest = user1
 * 
 * [test:/] admin = rw
 * 
 */
public class Accessfile {
  /**
   * Target of the overload without a file argument; it must point at an existing regular file when
   * that overload runs.
   */
  public static File svnAccessFile = new File("");

  public static class SvnUser {
    public String name;
  }

  public static class SvnGroup {
    public String name;
    public List<SvnUser> userList;
  }

  public static class SvnRPUser {
    public String name;
    public boolean R;
    public boolean W;
  }

  public static class SvnRPGroup {
    public String name;
    public boolean R;
    public boolean W;
  }

  public static class SvnReposPath {
    public String path;
    public String name;
    public List<SvnRPUser> userList;
    public List<SvnRPGroup> groupList;
  }

  private static StringBuilder _getGroup(List<SvnGroup> groupList) {
    StringBuilder result = new StringBuilder();
    result.append("[groups]\r\n");
    // The header is always written, so an empty or null list still yields "[groups]" alone.
    if (Check.isValid(groupList)) {
      for (SvnGroup group : groupList) {
        // Groups with no users are left out entirely.
        if (Check.isValid(group.userList)) {
          result.append(group.name);
          result.append(" = ");
          for (int i = 0; i < group.userList.size(); i++) {
            result.append(" ");
            result.append(group.userList.get(i).name);
            result.append(",");
          }
          // Drops the trailing comma; with users u_0, u_1 and u_2 the line reads "g_0 =  u_0, u_1,
          // u_2", with two spaces after the equals sign.
          result.deleteCharAt(result.length() - 1);
          result.append("\r\n");
        }
      }
    }

    return result;
  }

  private static StringBuilder _getReposPath(List<SvnReposPath> reposPathList) {
    StringBuilder result = new StringBuilder();
    if (Check.isValid(reposPathList)) {
      for (SvnReposPath reposPath : reposPathList) {
        // A path gets a section header when it has either list, even if no entry then grants r or
        // w.
        if ((Check.isValid(reposPath.userList)) || (Check.isValid(reposPath.groupList))) {
          result.append("[");
          result.append(reposPath.name);
          result.append(":");
          result.append(reposPath.path);
          result.append("]");
          result.append("\r\n");

          if (Check.isValid(reposPath.userList)) {
            for (SvnRPUser reposPathUser : reposPath.userList) {
              // Entries with neither flag are omitted; R and W together give "rw", and W alone
              // gives "w".
              if ((reposPathUser.R == true) || (reposPathUser.W == true)) {
                result.append(reposPathUser.name);
                result.append(" = ");
                if (reposPathUser.R == true) {
                  result.append("r");
                }
                if (reposPathUser.W == true) {
                  result.append("w");
                }
                result.append("\r\n");
              }
            }
          }

          if (Check.isValid(reposPath.groupList)) {
            for (SvnRPGroup reposPathGroup : reposPath.groupList) {
              if ((reposPathGroup.R == true) || (reposPathGroup.W == true)) {
                // Group entries carry the "@" prefix that authz uses to refer to a name from
                // [groups].
                result.append("@");
                result.append(reposPathGroup.name);
                result.append(" = ");
                if (reposPathGroup.R == true) {
                  result.append("r");
                }
                if (reposPathGroup.W == true) {
                  result.append("w");
                }
                result.append("\r\n");
              }
            }
          }
        }
      }
    }
    return result;
  }

  private static String getcontent(File fileAccess, List<SvnGroup> groupList,
      List<SvnReposPath> reposPathList) {
    StringBuilder result = _getGroup(groupList);
    result.append(_getReposPath(reposPathList));
    return result.toString();
  }

  private static void _writeAccessFile(File fileAccess, List<SvnGroup> groupList,
      List<SvnReposPath> reposPathList) {
    synchronized (Accessfile.class) {
      // The file must already exist as a regular file; otherwise RException.run is called and
      // nothing is written.
      if (fileAccess.exists() && fileAccess.isFile()) {
        StringBuilder result = _getGroup(groupList);
        result.append(_getReposPath(reposPathList));
        FileTools.writeFile(fileAccess, result.toString());
      } else {
        RException.run("_writeAccessFile", "svnAccessFile is not exists or is not file");
      }
    }
  }

  public static void writeAccessFile(File fileAccess, List<SvnGroup> groupList,
      List<SvnReposPath> reposPathList) {
    _writeAccessFile(fileAccess, groupList, reposPathList);
  }

  public static void writeAccessFile(List<SvnGroup> groupList, List<SvnReposPath> reposPathList) {
    _writeAccessFile(svnAccessFile, groupList, reposPathList);
  }

  public static void main(String[] args) {
    List<SvnGroup> groups = new ArrayList<Accessfile.SvnGroup>();
    for (int i = 0; i < 2; i++) {
      SvnGroup g = new SvnGroup();
      g.name = "g_" + i;
      List<SvnUser> users = new ArrayList<Accessfile.SvnUser>();
      for (int j = 0; j < 3; j++) {
        SvnUser u = new SvnUser();
        u.name = "u_" + j;
        users.add(u);
      }
      g.userList = users;
      groups.add(g);
    }
    // Prints the groups section for two sample groups of three users each.
    System.err.println("axxx " + _getGroup(groups));
  }
}
