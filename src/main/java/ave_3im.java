import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.NewImage;
import ij.plugin.filter.PlugInFilter;
import ij.process.Blitter;
import ij.process.ImageProcessor;

public class ave_3im implements PlugInFilter	{
	
	static String title = "3-image AVERAGE";
	String nameOut = "AVE"; //----new titles
	
	ImagePlus im1, im2, im3, imOut; //three input stacks and the averaged output
	int w, h, slices;
	ImageStack stack1, stack2, stack3, stackOut;
	
	public int setup(String arg, ImagePlus imp) {
		// No image is kept here; all three inputs are picked in the dialog.
		return DOES_ALL+NO_CHANGES;
	}

	public void run(ImageProcessor ip) {
		if (runDialog()) {
			long start = System.currentTimeMillis();
			IJ.showStatus("A moment please...");
			
			
			calculate();
			// The display range is fitted to the pixel data.
			imOut.getProcessor().resetMinAndMax();
			// The argument is a status message; the window title stays nameOut.
			imOut.show(title);

			IJ.showStatus(IJ.d2s((System.currentTimeMillis() - start)/1000.0, 2)
				+ " seconds");
		}
	}

	//----DIALOGUE WINDOW & im1 & im2 & im3-----------------------------------------------------------
	boolean runDialog() {
		
		//the list of windows
		int[] windowList = WindowManager.getIDList();
		if (windowList==null) {
			IJ.noImage();
			return false;
		}
		String[] windowTitles = new String[windowList.length];//to name the windows
		for (int i=0; i<windowList.length; i++) {
			ImagePlus imp = WindowManager.getImage(windowList[i]);
			if (imp!=null)
				windowTitles[i] = imp.getShortTitle(); //get titles of windows
			else
				windowTitles[i] = "untitled";
		}

		//define dialogue window
		GenericDialog gd = new GenericDialog(title);				
		// All three choices default to the first window. The same image may be chosen more than
		// once.
		gd.addChoice("im_1:", 	windowTitles, windowTitles[0]);  //combo box im1
		gd.addChoice("im_2:", 	windowTitles, windowTitles[0]);  //combo box im2
		gd.addChoice("im_3:", 	windowTitles, windowTitles[0]);  //combo box im3
		
		
		gd.addStringField("name for "+title, nameOut);

		gd.showDialog();
		
		//DIALOGUE WINDOW definition
		if (gd.wasCanceled())	return false;

		//get parmeatrs DIALOGUE WINDOW
		else {
			//the three chosen images
			
			int i1 = gd.getNextChoiceIndex();   
			int i2 = gd.getNextChoiceIndex();	
			int i3 = gd.getNextChoiceIndex();
					
			nameOut =  gd.getNextString(); //new title
				
			// Choice indices map to windowList, since windowTitles was built in the same order.
			im1 = WindowManager.getImage(windowList[i1]); 	
			im2 = WindowManager.getImage(windowList[i2]); 	
			im3 = WindowManager.getImage(windowList[i3]); 	

			
			//---------processing---------------------------------------------
			
			//check if stacks are ok
			w = im1.getWidth(); 	int w2 = im2.getWidth(); 	int w3 = im3.getWidth();	
			h = im1.getHeight();	int h2 = im2.getHeight(); 	int h3 = im3.getHeight();	
			stack1 = im1.getStack();	
			stack2 = im2.getStack();	
			stack3 = im3.getStack();
			
			slices =  stack1.getSize(); 
			int slices2 =  stack2.getSize();
			int slices3 =  stack3.getSize();
			
			// copyBits pastes each slice at 0,0, so all three stacks must match in width, height
			// and slice count.
			if( !((slices == slices2) && (w == w2) && (h == h2)  && (slices == slices3) && (w == w3) && (h == h3))   )  {
				IJ.showMessage(title, "Both stacks must be of the same sizes.");
				return false;	}
				
				//create the output window
				imOut = NewImage.createFloatImage(nameOut, w, h, slices, NewImage.FILL_BLACK);
				stackOut = imOut.getStack();
			
			return true;
		}
	}

	//-------------------------------------------------------------
	public void calculate()	{
		//average the three stacks slice by slice
		for (int n=1; n<=slices; n++)	{//n - frame number
			// Stack slices are numbered from 1.
			ImageProcessor ip1 = stack1.getProcessor(n);	
			ImageProcessor ip2 = stack2.getProcessor(n);	
			ImageProcessor ip3 = stack3.getProcessor(n);	
			ImageProcessor ipOut = stackOut.getProcessor(n);	

			// Copying into the float processor converts the input pixels to float values.
			ipOut.copyBits(ip1, 0, 0, Blitter.COPY); //copy the first image to output
			ipOut.copyBits(ip2, 0, 0, Blitter.ADD); //add the second image
			ipOut.copyBits(ip3, 0, 0, Blitter.ADD); //add the third image
			// Example: inputs of 100, 200 and 250 sum to 550, giving an average of about 183.3.
			ipOut.multiply(1.0/3.0); //equal weight for each image
			
			IJ.showStatus(""+n+"/"+slices);
		}
	
	}

}
