/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package org.briratix.tools.Signatures;

public class Sign {
}
