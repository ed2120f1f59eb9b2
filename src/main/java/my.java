/*
 * Returns the mean and standard deviation over all slices of the active image, separated by a
 * colon.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.process.StackStatistics;

public class my {
	public static String stats(){
		ImagePlus imp = IJ.getImage();
		StackStatistics ss = new StackStatistics(imp);
		return Double.toString(ss.mean)+":"+Double.toString(ss.stdDev);
	}
}
