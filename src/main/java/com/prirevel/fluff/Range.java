/*
 * Records one design-stress band, a maximum internal diameter with its stress, and measures how
 * far a requested diameter lies below that maximum.
 */
package com.prirevel.fluff;

public class Range {
    private String MaxIntDiam = "";
    private String DesignStress = "";
    private double gap = 0.0;
    private boolean ok = false;

    Range() {

    }

    public void enter(String tag, String data) {
        if (tag.equals("MaxIntDiam")) { MaxIntDiam = data;}
        if (tag.equals("DesignStress"))   { DesignStress = data;}
    }

    public double dDesignStress() { return sdConvert(DesignStress);}
    public double dMaxIntDiam()   { return sdConvert(MaxIntDiam);}

    public String MaxIntDiam()      { return MaxIntDiam;}
    public String DesignStress()    { return DesignStress;}
    public double gap()             { return gap;}
    /**
     * Sets gap to -1 when aSize exceeds the maximum, else to the maximum minus aSize. With
     * MaxIntDiam "300", aSize 250 gives 50, 300 gives 0 and 320 gives -1, and
     * Specification.getRange skips any band left at -1.
     */
    public void gap(double aSize)   { gap = -1;
                                      if(aSize <= sdConvert(MaxIntDiam)) {
                                        gap = sdConvert(MaxIntDiam) - aSize;
                                        if (gap < 0.0) gap = -gap;
                                      }
                                   }

    public double sdConvert(String aString) {
        Double theDouble = null;
        try {
            theDouble = new Double(aString);
        } catch (NumberFormatException e) {return 0.0;}
        return theDouble.doubleValue();
    }
}
