// Stand-in for Jdts.DataObject.JPDBISIdPath of the ISPack image-server client, which can't be had: an id and a
// name (for a site: the site id and the site name).
package Jdts.DataObject;

public class JPDBISIdPath
{
	public String m_strPath;
	public short m_nId;
}
