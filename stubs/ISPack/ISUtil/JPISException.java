// Stand-in for ISPack.ISUtil.JPISException of the ISPack image-server client, which can't be had: the error of an
// image-server call. Callers read the text from the public field m_strMsg.
package ISPack.ISUtil;

public class JPISException extends Exception
{
	public String m_strMsg;

	public JPISException(String msg)
	{
		super(msg);
		m_strMsg = msg;
	}

	public JPISException(String msg, Throwable cause)
	{
		super(msg, cause);
		m_strMsg = msg;
	}
}
