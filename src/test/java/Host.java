import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.MessageDialog;
import ij.gui.Plot;
import ij.gui.PlotWindow;
import ij.process.ImageProcessor;

import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * ImageJ as the tests run it: the plug-in jar installed from plugins.dir, and answers to the
 * dialogs that its commands show.
 */
public class Host {
	/** Titles of the messages that were shown, and the numeric fields of the last dialog answered. */
	static final Vector<String> messages = new Vector<>();
	static volatile String[] fields;

	/** Starts ImageJ once, closes the images of earlier tests and forgets their messages. */
	static void start() {
		if (IJ.getInstance() == null) {
			new ImageJ(ImageJ.NO_SHOW);
			Thread closer = new Thread(() -> {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof MessageDialog && w.isShowing()) {
							messages.add(((Dialog) w).getTitle());
							w.dispose();
						}
					IJ.wait(50);
				}
			});
			closer.setDaemon(true);
			closer.start();
		}
		int[] ids = WindowManager.getIDList();
		if (ids != null)
			for (int id : ids) {
				ImagePlus imp = WindowManager.getImage(id);
				imp.changes = false;
				imp.close();
			}
		messages.clear();
	}

	/** From another thread, presses button 0 (OK) or 1 (Cancel) of the next dialog titled title. */
	static void press(String title, int button) {
		new Thread(() -> {
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof GenericDialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
						GenericDialog gd = (GenericDialog) w;
						Vector<?> numbers = gd.getNumericFields();
						String[] texts = new String[numbers == null ? 0 : numbers.size()];
						for (int n = 0; n < texts.length; n++)
							texts[n] = ((TextField) numbers.get(n)).getText();
						fields = texts;
						gd.actionPerformed(new ActionEvent(gd.getButtons()[button], ActionEvent.ACTION_PERFORMED, ""));
						return;
					}
				IJ.wait(50);
			}
		}).start();
	}

	/** A shown stack whose slice n is filled with values[n-1]. */
	static ImagePlus stack(String title, String type, int w, int h, double... values) {
		ImagePlus imp = IJ.createImage(title, type, w, h, values.length);
		for (int n = 1; n <= values.length; n++) {
			ImageProcessor ip = imp.getStack().getProcessor(n);
			ip.setValue(values[n - 1]);
			ip.fill();
		}
		imp.show();
		return imp;
	}

	static float pixel(String title, int slice, int x, int y) {
		return WindowManager.getImage(title).getStack().getProcessor(slice).getf(x, y);
	}

	static Plot plot(String title) {
		return ((PlotWindow) WindowManager.getImage(title).getWindow()).getPlot();
	}
}
