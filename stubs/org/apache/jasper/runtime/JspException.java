// Stand-in for org.apache.jasper.runtime.JspException of the first-generation Jasper (Tomcat 3.x/4.0), which no
// jar on Maven Central has: the pre-compiled pages name it in "throws" clauses of _jspx_init() only.
package org.apache.jasper.runtime;

public class JspException extends Exception
{
	public JspException()
	{
		super();
	}

	public JspException(String message)
	{
		super(message);
	}

	public JspException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public JspException(Throwable cause)
	{
		super(cause);
	}
}
