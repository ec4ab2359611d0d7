/*
 * preferred_queue.js - prefqueue_bottom (frame of prefqueue_frameset, whose global selectedQueueData
 * holds the chosen queues as [id, name]). The page does not include wfgeneral.js.
 */

/* Set: posts the chosen queue ids, joined with SEPERATOR1, to setprefqueue_process.jsp. */
function finishPage()
{
	var list = window.parent.selectedQueueData;
	var ids = new Array();
	for (var i = 0; i < list.length; i++)
	{
		if (list[i] != null)
			ids[ids.length] = list[i][0];
	}
	var frm = document.forms["dataForm"];
	frm.PreferredQueueList.value = ids.join(SEPERATOR1);
	frm.submit();
}
