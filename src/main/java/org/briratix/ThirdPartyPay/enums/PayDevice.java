/*
 * Names the client device types, each keyed by a lower-case id equal to its constant name, with
 * from turning an id string back into the constant.
 */
package org.briratix.ThirdPartyPay.enums;

public enum PayDevice {
    pc("pc"),
    h5("h5"),
    android("android"),
    ios("ios");
    private String id;

    PayDevice(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * An unmatched or null id throws IllegalArgumentException, and the exception message reads
     * "unknown PayMode".
     */
    public static PayDevice from(String id) {
        for (PayDevice payDevice : PayDevice.values()) {
            if (payDevice.getId().equals(id)) {
                return payDevice;
            }
        }
        throw new IllegalArgumentException("unknown PayMode: " + id);
    }
}
