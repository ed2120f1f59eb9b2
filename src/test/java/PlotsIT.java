/*
 * Checks the plotting and statistics commands on small 8-bit stacks by reading back the plot's
 * points, a dialog's numeric fields or the histogram counts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.HistogramWindow;

import org.junit.Before;
import org.junit.Test;

public class PlotsIT {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void stackPlotMeasurePlotsEachSlicesModeCentredOnZero() {
		ImagePlus stack = Host.stack("st", "8-bit", 3, 3, 10, 20, 30);
		stack.getStack().getProcessor(2).set(0, 0, 200);
		IJ.run(stack, "Stack plotMeasure", "");
		// X values run from -1 to 1, centred on the middle of three slices. The y of slice 2 stays
		// 20 despite the 200 pixel, which would raise the mean to 40, so each y is the slice's
		// mode.
		assertArrayEquals(new float[] {-1, 0, 1}, Host.plot("Plot of st").getXValues(), 0);
		assertArrayEquals(new float[] {10, 20, 30}, Host.plot("Plot of st").getYValues(), 0);

		IJ.run(Host.stack("single", "8-bit", 3, 3, 10), "Stack plotMeasure", "");
		assertNull(WindowManager.getImage("Plot of single"));
	}

	@Test
	public void plotExampleShowsTheSecondPlotAfterThePause() {
		IJ.run("Plot Example");
		assertArrayEquals(new float[] {18, 10, 3, 1, 7, 11, 11, 5, 2}, Host.plot("Example plot").getYValues(), 0);
	}

	@Test
	public void myStatShowsTheWholeStacksSDAndMean() {
		ImagePlus stack = Host.stack("st", "8-bit", 2, 2, 10, 30);
		Host.press("pippo", 0);
		IJ.run(stack, "my Stat", "");
		// Host.press copied the fields before pressing OK; the SD of 10.69 shows as 11 and the
		// mean as 20.
		assertArrayEquals(new String[] {"11", "20"}, Host.fields); // SD sqrt(800/7)
	}

	@Test
	public void myHistShowsTheImagesHistogram() {
		ImagePlus image = Host.stack("h", "8-bit", 2, 2, 10);
		image.getProcessor().set(1, 1, 20);
		IJ.run(image, "my hist", "");
		int[] counts = ((HistogramWindow) WindowManager.getImage("Histogram of h").getWindow()).getHistogram();
		assertEquals(3, counts[10]);
		assertEquals(1, counts[20]);
	}
}
