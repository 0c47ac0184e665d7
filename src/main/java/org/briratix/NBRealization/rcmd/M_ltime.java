/*
 * Registers the "ltime" command, which reads one long value, echoes it and prints it as a
 * date-time string through DateTools.format.
 */
package org.briratix.NBRealization.rcmd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.briratix.Exec.command.Cmd_modular;
import org.briratix.Exec.command.Command;
import org.briratix.Exec.command.Options;
import org.briratix.tools.DateTools;

public class M_ltime extends Cmd_modular {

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

        types.add(new Options("ltime", "lt", "long型时间", true, null));

        cName = "ltime";
        command = new Command("ltime", "lt", "longtime to String", types, others);
    }

    @Override
    public Object commandAchieved(Map<String, List<String>> vs) {
        // The value counts milliseconds since the epoch, as java.util.Date expects, so 1500 is 1.5
        // seconds past it. A non-numeric value makes Long.parseLong throw NumberFormatException,
        // which this method does not catch.
        long ltime = Long.parseLong(vs.get("ltime").get(0));
        System.out.println("ltime:\t" + ltime);
        // The pattern ends in "SSS", which prints the millisecond part of the time as three digits.
        System.out.println("time:\t" + DateTools.format(new Date(ltime), "yyyy-MM-dd HH:mm:ss.SSS"));
        return null;
    }
}
