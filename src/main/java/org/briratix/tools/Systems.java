package org.briratix.tools;

/**
 * Reads a few facts about the running JVM and its system properties.
 */
public class Systems {

    /**
     * Number of processors available to the JVM.
     */
    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The {@code java.io.tmpdir} system property.
     */
    public static String getProperty_tmp() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * The {@code user.dir} system property, the working directory the JVM was started in.
     */
    public static String getProperty_userDir() {
        return System.getProperty("user.dir");
    }
}
