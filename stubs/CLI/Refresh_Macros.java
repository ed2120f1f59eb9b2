/*
 * Stand-in for Fiji's CLI.Refresh_Macros, which no registry here serves. Only the member that
 * Chloride_ calls: runScript reads the macro text and runs it in ImageJ's own macro interpreter.
 */
package CLI;

import ij.macro.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Refresh_Macros {

	public void runScript(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			text.write(buffer, 0, n);
		in.close();
		new Interpreter().run(text.toString("UTF-8"));
	}
}
