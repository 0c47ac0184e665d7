package org.briratix.tools;

import java.io.IOException;

public class RegeditUnit {
    public static void add(String regedit_key, String value_name, String value_data) throws IOException, InterruptedException {
        /**
         * *REG ADD PATH [/V valuename | /VE] [/T type] [/S separator] [/D
         * data] [/F]
         */
        String cmd = "reg add " + regedit_key + " /v " + value_name + " /d " + value_data + " /f";
        System.err.println("RegeditUnit add cmd "+cmd);
        Process process = Runtime.getRuntime().exec(cmd);
        process.waitFor();
    }

    public static String query(String regedit_key) throws IOException, InterruptedException {
        String cmd_query = "reg query "+ regedit_key;
        Process process_query = Runtime.getRuntime().exec(cmd_query);
        process_query.waitFor();
        return null;
    }

    public static void del(String regedit_key, String value_name) throws IOException, InterruptedException {
        String cmd_del = "reg delete "+regedit_key+" /v "+value_name;
        Process proc = Runtime.getRuntime().exec(cmd_del);
        proc.waitFor();
    }
}
