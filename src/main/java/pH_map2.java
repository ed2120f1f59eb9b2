/*
 * Computes a 32-bit pH map from a ratio image stack. After the dialog is confirmed, run reads the
 * source dimensions and creates the output stack. calculate then converts each pixel with a
 * logarithmic ratio formula, clamping ratios outside RA to RB to fixed values. Only the display
 * range comes from the dialog's lower and upper fields.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class pH_map2 implements PlugInFilter {
	ImagePlus imp;  
	int w; 			int h;	    int slices;
	static String title="pH map";
	String nameMap="map-pH";
	double pka= 6.78; 
	double RA = 0.469;
	double RB = 4.948;
	double m= 1; 		double lower=4.5d;	 double upper=9.3d;
 	
 	public int setup(String arg, ImagePlus imp) {
 		this.imp=imp;
 		// NO_CHANGES leaves the source untouched; calculate reads pixels through getPixelValue, so
 		// every accepted type yields float ratios.
 		return DOES_32+DOES_16+DOES_8G+DOES_8C+DOES_RGB+NO_CHANGES;
 	}
 	
 	public void run(ImageProcessor ip) {
 	    
 	    if (runDialog()){
 		    long start = System.currentTimeMillis();
 		  	IJ.showStatus("A moment please...");
 		  	w = imp.getWidth();
 	    	h = imp.getHeight();
 	    	slices = imp.getStackSize();
 	    	ImagePlus imMap = IJ.createImage(nameMap , "32" , w, h, slices);
 	    	calculate(imp,imMap);			
 	   		imMap.getProcessor().setMinAndMax(lower,upper); 
 	   	 	imMap.show();
	 		IJ.showStatus(""+IJ.d2s((System.currentTimeMillis()-start)/1000.0,2)+" seconds");
	 	}
 	}
 	
 	boolean runDialog(){
 	    GenericDialog gd= new GenericDialog(title);
		gd.addNumericField("pKa", pka ,3);
		gd.addNumericField("R_A", RA ,3);
		gd.addNumericField("R_B", RB ,3);
		gd.addNumericField("m_A/m_B", m ,3);
		gd.addMessage("LookUP table");
		gd.addNumericField("lower", lower ,2);
		gd.addNumericField("upper", upper ,2);
		gd.addStringField("name Map image", nameMap );
		gd.showDialog(); 
		if (gd.wasCanceled()) return false;
		pka= gd.getNextNumber();
		RA = gd.getNextNumber();
		RB = gd.getNextNumber();
		m= gd.getNextNumber();
		lower=gd.getNextNumber();
		upper=gd.getNextNumber();
		nameMap = gd.getNextString();
		return true;
 	}
 	
	public void calculate(ImagePlus imp1, ImagePlus imp2){
		// log10(m) is added to pKa; for example m=10 raises every computed pH by exactly 1.
		double pk=pka+Math.log(m)/Math.log(10.0);
		 
		ImageStack stack1 = imp1.getStack();
		ImageStack stack2 = imp2.getStack();
		for(int n=1; n<=slices; n++){
			ImageProcessor ip1 = stack1.getProcessor(n);
			ImageProcessor ip2 = stack2.getProcessor(n);
			double R,va,vb=0; 
			for (int x = 0; x < w; x++)
				for (int y = 0; y < h; y++) {
				R= ip1.getPixelValue( x, y);
				va=(R-RA)/(RB-R);
				// A zero va, which happens when R equals RA, marks the pixel NaN. The clamp values
				// 4.5 and 9.3 are fixed and do not follow lower or upper.
				if(va==0.0d)vb=Double.NaN;
				else{
					if ( R-RA <0.0)vb=4.5d;
					else if( RB-R <0.0d) vb=9.3d;
						else vb=pk +Math.log(va)/Math.log(10.0);
				}
				ip2.putPixelValue(x, y, vb);
			}
			IJ.showStatus(n+"/"+slices);
		}
	}
	
}
