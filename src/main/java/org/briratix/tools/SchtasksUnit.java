package org.briratix.tools;

import java.io.IOException;

public class SchtasksUnit {
    public static void add_run(String name, String run_path) throws IOException, InterruptedException {
        /**
         *  /sc 定时的类型 minute|hourly|daily|weekly|monthly|once|onstart|onlogon|onidle
         *  /F 避免那些嗷嗷叫的提示
         *  /RL HIGHEST 以最高权限运行
         */
        final String cmd = "schtasks /Create /TN " + name + " /TR \"" + run_path + "\" /SC ONLOGON /F /RL HIGHEST" ;
        Process process = Runtime.getRuntime().exec(cmd);
        process.waitFor();
    }
}
