// Stand-in for Jdts.DataObject.JPDBISVolume of the ISPack image-server client, which can't be had: an
// image-server volume (name, id, home site id), filled by CPISReportTxn.GetVolumesList_MT.
package Jdts.DataObject;

public class JPDBISVolume
{
	public String m_strVolumeName;
	public short m_nVolumeId;
	public short m_nHomeSite;
}
