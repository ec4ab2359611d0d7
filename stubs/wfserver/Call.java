/* Part of the workflow-server stand-in (see WFServer): one server call. */
package wfserver;

public interface Call
{
	String answer(Request request, Store store);
}
