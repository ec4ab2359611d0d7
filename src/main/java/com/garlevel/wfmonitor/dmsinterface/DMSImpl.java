/*
 * Carries out document-server calls for a user session, taking the JTS ip, port and debug level
 * from the session's "wfsession" attribute. Most methods forward the request XML unchanged to
 * DMSXmlWrapper.execute and return its reply. AddDocument first stores the file named in the XML
 * through CPISDocumentTxn, possibly compressing text files, then adds the stored index, page
 * count, type and size to the XML before forwarding it. getDocument fetches content back as bytes,
 * either one TIFF page or a whole document, undoing the same text compression.
 */
package com.garlevel.wfmonitor.dmsinterface;

import ISPack.CPISDocumentTxn;
import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;

import Jdts.DataObject.JPDBString;

import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.niplj.io.RandomInputStream;
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.servlet.http.HttpSession;

public class DMSImpl implements DMSInterface
{
	public String ChangeUserProperty(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	public String GetUserProperty(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	public String GetFolderIdForName(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}
	
	public String AddFolder(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	/**
	 * Stores the file at FilePath on the server, then registers it with the request XML; the local
	 * file is deleted once the store is attempted, and any WFException becomes an Output XML with
	 * Status and Error tags.
	 */
	public String AddDocument(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		WFXmlResponse xmlParser = new WFXmlResponse(inputXml);
		String filePath = xmlParser.getVal("FilePath");
		File docFile = new File(filePath);
		String cabName = xmlParser.getVal("CabinetName");
		JPISIsIndex isIndex = new JPISIsIndex();
		char docType = 'N';
		int noOfPages = 1;
		int docSize = 0;
		String docVolume = xmlParser.getVal("VolumeIndex");
		String docState = "";
		String outputXml = "";
		try
		{
			// CreatedByAppName overrides the file extension; when empty, the text after the last
			// dot is used, so "scan.page.TIF" gives "TIF" and type 'I'.
			String docExt = xmlParser.getVal("CreatedByAppName");
			if(docExt.equals(""))
			{
				int index = filePath.lastIndexOf(".");
				if(index != -1)
				{
					docExt = filePath.substring(index + 1);
				}
			}
			if(docExt.equalsIgnoreCase("tif") || docExt.equalsIgnoreCase("tiff") || docExt.equalsIgnoreCase("bmp") ||
				docExt.equalsIgnoreCase("jpeg") || docExt.equalsIgnoreCase("jpg") || docExt.equalsIgnoreCase("jif") ||	docExt.equalsIgnoreCase("gif"))
				docType = 'I';	
			else
				docType = 'N';
			// Measured on the original file, before any compression below replaces docFile.
			long docLength = docFile.length();
			if(docLength > 0 && (docExt.equalsIgnoreCase("tif") || docExt.equalsIgnoreCase("tiff")))
			{
				try
				{						
					// A TIFF whose page count cannot be read is recorded with 0 pages.
					noOfPages = Tif6.getPageCount(filePath);
					System.gc();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					noOfPages = 0;
				}									
			}
			// Compression runs only when CompressTextFile is TRUE in configuration; getDocument
			// decompresses under the same setting.
			if(docExt.equalsIgnoreCase("txt") && WFConfiguration.getConfValue("CompressTextFile","False").equalsIgnoreCase("TRUE"))
			{
				try
				{
					String basePath = System.getProperty("user.dir");
					String tempDirectory = WFConfiguration.getConfValue("TmpDir", "wdtemp");
					basePath = basePath + File.separator + tempDirectory;
					File tempdir = new File(basePath);
					boolean direxists = tempdir.exists();
					if(!direxists)
					{
						direxists = tempdir.mkdirs();
					}
					if(direxists)
					{
						// The temporary file is named by the current time in milliseconds plus
						// "_comp" inside the TmpDir folder under the working directory.
						File tempFile = new File(basePath + File.separator + System.currentTimeMillis() + "_comp");
						direxists = WFUtility.compressFile(docFile.getAbsolutePath(), tempFile.getAbsolutePath());
						// Only after a successful compression is the original deleted and the
						// compressed file used for the upload; on failure the original is sent.
						if(direxists)
						{
							docFile.delete();
							docFile = tempFile;
							filePath = docFile.getAbsolutePath();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			JPDBRecoverDocData docParam = new JPDBRecoverDocData();
			docParam.m_cDocumentType = docType;
			docParam.m_nDocumentSize = (int)docLength;
			// VolumeIndex must be numeric; a NumberFormatException is not a WFException, so it
			// leaves this method instead of becoming error XML.
			short vSite = (short)Short.parseShort(docVolume);
			docParam.m_sVolumeId = vSite;
			// A zero-length file is refused with code 4006 before anything is sent to the server.
			if(docLength == 0)
				throw new WFException("4006", "0", "", "", "", "Add Document");
			try
			{
				// AddDocument_MT fills docParam and isIndex with the server's results, which are
				// read back afterwards.
				CPISDocumentTxn.AddDocument_MT(null, wfsession.getJtsIp(), (short)wfsession.getJtsPort(),cabName,Short.parseShort(docVolume),
					filePath, docParam, docState, isIndex);
			}
			catch(JPISException ex)
			{
				docFile.delete();
				throw new WFException("4005", "0", "", "", ex.m_strMsg, "Add Document");
			}
			catch(Exception ex)
			{
				docFile.delete();
				ex.printStackTrace();
				throw new WFException("4005", "0", "", "", "", "Add Document");
			}
			docSize = docParam.m_nDocumentSize;
			// For document index 1234 on volume 1 the value is "1234#1#".
			xmlParser.insertValue("ISIndex",(isIndex.m_nDocIndex + "#" + isIndex.m_sVolumeId + "#"));
			xmlParser.insertValue("NoOfPages",(noOfPages+""));
			xmlParser.insertValue("DocumentType",(docType+""));
			xmlParser.insertValue("DocumentSize",(docSize+""));
			// The enriched request goes through the normal XML path only after the file has been
			// stored.
			outputXml = DMSXmlWrapper.execute(xmlParser.toString(), wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
			docFile.delete();			
		}
		catch(WFException we)
		{
			WFInputXml ngo = new WFInputXml();
			ngo.appendStartCallName("AddDocument", "Output");
			ngo.appendTagAndValue("EngineName", cabName);
			ngo.appendTagStart("Exception");
			ngo.appendTagAndValue("Status", we.getMainCode());
			ngo.appendTagAndValue("Error", we.getDescription());
			ngo.appendTagEnd("Exception");
			ngo.appendEndCallName("AddDocument", "Output");
			outputXml = ngo.toString();
		}
		return outputXml;
	}

	public String GetFolderProperty(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	public String GetDocumentProperty(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	public String GetFolderListExt(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	public String GetDocumentListExt(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}

	/**
	 * Needs CabinetName, SiteId, VolIndex and ImgIndex in the XML, plus PageNo for the single-page
	 * path; server errors are rethrown as WFException tagged "Get Document".
	 */
	public byte[] getDocument(String inputXml, HttpSession session) throws WFException
	{

		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		WFXmlResponse xmlParser = new WFXmlResponse(inputXml);
		String docExt = xmlParser.getVal("DocExt");
		String base64Encripted = xmlParser.getVal("DownloadFlag");
		JPDBString fullPath = new JPDBString();
		try
		{
			// A TIFF not marked for download with DownloadFlag "Y" is fetched one page at a time;
			// all else is fetched whole.
			if(!base64Encripted.equalsIgnoreCase("Y") && (docExt.equalsIgnoreCase("tiff") || docExt.equalsIgnoreCase("tif")))
			{
				try
				{
					CPISDocumentTxn.GetPage_MT(null, wfsession.getJtsIp(), (short)wfsession.getJtsPort(),xmlParser.getVal("CabinetName"),
						Short.parseShort(xmlParser.getVal("SiteId")), Short.parseShort(xmlParser.getVal("VolIndex")), Integer.parseInt(xmlParser.getVal("ImgIndex")),
						null, Integer.parseInt(xmlParser.getVal("PageNo")), outStream);
				}
				catch(JPISException ex)
				{
					throw new WFException("4005", "0", "", "", ex.m_strMsg, "Get Document");
				}
				RandomInputStream randomStream = null;
				byte[] compressedTifData = null;
				randomStream = new RandomInputStream(outStream.toByteArray());
				try
				{
					// When this returns data it is sent instead of the raw page; if it fails or
					// returns null the raw page bytes are sent.
					compressedTifData = Tif6.isTifJpegCompressed(randomStream, Integer.parseInt("1"));
				}
				catch(Exception e)
				{
					System.out.println("Exception in isTifJpegCompressed");
				}	
				if(compressedTifData != null)
				{
					return compressedTifData;
				}
				else
				{
					return outStream.toByteArray();
				}	
			}
			else
			{
				try
				{
					CPISDocumentTxn.GetDocInFile_MT(null,wfsession.getJtsIp(),(short)wfsession.getJtsPort(),xmlParser.getVal("CabinetName"),
						Short.parseShort(xmlParser.getVal("SiteId")),Short.parseShort(xmlParser.getVal("VolIndex")),Integer.parseInt(xmlParser.getVal("ImgIndex")),null,
						outStream, fullPath);
				}
				catch(JPISException ex)
				{
					throw new WFException("4005", "0", "", "", ex.m_strMsg, "Add Document");
				}
				// Mirrors AddDocument: text stored compressed is decompressed, and if
				// decompression fails the stored bytes are returned as they are.
				if(docExt.equalsIgnoreCase("txt") && WFConfiguration.getConfValue("CompressTextFile","False").equalsIgnoreCase("TRUE"))
				{
					ByteArrayOutputStream decompressFileStream = new ByteArrayOutputStream();
					boolean direxists = WFUtility.decompressFile(outStream.toByteArray(), decompressFileStream);
					if(direxists)
					{
						outStream = decompressFileStream;
					}
				}
				return outStream.toByteArray();
			}
		}
		catch(WFException me)
		{
			throw new WFException(me.getMainCode(), "0", "", "", me.getDescription(), "Get Document");
		}
		catch(Exception ex)
		{
			System.out.println("Error in getdocument : " + ex.getMessage());
			return outStream.toByteArray();
		}
	}
	
	public String ChangeUserPassword(String inputXml, HttpSession session)
	{
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		return DMSXmlWrapper.execute(inputXml, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),null);
	}
}
