package com.prirevel.fluff;

import java.util.TreeMap;

/**
A class for storing the 'Tolerance Specifications' for a material class
*/
public class Tolerance
{
	/**
   Class constructor.
  */
	Tolerance()
	{
		CoA = "1.1";
		CoB = "0";
		CoD = "0";
		MinDTol = "0";
		MaxDTol = "0";
		Classes = new TreeMap();
	}

  public void setFormat(String s)
  {
    if(s == null)
    {
      return;
    }
    // A format replaces CoB only while it still holds the default "0", so a CoB already entered is
    // kept; a CoB entered later overwrites the format's value.
    if(s.equals("ISO") && CoB.equals("0"))
    {
      CoB = "0.1";
    }
    if(s.equals("Barlow") && CoB.equals("0"))
    {
      CoB = "0.2";
    }
  }
  /**
   A method to enter data to the object
  */
	public void enter(String tag, String data)
	{
		// Tags are matched case-sensitively; an unknown tag changes nothing.
		if(tag.equals("CoA")) CoA = data;
		if(tag.equals("CoB")) CoB = data;
		if(tag.equals("CoD")) CoD = data;
		if(tag.equals("MinDTol")) MinDTol = data;
		if(tag.equals("MaxDTol")) MaxDTol = data;
	}
	/**
   Accessor method for 'CoA'
   @return 'CoA'
  */
	public String CoA()
	{
		return CoA;
	}
	/**
   Accessor method for 'CoB'
   @return 'CoB'
  */
	public String CoB()
	{
		return CoB;
	}
	/**
   Accessor method for 'CoD'
   @return 'CoD'
  */
	public String CoD()
	{
		return CoD;
	}
	/**
   Accessor method for 'MinDTol'
   @return 'MinDTol'
  */
	public String MinDTol()
	{
		return MinDTol;
	}
	/**
   Accessor method for 'MaxDTol'
   @return 'MaxDTol'
  */
	public String MaxDTol()
	{
		return MaxDTol;
	}

	/**
   Methods to convert the 'Tolerance Specification'
   data to double for calculation purposes.
  */
     public double dCoA(){return sdConvert(CoA);}
     public double dCoB(){return sdConvert(CoB);}
     public double dCoD(){return sdConvert(CoD);}
     public double dMinDTol(){return sdConvert(MinDTol);}
     public double dMaxDTol(){return sdConvert(MaxDTol);}

  public double sdConvert(String s)
  {
    Double dC = null;
    double  D = 0;
    try
    {
      // Only NumberFormatException is mapped to 0, so text such as "abc" yields 0.0.
      dC = new Double(s);
    }
    catch (NumberFormatException exc)
    {
      return 0;
    }
    D = dC.doubleValue();
    return D;
  }

	//Data
	private String CoA;
	private String CoB;
	private String CoD;
	private String MinDTol;
	private String MaxDTol;
	public void addClass( AClass c )
	{
		// Classes are kept sorted by name, and a second class with the same name replaces the
		// first.
		Classes.put( c.Name(), c );
	}

	public TreeMap getClasses(){return Classes;}
	private TreeMap Classes;
	private double gap = 0;

}
