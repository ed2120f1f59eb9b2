/*
 * Opens a histogram window for the image given to setup, which accepts 8-bit grayscale and color,
 * 16-bit, 32-bit and RGB images.
 */
import ij.ImagePlus;
import ij.gui.HistogramWindow;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class my_hist implements PlugInFilter { 
	
	ImagePlus imp; 
	
	public int setup(String arg, ImagePlus imp) { 
	this.imp = imp;
	return DOES_32+DOES_16+DOES_8G+DOES_8C+DOES_RGB;} 
	
	public void run(ImageProcessor ip) {
		HistogramWindow hw = new HistogramWindow(imp);
		hw.show();
	} 
}
