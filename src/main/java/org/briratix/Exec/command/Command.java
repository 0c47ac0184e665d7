/*
 * Describes one console command: its name, abbreviation, description and its required and optional
 * Options. The constructor indexes each option list twice, by full name and by abbreviation, into
 * four maps. CommandParsing reads these maps to turn typed option tokens into full names, to check
 * required options and to print help.
 */
package org.briratix.Exec.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briratix.tools.Check;

public class Command {

	private String cName;
	private String abbreviated;
	private String describe;

	/**
	 * HashMap iteration order is unspecified, so help lists options in no fixed order; the getters
	 * return these maps themselves, not copies.
	 */
	private Map<String, Options> requiredOptionsList = new HashMap<>();
	private Map<String, Options> requiredOptionsAbbreviationList = new HashMap<>();
	private Map<String, Options> optionalOptionsList = new HashMap<>();
	private Map<String, Options> optionalOptionsAbbreviationList = new HashMap<>();

	public String getcName() {
		return cName;
	}

	public Map<String, Options> getRequiredOptionsList() {
		return requiredOptionsList;
	}

	public Map<String, Options> getOptionalOptionsList() {
		return optionalOptionsList;
	}

	public Map<String, Options> getRequiredOptionsAbbreviationList() {
		return requiredOptionsAbbreviationList;
	}

	public Map<String, Options> getOptionalOptionsAbbreviationList() {
		return optionalOptionsAbbreviationList;
	}

	/**
	 * A duplicate name or abbreviation overwrites the earlier entry, since HashMap.put replaces
	 * it; a list that fails Check.isValid adds nothing.
	 */
	private void setRequiredOptionsList(List<Options> requiredOptions) {
		if(Check.isValid(requiredOptions)) {
			for (Options options : requiredOptions) {
				this.requiredOptionsList.put(options.getoName(), options);
				this.requiredOptionsAbbreviationList.put(options.getAbbreviated(), options);
			}
		}
	}

	private void setOptionalOptionsList(List<Options> optionalOptions) {
		if(Check.isValid(optionalOptions)) {
			for (Options options : optionalOptions) {
				this.optionalOptionsList.put(options.getoName(), options);
				this.optionalOptionsAbbreviationList.put(options.getAbbreviated(), options);
			}
		}
	}

	public String getDescribe() {
		return describe;
	}

	public String getAbbreviated() {
		return abbreviated;
	}

	/**
	 * @param cName                            命令名称
	 * @param abbreviated                      命令别名
	 * @param describe                         命令描述
	 * @param requiredOptions                  必须参数
	 * @param optionalOptions                  非必须参数
	 */
	public Command(String cName, String abbreviated, String describe, List<Options> requiredOptions, List<Options> optionalOptions) {
		this.cName = cName;
		this.abbreviated = abbreviated;
		this.describe = describe;
		// The option maps are filled only here, through the two private setters.
		this.setRequiredOptionsList(requiredOptions);
		this.setOptionalOptionsList(optionalOptions);
	}
}
