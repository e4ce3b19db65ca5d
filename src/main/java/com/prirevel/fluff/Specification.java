/*
 * Holds one pipe standard, its scalar settings entered by tag, plus three TreeMaps: design-stress
 * bands keyed by MaxIntDiam text, sizes keyed by numeric nominal, and classes keyed by name. Each
 * lookup first writes a gap for the requested value into every entry, then scans those gaps for
 * the nearest match. Gap values therefore reflect only the most recent lookup. The numeric
 * coefficients and tolerances are kept as text and parsed on each read, with anything unparseable
 * reading as 0.0.
 */
package com.prirevel.fluff;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Specification {
    private String Standard = "";
    private String Description = "";
    private String Material = "";
    private String Unit = null;
    private String WallMinimum = "";
    private String Calculation = "";
    private String Preferred = "";
    private String Format = "";
    private TreeMap DesignStresses =  null;
    private TreeMap Sizes =  null;
    private TreeMap Classes =  null;
    private Tolerance tolerance =  null;
    private String CoA ="1.1";
    private String CoB = "0";
    private String CoD = "0";
    private String MinDTol = "0";
    private String MaxDTol = "0";

    /**
     * A default Tolerance exists from the start, so a Format tag can reach it before addTolerance
     * is called.
     */
    Specification() {
        DesignStresses =  new TreeMap();
        Sizes =  new TreeMap();
        Classes =  new TreeMap();
        tolerance = new Tolerance();
    }

    /**
     * Replaces the tolerance outright; a Format entered earlier went to the old object, so Format
     * must be entered after this call for the new one to receive it.
     */
    public void addTolerance(Tolerance tol) {
        tolerance = tol;
    }

    public Tolerance tolerance() {
        return tolerance;
    }

    /**
     * Tags match exactly, for example "MinDtol" with a lower-case t; unknown tags are ignored and
     * a repeated tag overwrites.
     */
    public void enter(String tag, String data) {
        if (tag.equals("Standard"))          { Standard = data;}
        if (tag.equals("Description"))       { Description = data;}
        if (tag.equals("Material"))          { Material = data;}
        if (tag.equals("Unit"))              { Unit = data;}
        if (tag.equals("WallMinimum"))       { WallMinimum = data;}
        if (tag.equals("Preferred"))         { Preferred = data;}
        if (tag.equals("Format"))            { Format = data; tolerance.setFormat(Format);}
        if (tag.equals("Calculation"))       { Calculation = data;}
        if (tag.equals("CoA"))               { CoA = data;}
        if (tag.equals("CoB"))               { CoB = data;}
        if (tag.equals("CoD"))               { CoD = data;}
        if (tag.equals("MinDtol"))           { MinDTol = data;}
        if (tag.equals("MaxDtol"))           { MaxDTol = data;}
    }

    public void addClass(AClass aClass) {
        Classes.put(aClass.Name(), aClass);
    }


    /**
     * Keyed by the MaxIntDiam text, so keys sort as strings ("1000" before "250"), and a band with
     * the same text replaces the earlier one.
     */
    public void addDesignStresses(Range range) {
        DesignStresses.put(range.MaxIntDiam(), range);
    }

    /**
     * Keyed by the parsed nominal, so iteration runs in numeric order; an equal nominal replaces
     * the earlier size, and an unparseable one is keyed 0.0.
     */
    public void addSizes(Size size) {
        Sizes.put(new Double(size.dNominal()), size);
    }

    public String Standard()      { return Standard;}
    public String Description()   { return Description;}
    public String Material()      { return Material;}
    /**
     * Falls back to "Metric" when no Unit tag was entered.
     */
    public String Unit()          { if (Unit != null) return Unit; return "Metric";}
    public String WallMinimum()   { return WallMinimum;}
    public String PreferredClass() { return Preferred;}
    public String Format()        { return Format;}

    public TreeMap getClasses()   { return Classes;}

    /**
     * Finds the size nearest aSize: an exact nominal first, else the smallest nominal above, else
     * the largest below. With nominals 90, 110 and 125, aSize 110 gives 110, 100 gives 110, 130
     * gives 125, and an empty map gives null.
     */
    public Size getSize(double aSize)  {
        Size theSize = null;

        double nominalSize = 0;
        double gap = 10000000;
        Map.Entry listMapEntry= null;

        Set entries = Sizes.entrySet();
        Iterator i = entries.iterator();
        // break While leaves the block with theSize still set to the matching entry and returns it
        // below, skipping both fallback scans.
        While: {
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                theSize = (Size) listMapEntry.getValue();
                nominalSize = theSize.dNominal();
                theSize.gap(aSize);
                if(nominalSize == aSize) break While ;
            }
            theSize = null;
            gap = 10000000;
            entries = Sizes.entrySet();
            i = entries.iterator();
            // Smallest positive gap means the smallest nominal strictly above aSize.
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                Size currentSize = (Size) listMapEntry.getValue();
                if ((gap > currentSize.gapP()) && (currentSize.gap() > 0)) {
                    theSize = currentSize;
                    gap = currentSize.gapP();
                }
            }
            if (theSize != null) return theSize;
            theSize = null;
            gap = 10000000;
            entries = Sizes.entrySet();
            i = entries.iterator();
            // Reached only when no nominal is above aSize; the smallest absolute negative gap
            // picks the largest nominal below.
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                Size currentSize = (Size) listMapEntry.getValue();
                if ((gap > currentSize.gapP()) && (currentSize.gap() < 0)) {
                    theSize = currentSize;
                    gap = currentSize.gapP();
                }
            }
            return theSize;
        }
        return theSize;
    }

    /**
     * Only nominals above 0.0 can win, so an empty map, or one whose nominals are all zero or
     * below, returns null.
     */
    public Size getLargest()  {
        Size theSize = null;
        double largestSize = 0.0;
        double nominalSize = 0;

        Map.Entry listMapEntry= null;

        Set entries = Sizes.entrySet();
        Iterator i = entries.iterator();
        While: {
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                Size thisSize = (Size) listMapEntry.getValue();
                nominalSize = thisSize.dNominal();
                if (nominalSize > largestSize) {
                    largestSize = nominalSize;
                    theSize = thisSize ;
                }
            }
        }
        return theSize;
    }



    /**
     * Unlike getSize there is no exact-match step and only strictly larger nominals count first.
     * With 90, 110 and 125, aSize 110 gives 125. When nothing is larger, the closest by absolute
     * gap is returned, so 130 gives 125.
     */
    public Size getNextLargestSize(double aSize)  {
        double nominalSize = 0;
        double gap = 10000000;
        Map.Entry listMapEntry= null;

        Set entries = Sizes.entrySet();
        Iterator i = entries.iterator();
        While: {
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                Size theSize = (Size) listMapEntry.getValue();
                nominalSize = theSize.dNominal();
                theSize.gap(aSize);
            }
        }
        Size theSize = null;
        gap = 10000000;
        entries = Sizes.entrySet();
        i = entries.iterator();
        while (i.hasNext()) {
            listMapEntry = (Map.Entry)i.next();
            Size currentSize = (Size) listMapEntry.getValue();
            if ((gap > currentSize.gapP()) && (currentSize.gap() > 0)) {
                theSize = currentSize;
                gap = currentSize.gapP();
            }
        }
        if (theSize == null) {
            theSize = null;
            gap = 10000000;
            entries = Sizes.entrySet();
            i = entries.iterator();
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                Size currentSize = (Size) listMapEntry.getValue();
                if (gap > currentSize.gapP()) {
                    theSize = currentSize;
                    gap = currentSize.gapP();
                }
            }
            return theSize;
        }

        return theSize;
    }

    // get the next largest (nominal) size for user input OID of aSize.

    public double getExtDiam(double aSize)  {
        // Works like getSize but returns the chosen size's ExtDiam. When no nominal equals or
        // exceeds aSize, aSize itself is returned rather than a smaller size.
        Size theSize = null;
        double nominalSize = 0;
        double gap = 10000000;
        Map.Entry listMapEntry= null;

        Set entries = Sizes.entrySet();
        Iterator i = entries.iterator();
        While: {
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                theSize = (Size) listMapEntry.getValue();
                nominalSize = theSize.dNominal();
                theSize.gap(aSize);
                if(nominalSize == aSize) break While ;
            }
            theSize = null;
            gap = 10000000;
            entries = Sizes.entrySet();
            i = entries.iterator();
            while (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                Size currentSize = (Size) listMapEntry.getValue();
                if ((gap > currentSize.gapP()) && (currentSize.gap() > 0)) {
                    theSize = currentSize;
                    gap = currentSize.gapP();
                }
            }
            if (theSize != null) {return theSize.dExtDiam();}
            else return aSize;
        }
        return theSize.dExtDiam();
    }

    /**
     * A single band always supplies its stress whatever the nominal. Otherwise the result is the
     * lowest stress among bands whose MaxIntDiam is at least the nominal. With bands 300 to 8.0
     * and 600 to 6.3, nominal 200 and nominal 400 both give 6.3, and 700 matches nothing and gives
     * 100000.
     */
    public double getDesignStress(double nominal)  {
        Range aRange = null;
        Map.Entry listMapEntry= null;
        double ds = 100000 ;

        if (DesignStresses.size() == 1) {
            Set entries = DesignStresses.entrySet();
            Iterator i = entries.iterator();
            if (i.hasNext()) {
                listMapEntry = (Map.Entry)i.next();
                aRange = (Range) listMapEntry.getValue();
                return aRange.dDesignStress();
            }
        }
        Set entries = DesignStresses.entrySet();
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            listMapEntry = (Map.Entry)i.next();
            aRange = (Range) listMapEntry.getValue();
            if ((aRange.dMaxIntDiam() >= nominal) && (aRange.dDesignStress() < ds)) ds = aRange.dDesignStress();
        }
        return ds;
    }

   /**
    * Picks the band with the smallest MaxIntDiam at or above aSize; Range.gap leaves -1 on bands
    * below it. With bands 300 and 600, aSize 250 gives 300, 600 gives 600 (gap 0 is accepted), and
    * 700 gives null, as does a gap of 10000 or more.
    */
   public Range getRange(double aSize)  {
        Range theRange = null;
        Range aRange = null;
        double gap = 10000 ;
        Map.Entry listMapEntry= null;

        Set entries = DesignStresses.entrySet();
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            listMapEntry = (Map.Entry)i.next();
            aRange = (Range) listMapEntry.getValue();
            aRange.gap(aSize);
        }

        theRange = null;
        gap = 10000;
        entries = DesignStresses.entrySet();
        i = entries.iterator();
        while (i.hasNext()) {
            listMapEntry = (Map.Entry)i.next();
            aRange = (Range) listMapEntry.getValue();
            if ((aRange.gap() >= 0) && (gap > aRange.gap())) {
                theRange = aRange;
                gap = aRange.gap();
            }
        }
        return theRange;
    }

    /**
     * Calls gap(aPressure) on every class, then returns the class with the smallest positive gap.
     * Gaps of zero or below, or of 1000000 and above, are never chosen, and null is returned when
     * none qualifies.
     */
    public AClass getNextClass(double aPressure)  {
        AClass theClass = null;
        AClass aClass = null;
        double gap = 1000000 ;
        Map.Entry listMapEntry= null;

        Set entries = Classes.entrySet();
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            listMapEntry = (Map.Entry)i.next();
            aClass = (AClass) listMapEntry.getValue();
            aClass.gap(aPressure);
        }

        theClass = null;
        gap = 1000000;
        entries = Classes.entrySet();
        i = entries.iterator();
        while (i.hasNext()) {
            listMapEntry = (Map.Entry)i.next();
            aClass = (AClass) listMapEntry.getValue();
            if (((aClass.gap()) > 0) && (gap > aClass.gap())) {
                theClass = aClass;
                gap = aClass.gap();
            }
        }
        return theClass;
    }

    /**
     * Fills in a default CoB only while it is still "0": "ISO" sets "0.1" and "Barlow" sets "0.2".
     * A CoB entered by tag is kept, and null is ignored. enter passes Format only to the
     * tolerance, so this must be called on its own.
     */
    public void setFormat(String format){
        if(format == null) {return;}
        if(format.equals("ISO") && CoB.equals("0")) {CoB = "0.1";}
        if(format.equals("Barlow") && CoB.equals("0")) {CoB = "0.2";}
    }

    public String CoA() { return CoA; }
    public String CoB() { return CoB; }
    public String CoD() { return CoD; }

    public String MinDTol() { return MinDTol;}
    public String MaxDTol() { return MaxDTol;}

    public double dCoA()    { return sdConvert(CoA);}
    public double dCoB()    { return sdConvert(CoB);}
    public double dCoD()    { return sdConvert(CoD);}

    public double dMinDTol()    { return sdConvert(MinDTol);}
    public double dMaxDTol()    { return sdConvert(MaxDTol);}

    /**
     * Unparseable text reads as 0.0, so a missing coefficient contributes zero rather than
     * failing.
     */
    public double sdConvert(String aString) {
        Double theDouble = null;
        try {
            theDouble = new Double(aString);
        } catch (NumberFormatException e) {return 0.0;}
        return theDouble.doubleValue();
    }
}
