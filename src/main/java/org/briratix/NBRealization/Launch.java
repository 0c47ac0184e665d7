/*
 * Entry point for the toolset. main renders a Beetl template, prints the usage banner, then reads
 * one line from standard input and passes it to a single shared Command_briratix to execute.
 */
package org.briratix.NBRealization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.ClasspathResourceLoader;
import org.briratix.Exec.command.CommandParsing;

public class Launch {
	private static CommandParsing cp;

	/**
	 * Creation is checked twice around the class lock, so every Launch instance shares the one
	 * parser held in the static field.
	 */
	public CommandParsing getCP() {
		if (cp == null) {
			synchronized (Launch.class) {
				if (cp == null) {
					cp = new Command_briratix();
				}
			}
		}
		return cp;
	}

	public static void syin(InputStream in) {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String l = "";
		try {
			// Only the first line is read. End of input gives null and a read error leaves the
			// empty string, and both are reported as no command.
			l = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (l == null || l.length() == 0) {
			System.err.println("no input a command！");
		} else {
			new Launch().getCP().executeCommand(l);
		}
	}

	public static void main(String[] args){
		test();
		System.out.println(log);
		syin(System.in);
	}


	public static final String log = "~  _       _                _\n"
		+ "~ | | ___ | | ___  _ _  ___| |_\n"
		+ "~ | |/ __|| |/ _ \\| | |/ _ | . |\n"
		+ "~ |_|\\___ |_|\\___/|___\\\\__ |_| |\n"
		+ "~ \n"
		+ "~ briratix toolset v1.0.0\n"
		+ "~ \n"
		+ "~ Usage: cmd [modular_name] [-options]\n"
		+ "~ ";

	public static void test(){
		//使用Beetl消息模板功能
		ClasspathResourceLoader resourceLoader =
			new ClasspathResourceLoader("org/briratix/Http/templateEngine/template");
		Configuration cfg = null;
		try {
			cfg = Configuration.defaultConfiguration();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Templates load from the classpath directory given above, so "/hello.txt" is looked up
		// inside it, and name is bound to "beetl" before rendering.
		GroupTemplate gt = new GroupTemplate(resourceLoader, cfg);
		Template t = gt.getTemplate("/hello.txt");
		t.binding("name", "beetl");

		String str = t.render();

		System.out.println(str);
	}

}
