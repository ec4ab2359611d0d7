// Stand-in for ISPack.CPISReportTxn of the ISPack image-server client, which can't be had: lists the sites and the
// volumes of a cabinet on the image server at the ip and port given. The protocol (options ISGetSitesList and
// ISGetVolumesList) is described in ISServerCall.java.
package ISPack;

import ISPack.ISUtil.JPISException;

import Jdts.DataObject.JPDBISAddress;
import Jdts.DataObject.JPDBISVolume;
import Jdts.DataObject.JPDBInteger;

import java.util.Vector;

public class CPISReportTxn
{
	// appends one JPDBISAddress per site to outSites and sets outCount to their number; conn and reserved are unused
	public static void GetSitesList_MT(Object conn, String ip, short port, String cabinetName, JPDBInteger outCount,
		Vector outSites, int reserved) throws JPISException
	{
		String option = "ISGetSitesList";
		ISServerCall call = new ISServerCall(option, cabinetName);
		String reply = call.execute(ip, port);
		Vector blocks = ISServerCall.getBlocks(reply, "Site");
		for(int i = 0; i < blocks.size(); i++)
		{
			String block = (String)blocks.elementAt(i);
			JPDBISAddress site = new JPDBISAddress();
			site.m_nId = ISServerCall.getShort(block, "Id", option);
			site.m_strPath = ISServerCall.getRequiredTag(block, "Name", option);
			String address = ISServerCall.getTag(block, "Address");
			site.m_strAddress = (address == null) ? "" : address;
			outSites.addElement(site);
		}
		if(outCount != null)
			outCount.m_nValue = blocks.size();
	}

	// appends one JPDBISVolume per volume to outVolumes and sets outCount to their number; conn is unused
	public static void GetVolumesList_MT(Object conn, String ip, short port, String cabinetName, JPDBInteger outCount,
		Vector outVolumes) throws JPISException
	{
		String option = "ISGetVolumesList";
		ISServerCall call = new ISServerCall(option, cabinetName);
		String reply = call.execute(ip, port);
		Vector blocks = ISServerCall.getBlocks(reply, "Volume");
		for(int i = 0; i < blocks.size(); i++)
		{
			String block = (String)blocks.elementAt(i);
			JPDBISVolume volume = new JPDBISVolume();
			volume.m_nVolumeId = ISServerCall.getShort(block, "Id", option);
			volume.m_strVolumeName = ISServerCall.getRequiredTag(block, "Name", option);
			volume.m_nHomeSite = ISServerCall.getShort(block, "HomeSite", option);
			outVolumes.addElement(volume);
		}
		if(outCount != null)
			outCount.m_nValue = blocks.size();
	}
}
