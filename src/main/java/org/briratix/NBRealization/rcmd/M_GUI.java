/*
 * Registers a "gui" command with no options, whose handler opens the graphical interface by
 * calling Launch.main with a null argument array; init sets cName and command, which the two
 * getters return.
 */
package org.briratix.NBRealization.rcmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.briratix.Exec.command.Cmd_modular;
import org.briratix.Exec.command.Command;
import org.briratix.Exec.command.Options;
import org.briratix.GUI.App.Launch;

public class M_GUI extends Cmd_modular {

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
        List<Options> types = new ArrayList<>();
        List<Options> others = new ArrayList<>();

        this.cName = "gui";
        this.command = new Command("gui", "gui", "启动gui界面", types, others);
    }

    @Override
    public Object commandAchieved(Map<String, List<String>> vs) {
        // The parsed option map is ignored, and null is returned once Launch.main comes back.
        Launch.main(null);
        return null;
    }
}
