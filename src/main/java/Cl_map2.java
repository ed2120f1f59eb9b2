import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Cl_map2 implements PlugInFilter	{

	ImagePlus imp;
	int w, h, slices;

	static String title = "Cl map";
	String nameMap = "map-Cl"; //----new titles

	double pH= 7.3 , pka= 6.81, R0= 1.5, kd1=13.1;
	double lower = 0, upper = 200;

	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;
		// NO_CHANGES: the ratio stack is only read; results go to a new image.
		return DOES_ALL+NO_CHANGES;
	}

	public void run(ImageProcessor ip) {
		if (runDialog()) {
			long start = System.currentTimeMillis();
			IJ.showStatus("A moment please...");
			w = imp.getWidth();
			h = imp.getHeight();
			slices = imp.getStackSize();

			ImagePlus imMap = IJ.createImage(nameMap, "32", w, h, slices);//new empty 32-bit map

			calculate(imp, imMap);	//calculate the map from the ratio stack

			// Sets only the display range; the float pixel values are not clipped.
			imMap.getProcessor().setMinAndMax(lower, upper);
			imMap.show();

			IJ.showStatus(IJ.d2s((System.currentTimeMillis() - start)/1000.0, 2)+" seconds");
		}
	}
	//-------------------------------------------------------------
	boolean runDialog() {
		GenericDialog gd = new GenericDialog(title);

		gd.addNumericField("pH", pH, 3);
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
			// Values must be read in the same order the fields were added.
			pH =  gd.getNextNumber();
			pka = gd.getNextNumber();
			R0 =  gd.getNextNumber();
			kd1 = gd.getNextNumber();
			lower =  gd.getNextNumber();
			upper =  gd.getNextNumber();
			nameMap =  gd.getNextString(); //----- new title
			return true;
		}
	}

	//-------------------------------------------------------------
	public void calculate(ImagePlus i1, ImagePlus i2)	{
		// pH is one value for the whole stack, so kd is computed once. Example: pH 7.3, pKa 6.81,
		// kd1 13.1 gives kx ≈ 0.324 and kd ≈ 53.6.
		double kd = kd(  pH,   pka,   kd1);
		ImageStack stack1 = i1.getStack();
		ImageStack stack2 = i2.getStack();
		
		// Stack slices are numbered from 1.
		for (int n=1; n<=slices; n++)	{
			ImageProcessor ip1 = stack1.getProcessor(n);
			ImageProcessor ip2 = stack2.getProcessor(n);

			for (int x=0; x<w; x++) {
				for (int y=0; y<h; y++)	{

					double R = ip1.getPixelValue(x,y);
					// Example: R0 1.5, R 1.0 gives va 0.5 and, with kd 53.6, vb ≈ 26.8. A zero
					// ratio pixel divides by zero and gives an infinite or NaN value.
					double va = (R0 - R)/R;
					double vb = kd * va;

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
		// When pH equals pKa, kx is 1 and the result is 2*kd1. Kd rises as pH goes above pKa.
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
		// When pH equals pKa, the result is the mean of R0A and R0B.
		double kx = Math.pow(10,(pka-pH));
		return (   R0B + R0A*kx )/( 1 + kx  );
	}


}
