/*
 * Checks three commands that combine stacks of one size: a rank-filtered, background-corrected
 * ratio, a three-stack average, and a mask that turns pixels to NaN. Each test runs once with
 * matching stacks, then with one stack of another width, height or slice count. That second run
 * must show a message with the command's title and make no output image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;

import org.junit.Before;
import org.junit.Test;

public class StackToolsIT {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void ratioRankWritesTheMedianRatioOfSameSizedStacksInsideTheBorder() {
		ImagePlus num = Host.stack("a", "8-bit", 6, 6, 110, 110);
		Host.stack("b", "8-bit", 6, 6, 30, 30);
		num.getStack().getProcessor(1).set(2, 2, 255); // an outlier: ratio 24.5 beside 10
		IJ.run(num, "ratio rank", "im=a im_0=b background=10 background_0=5 scale=2 scale_0=5");
		// Both slices must give 10 at (2,2), where slice 1 held the outlier, so its 24.5 does not
		// reach the result.
		for (int slice = 1; slice <= 2; slice++) {
			assertEquals(10, Host.pixel("ratioRank", slice, 2, 2), 1e-6); // (110-10)/2 / ((30-5)/5)
			assertEquals(10, Host.pixel("ratioRank", slice, 4, 3), 1e-6);
			assertEquals(10, Host.pixel("ratioRank", slice, 3, 4), 1e-6);
			// A one-pixel border on every side of both slices is left at 0.
			for (int i = 0; i < 6; i++) {
				assertEquals(0, Host.pixel("ratioRank", slice, 0, i), 0);
				assertEquals(0, Host.pixel("ratioRank", slice, 5, i), 0);
				assertEquals(0, Host.pixel("ratioRank", slice, i, 0), 0);
				assertEquals(0, Host.pixel("ratioRank", slice, i, 5), 0);
			}
		}
		WindowManager.getImage("ratioRank").close();
		Host.stack("small", "8-bit", 6, 5, 30, 30);
		IJ.run(num, "ratio rank", "im=a im_0=small background=10 background_0=5 scale=2 scale_0=5");
		assertTrue(Host.messages.contains("ratioRank"));
		assertNull(WindowManager.getImage("ratioRank"));
	}

	@Test
	public void ave3imAveragesThreeStacksOfOneSize() {
		ImagePlus a = Host.stack("a", "8-bit", 2, 2, 100, 10);
		Host.stack("b", "8-bit", 2, 2, 200, 20);
		Host.stack("c", "8-bit", 2, 2, 250, 41);
		Host.stack("small", "8-bit", 2, 1, 250, 41);
		IJ.run(a, "ave 3im", "im_1=a im_2=b im_3=c name=AVE");
		// (100+200+250)/3 = 183.33 keeps its fraction, so the average is not rounded to 8 bits.
		assertEquals(550 / 3.0, Host.pixel("AVE", 1, 1, 1), 1e-4);
		assertEquals(71 / 3.0, Host.pixel("AVE", 2, 0, 1), 1e-4);

		// small is one row short of the other stacks.
		IJ.run(a, "ave 3im", "im_1=a im_2=b im_3=small name=AVE2");
		assertTrue(Host.messages.contains("3-image AVERAGE"));
		assertNull(WindowManager.getImage("AVE2"));
	}

	@Test
	public void maskedImIsNaNWhereTheMaskOfTheSameSizeIsZero() {
		ImagePlus image = Host.stack("image", "16-bit", 2, 2, 300);
		image.getProcessor().set(1, 0, 7);
		Host.stack("mask", "8-bit", 2, 2, 255).getProcessor().set(1, 1, 0);
		IJ.run(image, "masked im", "image=image mask=mask name=Masked");
		assertEquals(300, Host.pixel("Masked", 1, 0, 0), 0);
		assertEquals(7, Host.pixel("Masked", 1, 1, 0), 0);
		assertEquals(300, Host.pixel("Masked", 1, 0, 1), 0);
		// Only the pixel where the mask is 0 becomes NaN; the values 7 and 300 pass through
		// unchanged.
		assertTrue(Float.isNaN(Host.pixel("Masked", 1, 1, 1)));

		// This mask matches in width and height but has two slices against the image's one, and is
		// still refused.
		Host.stack("small", "8-bit", 2, 2, 255, 255);
		IJ.run(image, "masked im", "image=image mask=small name=Masked2");
		assertTrue(Host.messages.contains("Masked image"));
		assertNull(WindowManager.getImage("Masked2"));
	}
}
