// Stand-in for Jdts.DataObject.JPDBISAddress of the ISPack image-server client, which can't be had: an image-server
// site (id and name from JPDBISIdPath, plus its address), filled by CPISReportTxn.GetSitesList_MT.
package Jdts.DataObject;

public class JPDBISAddress extends JPDBISIdPath
{
	public String m_strAddress;
}
