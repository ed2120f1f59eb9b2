/*
 * Draws an example plot with three series in one window, pauses five seconds, then builds a second
 * plot with the series roles swapped and redraws the same window with it.
 */
import ij.gui.Plot;
import ij.gui.PlotWindow;
import ij.plugin.PlugIn;

import java.awt.Color;

public class Plot_Example implements PlugIn {

	public void run(String arg) {
		double[] x = { 1, 3, 4, 5,  6,  7, 8, 9,11};
		double[] y = {20, 5,-2,3, 10, 12, 8, 3,0};
		double[] y2 = {18, 10, 3,1,  7, 11,11, 5,2};
		double[] x3 = { 2, 10};
		double[] y3 = {13,  3};
		Plot plot = new Plot ("Example plot", "x", "y", x, y);
		plot.setLimits (0, 12, -3, 21);
		plot.draw ();
		plot.setColor (Color.BLUE); 
		plot.addPoints (x , y2, Plot.LINE);
		plot.draw (); 
		plot.setColor (Color.BLACK);
		plot.addPoints(x3 , y3, Plot.CIRCLE);  
		PlotWindow win = plot.show();

		// Blocks the calling thread for five seconds so the first plot stays visible; an interrupt
		// just ends the wait early.
		try {Thread.sleep(5000);}catch (InterruptedException e) {} // some pause

		plot = new Plot ("Example plot2", "x", "y", x , y2);
		plot.setLimits (0, 12, -3, 21);
		plot.draw ();
		plot.setColor (Color.GREEN); 
		plot.addPoints (x , y, Plot.CROSS);
		plot.draw (); 
		plot.setColor (Color.RED);
		plot.addPoints(x3 , y3, Plot.LINE);
		// now update the displayed plot:
		win.drawPlot (plot );	

	}
}
