package org.briratix.ThirdPartyPay.channel.wechat.enums;

/**
 * return_code / result_code of a WeChat Pay answer: SUCCESS or FAIL.
 */
public enum ES_common {
    SUCCESS("SUCCESS"),
    FAIL("FAIL");

    private String id;

    private ES_common(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns null when no constant matches.
     */
    public static ES_common from(String id) {
        for (ES_common es_common : ES_common.values()) {
            if (es_common.getId().equals(id)) {
                return es_common;
            }
        }
        return null;
    }
}
