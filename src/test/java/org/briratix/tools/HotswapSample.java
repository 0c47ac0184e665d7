package org.briratix.tools;

/** Redefined by HotswapAgentTest: its text changes while the program runs. */
public class HotswapSample {
    public static String text() {
        return "old";
    }
}
