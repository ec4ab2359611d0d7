// Stand-in for ISPack.CPISDocumentTxn of the ISPack image-server client, which can't be had: stores a document on a
// volume of the image server at the ip and port given, and fetches a page or a whole document back. The protocol
// (options ISAddDocument, ISGetPage, ISGetDocument) is described in ISServerCall.java.
package ISPack;

import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;

import Jdts.DataObject.JPDBString;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class CPISDocumentTxn
{
	// sends the file to the volume; fills outIndex with where it was stored and docData.m_nDocumentSize with the
	// number of bytes sent. conn and docState are unused.
	public static void AddDocument_MT(Object conn, String ip, short port, String cabinetName, short volumeId,
		String filePath, JPDBRecoverDocData docData, String docState, JPISIsIndex outIndex) throws JPISException
	{
		String option = "ISAddDocument";
		byte[] data;
		try
		{
			data = Files.readAllBytes(new File(filePath).toPath());
		}
		catch(IOException e)
		{
			throw new JPISException("Cannot read document file " + filePath + ": " + e, e);
		}
		char docType = 'N';
		if(docData != null && docData.m_cDocumentType != 0)
			docType = docData.m_cDocumentType;

		ISServerCall call = new ISServerCall(option, cabinetName);
		call.addTag("VolumeId", String.valueOf(volumeId));
		call.addTag("DocumentType", String.valueOf(docType));
		call.addTag("DocumentSize", String.valueOf(data.length));
		call.addData(data);
		String reply = call.execute(ip, port);

		int docIndex = ISServerCall.getInt(reply, "DocIndex", option);
		short storedVolume = volumeId;
		if(ISServerCall.getTag(reply, "VolumeId") != null)
			storedVolume = ISServerCall.getShort(reply, "VolumeId", option);
		if(outIndex != null)
		{
			outIndex.m_nDocIndex = docIndex;
			outIndex.m_sVolumeId = storedVolume;
		}
		if(docData != null)
		{
			docData.m_nDocumentSize = data.length;
			docData.m_sVolumeId = storedVolume;
		}
	}

	// writes page pageNo (from 1) of the document, as a one-page TIFF, to out; conn and unused are unused
	public static void GetPage_MT(Object conn, String ip, short port, String cabinetName, short siteId, short volIndex,
		int imageIndex, Object unused, int pageNo, OutputStream out) throws JPISException
	{
		String option = "ISGetPage";
		ISServerCall call = new ISServerCall(option, cabinetName);
		call.addTag("SiteId", String.valueOf(siteId));
		call.addTag("VolumeId", String.valueOf(volIndex));
		call.addTag("DocIndex", String.valueOf(imageIndex));
		call.addTag("PageNo", String.valueOf(pageNo));
		String reply = call.execute(ip, port);
		write(ISServerCall.getData(reply, option), out);
	}

	// writes the whole document to out and its path on the image server (if given) to outPath; conn and unused are
	// unused
	public static void GetDocInFile_MT(Object conn, String ip, short port, String cabinetName, short siteId,
		short volIndex, int imageIndex, Object unused, OutputStream out, JPDBString outPath) throws JPISException
	{
		String option = "ISGetDocument";
		ISServerCall call = new ISServerCall(option, cabinetName);
		call.addTag("SiteId", String.valueOf(siteId));
		call.addTag("VolumeId", String.valueOf(volIndex));
		call.addTag("DocIndex", String.valueOf(imageIndex));
		String reply = call.execute(ip, port);
		write(ISServerCall.getData(reply, option), out);
		if(outPath != null)
		{
			String path = ISServerCall.getTag(reply, "Path");
			outPath.m_strValue = (path == null) ? "" : path;
		}
	}

	private static void write(byte[] data, OutputStream out) throws JPISException
	{
		try
		{
			out.write(data);
			out.flush();
		}
		catch(IOException e)
		{
			throw new JPISException("Cannot write the document received from the image server: " + e, e);
		}
	}
}
