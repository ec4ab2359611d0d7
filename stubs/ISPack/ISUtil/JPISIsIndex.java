// Stand-in for ISPack.ISUtil.JPISIsIndex of the ISPack image-server client, which can't be had: where the image
// server stored a document (document index and volume), filled by CPISDocumentTxn.AddDocument_MT.
package ISPack.ISUtil;

public class JPISIsIndex
{
	public int m_nDocIndex;
	public short m_sVolumeId;
}
