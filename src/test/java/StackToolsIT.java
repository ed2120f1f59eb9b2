import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;

import org.junit.Before;
import org.junit.Test;

public class StackToolsIT {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void ratioRankWritesTheMedianRatioInsideTheBorder() {
		ImagePlus num = Host.stack("a", "8-bit", 6, 6, 110, 110);
		Host.stack("b", "8-bit", 6, 6, 30, 30);
		num.getStack().getProcessor(1).set(2, 2, 255); // an outlier: ratio 24.5 beside 10
		IJ.run(num, "ratio rank", "im=a im_0=b background=10 background_0=5 scale=2 scale_0=5");
		for (int slice = 1; slice <= 2; slice++) {
			assertEquals(10, Host.pixel("ratioRank", slice, 2, 2), 1e-6); // (110-10)/2 / ((30-5)/5)
			assertEquals(10, Host.pixel("ratioRank", slice, 4, 3), 1e-6);
			assertEquals(10, Host.pixel("ratioRank", slice, 3, 4), 1e-6);
			for (int i = 0; i < 6; i++) {
				assertEquals(0, Host.pixel("ratioRank", slice, 0, i), 0);
				assertEquals(0, Host.pixel("ratioRank", slice, 5, i), 0);
				assertEquals(0, Host.pixel("ratioRank", slice, i, 0), 0);
				assertEquals(0, Host.pixel("ratioRank", slice, i, 5), 0);
			}
		}
	}
}
