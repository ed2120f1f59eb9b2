/*
 * Checks three helpers: UT's dialog answer, the stack statistics that the macro call my.stats
 * returns as mean:SD, and the log output and return value of myUtil.bg.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ij.IJ;

import org.junit.Before;
import org.junit.Test;

public class HelpersIT {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void utDialogIsTrueOnOkAndFalseOnCancel() {
		Host.press("multi_dialog", 0);
		assertTrue(new UT().setupDialog());
		Host.press("multi_dialog", 1);
		assertFalse(new UT().setupDialog());
	}

	@Test
	public void myStatsGivesTheWholeStacksMeanAndSD() {
		Host.stack("st", "8-bit", 2, 2, 10, 30);
		String[] stats = IJ.runMacro("return call('my.stats');").split(":");
		assertEquals(20, Double.parseDouble(stats[0]), 1e-9);
		// Eight pixels, each 10 from the mean of 20, give 800 summed squares; dividing by n-1 = 7
		// makes this the sample SD.
		assertEquals(Math.sqrt(800 / 7.0), Double.parseDouble(stats[1]), 1e-9);
	}

	@Test
	public void myUtilBgLogsPippoAndReturnsOne() {
		assertEquals("1", IJ.runMacro("return call('myUtil.bg', 'x');"));
		assertTrue(IJ.getLog().contains("Pippox"));
		assertEquals("1", IJ.runMacro("return call('myUtil.bg');"));
		assertTrue(IJ.getTextPanel().getText().contains("Pippo"));
	}
}
