package com.prirevel.fluff;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A pipe class. Its ratings are kept as the text read in and parsed on each numeric get, together
 * with the sizes offered in that class.
 */
public class AClass {
	
	private String Name = "";                   	// Eg. PN12
	private String PressureRating = "0";        	// Pressure rating
	private String WallThickness = "0";        	// Min wall thickness
	private String MinDesignStress = "0";         	// Minimum design stress
	private String IntDiameter = "0";        	// Internal diameter
    /**
     * Raw TreeMap keyed by the Double nominal size, so both searches walk sizes in ascending
     * nominal order. Adding a second size with the same nominal replaces the first.
     */
    private TreeMap Sizes = null;               	// Available sizes, keyed by nominal size
    private double gap = 0.0;                   	// Used in size searches.
	    
    AClass() {
 	  	Sizes = new TreeMap(); 
    }
	
    /**
     * Tags match exactly and by case, and unknown tags are ignored. "Name" and "Nominal" both set
     * Name, so whichever comes last wins.
     */
    public void enter(String tag, String data) {
  	  	if (tag.equals("Name"))                     Name = data;
  	  	if (tag.equals("Nominal"))                  Name = data;
  	  	if (tag.equals("PressureRating"))           PressureRating = data;
  	  	if (tag.equals("WallThickness"))            WallThickness = data;
  	  	if (tag.equals("MinDesignStress"))          MinDesignStress = data;
  	  	if (tag.equals("IntDiam"))                  IntDiameter = data;
    }    
    
  	public String Name()                { return Name; }
  	public String IntDiameter()         { return IntDiameter; }
  	public double dIntDiameter()        { return sdConvert(IntDiameter); }
  	public String WallThickness()      	{ return WallThickness; }
   	public double dMinDesignStress()    { return sdConvert(MinDesignStress); }
	public double dWallThickness()      { return sdConvert(WallThickness); }
   	public String PressureRating()      { return PressureRating; }
   	public double dPressureRating()     { return sdConvert(PressureRating); }
    
  	public void addSizes(Size size) {
  		Sizes.put(size.dNominal(), size);
  	}
    public double gap()                 { return gap; }                     // Used in size searches.  
    /**
     * Positive when the rating exceeds the requested pressure, e.g. rating "12" with 9 gives 3.0;
     * a non-numeric rating counts as 0.
     */
    public void gap(double aPressure) {      
    	gap = dPressureRating() - aPressure;  
    }
    
    // Retrieve the wall thickness for the passed nominal size
    public double getWTSize(double aSize) {
    	double nominalSize = 0;
    	// need to get the correct pipe size -- gap method
   		
   		if (Sizes == null)      return 0.0;
   		if (Sizes.size() == 0)  return 0.0;
   		
   		Size size = null;
   		// This first pass calls gap(aSize) on each size it visits before testing for a match. The
   		// second pass ranks by the gap values left there, so it must run after this one.
   		Set entries = this.Sizes.entrySet();                // Reset list
   		Iterator i = entries.iterator();
    	while (i.hasNext()) {                                   // Loop through each member of list
    	    Map.Entry entry = (Map.Entry)i.next();
    	    size = (Size)entry.getValue();
    	    nominalSize = size.dNominal();
    	    size.gap(aSize);
    	    // Exact double equality: 110.0 matches only a nominal of exactly 110.0.
    	    if (nominalSize == aSize) {						// When it finds the exact size
    	    	return size.dWallThickness();				// must be unique so pass it back
    	    }
    	}
    	
    	// didn't find the exact size so go for the best gap
    	Size theSize = null;
    	// Starting bound, so any gapP below it can be chosen. The strict > keeps the smaller
    	// nominal when two sizes tie.
    	double gap = 10000000.0;
   		entries = this.Sizes.entrySet();                	// Reset list
   		i = entries.iterator();
    	while (i.hasNext()) {                                   // Loop through each member of list
    	    Map.Entry entry = (Map.Entry)i.next();
    	    size = (Size)entry.getValue();
    	    // Eligibility uses gap() > 0 while the ranking uses gapP(), so a size whose gap is
    	    // exactly 0 is never picked here.
    	    if (gap > size.gapP() && size.gap() > 0.0) {        // Find the least (positive) gap
    	    	theSize = size;
    	    	gap = size.gapP();
    	    }
    	}
    	if (theSize != null)
    		return theSize.dWallThickness();
    	
    	// -1.0 means no size qualified, distinct from the 0.0 returned when there are no sizes at
    	// all.
    	return -1.0;
    }

    // Retrieve the internal diameter for the passed nominal size
    public double getIDSize(double aSize) {
    	// Same search as getWTSize, returning the internal diameter instead of the wall thickness.
    	double nominalSize = 0;
    	// need to get the correct pipe size -- gap method
   		
   		if (Sizes == null)      return 0.0;
   		if (Sizes.size() == 0)  return 0.0;
   		
   		Size size = null;
   		Set entries = this.Sizes.entrySet();                // Reset list
   		Iterator i = entries.iterator();
    	while (i.hasNext()) {                                   // Loop through each member of list
    	    Map.Entry entry = (Map.Entry)i.next();
    	    size = (Size)entry.getValue();
    	    nominalSize = size.dNominal();
    	    size.gap(aSize);
    	    if (nominalSize == aSize) {						// When it finds the exact size
    	    	return size.dIntDiameter();					// must be unique so pass it back
    	    }
    	}
    	
    	// didn't find the exact size so go for the best gap
    	Size theSize = null;
    	double gap = 10000000.0;
   		entries = this.Sizes.entrySet();                	// Reset list
   		i = entries.iterator();
    	while (i.hasNext()) {                                   // Loop through each member of list
    	    Map.Entry entry = (Map.Entry)i.next();
    	    size = (Size)entry.getValue();
    	    if (gap > size.gapP() && size.gap() > 0.0) {        // Find the least (positive) gap
    	    	theSize = size;
    	    	gap = size.gapP();
    	    }
    	}
    	if (theSize != null)
    		return theSize.dIntDiameter();
    	
    	return -1.0;
    }
    
    // Convert string to a double, 0.0 when it is not a number
	public double sdConvert(String text) {
	    // Empty or non-numeric text gives 0.0, and surrounding whitespace is accepted. Commas are
	    // not stripped, so "1,200" also gives 0.0.
	    Double aDouble = null;
		try {
		    aDouble = new Double(text);
		} catch(NumberFormatException e) {
			return 0.0;
		}
	    return aDouble.doubleValue();
	}
}
