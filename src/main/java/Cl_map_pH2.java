import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Cl_map_pH2 implements PlugInFilter	{

	ImagePlus imp, imMappH;
	int w, h, slices;
	
	static String title = "Cl map";
	String nameMap = "map-Cl"; //----new titles

	double pka= 6.81, R0= 1.5, kd1=13.1;
	double lower = 0, upper = 200;
	
	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;		
		return DOES_ALL+NO_CHANGES;
	}

	public void run(ImageProcessor ip) {
		
		// Dimensions are read before the dialog because the dialog checks the chosen pH map
		// against them.
		w = imp.getWidth();
		h = imp.getHeight();
		slices = imp.getStackSize();

		
		if (runDialog()) {
			long start = System.currentTimeMillis();
			IJ.showStatus("A moment please...");

			ImagePlus imMap = IJ.createImage(nameMap, "32", w, h, slices);//new empty 32-bit map

			calculate(imp, imMap);	//calculate the map from the ratio stack and the pH map

			imMap.getProcessor().setMinAndMax(lower, upper);
			imMap.show();

			IJ.showStatus(IJ.d2s((System.currentTimeMillis() - start)/1000.0, 2)
				+ " seconds");
		}
	}
	
	//-------------------------------------------------------------
	boolean runDialog() {
	
		//the list of windows
		int[] windowList = WindowManager.getIDList();
		// getIDList returns null when no image is open.
		if (windowList==null) {
			IJ.noImage();
			return false;
		}
		// windowTitles is parallel to windowList, so a choice index maps back to a window ID.
		String[] windowTitles = new String[windowList.length];//to name the windows
		for (int i=0; i<windowList.length; i++) {
			ImagePlus imp = WindowManager.getImage(windowList[i]);
			if (imp!=null)
				windowTitles[i] = imp.getShortTitle(); //get titles of windows
			else
				windowTitles[i] = "untitled";
		}

		GenericDialog gd = new GenericDialog(title);

		gd.addNumericField("pKa", pka, 3);
		gd.addNumericField("R0", R0, 3);
		gd.addNumericField("kd1", kd1, 3);

		gd.addMessage("LookUP table");
		gd.addNumericField("lower", lower, 2);
		gd.addNumericField("upper", upper, 2);
		gd.addStringField("name Map image", nameMap);

		gd.addChoice("pH map:", windowTitles, "pHmap.tif");  //combo box: pH
		
		gd.showDialog();
		
		if (gd.wasCanceled())
			return false;

		else {
			
			pka = gd.getNextNumber();
			R0 =  gd.getNextNumber();
			kd1 = gd.getNextNumber();
			lower =  gd.getNextNumber();
			upper =  gd.getNextNumber();
			nameMap =  gd.getNextString(); //----- new title
			
			//the chosen pH map image
			int i1 = gd.getNextChoiceIndex();	imMappH = WindowManager.getImage(windowList[i1]); 
			
		
			//check if stacks are ok
			int w2 = imMappH.getWidth(); 	
			int h2 = imMappH.getHeight();
			int slices2 =  imMappH.getStackSize(); 
			// calculate reads the pH map at the same x, y and slice as the ratio stack, so all
			// three sizes must match.
			if( !((slices == slices2) && (w == w2) && (h == h2))  )  {
				IJ.showMessage(title, "pH map and Cl map stacks must be of the same sizes.");
				return false;	};
			
			return true;
		}
	}

	//----calculate the pixel intensity of the chloride concentration------------------------------------------------------------
	public void calculate(ImagePlus i1, ImagePlus i2)	{
		
		ImageStack stack1 = i1.getStack();	ImageStack stack2 = i2.getStack();
		// imMappH is set only by a successful runDialog, so calculate must run after it.
		ImageStack stackPH = imMappH.getStack();
		
		for (int n=1; n<=slices; n++)	{
			ImageProcessor ip1 = stack1.getProcessor(n);	ImageProcessor ip2 = stack2.getProcessor(n);
			ImageProcessor ipPH = stackPH.getProcessor(n); 

			for (int x=0; x<w; x++) {
				for (int y=0; y<h; y++)	{

					double R = ip1.getPixelValue(x,y);
					double pH = ipPH.getPixelValue(x,y);
					double va = (R0 - R)/R;
					// pH varies per pixel here, so kd is recomputed for every pixel. Example: pH
					// 7.3 gives kd ≈ 53.6, and pH 6.81 gives 26.2.
					double vb = kd(  pH,   pka,   kd1) * va;

					ip2.putPixelValue(x, y, vb);//for each x&y -  Cl concentration put into a new image.
				}
			}
			IJ.showStatus(""+n+"/"+slices);
		}	
	}

	/**
	* Apparent Kd at the given pH:
	* kd1 * (1 + 10^(pKa-pH)) / 10^(pKa-pH)
	*
	* pH - solution pH 
	* pka - pKa of the indicator
	*/
	public double kd(double pH , double pka , double kd1)	{
		// When pH equals pKa, kx is 1 and the result is 2*kd1.
		double kx = Math.pow(10,(pka-pH));
		return  kd1 *(1+kx)/(kx);
	}
	
	/**
	* R0 at the given pH, weighted between R0A and R0B:
	* (R0B + R0A * 10^(pKa-pH)) / (1 + 10^(pKa-pH))
	*
	* pH - solution pH 
	* pka - pKa of the indicator
	*/
	public double R0(double   pH , double pka  , double R0A , double R0B)	{
		double kx = Math.pow(10,(pka-pH));
		return (   R0B + R0A*kx )/( 1 + kx  );
	}


}
