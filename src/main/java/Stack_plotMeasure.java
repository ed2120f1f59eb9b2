import ij.IJ;
import ij.ImagePlus;
import ij.gui.Plot;
import ij.plugin.PlugIn;
import ij.process.ImageStatistics;

import java.awt.Color;

/**
 * Plots the mode of the current selection in each slice 
 * of the active image. Requires the active image to be a stack.
 */

public class Stack_plotMeasure implements PlugIn	{

	public void run(String arg) {
		ImagePlus imp = IJ.getImage();
		if (imp==null) return;
		int nSlices = imp.getStackSize();
		// A single image has nothing to plot across slices, so nothing is shown.
		if (nSlices<=1) return;
		String name = "Plot of "+imp.getTitle();

		
		Object[] retVal = exec(imp, name, nSlices); 
		if (retVal != null) {
			Plot plot = (Plot)retVal[1];
			plot.show();
		}
	
	}


	public Object[] exec(ImagePlus imp, String name, int npoints){
		double[] valuesX = new double[npoints];
		double[] valuesY = new double[npoints];
		// x values are centred on zero
		int xMax=(npoints-1)/2;
		int xMin = - xMax;
		int indexX=xMin;
		for (int i=1; i<=npoints; i++) {
			imp.setSlice(i);
			imp.updateAndDraw();

			valuesX[i-1] = indexX++;

			ImageStatistics stats = imp.getStatistics();			
			// Calibrated images use the calibrated mode; otherwise the raw mode is used.
			if (imp.getCalibration().calibrated())
				valuesY[i-1] = stats.dmode;
			else
				valuesY[i-1] = stats.mode;
		}
		// Afterwards the image is left on slice 1, whichever slice was active before.
		imp.setSlice(1);

		Plot plot = new Plot (name, "x", "y", valuesX, valuesY);
		plot.setColor (Color.WHITE); 
		plot.draw ();		
		plot.setColor (Color.RED); 
		plot.addPoints(valuesX , valuesY, Plot.LINE);

		// Index 1 holds the Plot, which run casts back.
		return new Object[] {valuesX, plot};
	 }
}
