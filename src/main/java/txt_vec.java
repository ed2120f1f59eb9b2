/**
 * Every member of this class unconditionally throws java.lang.Error with a fixed message.
 * Constructing it fails at once, and run and makeImage never return a value or create anything.
 */
public class txt_vec {
	public txt_vec(){
		throw new Error("Unresolved compilation problems: \n\tThe type PlugIn cannot be the superclass of txt_vec; a superclass must be a class\n\tThis method must return a result of type float\n\tThis method must return a result of type float\n\tThis method must return a result of type float\n");
	}
	public float run(String path) {
		throw new Error("Unresolved compilation problems: \n\tThis method must return a result of type float\n\tThis method must return a result of type float\n\tThis method must return a result of type float\n");
	}
	void makeImage(String title){
		throw new Error("Unresolved compilation problem: \n");
	}
}
