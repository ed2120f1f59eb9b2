import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.plugin.TextReader;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Cl_map_pHvector implements PlugInFilter	{

	ImagePlus imp, imMappH;
	int w, h, slices;
	
	static String title = "Cl map";
	String nameMap = "map-Cl"; //----new titles

	double pka= 6.81, R0= 1.5, kd1=13.1;
	double lower = 0, upper = 200;
	/**
	 * One pH value per slice; slice n uses pH[n-1].
	 */
	float pH[];
	
	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;		
		return DOES_ALL+NO_CHANGES;
	}

	public void run(ImageProcessor ipInput) {
		
		w = imp.getWidth();
		h = imp.getHeight();
		slices = imp.getStackSize();

		if (!runDialog()) return;
		else	{
			// read the pH value of each slice from a one-column text file
			TextReader tr = new TextReader();
			// TextReader asks the user for a file and returns null when cancelled, which ends the
			// run.
			ImageProcessor ipp = tr.open( );
			if (ipp==null) return;
			
			int width = ipp.getWidth();
			int height = ipp.getHeight();

			// Only a single column is accepted: one pH value per row.
			if (width!=1)	{
				IJ.showMessage("LUT Importer", "3 or 4 column text file required.\nThis file has "+width+" columns.");
				return;
			}
			if (height<slices)	{
				IJ.showMessage(title, "One pH value per slice required.\nThis file has "+height+" rows for "+slices+" slices.");
				return;
			}
			// Shows the values read from the file as an image.
			new ImagePlus("ipp",ipp).show();
			int j=0;
			// One row is read for each slice.
			pH = new float[slices];
			for (j=0; j <slices; j++){ 
				pH[j] = ipp.getPixelValue(0,j);
			}


			long start = System.currentTimeMillis();
			IJ.showStatus("A moment please...");

			ImagePlus imMap = IJ.createImage(nameMap, "32", w, h, slices);//new empty 32-bit map

			calculate(imp, imMap);	//calculate the map from the ratio stack and the pH values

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

		GenericDialog gd = new GenericDialog(title);

		gd.addNumericField("pKa", pka, 3);
		gd.addNumericField("R0", R0, 3);
		gd.addNumericField("kd1", kd1, 3);

		gd.addMessage("LookUP table");
		gd.addNumericField("lower", lower, 2);
		gd.addNumericField("upper", upper, 2);
		gd.addStringField("name Map image", nameMap);
		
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
			
			return true;
		}
	}

	//----calculate the pixel intensity of the chloride concentration------------------------------------------------------------
	public void calculate(ImagePlus i1, ImagePlus i2)	{
		
		ImageStack stack1 = i1.getStack();	ImageStack stack2 = i2.getStack();
	
		
		for (int n=1; n<=slices; n++)	{
			ImageProcessor ip1 = stack1.getProcessor(n);	ImageProcessor ip2 = stack2.getProcessor(n);
		

			for (int x=0; x<w; x++) {
				for (int y=0; y<h; y++)	{

					double R = ip1.getPixelValue(x,y);
					double va = (R0 - R)/R;
					// kd is constant within a slice, because every pixel of slice n uses the pH
					// from row n-1.
					double vb = kd(  pH[n-1],   pka,   kd1) * va;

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
		double kx = Math.pow(10,(pka-pH));
		return  kd1 *(1+kx)/(kx);
	}

}
