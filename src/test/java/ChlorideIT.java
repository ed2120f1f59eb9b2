/*
 * Runs the chloride-map commands on uniform 32-bit ratio stacks and checks map pixels against kd
 * at a known pH. The pH comes from a dialog's defaults, a ph keyword, a pH image of the same size,
 * or a text file with one value per slice. Each refusal case first closes the earlier map, then
 * expects a titled message and no new map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class ChlorideIT {
	/**
	 * Macro options answer the dialog fields by keyword, and name sets the title of the output
	 * image that Host.pixel reads.
	 */
	static final String PARAMETERS = "pka=6.81 r0=1.5 kd1=13.1 lower=0 upper=200 name=map-Cl";
	// kd(pH, 6.81, 13.1) at pH 7.3, 7.0 and 6.81; R = 0.5 gives (R0-R)/R = 2
	static final double KD73 = 53.583, KD70 = 33.390, KD681 = 26.2;

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void chlorideMacroMapsTheRatioStackWithTheClMap2Dialog() {
		ImagePlus ratio = Host.stack("ratio", "32-bit", 3, 2, 0.5, 1.0);
		// IJ.run with empty options shows the Cl map dialog, so Host.press accepts its defaults;
		// the expected values show those mean pH 7.3. Slice 2 holds 1.0, giving (1.5-1.0)/1.0 =
		// 0.5.
		Host.press("Cl map", 0);
		IJ.run(ratio, "Chloride", "");
		assertEquals(2 * KD73, Host.pixel("map-Cl", 1, 2, 1), 0.01);
		assertEquals(0.5 * KD73, Host.pixel("map-Cl", 2, 0, 0), 0.01);
	}

	@Test
	public void clMap2UsesTheGivenPH() {
		ImagePlus ratio = Host.stack("ratio", "32-bit", 2, 2, 0.5);
		IJ.run(ratio, "Cl map2", "ph=7.0 " + PARAMETERS.replace("map-Cl", "cl7"));
		assertEquals(2 * KD70, Host.pixel("cl7", 1, 1, 1), 0.01);
	}

	@Test
	public void clMapPH2TakesKdPixelByPixelFromAPHMapOfTheSameSize() {
		ImagePlus ratio = Host.stack("ratio", "32-bit", 2, 1, 0.5);
		// Pixel (1,0) of the pH map is 6.81, so map pixel (1,0) must use KD681 while (0,0) uses
		// KD73.
		Host.stack("pHmap", "32-bit", 2, 1, 7.3).getProcessor().putPixelValue(1, 0, 6.81);
		Host.stack("small", "32-bit", 1, 1, 7.3);
		IJ.run(ratio, "Cl map pH2", PARAMETERS + " ph=pHmap");
		assertEquals(2 * KD73, Host.pixel("map-Cl", 1, 0, 0), 0.01);
		assertEquals(2 * KD681, Host.pixel("map-Cl", 1, 1, 0), 0.01);

		WindowManager.getImage("map-Cl").close();
		IJ.run(ratio, "Cl map pH2", PARAMETERS + " ph=small");
		assertTrue(Host.messages.contains("Cl map"));
		assertNull(WindowManager.getImage("map-Cl"));
	}

	@Test
	public void clMapPHvectorTakesOnePHPerSliceFromAOneColumnFile() throws Exception {
		ImagePlus ratio = Host.stack("ratio", "32-bit", 2, 1, 0.5, 0.5);
		File file = File.createTempFile("pHvector", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "7.3\n6.81\n".getBytes());
		IJ.run(ratio, "Cl map pHvector", PARAMETERS + " open=[" + file + "]");
		assertEquals(2 * KD73, Host.pixel("map-Cl", 1, 1, 0), 0.01);
		assertEquals(2 * KD681, Host.pixel("map-Cl", 2, 1, 0), 0.01);

		WindowManager.getImage("map-Cl").close();
		// Three slices against the file's two lines are refused.
		IJ.run(Host.stack("ratio3", "32-bit", 2, 1, 0.5, 0.5, 0.5), "Cl map pHvector", PARAMETERS + " open=[" + file + "]");
		assertTrue(Host.messages.contains("Cl map"));
		assertNull(WindowManager.getImage("map-Cl"));

		double[] ratios = new double[251];
		Arrays.fill(ratios, 0.5);
		Files.write(file.toPath(), String.join("\n", Collections.nCopies(251, "7.3")).getBytes());
		IJ.run(Host.stack("ratio251", "32-bit", 1, 1, ratios), "Cl map pHvector", PARAMETERS + " open=[" + file + "]");
		// Each of the 251 slices takes its pH from its own line, down to the last one.
		assertEquals(2 * KD73, Host.pixel("map-Cl", 251, 0, 0), 0.01);

		WindowManager.getImage("map-Cl").close();
		Files.write(file.toPath(), "7.3\t1\n6.81\t1\n".getBytes());
		// The two-slice ratio matches the two lines, so this refusal comes from the second,
		// tab-separated column.
		IJ.run(ratio, "Cl map pHvector", PARAMETERS + " open=[" + file + "]");
		assertTrue(Host.messages.contains("LUT Importer"));
		assertNull(WindowManager.getImage("map-Cl"));
	}
}
