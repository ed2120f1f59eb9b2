import ij.IJ;
import ij.ImagePlus;
import ij.process.StackStatistics;

public class my {
	/**
	 * Returns "mean:stdDev" over the whole current stack, for example "12.5:3.0".
	 */
	public static String stats(){
		ImagePlus imp = IJ.getImage();
		StackStatistics ss = new StackStatistics(imp);
		double []  S = new double[2];
		S[0]=ss.mean;
		S[1]=ss.stdDev;
		return Double.toString(S[0])+":"+Double.toString(S[1]);
	}
}
