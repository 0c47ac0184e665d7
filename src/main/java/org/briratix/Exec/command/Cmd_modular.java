/*
 * Base for one console command module: the constructor calls the subclass's init(), which must set
 * cName and command, then checks both with Check.isValid; init runs before subclass field
 * initializers.
 */
package org.briratix.Exec.command;

import java.util.List;
import java.util.Map;

import org.briratix.exception.RException;
import org.briratix.tools.Check;

public abstract class Cmd_modular {

	protected String cName;
	protected Command command;

	public Cmd_modular() {
		init();
		if (!Check.isValid(cName) || !Check.isValid(command)) RException.run("Cmd_modular", "Cmd_modular init error");
	}
	public abstract String getCName();
	public abstract Command getCommand();
	public abstract Object commandAchieved(Map<String, List<String>> optionList);

	protected abstract void init();

}
