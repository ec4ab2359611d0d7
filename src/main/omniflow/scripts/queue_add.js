/*
 * queue_add.js - add_queue_stream2 (frame addqueue_stream12frm of add_queue_stream_frameset): the
 * worksteps (streams) of a process, to be added to the queue of the add-queue window, whose
 * window.top.selectedStreamData holds [ID, Name, ProcessName, ProcessDefId, ActivityName, ActivityId,
 * QueueList, status] (status D = removed). The page global allStreamData holds the rows shown.
 */

/* onload. */
function init()
{
	dataFrm = document.forms["dataForm"];
}

/* Previous ('P') / next ('N') batch of streams. */
function StreamBatch(opt)
{
	wfBatch("Stream", opt);
}

/* One row shown: stream id and name, process name and id, workstep name and id, queues it feeds. */
function assignToArray(strId, strName, strProcessName, strProcessDefId, strActivityName, strActivityId, strQueueList)
{
	allStreamData[allStreamData.length] = new Array(strId, strName, strProcessName, strProcessDefId, strActivityName, strActivityId, strQueueList);
}

/* Index in window.top.selectedStreamData of a stream, or -1. */
function qaFind(strId)
{
	var list = window.top.selectedStreamData;
	for (var i = 0; i < list.length; i++)
	{
		if (list[i][0] == strId)
			return i;
	}
	return -1;
}

/*
 * onload, and from add_queue_stream3 after a removal: ticks the rows of the queue's streams; a stream
 * that feeds another queue cannot be chosen.
 */
function checkList()
{
	var frm = document.forms["textForm"];
	for (var n = 0; n < allStreamData.length; n++)
	{
		var box = frm.elements["chk" + n];
		if (box == null || typeof box == "undefined")
			continue;
		var pos = qaFind(allStreamData[n][0]);
		box.checked = (pos != -1 && window.top.selectedStreamData[pos][7] != "D");
		box.disabled = (allStreamData[n][6] != "" && allStreamData[n][6] != window.top.QueueName);
	}
	window.parent.flag1 = true;
}

/* add_queue_stream4 Add: the ticked streams join the queue; add_queue_stream3 shows them. */
function addStreams()
{
	var frm = document.forms["textForm"];
	var count = 0;
	for (var n = 0; n < allStreamData.length; n++)
	{
		var box = frm.elements["chk" + n];
		if (box == null || typeof box == "undefined" || !box.checked || box.disabled)
			continue;
		count++;
		var pos = qaFind(allStreamData[n][0]);
		if (pos != -1)
			window.top.selectedStreamData[pos][7] = "N";
		else
		{
			var data = allStreamData[n].concat(new Array("N"));
			window.top.selectedStreamData[window.top.selectedStreamData.length] = data;
		}
	}
	if (count == 0)
	{
		alert(SELECT_ACTIVITY_MSG);
		return;
	}
	window.parent.frames["addqueue_stream3frm"].location.reload();
}
