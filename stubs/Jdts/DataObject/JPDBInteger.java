// Stand-in for Jdts.DataObject.JPDBInteger of the ISPack image-server client, which can't be had: an int
// out-parameter (the ISPack list calls put the number of records returned in it).
package Jdts.DataObject;

public class JPDBInteger
{
	public int m_nValue;
}
