// Stand-in for Jdts.DataObject.JPDBString of the ISPack image-server client, which can't be had: a String
// out-parameter (CPISDocumentTxn.GetDocInFile_MT puts the document's path on the image server in it, "" if the
// server gives none).
package Jdts.DataObject;

public class JPDBString
{
	public String m_strValue = "";
}
