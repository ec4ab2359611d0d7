/*
 * queue.js - queue lists kept in a frameset global: prefqueue_center2 (window.parent.selectedQueueData
 * of prefqueue_frameset), add_queue_stream2 and queue_top2.
 */

/* prefqueue_center2: remembers a preferred queue [id, name] unless it is there already. */
function AssignToArray(strQueueId, strQueueName)
{
	var list = window.parent.selectedQueueData;
	for (var i = 0; i < list.length; i++)
	{
		if (list[i] != null && list[i][0] == strQueueId)
			return;
	}
	list[list.length] = new Array(strQueueId, strQueueName);
}

/* A new array of the entries that are not null. */
function removeElementFromArray(list)
{
	var result = new Array();
	for (var i = 0; i < list.length; i++)
	{
		if (list[i] != null)
			result[result.length] = list[i];
	}
	return result;
}

/* onunload of queue_top2. */
function final()
{
	try
	{
		window.parent.isTop2Loaded = false;
	}
	catch (e)
	{
	}
}
