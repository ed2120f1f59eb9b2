/*
 * Produces a float copy of a chosen image stack in which pixels with a zero mask value become NaN.
 * runDialog picks the image and the mask from the open windows, requires equal width, height and
 * slice count, and allocates the output. calculate then fills the output slice by slice through
 * the fields that runDialog set.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.NewImage;
import ij.plugin.filter.PlugInFilter;
import ij.process.Blitter;
import ij.process.ImageProcessor;

public class masked_im implements PlugInFilter {
	static String title="Masked image"; 
	String nameOut ="Masked" ;
	ImagePlus im1, imMask, imOut ;
	int w,  h, slices;
	ImageStack stack1, stackMask, stackOut;
	
	public int setup(String arg, ImagePlus imp) {
		// The image passed here is ignored; both inputs come from the dialog.
		return DOES_32| DOES_16| DOES_8G | DOES_8C | DOES_RGB | NO_CHANGES;
	}
 	public void run(ImageProcessor ip) {
 	   if (runDialog()){
	 	    long start = System.currentTimeMillis();
	 	    IJ.showStatus("A moment please...");
	 	    calculate();
	 	    imOut.getProcessor().resetMinAndMax();
	 	    imOut.show(title);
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
		// Titles stay in the same order as the ID list, so a choice index also indexes windowList;
		// a null image is listed as untitled.
		for (i=0; i<windowList.length; i++) {
			imp = WindowManager.getImage(windowList[i]);
			if (imp!=null)
				windowTitles[i] = imp.getShortTitle();
			else
				windowTitles[i] = "untitled";
		}
		GenericDialog gd = new GenericDialog(title);
		gd.addChoice("image:", windowTitles, windowTitles[0]);
		gd.addChoice("mask :", windowTitles, windowTitles[0]);
		gd.addStringField("name for "+title, nameOut);
		gd.showDialog();
		if (gd.wasCanceled()) return false;
		int i1Index = gd.getNextChoiceIndex();
		int i2Index = gd.getNextChoiceIndex();
		nameOut = gd.getNextString();
		im1 = WindowManager.getImage(windowList[i1Index]);
		imMask = WindowManager.getImage(windowList[i2Index]);
 		w = im1.getWidth();    int w2 = imMask.getWidth();
 	    h = im1.getHeight();   int h2 = imMask.getHeight();
 	    stack1 = im1.getStack(); stackMask =  imMask.getStack(); 
 	    slices = stack1.getSize(); int slices2 = stackMask.getSize();
 	    if ( !(slices == slices2 && w == w2 && h == h2 )){
	 	    	IJ.showMessage(title, "Both stacks must be of the same sizes.");
    	    	return false;
    	    }
    	imOut = NewImage.createFloatImage(nameOut, w, h, slices, NewImage.FILL_BLACK);
    	stackOut = imOut.getStack(); 
	 	return true;
 	}
 	public void  calculate() {
       	for(int n=1; n<=slices; n++){
    		ImageProcessor ip1 = stack1.getProcessor(n);
    		ImageProcessor ip2 = stackMask.getProcessor(n);
			ImageProcessor ipOut = stackOut.getProcessor(n);
			// The copy converts the source slice into the float output first, so the mask loop
			// only has to overwrite the excluded pixels.
			ipOut.copyBits(ip1, 0, 0, Blitter.COPY);
    		for(int x=0; x<w; x++)
    			for(int y=0; y<h; y++){
		  			// get reads the raw stored value, so only an exact zero masks a pixel; any
		  			// nonzero mask value keeps the image value.
		  			if (ip2.get(x,y) == 0 ) ipOut.setf(x, y, Float.NaN);
			}
			IJ.showStatus(n+"/"+slices);
    	}    
 	}
}
