/*
 * Holds one material's properties as text, filled tag by tag while data is read, and converts the
 * numeric ones to double on request.
 */
package com.prirevel.fluff;

public class Material {
    private String Code = "";
    private String Description = "";
    private String Specification = "";
    private String DesignStress = "";
    private String HydraulicRoughness = "";
    private String RelativeDensity = "";
    private String MRS = "";
    private String Cd = "";

    Material() {

    }

    /**
     * Tags match exactly and case-sensitively; an unknown tag is ignored and a repeated tag
     * overwrites the earlier value.
     */
    public void enter(String tag, String data) {
        if (tag.equals("Code"))               { Code = data;}
        if (tag.equals("Description"))        { Description = data;}
        if (tag.equals("Specification"))      { Specification = data;}
        if (tag.equals("DesignStress"))       { DesignStress = data;}
        if (tag.equals("HydraulicRoughness")) { HydraulicRoughness = data;}
        if (tag.equals("RelativeDensity"))    { RelativeDensity = data;}
        if (tag.equals("MRS"))                { MRS = data;}
        if (tag.equals("Cd"))                 { Cd = data;}
    }

    public String Code()               { return Code;}
    public String Description()        { return Description;}
    public String Specification()      { return Specification;}
    public String DesignStress()       { return DesignStress;}
    public String HydraulicRoughness() { return HydraulicRoughness;}
    public String RelativeDensity()    { return RelativeDensity;}
    /**
     * The d getters parse on every call, so "8.0" gives 8.0 while a value that is not a number,
     * such as "n/a", gives 0.0.
     */
    public double dRelativeDensity()   { return sdConvert(RelativeDensity);}
    public double dDesignStress()      { return sdConvert(DesignStress);}
    public double dMRS()                { return sdConvert(MRS);}
    public double dCd()                { return sdConvert(Cd);}

    /**
     * Only NumberFormatException is caught, so a null argument would still throw.
     */
    public double sdConvert(String aString) {
        Double theDouble = null;
        try {
            theDouble = new Double(aString);
        } catch (NumberFormatException e) {return 0.0;}
        return theDouble.doubleValue();
    }
}
