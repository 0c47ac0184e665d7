package org.briratix.tools.scanned;

/** Found by PackageScanUtilsTest. */
public class First {
}
