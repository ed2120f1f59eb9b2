import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;

import org.junit.Before;
import org.junit.Test;

public class ChlorideIT {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void chlorideMacroMapsTheRatioStackWithTheClMap2Dialog() {
		ImagePlus ratio = Host.stack("ratio", "32-bit", 3, 2, 0.5, 1.0);
		Host.press("Cl map", 0);
		IJ.run(ratio, "Chloride", "");
		// defaults pH 7.3, pKa 6.81, R0 1.5, kd1 13.1: kd = 53.58
		assertEquals(107.17, Host.pixel("map-Cl", 1, 2, 1), 0.01);
		assertEquals(26.79, Host.pixel("map-Cl", 2, 0, 0), 0.01);
	}
}
