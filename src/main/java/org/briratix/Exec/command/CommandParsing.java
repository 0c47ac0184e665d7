/*
 * Parses one console line into a command and its options and dispatches it. executeCommand splits
 * off the first token and resolves it by name or abbreviation through check_command.
 * parameterHandle then groups the remaining tokens under the option that precedes them, turning
 * abbreviations into full names via check_option, checks required options and calls
 * commandAchieved. Subclasses register modules in bindCmd_modular through setCmd_modularList,
 * which adds the built-in help and exit modules and fills both command lookup maps. help is
 * printed here; other commands go to the module stored under their name.
 */
package org.briratix.Exec.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.General;

public abstract class CommandParsing {

	private static final Log log = new Log(CommandParsing.class);

	/**
	 * Keyed by full name and by abbreviation; comandList's insertion order is the order in which
	 * help lists commands.
	 */
	protected LinkedHashMap<String, Command> comandList = new LinkedHashMap<>();
	protected LinkedHashMap<String, Command> comandAbbreviationList = new LinkedHashMap<>();

	/**
	 * commandAchieved looks modules up by their Command's name, so each key must equal that
	 * module's command name.
	 */
	protected LinkedHashMap<String, Cmd_modular> Cmd_modularList = new LinkedHashMap<>();

	protected class M_help extends Cmd_modular {

		public M_help() {
		}

		@Override
		public String getCName() {
			return cName;
		}

		@Override
		public Command getCommand() {
			return command;
		}

		@Override
		protected void init() {
			List<Options> requiredOptions = new ArrayList<>();
			List<Options> optionalOptions = new ArrayList<>();
			// -m takes the command to describe; parameterHandle stores its values under "modular",
			// which the help branch of commandAchieved reads.
			optionalOptions.add(new Options("modular", "m", "modular_name", false, null));
			this.cName = "help";
			this.command = new Command("help", "h", "帮助", requiredOptions, optionalOptions);
		}
		/**
		 * The help branch of CommandParsing.commandAchieved handles help itself and does not call
		 * this method.
		 */
		@Override
		public Object commandAchieved(Map<String, List<String>> optionsList) {

			return null;
		}
	}

	protected class M_exit extends Cmd_modular {

		public M_exit() {
		}

		@Override
		public String getCName() {
			return cName;
		}

		@Override
		public Command getCommand() {
			return command;
		}

		@Override
		protected void init() {

			List<Options> requiredOptions = new ArrayList<>();
			List<Options> optionalOptions = new ArrayList<>();
			this.cName = "exit";
			this.command = new Command("exit", "q", "退出", requiredOptions, optionalOptions);
		}

		@Override
		public Object commandAchieved(Map<String, List<String>> optionList) {
			System.exit(0);
			return null;
		}
	}

	public LinkedHashMap<String, Command> getComandList() {
		return comandList;
	}

	private void setComandList(List<Command> CommandList) {

		if (Check.isValid(CommandList)) {
			for (Command command : CommandList) {
				this.comandList.put(command.getcName(), command);
				this.comandAbbreviationList.put(command.getAbbreviated(), command);
			}
		}
	}

	/**
	 * bindCmd_modular runs before the subclass's own field initializers and must call
	 * setCmd_modularList, which replaces the initial empty map before the Check.isValid test.
	 */
	public CommandParsing() {
		bindCmd_modular();
		if (!Check.isValid(Cmd_modularList)) RException.run("CommandParsing", "CommandParsing Cmd_modularList init error");
	}

	protected abstract void bindCmd_modular();

	protected void setCmd_modularList(LinkedHashMap<String, Cmd_modular> Cmd_modularList) {

		// The caller's map is changed in place: help and exit go after its entries, and an
		// existing "help" or "exit" entry is replaced but keeps its position, as LinkedHashMap.put
		// does.
		if(Cmd_modularList == null) Cmd_modularList = new LinkedHashMap<>();
		Cmd_modularList.put("help", new M_help());
		Cmd_modularList.put("exit", new M_exit());
		if (Check.isValid(Cmd_modularList)) {
			for (Entry<String, Cmd_modular> entry : Cmd_modularList.entrySet()) {
				this.comandList.put(entry.getValue().command.getcName(), entry.getValue().command);
				this.comandAbbreviationList.put(entry.getValue().command.getAbbreviated(), entry.getValue().command);
			}
			this.Cmd_modularList = Cmd_modularList;
		}
	}

	private String parameterHandle(Command command, String inputStr) {

		Map<String, List<String>> optionMap = new HashMap<>();
		boolean isRequired = false;
		// "|" is appended because split drops trailing empty strings: ` -m "a b"` alone gives two
		// parts and looks unbalanced, while ` -m "a b"|` gives [" -m ", "a b", "|"]; an even count
		// then means an unmatched quote.
		String quoteParts[] = (inputStr +"|").split("\"");
		if(quoteParts.length > 1) {
			if(quoteParts.length % 2 == 0) {
				optionsError("");
				return null;
			} else {
				List<String> quotesContent = new ArrayList<String>();
				List<String> inputOContent = new ArrayList<String>();
				// Odd indices hold quoted text, even indices the unquoted text between quotes; the
				// last even part loses the added "|", so the example yields [" -m ", ""] and ["a
				// b"].
				for (int i = 0; i < quoteParts.length; i++) {
					if (i % 2 != 0) {
						quotesContent.add(quoteParts[i]);
					} else {
						if(i < quoteParts.length -1) {
							inputOContent.add(quoteParts[i]);
						} else {
							inputOContent.add(quoteParts[i].substring(0, quoteParts[i].length() -1));
						}
					}
				}
				List<String> value = new ArrayList<String>();
				List<String> optionName = new ArrayList<String>();
				// Sentinel option token: reaching it stores the values collected for the last real
				// option, as in the unquoted branch.
				inputOContent.add(" -");
				int optionC = 0;
				// Each unquoted segment is split on spaces and then followed by quoted text i as
				// one whole value, so "a b" stays one value and a quoted "-x" is never read as an
				// option.
				for (int i = 0; i < inputOContent.size(); i++) {
					if(Check.isValid(inputOContent.get(i).trim())){
						String[] subqs = inputOContent.get(i).trim().split(" ");
						for (int j = 0; j < subqs.length; j++) {
							String os = subqs[j].trim();
							if (Check.isValid(os)) {
								int indec = os.indexOf("-");
								// Only a leading dash starts an option: "a-b" has indexOf 1 and
								// counts as a value.
								if (indec == 0) {
									if (Check.isValid(value)) {
										// A value before any option, as in "help exit", leaves
										// optionC at 0 and is reported through optionsError.
										if (optionC == 0) { optionsError(value.get(0)); return null; }
										// Repeating an option replaces its earlier values, so "-m
										// a -m b" keeps only ["b"].
										optionMap.put(optionName.get(optionC -1), value);
									}
									// check_option returns unknown names unchanged, so they reach
									// the map as typed.
									optionName.add(this.check_option(command, os.trim().substring(1, os.trim().length())));
									optionC++;
									value = new ArrayList<String>();
								} else {
									value.add(subqs[j]);
								}
							}
						}
					}
					if(i < quotesContent.size()) {
						value.add(quotesContent.get(i));
					}
				}
			}
		} else {
			// Trace " -m exit" + " -": tokens "", "-m", "exit", "-"; "-m" opens modular, "exit" is
			// collected, and the sentinel "-" stores modular=["exit"].
			String[] qs = (inputStr + " -").split(" ");
			List<String> quotesContent = new ArrayList<String>();
			List<String> value = new ArrayList<String>();
			List<String> optionName = new ArrayList<String>();
			int optionC = 0;
			for (int i = 0; i < qs.length; i++) {
				if (Check.isValid(qs[i])) {
					int indec = qs[i].indexOf("-");
					if (indec == 0) {
						if (Check.isValid(value)) {
							if (optionC == 0) { optionsError(value.get(0)); return null; }
							optionMap.put(optionName.get(optionC -1), value);
						}
						optionName.add(this.check_option(command, qs[i].trim().substring(1, qs[i].trim().length())));
						optionC++;
						value = new ArrayList<String>();
					} else {
						value.add(qs[i]);
					}
				}
			}
		}

		// Required keys are full option names, which check_option has already put in place of
		// abbreviations; only the first missing one is reported, in HashMap order.
		if(Check.isValid(command.getRequiredOptionsList())) {
			if(!Check.isValid(optionMap)) {
				optionsIsRequired(null);
				return null;
			}
			for (Entry<String, Options> entry : command.getRequiredOptionsList().entrySet()) {
				if(!Check.isValid(optionMap.get(entry.getKey()))) {
					isRequired = true;
					optionsIsRequired(entry.getKey());
					break;
				}
			}
		}
		if (!isRequired) {
			this.commandAchieved(command, optionMap);
		} else {
			return null;
		}
		// Returns null on a value before any option or a missing required option, "" otherwise.
		return "";
	}

	public void executeCommand(String inputStr) {

		if (Check.isValid(inputStr)) {
			inputStr = inputStr.trim();
			// argumentStr keeps the leading space: "help -m exit" gives "help" and " -m exit".
			String commandStr = inputStr.split(" ")[0].trim();
			String argumentStr = inputStr.substring(commandStr.length(),inputStr.length());
			Command command = check_command(commandStr);

			if (Check.isValid(command)) {
				this.parameterHandle(command, argumentStr);
			} else commandNotFind(commandStr);

		}
	}

	protected void commandAchieved(Command command, Map<String, List<String>> optionList) {

		String cName = command.getcName();
		// help is handled here rather than by a module; -m uses only its first value, looked up by
		// full command name or abbreviation.
		if(cName.equalsIgnoreCase("help")) {
			if(Check.isValid(optionList.get("modular"))) {
				String m = optionList.get("modular").get(0);
				Command c = check_command(m);
				if (c == null) { commandNotFind(m); return; }
				System.out.println(" " + General.stringCover(c.getcName(), 15) + "[" + General.stringCover(c.getAbbreviated(), 5) + "] " + c.getDescribe());
				Map<String, Options> requiredOptions = c.getRequiredOptionsList();
				if (Check.isValid(requiredOptions)) {
					System.out.println("                        ~required");
					for (Entry<String, Options> optionEntry : requiredOptions.entrySet()) {
						System.out.print("                        | " + General.stringCover(optionEntry.getKey(), 10)
								+ "[" + General.stringCover(optionEntry.getValue().getAbbreviated(), 5) + "] "
								+ optionEntry.getValue().getDescribe());
					}
					System.out.println("\n");
				}

				Map<String, Options> optionalOptions = c.getOptionalOptionsList();
				if (Check.isValid(optionalOptions)) {
					System.out.println("                        ~Optional");
					for (Entry<String, Options> optionEntry : optionalOptions.entrySet()) {
						System.out.print("                        | " + General.stringCover(optionEntry.getKey(), 10)
								+ "[" + General.stringCover(optionEntry.getValue().getAbbreviated(), 5) + "] "
								+ optionEntry.getValue().getDescribe());
					}
					System.out.println("\n");
				}

			} else {
				// Without -m, each command is listed in comandList order with only its required
				// options; optional ones appear only in the -m listing.
				for (Entry<String, Command> entry : this.comandList.entrySet()) {
					System.out.println(" " + General.stringCover(entry.getValue().getcName(), 15) + "["
							+ General.stringCover(entry.getValue().getAbbreviated(), 5) + "] "
							+ entry.getValue().getDescribe());

					Map<String, Options> requiredOptions = entry.getValue().getRequiredOptionsList();
					if (Check.isValid(requiredOptions)) {
						System.out.println("                        ~required");
						for (Entry<String, Options> optionEntry : requiredOptions.entrySet()) {
							System.out.print("                        | " + General.stringCover(optionEntry.getKey(), 10)
									+ "[" + General.stringCover(optionEntry.getValue().getAbbreviated(), 5) + "] "
									+ optionEntry.getValue().getDescribe());
						}
						System.out.println("\n");
					}
				}
			}
		} else {
			Cmd_modular modular = this.Cmd_modularList.get(cName);
			modular.commandAchieved(optionList);
		}
	}

	/**
	 * Tries required name, required abbreviation, optional name, optional abbreviation in that
	 * order and returns the full name from the first hit, so help's typed "m" becomes "modular".
	 */
	protected String check_option(Command command, String option) {

		if (Check.isValid(option) && Check.isValid(option.trim())) {
			option = option.trim();
			if (Check.isValid_MapKey(command.getRequiredOptionsList(), option)) return command.getRequiredOptionsList().get(option).getoName();
			if (Check.isValid_MapKey(command.getRequiredOptionsAbbreviationList(), option)) return command.getRequiredOptionsAbbreviationList().get(option).getoName();
			if (Check.isValid_MapKey(command.getOptionalOptionsList(), option)) return command.getOptionalOptionsList().get(option).getoName();
			if (Check.isValid_MapKey(command.getOptionalOptionsAbbreviationList(), option)) return command.getOptionalOptionsAbbreviationList().get(option).getoName();
			return option;
		}
		return null;
	}

	/**
	 * A full name wins over an abbreviation, so an abbreviation equal to another command's name
	 * resolves to that other command.
	 */
	protected Command check_command(String commandStr) {

		if (Check.isValid_MapKey(this.comandList, commandStr)) {
			return this.comandList.get(commandStr);
		} else if (Check.isValid_MapKey(this.comandAbbreviationList, commandStr)) {
			return this.comandAbbreviationList.get(commandStr);
		}
		return null;
	}

	protected void commandNotFind(String commandStr) {
		System.err.println("command '" + commandStr + "' not find !");
	}

	protected void optionsNotFind(String option) {
		System.err.println("option '" + option + "' not find !");
	}

	protected void optionsError(String option) {
		System.err.println("option '" + option + "' error !");
	}

	/**
	 * null or a value failing Check.isValid gives the generic message, as when a command with
	 * required options gets none.
	 */
	protected void optionsIsRequired(String options) {
		if (Check.isValid(options)) {
			System.err.println("option '" + options + "' is required !");
		}else {
			System.err.println("Lack of necessary parameters!");
		}
	}

}
