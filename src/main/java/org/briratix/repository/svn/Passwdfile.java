/*
 * Maintains an htpasswd-style password file for Subversion users, either by running the htpasswd
 * tool or by rewriting the file in Java. For MD5 and CRYPT entries it calls htpasswd in batch
 * mode. For SHA1, and for deleting an account, it reads every line, drops the user's line, appends
 * a new "{SHA}" entry when setting a password, and writes the whole file back. Every change holds
 * the class lock and requires the file to exist, and failures are passed to RException.run.
 */
package org.briratix.repository.svn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.briratix.exception.RException;
import org.briratix.file.FileTools;
import org.briratix.log.Log;
import org.briratix.tools.Regexs;


public class Passwdfile {
  private static final Log log = new Log(Passwdfile.class);
  public static String path_htpasswd = "htpasswd";
  /**
   * Default target for the overloads without a file argument; it must point at an existing regular
   * file when they run.
   */
  public static File svnPassowrd = new File("");

  public enum Type {
    /**
     * MD5加密
     */
    MD5("MD5"),
    /**
     * 安全的哈希算法,绝对不能直接存储用户的密码，没有盐值的摘要,不能帮助解决安全性的问题
     */
    SHA1("SHA1"),
    /**
     * DES密码算法，加盐，安全性相对较弱
     */
    CRYPT("CRYPT");

    private String id;
    private String describe;

    Type(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }

    /**
     * Matching is case-sensitive, so "md5" finds nothing and null is returned.
     */
    public static Type getById(String id) {
      for (Type type : Type.values()) {
        if (type.getId().equals(id)) {
          return type;
        }
      }
      return null;
    }
  }

  private static void _updatePassword(Type type, String path_htpasswd, File svnPassowrd,
      String userName, String userPass) {
    synchronized (Passwdfile.class) {
      try {
        if (svnPassowrd.exists() && svnPassowrd.isFile()) {
          // A null type makes this switch throw NullPointerException.
          switch (type) {
            case MD5:
              // The logged command leaves out the password, while the process gets its arguments
              // as an array, so a name with spaces stays a single argument.
              String cmd = path_htpasswd + " -mb " + svnPassowrd.getAbsolutePath() + " " + userName;
              // htpasswd -mb passwdfile <user> <password>
              log.debug("_updatePassword cmd " + cmd);
              // With -b, htpasswd takes the password from the command line, and -m selects its MD5
              // format; waitFor blocks until the tool ends, and any non-zero exit is reported.
              if (Runtime.getRuntime().exec(new String[] { path_htpasswd, "-mb",
                  svnPassowrd.getAbsolutePath(), userName, userPass }).waitFor() != 0) {
                RException.run("updatePassword", "htpasswd exited with an error");
              }
              break;
            case CRYPT:
              cmd = path_htpasswd + " -db " + svnPassowrd.getAbsolutePath() + " " + userName;
              // htpasswd -db passwdfile <user> <password>
              log.debug("_updatePassword cmd " + cmd);
              // Same as the MD5 case, but -d selects crypt hashing.
              if (Runtime.getRuntime().exec(new String[] { path_htpasswd, "-db",
                  svnPassowrd.getAbsolutePath(), userName, userPass }).waitFor() != 0) {
                RException.run("updatePassword", "htpasswd exited with an error");
              }
              break;
            case SHA1:
              InputStreamReader insr = new InputStreamReader(new FileInputStream(svnPassowrd),
                  "UTF-8");
              BufferedReader br = new BufferedReader(insr);
              StringBuilder sb = new StringBuilder();
              try {
                // Pattern.quote makes characters such as "." in the name literal, so "a.b" only
                // matches lines starting with "a.b:".
                String match = "^(" + Pattern.quote(userName) + ":).*$";
                for (String line = ""; (line = br.readLine()) != null;) {
                  if (!Regexs.matcher(match, line)) {
                    sb.append(line);
                    sb.append("\r\n");
                  }
                }
                // The new entry is "user:{SHA}" plus the Base64 SHA-1 digest of the password bytes
                // in the platform default charset, appended after all other lines.
                sb.append(userName + ":{SHA}"
                    + java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(
                        userPass.getBytes())));
                sb.append("\r\n");
              } finally {
                // The reader is closed before the file is rewritten; every kept line is written
                // back with \r\n endings, whatever it had before.
                insr.close();
              }
              FileTools.writeFile(svnPassowrd, sb.toString());
              break;
          }
        } else {
          RException.run("updatePassword", "svnPassowrd is not exists or is not file");
        }
      } catch (IOException e) {
        RException.run("updatePassword", RException.getStackTraceInfo(e));
      } catch (NoSuchAlgorithmException | InterruptedException e) {
        // Restores the interrupt flag, which is cleared when InterruptedException is thrown,
        // before reporting.
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
        RException.run("updatePassword", RException.getStackTraceInfo(e));
      }
    }
  }

  public static void updatePassword(Type type, String path_htpasswd, File svnPassowrd,
      String userName, String userPass) {
    _updatePassword(type, path_htpasswd, svnPassowrd, userName, userPass);
  }

  public static void updatePassword(Type type, String userName, String userPass) {
    _updatePassword(type, path_htpasswd, svnPassowrd, userName, userPass);
  }

  private static void _delAccount(String path_htpasswd, File svnPassowrd, String userName) {
    synchronized (Passwdfile.class) {
      try {
        if (svnPassowrd.exists() && svnPassowrd.isFile()) {
          InputStreamReader insr = new InputStreamReader(new FileInputStream(svnPassowrd), "UTF-8");
          BufferedReader br = new BufferedReader(insr);
          StringBuilder sb = new StringBuilder();
          try {
            String match = "^(" + Pattern.quote(userName) + ":).*$";
            // Every line not starting with "userName:" is kept, so for an unknown user the content
            // is unchanged apart from line endings.
            for (String line = ""; (line = br.readLine()) != null;) {
              if (!Regexs.matcher(match, line)) {
                sb.append(line);
                sb.append("\r\n");
              }
            }
          } finally {
            insr.close();
          }
          FileTools.writeFile(svnPassowrd, sb.toString());
        } else {
          RException.run("_delAccount", "svnPassowrd is not exists or is not file");
        }
      } catch (UnsupportedEncodingException e) {
        RException.run("_delAccount", RException.getStackTraceInfo(e));
      } catch (FileNotFoundException e) {
        RException.run("_delAccount", RException.getStackTraceInfo(e));
      } catch (IOException e) {
        RException.run("_delAccount", RException.getStackTraceInfo(e));
      }
    }
  }

  public static void delAccount(String path_htpasswd, File svnPassowrd, String userName) {
    _delAccount(path_htpasswd, svnPassowrd, userName);
  }

  public static void delAccount(String userName) {
    _delAccount(path_htpasswd, svnPassowrd, userName);
  }

  public static void main(String[] args) {
    File file = new File("/var/svn/passwdfile");

    try {
      String sha = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(
          "1234".getBytes()));
      System.err.println("xxxxxxxxxxxx " + sha);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

  }
}
