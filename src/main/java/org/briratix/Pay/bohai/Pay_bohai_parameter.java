/*
 * Groups fixed code tables as nested enums, each constant pairing an id string with a Chinese
 * description. Every enum has the same shape: the constructor stores both strings, two getters
 * return them, and a static getById scans values() in declaration order. It returns the first
 * constant whose id equals the argument, or null if none does. The enums share no state and need
 * no call order. A lookup in one enum never consults another, so an id repeated across enums, such
 * as QRZHHS in ReqId and NextPage, resolves separately in each.
 */
package org.briratix.Pay.bohai;

/**
 * Has no fields or methods of its own; it only serves as the enclosing scope, so callers name the
 * tables as Pay_bohai_parameter.ReqId, Pay_bohai_parameter.NextPage and so on.
 */
public class Pay_bohai_parameter {


    /**
     * Here every id string equals its constant name, so valueOf and getById agree for each
     * constant, unlike the numbered tables further down where names and ids differ.
     */
    public enum ReqId {
        //获取token
        VafsNextPage("VafsNextPage", "获取token"),
        //开户信息查询
        KHCX("KHCX", "开户信息查询"),
        //交易信息查询
        JYCX("JYCX", "交易信息查询"),
        //余额查询
        YECX("YECX", "平台虚账户账户余额查询"),
        //对账文件查询
        DZCX("DZCX", "对账文件查询"),
        //延期自动付款
        YQZDFK("YQZDFK", "延期自动付款"),
        //账户历史明细查询
        QRZHHS("QRZHHS", "账户历史明细查询"),
        //解冻转账
        JDZZIF("JDZZIF", "解冻转账"),
        //分润下发
        FRXF("FRXF", "分润下发"),
        //冻结解冻
        DJJDIF("DJJDIF", "冻结解冻"),
        //解冻支付
        JDZF("JDZF", "解冻支付"),
        //冻结查询
        DJCX("DJCX", "冻结查询");
        /**
         * Set once by the constructor and not reassigned anywhere in this class; getById matches
         * against this value, not against the constant name.
         */
        private String id;
        /**
         * Label only; no lookup in this class reads it.
         */
        private String describe;

        /**
         * Enum constructors are implicitly private; each constant above calls this once when the
         * enum is initialized, passing its two literals.
         */
        ReqId(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * Linear scan over values(), which returns a new array on each call, so the cost grows
         * with the constant count, twelve here. An unknown code yields null rather than an
         * exception, so callers must check the result before using it.
         */
        public static ReqId getById(String id) {
            for (ReqId e : ReqId.values()) {
                // equals is called on the constant's id, which is never null because every
                // constant passes a literal. A null argument therefore just fails to match and the
                // method returns null without a NullPointerException. Matching is exact and
                // case-sensitive, so "khcx" returns null.
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }

    /**
     * Several ids here, such as XNZZ and QRZHHS, also appear in other enums of this class, but
     * NextPage.getById searches only its own eighteen constants.
     */
    public enum NextPage {
        //虚拟充值
        XNCZ("XNCZ", "虚拟充值"),
        //虚拟提现
        XNTX("XNTX", "虚拟提现"),
        //余额支付
        YEZF("YEZF", "余额支付"),
        //余额退货
        YETH("YETH", "余额退货"),
        //支付密码修改
        MMXG("MMXG", "支付密码修改"),
        //绑定信息变更
        XXBG("XXBG", "绑定信息变更"),
        //虚拟开户页面
        XNKH("XNKH", "虚拟开户页面"),
        //信息绑定页面
        XXBD("XXBD", "信息绑定页面"),
        //虚拟转账
        XNZZ("XNZZ", "虚拟转账"),
        //账户冻结/解冻
        DJJD("DJJD", "账户冻结/解冻"),
        //解冻转账
        JDZZ("JDZZ", "解冻转账"),
        //支付订单确认
        YEDDQR("YEDDQR", "支付订单确认"),
        //确认收货付款
        SHFKQR("SHFKQR", "确认收货付款"),
        //退款
        ZFTKQR("ZFTKQR", "退款"),
        //账户历史明细查询
        QRZHHS("QRZHHS", "账户历史明细查询"),
        //电子回单查询
        QRDZHD("QRDZHD", "电子回单查询"),
        //冻结页面（支付冻结）
        ZFDJ("ZFDJ", "冻结页面（支付冻结）"),
        //轧差付款页面
        GCFKQR("GCFKQR", "轧差付款页面");

        private String id;
        private String describe;

        NextPage(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * Same scan as ReqId.getById: getById("ZFDJ") checks sixteen constants before matching the
         * seventeenth, and a null or unlisted id returns null.
         */
        public static NextPage getById(String id) {
            for (NextPage e : NextPage.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }


    /**
     * Ids are two-digit strings with a leading zero, and the constant names add a v prefix. Only
     * "00" through "04" match, so getById("3") returns null while getById("03") returns v03.
     */
    public enum VirlAcctType {
        //过渡帐户
        v00("00", "过渡帐户"),
        //基本户
        v01("01", "基本户"),
        //保证金
        v02("02", "保证金"),
        //结算户
        v03("03", "结算户"),
        //只收不付户
        v04("04", "只收不付户");
        private String id;
        private String describe;

        VirlAcctType(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * The string comparison means the leading zero matters; no numeric parsing takes place
         * here.
         */
        public static VirlAcctType getById(String id) {
            for (VirlAcctType e : VirlAcctType.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }


    /**
     * The ids skip "3", so getById("3") returns null. The constant holding "4" is v4 at ordinal 2,
     * so neither its position nor its ordinal equals its id.
     */
    public enum UserType {
        //个人
        v1("1", "个人"),
        //企业
        v2("2", "企业"),
        //个体工商户
        v4("4", "个体工商户");

        private String id;
        private String describe;

        UserType(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static UserType getById(String id) {
            for (UserType e : UserType.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }


    /**
     * Each constant uses the same literal for id and description, and ids are upper case, so
     * getById("pc") returns null.
     */
    public enum DeviceType {
        //PC
        PC("PC", "PC"),
        //MOBILE
        MOBILE("MOBILE", "MOBILE");

        private String id;
        private String describe;

        DeviceType(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static DeviceType getById(String id) {
            for (DeviceType e : DeviceType.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * Constant names differ from ids: v1 carries "01". So valueOf("01") throws
     * IllegalArgumentException, while getById("01") returns v1. Incoming codes must go through
     * getById.
     */
    public enum ChangeType {
        //仅修改手机号
        v1("01", "仅修改手机号"),
        //仅修改绑定账户信息
        v2("02", "仅修改绑定账户信息");

        private String id;
        private String describe;

        ChangeType(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * getById("1") returns null because the stored ids keep their leading zero.
         */
        public static ChangeType getById(String id) {
            for (ChangeType e : ChangeType.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }

    /**
     * Eleven ids from "01" to "11", all zero-padded to two characters. Because comparison is on
     * strings, getById("1") returns null and getById("01") returns v01.
     */
    public enum TransID {
        //虚拟充值
        v01("01", "虚拟充值"),
        //虚拟提现
        v02("02", "虚拟提现"),
        //虚账户转账
        v03("03", "虚账户转账"),
        //冻结解冻
        v04("04", "冻结解冻"),
        //余额支付
        v05("05", "余额支付"),
        //余额退货
        v06("06", "余额退货"),
        //解冻转账
        v07("07", "解冻转账"),
        //虚账户余额支付订单确认
        v08("08", "虚账户余额支付订单确认"),
        //退款
        v09("09", "退款"),
        //实体卡支付订单确认
        v10("10", "实体卡支付订单确认"),
        //确认收货付款
        v11("11", "确认收货付款");

        private String id;
        private String describe;

        TransID(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static TransID getById(String id) {
            for (TransID e : TransID.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }

    /**
     * Single-digit ids with no padding, the opposite of TransID, so getById("0") returns v0 and
     * getById("00") returns null.
     */
    public enum FileType {
        //交易对账文件
        v0("0", "交易对账文件"),
        //收货订单明细文件
        v1("1", "收货订单明细文件"),
        //退款订单明细文件
        v2("2", "退款订单明细文件");

        private String id;
        private String describe;

        FileType(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static FileType getById(String id) {
            for (FileType e : FileType.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }


    /**
     * Only one constant, so getById returns CNY for exactly "CNY" and null for any other input,
     * including "cny".
     */
    public enum Currency {
        //人民币
        CNY("CNY", "人民币");

        private String id;
        private String describe;

        Currency(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static Currency getById(String id) {
            for (Currency e : Currency.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }


    /**
     * There is no constant for "0": getById("1") returns v1, getById("2") returns v2, and anything
     * else returns null.
     */
    public enum FrzenFlag {
        //冻结
        v1("1", "冻结"),
        //解冻
        v2("2", "解冻");
        private String id;
        private String describe;

        FrzenFlag(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static FrzenFlag getById(String id) {
            for (FrzenFlag e : FrzenFlag.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }


    /**
     * Ids "0" to "3" match the ordinals 0 to 3 in declaration order, but the lookup still compares
     * id strings and never uses ordinal(). Reordering the constants would not change what getById
     * returns.
     */
    public enum FeeFlag {
        //不收费
        v0("0", "不收费"),
        //收取买方
        v1("1", "收取买方"),
        //收取卖方
        v2("2", "收取卖方"),
        //收取买卖双方
        v3("3", "收取买卖双方");

        private String id;
        private String describe;

        FeeFlag(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static FeeFlag getById(String id) {
            for (FeeFlag e : FeeFlag.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }


    /**
     * Two ids; XNZZ also appears in NextPage and SubjectCode, but this enum's getById only ever
     * returns an OrignTransCode.
     */
    public enum OrignTransCode {
        //订单电子回单
        DDCX("DDCX", "订单电子回单"),
        //转账电子回单
        XNZZ("XNZZ", "转账电子回单");
        private String id;
        private String describe;

        OrignTransCode(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static OrignTransCode getById(String id) {
            for (OrignTransCode e : OrignTransCode.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * The largest table, with twenty-six constants, so an unknown code costs a full scan before
     * null comes back. Matching is whole-string: DJ, JD and DJJD are distinct, and getById("DJ")
     * never returns DJJD.
     */
    public enum SubjectCode {
        //虚拟充值
        XNCZ("XNCZ", "虚拟充值"),
        //虚拟提现
        XNTX("XNTX", "虚拟提现"),
        //虚账户转账
        XNZZ("XNZZ", "虚账户转账"),
        //冻结解冻
        DJJD("DJJD", "冻结解冻"),
        //余额支付
        YEZF("YEZF", "余额支付"),
        //余额退货
        YETH("YETH", "余额退货"),
        //解冻转账
        JDZZ("JDZZ", "解冻转账"),
        //虚账户余额支付订单确认
        YEDDQR("YEDDQR", "虚账户余额支付订单确认"),
        //实体卡支付订单确认
        STDDQR("STDDQR", "实体卡支付订单确认"),
        //确认收货付款
        SHFKQR("SHFKQR", "确认收货付款"),
        //退款
        ZFTKQR("ZFTKQR", "退款"),
        //订单7天自动付款
        ZDFK("ZDFK", "订单7天自动付款"),
        //手续费收取
        FEEMG("FEEMG", "手续费收取"),
        //银行手续费收取
        YHSXF("YHSXF", "银行手续费收取"),
        //手续费结算
        SXFJS("SXFJS", "手续费结算"),
        //冻结
        DJ("DJ", "冻结"),
        //解冻
        JD("JD", "解冻"),
        //提现退汇
        THLZ("THLZ", "提现退汇"),
        //机构分润
        JGFR("JGFR", "机构分润"),
        //商户支付结算
        SHJS("SHJS", "商户支付结算"),
        //线下充值
        XXCZ("XXCZ", "线下充值"),
        //平台手续费
        PTSXF("PTSXF", "平台手续费"),
        //手续费退回
        SXFTH("SXFTH", "手续费退回"),
        //轧差付款
        GCFKQR("GCFKQR", "轧差付款"),
        //轧差付款追加
        GCFKZJ("GCFKZJ", "轧差付款追加"),
        //轧差付款退回
        GCFKTH("GCFKTH", "轧差付款退回");

        private String id;
        private String describe;

        SubjectCode(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * The first equal id wins. Ids in this enum are all different, so at most one constant can
         * match.
         */
        public static SubjectCode getById(String id) {
            for (SubjectCode e : SubjectCode.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }

    /**
     * The names are offset from the ids: v1 carries "0" and v2 carries "1". So getById("1")
     * returns v2, and reading the constant name as the id would pick the wrong entry.
     */
    public enum OrignType {

        //追加
        v1("0", "0-追加"),
        //减少
        v2("1", "-减少");

        private String id;
        private String describe;

        OrignType(String id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public String getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * Same contract as the other lookups: exact string match in declaration order, with null
         * for unmatched or null input.
         */
        public static OrignType getById(String id) {
            for (OrignType e : OrignType.values()) {
                if (e.getId().equals(id)) {
                    return e;
                }
            }
            return null;
        }

    }


}
