/*
 * Supplies the command table for the briratix toolset: four command modules are registered under
 * the names they report through getCName and handed to the parser.
 */
package org.briratix.NBRealization;

import java.util.LinkedHashMap;

import org.briratix.Exec.command.Cmd_modular;
import org.briratix.Exec.command.CommandParsing;
import org.briratix.NBRealization.rcmd.M_GUI;
import org.briratix.NBRealization.rcmd.M_encode;
import org.briratix.NBRealization.rcmd.M_ltime;
import org.briratix.NBRealization.rcmd.M_showFI;

public class Command_briratix extends CommandParsing {
	@Override
	protected void bindCmd_modular() {
		// LinkedHashMap keeps registration order; if two modules reported the same name, the later
		// put would replace the earlier one.
		LinkedHashMap<String, Cmd_modular> commandMap = new LinkedHashMap<>();

		Cmd_modular cmd_gui = new M_GUI();
		commandMap.put(cmd_gui.getCName(),cmd_gui);
		Cmd_modular cmd_ltime = new M_ltime();
		commandMap.put(cmd_ltime.getCName(),cmd_ltime);
		Cmd_modular m_encode = new M_encode();
		commandMap.put(m_encode.getCName(),m_encode);
		Cmd_modular m_showFI = new M_showFI();
		commandMap.put(m_showFI.getCName(),m_showFI);
		setCmd_modularList(commandMap);
	}
}
