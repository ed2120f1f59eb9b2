import CLI.Refresh_Macros;

import ij.IJ;
import ij.plugin.PlugIn;

/** 
 * Runs the chloride imaging macro bundled with this plugin
 * as the resource Chloride_.ijm.
 */
public class Chloride_ implements PlugIn {

	public void run(String arg) {
		try {
			// If the resource is missing or unreadable, the resulting exception goes to
			// IJ.handleException.
			new Refresh_Macros().runScript(getClass().getResource("Chloride_.ijm").openStream());
		}
		catch (Exception e) {IJ.handleException(e); }
	}
}
