/*
 * Computes the mean and standard deviation over all slices of the image given to setup. It shows
 * them in a dialog as two numeric fields rounded to whole numbers, with the standard deviation
 * first.
 */
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;
import ij.process.StackStatistics;

public class my_Stat implements PlugInFilter { 
	
	ImagePlus imp; 
	
	public int setup(String arg, ImagePlus imp) { 
	this.imp = imp; return DOES_ALL;} 
	
	public void run(ImageProcessor ip) { 
		
			StackStatistics ss = new StackStatistics(imp);
			GenericDialog gd= new GenericDialog("pippo");
			gd.addNumericField("pp", ss.stdDev , 0);
			gd.addNumericField("pp", ss.mean , 0);
			gd.showDialog();
		
	}
}
