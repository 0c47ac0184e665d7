package org.briratix.Http;

/**
 * How an HTTP response body is to be read: text, XML document, JSON object, file, or key-value
 * map.
 */
public enum ResutlType {

    Text, Xml, Json, File, Map
}
