/*
 * Three bg overloads output a fixed text, plus the argument when one is given, and each returns 1.
 */
import ij.IJ;

import java.util.Arrays;

public class myUtil{
	
	public static int bg( String[] arg){
		IJ.log( "Pippo"+Arrays.toString(arg));
	return 1;
	}
	public static int bg( String arg){
		IJ.log( "Pippo"+arg);
	return 1;
	}
	public static int bg(){
		IJ.write("Pippo");
	return 1;
	}

}
