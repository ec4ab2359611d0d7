// Stand-in for ISPack.ISUtil.JPDBRecoverDocData of the ISPack image-server client, which can't be had: the
// description of a document being added (type 'I' image or 'N' other, size in bytes, volume).
package ISPack.ISUtil;

public class JPDBRecoverDocData
{
	public char m_cDocumentType;
	public int m_nDocumentSize;
	public short m_sVolumeId;
}
