/*
 * Computes a rank-filtered ratio of two equally sized stacks. For each interior pixel, every
 * background-corrected, scaled value in a 3x3 numerator window is divided by every such value in
 * the matching 3x3 denominator window. The median of those 81 ratios becomes the output pixel.
 * runDialog selects the images and correction values and checks the sizes, then calculate builds
 * and fills a new 32-bit stack.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.util.Arrays;

public class ratio_rank implements PlugInFilter {
	static String title="ratioRank"; 
	ImagePlus i1, i2;
	/**
	 * The dialog uses these fields as its defaults; they start at zero until values are entered.
	 */
	double bg1, bg2, scl1, scl2;
	int w,  h, slices;
	ImageStack stack1, stack2;
	
	public int setup(String arg, ImagePlus imp) {
		return DOES_32| DOES_16| DOES_8G | DOES_8C | DOES_RGB | NO_CHANGES;
	}
 	public void run(ImageProcessor ip) {
 	   if (runDialog()){
	 	    long start = System.currentTimeMillis();
	 	    IJ.showStatus("A moment please...");
	 	    calculate();
	 	    IJ.showStatus(""+IJ.d2s((System.currentTimeMillis()-start)/1000.0,2)+" seconds");
	 	}
	}
	boolean runDialog(){
 		//choose the 2 images to work on
		int[] windowList = WindowManager.getIDList();
		if (windowList==null){
			IJ.noImage();
			return false;
		}
		String[] windowTitles = new String[windowList.length];
		int i;
		ImagePlus imp;
		for (i=0; i<windowList.length; i++) {
			imp = WindowManager.getImage(windowList[i]);
			if (imp!=null)
				windowTitles[i] = imp.getShortTitle();
			else
				windowTitles[i] = "untitled";
		}
		GenericDialog gd = new GenericDialog(title);
		gd.addChoice("im #1 (num):", windowTitles, windowTitles[0]);
		gd.addChoice("im #2 (den):", windowTitles, windowTitles[0]);
		gd.addNumericField("background 1",  bg1 ,3);
		gd.addNumericField("background 2",  bg2 ,3);
		gd.addNumericField("scale fac. 1",  scl1 ,3);
		gd.addNumericField("scale fac. 2",  scl2 ,3);
		gd.showDialog();
		if (gd.wasCanceled()) return false;
		int i1Index = gd.getNextChoiceIndex();
		int i2Index = gd.getNextChoiceIndex();
		bg1 =gd.getNextNumber();
		bg2 =gd.getNextNumber();
		scl1 =gd.getNextNumber();
		scl2 =gd.getNextNumber();
		i1 = WindowManager.getImage(windowList[i1Index]);
		i2= WindowManager.getImage(windowList[i2Index]);
 		w = i1.getWidth();    int w2 = i2.getWidth();
 	    h = i1.getHeight();   int h2 = i2.getHeight();
 	    stack1 = i1.getStack(); stack2 =  i2.getStack(); 
 	    slices = stack1.getSize(); int slices2 = stack2.getSize();
 	    // Width, height and slice count must all match, because calculate reads both stacks at the
 	    // same coordinates.
 	    if ( !(slices == slices2 && w == w2 && h == h2 )){
	 	    	IJ.showMessage(title, "Both stacks must be of the same sizes.");
    	    	return false;
    	    }
	 	return true;
 	}
 	
 	public void   calculate() {
 		ImagePlus imRatio =  IJ.createImage(title , "32" , w, h, slices);
 		ImageStack stackRatio = imRatio.getStack();
       
       	for(int n=1; n<=slices; n++){
    		ImageProcessor ip1 = stack1.getProcessor(n);
    		ImageProcessor ip2 = stack2.getProcessor(n);
			ImageProcessor ip3 = stackRatio.getProcessor(n);
			
			// The 81 slots hold one ratio for each pair of 9 numerator and 9 denominator pixels,
			// so k reaches exactly 81 for every pixel.
			double [] RV= new double[81]; 
    		int rad=1, sum;
    		double R;
    		// x runs from 1 to w-2 and y from 1 to h-2, so that the window stays inside the image.
    		// The outer border is never written.
    		for(int x=1; x<w-1; x++)
    			for(int y=1; y<h-1; y++){
    				sum=0; int k=0;
		  			for( int jn=-rad; jn <= rad ; jn ++) 
		  				for( int in=-rad; in <= rad ; in ++) { // X & Y numerator
		  					// Background is subtracted before scaling; for example, a value of 120
		  					// with background 20 and scale 2 gives 50.
		  					double num=(ip1.getPixelValue(x+in, y+jn)-bg1)/scl1; 
		  					for( int jd=-rad; jd <= rad ; jd ++)
		  						for( int id=-rad; id <= rad ; id ++){ // X & Y denominator
		  							double den= (ip2.getPixelValue(x+id, y+jd)-bg2)/scl2;
		  							sum +=(num/den) ;
		  							RV[k++]=num/den;
		  				}
		  			}
		  			// Arrays.sort orders NaN values last, and index 40 is the middle of 81 sorted
		  			// values; for example, ratios 1 to 81 give a median of 41.
		  			Arrays.sort(RV);
		  			R=RV[40];//Median
    				ip3.putPixelValue(x, y, R);  
    			}
			IJ.showStatus(n+"/"+slices);
			imRatio.show();
    	}    
 	}
}
