package org.briratix.tools.scanned.inner;

/** Found by PackageScanUtilsTest when it scans recursively. */
public class Second {
}
