import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
