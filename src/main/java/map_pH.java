/*
 * Builds a 32-bit pH map from a float stack of ratio images and plots per-slice statistics. run
 * records the source width, height and slice count in shared fields, then runDialog loads
 * calibration and display values into the public fields. exec creates the output stack and
 * calculate fills it pixel by pixel, after which plot graphs each slice's mean with its standard
 * deviation. exec and calculate depend on run having set w, h and slices first.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.gui.Plot;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Color;

public class map_pH implements PlugInFilter {
	protected ImagePlus imp;
	private int w; 		private int h;	    private int slices;
	// Default parameters
	public static String title="pH map";
	public String nameMap = "map-pH";
	public double pka= 6.78;
	public double RA = 0.469;
	public double RB = 4.948;
	public double m= 1.0; 	//m_A/m_B
	public double lower = 4.5;
	public double upper = 9.3;
	
 	/**
 	 * The about argument shows a message and returns DONE, so run is never called; otherwise only
 	 * 32-bit float images are accepted and the source is left unchanged.
 	 */
 	public int setup(String arg, ImagePlus imp) {
 		if (arg.equals("about")) {showAbout(); return DONE;}
 		this.imp=imp;
 		return DOES_32+NO_CHANGES;
 	}
 	public void run(ImageProcessor ip) {
 	    w = imp.getWidth();
 	    h = imp.getHeight();
 	    slices = imp.getStackSize();
 	    if (runDialog()){
 		    long start = System.currentTimeMillis();
 		    IJ.showStatus("A moment please...");
			Object[] result = exec(imp);
			if( result != null ) {
				ImagePlus map = (ImagePlus)result[0];
				// Only the display range is set from lower and upper; the stored pH values are not
				// rescaled.
				map.getProcessor().setMinAndMax(lower,upper); 
				map.show();
				plot(map);
			}
			IJ.showStatus(""+IJ.d2s((System.currentTimeMillis()-start)/1000.0,2)+" seconds");
	 	}
 	}
 	public boolean runDialog(){
 	    GenericDialog gd = new GenericDialog(title);
		gd.addNumericField("pKa", pka ,3);
		gd.addNumericField("R_A", RA ,3);
		gd.addNumericField("R_B", RB ,3);
		gd.addNumericField("m_A/m_B", m ,3);
		gd.addMessage("LookUP table");
		gd.addNumericField("lower", lower ,2);
		gd.addNumericField("upper", upper ,2);
		gd.addStringField("name Map image", nameMap);
		gd.showDialog(); 
		if (gd.wasCanceled()) return false;
		// Values come back in the order the fields were added, so the two lists must be changed
		// together.
		pka = gd.getNextNumber();
		RA = gd.getNextNumber();
		RB = gd.getNextNumber();
		m = gd.getNextNumber();
		lower = gd.getNextNumber();
		upper = gd.getNextNumber();
		nameMap = gd.getNextString();
		return true;
 	}
 	// pH map calculation
 	public Object[] exec(ImagePlus imp) {
 		
 		if (imp==null) return null;
 		if (w<=0 || h<=0) return null;
 		ImagePlus imMap = IJ.createImage(nameMap , "32" , w, h, slices);
 		calculate(imp,imMap);
		return new Object[] {imMap};
 	}
 	
	public void calculate(ImagePlus imp1, ImagePlus imp2){
		// m enters as its base-10 logarithm; with the default m=1 the offset is zero and pk equals
		// pka.
		double pk = pka+Math.log(m)/Math.log(10.0);
		ImageStack stack1 = imp1.getStack();
		ImageStack stack2 = imp2.getStack();
		for(int n=1; n<=slices; n++){
			ImageProcessor ip1 = stack1.getProcessor(n);
			ImageProcessor ip2 = stack2.getProcessor(n);
			double R,va,vb=0; 
			for (int x = 0; x < w; x++)
				for (int y = 0; y < h; y++) {
				R= ip1.getPixelValue( x, y);
				// With the defaults, R=2.7085 gives va=2.2395/2.2395=1, and log10(1)=0, so the
				// pixel gets 6.78. R equal to RA makes va zero and the pixel NaN. R below RA or
				// above RB is clamped to the fixed 4.5 or 9.3, which do not follow the lower and
				// upper fields.
				va=(R-RA)/(RB-R);
				if(va==0.0D) vb=Double.NaN;
					else if ( R-RA <0.0) vb=4.5;
						else if( RB-R <0.0) vb=9.3;
							else vb=pk +Math.log(va)/Math.log(10.0);
				 ip2.putPixelValue(x, y, vb);
			}
			IJ.showProgress( (n),   slices);
		}
	}
	
	public void plot( ImagePlus image) {
	    double[] x = new double[slices]; 
	    double[] y = new double[slices]; 
	    double[] err = new double[slices]; 
	    for (int n=1;n<=slices;n++) {
		 	x[n-1]=n ;
		 	image.setPosition(n);
		 	ImageProcessor ip = image.getProcessor();
			ImageStatistics is =ip.getStatistics();
			y[n-1]=is.mean ;
			err[n-1]=is.stdDev;
	    }
	    Plot plot = new Plot("Plot window *pH*", "frame #","pH" ,  x,  y);
	    plot.setColor(Color.RED);
	    plot.addPoints(x,  y,  Plot.BOX); 
		plot.addErrorBars(err);
		// The y axis is fixed to 4.5 to 9.3, and the half-frame margin on x keeps the first and
		// last points off the plot edges.
		plot.setLimits(0.5, slices+0.5, 4.5, 9.3);
		plot.draw();
		plot.show();
		
	    
	}
	void showAbout() {
				IJ.showMessage("ProcessPixels","a template for processing each pixel of an image");
	}
 	
 	
}
