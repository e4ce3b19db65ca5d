/*
 * Describes one pipe size by nominal, external and internal diameter, tolerance and wall
 * thickness, plus its classes by name. It keeps a signed gap to a requested size, which
 * Specification's nearest-size searches set and then read.
 */
package com.prirevel.fluff;

import java.util.TreeMap;

public class Size {
    private String Nominal = "0";
    private String ExtDiam = "0";
    private String ExtTol = "0";
    private String WallThickness = "0";
    private String IntDiameter = "0";

    private TreeMap Classes = null;
    private double gap = 0.0;


    Size() {
    Classes = new TreeMap();
    }

    public void enter(String tag, String data) {
        // Nominal also fills ExtDiam, so an ExtDiam tag takes effect only when entered after
        // Nominal.
        if (tag.equals("Nominal")) {
            Nominal = data;
            ExtDiam = data; // simple method.  Use ExtDiam where spec is OOD.
        }
        if (tag.equals("ExtDiam"))         { ExtDiam = data;}
        if (tag.equals("ExtTol"))          { ExtTol = data;}
        if (tag.equals("WallThickness"))   { WallThickness = data;}
        if (tag.equals("IntDiam"))         { IntDiameter = data;}
    }

    public String Nominal()       { return Nominal;}
    public String ExtDiam()       { return ExtDiam;}
    public String ExtTol()        { return ExtTol;}
    public String WallThickness() { return WallThickness;}
    public String IntDiameter()   { return IntDiameter;}

    public double dNominal()       { return sdConvert(Nominal);}
    public double dExtDiam()       { return sdConvert(ExtDiam);}
    public double dWallThickness() { return sdConvert(WallThickness);}
    public double dIntDiameter()   { return sdConvert(IntDiameter);}

    /**
     * gap is the nominal minus the last aSize, positive when this size is larger. Nominal 110
     * against 100 gives 10, nominal 90 gives -10, and gapP gives 10 for both. The value holds
     * until gap is called again.
     */
    public double gap()          { return gap;}
    public double gapP()         { double temp = gap; if (gap < 0.0) temp = -gap; return temp;}
    public void gap(double aSize){ gap = (dNominal() - aSize);}

    public double sdConvert(String aString) {
        Double theDouble = null;
        try {
            theDouble = new Double(aString);
        } catch (NumberFormatException e) {return 0.0;}
        return theDouble.doubleValue();
    }

    /**
     * A class whose key matches an earlier one replaces it, and iteration follows key order.
     */
    public void addClass(AClass aClass) {
        Classes.put(aClass.Name(), aClass);
    }

    /**
     * Returns the map itself, not a copy, so changes by callers affect this size.
     */
    public TreeMap getClasses()  { return Classes ;}
}
