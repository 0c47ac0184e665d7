package cn.zhouyafeng.itchat4j.utils.enums;

/**
 * Stand-in for itchat4j (not served by Maven Central): the kinds of message a session receives,
 * each with its type name.
 */
public enum MsgTypeEnum {
	TEXT("Text"), PIC("Pic"), VOICE("Voice"), VIEDO("Viedo"), NAMECARD("NameCard"), SYS("Sys"), VERIFYMSG("VerifyMsg"), MEDIA("app");

	private final String type;

	MsgTypeEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
