package com.prirevel.fluff;

/**
A class for storing and processing tooltips
*/
public class Tooltip
{
	/**
   Class constructor.
  */
	Tooltip()
	{
		Name = "";
		Description = "";
		Text = "";
		LabelM = "";
    LabelI = "";
	}

	/**
   A method to enter data to the object
  */
public void enter(String tag, String data)
{
	// Tags are matched case-sensitively; an unknown tag is ignored.
	if(tag.equals("Name"))
	{
		Name = data;
	}
	if(tag.equals("Description"))
	{
		Description = data;
	}
	if(tag.equals("Text"))
	{
		Text = data;
	}
	if(tag.equals("LabelM"))
	{
		LabelM = data;
	}
	if(tag.equals("LabelI"))
	{
		LabelI = data;
	}
}
/**
 Accessor method for 'Name'
 @return 'Name'
*/
public String Name()
{
	return Name;
}
/**
 Accessor method for 'Description'
 @return 'Description'
*/
public String Description()
{
	return Description;
}
/**
 Accessor method for 'Text'
 @return 'Text'
*/
public String Text()
{
	return Text;
}
/**
 Accessor method for 'LabelM' and 'LabelI'
 @param units string delineates units.
 @return 'LabelM' or 'LabelI'
*/
public String Label(String units)
{
  // A null units value falls back to the metric label.
  if(units==null)
  {
    return LabelM;
  }
	// The imperial label is used only when it is non-empty; otherwise the metric label is
	// returned.
	if(units.equals("Imperial") && LabelI.length() > 0)
	{
		return LabelI;
	}
	return LabelM;
}

	private String Name = "";
	private String Description = "";
	private String Text = "";
	private String LabelM = "";
	private String LabelI = "";

}
