/*
 * Holds one option's definition: full name, abbreviation, description, a boolean flag and a list
 * of values. Command indexes instances by getoName and getAbbreviated, and CommandParsing prints
 * getDescribe in help.
 */
package org.briratix.Exec.command;

import java.util.List;

public class Options {

	private String oName;
	private String abbreviated;
	private String describe;
	private boolean option;
	private List<String> optionValue;

	public String getoName() {
		return oName;
	}

	public String getDescribe() {
		return describe;
	}

	public boolean isOption() {
		return option;
	}

	public List<String> getOptionValue() {
		return optionValue;
	}

	public String getAbbreviated() {
		return abbreviated;
	}

	/**
	 * The list is stored as passed; M_help passes null.
	 */
	public Options(String oName, String abbreviated, String describe, boolean option, List<String> optionValue) {
		super();
		this.oName = oName;
		this.abbreviated = abbreviated;
		this.describe = describe;
		this.option = option;
		this.optionValue = optionValue;
	}


}
