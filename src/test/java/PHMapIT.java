/*
 * Drives the pH-mapping commands on small ratio stacks and checks each pixel against pk + log10((R
 * - RA)/(RB - R)), where pk is pKa plus log10 of m_a/m_b. A ratio equal to RA gives NaN. Ratios
 * below RA are clamped to the lower option, and ratios above RB to the upper option. map pH also
 * plots each frame's mean, which pH map2 does not.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Plot;

import org.junit.Before;
import org.junit.Test;

public class PHMapIT {
	static final String PARAMETERS = "pka=6.78 r_a=0.5 r_b=4.948 lower=4.5 upper=9.3 name=map-pH";

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void mapPHMapsTheRatiosAndPlotsEachFramesMean() {
		ImagePlus ratio = Host.stack("ratio", "32-bit", 4, 1, 1.5, 1.5);
		ratio.getStack().getProcessor(1).setf(0, 0, 0.5f); // R = RA
		ratio.getStack().getProcessor(1).setf(1, 0, 0.25f); // below RA
		ratio.getStack().getProcessor(1).setf(2, 0, 6f); // above RB
		IJ.run(ratio, "map pH", PARAMETERS + " m_a/m_b=10");
		// R = 1.5 gives (1.5-0.5)/(4.948-1.5) = 1/3.448.
		double pH = 7.78 + Math.log10(1.0 / 3.448); // pk = 6.78 + log10(10)
		assertTrue(Float.isNaN(Host.pixel("map-pH", 1, 0, 0)));
		assertEquals(4.5, Host.pixel("map-pH", 1, 1, 0), 1e-6);
		assertEquals(9.3, Host.pixel("map-pH", 1, 2, 0), 1e-6);
		assertEquals(pH, Host.pixel("map-pH", 1, 3, 0), 1e-5);
		assertEquals(pH, Host.pixel("map-pH", 2, 0, 0), 1e-5);

		Plot plot = Host.plot("Plot window *pH*");
		assertArrayEquals(new float[] {1, 2}, plot.getXValues(), 0);
		// The NaN pixel is left out of frame 1's mean, so that mean averages three values.
		assertArrayEquals(new float[] {(float) ((4.5 + 9.3 + pH) / 3), (float) pH}, plot.getYValues(), 1e-5f);
	}

	@Test
	public void mapPHRefusesAnything8BitAndHasAnAboutMessage() {
		ImagePlus bytes = Host.stack("bytes", "8-bit", 2, 1, 2);
		try {
			IJ.run(bytes, "map pH", PARAMETERS);
			fail("an 8-bit image is refused");
		} catch (RuntimeException e) {
			assertNull(WindowManager.getImage("map-pH"));
		}
		IJ.run("map pH...");
		// Host's closer thread records the title of each message dialog it dismisses.
		assertTrue(Host.messages.contains("ProcessPixels"));
	}

	@Test
	public void pHMap2MapsA16BitStackWithoutAPlot() {
		ImagePlus ratio = Host.stack("ratio", "16-bit", 2, 1, 2);
		ratio.getProcessor().set(1, 0, 5);
		IJ.run(ratio, "pH map2", PARAMETERS + " m_a/m_b=1");
		// With m_a/m_b=1, pk stays 6.78. Pixel value 5 exceeds RB, so it maps to the upper bound.
		assertEquals(6.78 + Math.log10(1.5 / 2.948), Host.pixel("map-pH", 1, 0, 0), 1e-5);
		assertEquals(9.3, Host.pixel("map-pH", 1, 1, 0), 1e-6);
		assertNull(WindowManager.getImage("Plot window *pH*"));
	}
}
