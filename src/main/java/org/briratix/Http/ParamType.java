/*
 * Lists three payload formats with lowercase ids; from() finds one by exact, case-sensitive id and
 * throws IllegalArgumentException otherwise, including for null.
 */
package org.briratix.Http;

public enum ParamType {

    Text("text"), Xml("xml"),Json("json");
    private String id;

    ParamType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Changes the shared constant's id JVM-wide.
     */
    public void setId(String id) {
        this.id = id;
    }

    public static ParamType from(String id) {

        for (ParamType paramType : ParamType.values()) {
            if (paramType.getId().equals(id)) {
                return paramType;
            }
        }
        throw new IllegalArgumentException("unknown PayMode: " + id);

    }
}
