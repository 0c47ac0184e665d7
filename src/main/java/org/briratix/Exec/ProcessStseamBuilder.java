/*
 * Reads the wrapped input stream line by line into a caller-supplied StringBuilder; the
 * constructor stores the stream and type label in the ProcessStseam superclass, and
 * exec(StringBuilder) reads the stream back from there.
 */
package org.briratix.Exec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessStseamBuilder extends ProcessStseam {
	/**
	 * 输入流
	 * @param inputStream 需要监控的输入流
	 * @param type 类型
	 */
	public ProcessStseamBuilder(InputStream inputStream, String type) {
		super.setInputStream(inputStream);
		super.setType(type);
	}

	@Override
	public void exec() {
	}

	@Override
	public void exec(StringBuilder data) {
		try {
			/**
			 * 读取输入流
			 */
			InputStreamReader inputStreamReader = new InputStreamReader(super.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			// readLine strips line terminators, so each line, including the last, gets "\r\n"
			// whatever ending it had.
			while ((line = bufferedReader.readLine()) != null) {
				data.append(line);
				data.append("\r\n");
			}
		} catch (IOException e) {
			// An IOException ends the loop, leaving only the lines read so far in data.
			e.printStackTrace();
		}
	}

}
