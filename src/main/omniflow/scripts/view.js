/*
 * view.js - the monitoring views: the queue view (queue_top_text "q_top", queue_top2 "q_top2",
 * queue_center_text / queue_center_graph "q_center" of queues_frameset) and the users graph; also
 * included by add_queue_user1, audit_process_top, audit_queue_top, the avg_process_time and pat
 * display/graph pages, process_top/center/center_graph, users_top_text/top2 and view_display, which
 * use resetValues() or nothing from it.
 * queue_center_graph and users_center_graph include only this file, so what they call (queueInit,
 * userInit, init) needs nothing else; the other functions use wfgeneral.js (encode_utf8,
 * MakeUniqueNumber, addWindows, ProcessBatch).
 */

/* Last value of the q_top select "queue" (2 select queues, 0 all queues, 1 preferred queues). */
var queueFilterValue = "2";

/* onload of queue_center_text and queue_center_graph. */
function queueInit()
{
	dataFrm = document.forms["dataForm"];
}

/* onload of users_center_graph. */
function userInit()
{
	dataFrm = document.forms["dataForm"];
}

/* onload of users_center_graph (the only page that relies on this one). */
function init()
{
	try
	{
		window.parent.parent.isCenterLoaded = true;
	}
	catch (e)
	{
	}
}

/* The toolbar frame of the main window (holds mode and chartType), or null. */
function viewMainTop()
{
	try
	{
		if (window.top.frames["main_top"])
			return window.top.frames["main_top"];
	}
	catch (e)
	{
	}
	return null;
}

/*
 * q_top: shows the queue list for the chosen process and queue filter, as a table (strMode "T") or a
 * chart ("G"), in q_center. Previous/next entries of the process select page the process list.
 * Choosing "Select Queues" in the queue filter opens the preferred-queue window instead.
 */
function queueCriteria(strMode)
{
	var frm = document.forms["textForm"];
	var rf = document.forms["refreshForm"];
	var procVal = "-1";
	var procName = "";
	if (frm.Process)
	{
		procVal = frm.Process.options[frm.Process.selectedIndex].value;
		procName = frm.Process.options[frm.Process.selectedIndex].text;
	}
	if (procVal == "P" || procVal == "N")
	{
		ProcessBatch(procVal);
		return;
	}
	if (frm.queue)
	{
		var association = frm.queue.options[frm.queue.selectedIndex].value;
		if (association == "2" && queueFilterValue != "2")
		{
			openPreferredQueues();
			for (var i = 0; i < frm.queue.options.length; i++)
			{
				if (frm.queue.options[i].value == queueFilterValue)
					frm.queue.selectedIndex = i;
			}
			return;
		}
		queueFilterValue = association;
		rf.QueueAssociation.value = (association == "2") ? "0" : association;
	}
	var mainTop = viewMainTop();
	if (strMode != "G")
		strMode = "T";
	rf.QueueProcessDefId.value = (procVal == "-1") ? "" : procVal;
	rf.QueueDataFlag.value = "Y";
	rf.Mode.value = strMode;
	rf.ChartType.value = (mainTop != null && mainTop.chartType) ? mainTop.chartType : "B";
	rf.BatchSize.value = (strMode == "G") ? "N" : "";
	rf.action = (strMode == "G") ? "queue_center_graph.jsp" : "queue_center_text.jsp";
	rf.target = "q_center";
	if (mainTop != null)
		mainTop.mode = strMode;
	rf.submit();
}

/* The preferred-queue window (its setprefqueue_process refreshes this view through the opener). */
function openPreferredQueues()
{
	var win = window.open("../prefqueue/prefqueue_frameset.jsp?rno=" + MakeUniqueNumber(), "PMPreferredQueues",
		"resizable=yes,scrollbars=yes,status=yes,width=520,height=560,left=150,top=60");
	addWindows(win);
	if (win != null)
		win.focus();
}

/* Column headers of queue_center_text: sort by that column (again: the other way round), first batch. */
function QueueSortUrl(strColumn)
{
	var frm = document.forms["dataForm"];
	if (frm.QueueOrderBy.value == strColumn)
		frm.QueueSortOrder.value = (frm.QueueSortOrder.value == "A") ? "D" : "A";
	else
		frm.QueueSortOrder.value = "A";
	frm.QueueOrderBy.value = strColumn;
	frm.QueueDataFlag.value = "Y";
	frm.QueueListCallFlag.value = "Y";
	frm.QueueBatchOption.value = "";
	frm.QueueLastValue.value = "";
	frm.QueueLastId.value = "";
	frm.submit();
}

/* Property icon of a queue row: the queue properties window. */
function QueueProperty(strQueueId, strQueueName)
{
	var win = window.open("queue_prop_frameset.jsp?QueuePropQueueID=" + encode_utf8(strQueueId) + "&QueueName=" + encode_utf8(strQueueName)
		+ "&QueuePropCallFlag=Y&QueuePropDataFlag=Y&rno=" + MakeUniqueNumber(), "",
		"resizable=yes,scrollbars=yes,status=yes,width=560,height=560,left=120,top=40");
	addWindows(win);
}

/* Load icon of a queue row: the queue load window. */
function QueueLoad(strQueueName, strQueueId)
{
	var win = window.open("queue_load_frameset.jsp?QueueName=" + encode_utf8(strQueueName) + "&QueueId=" + encode_utf8(strQueueId)
		+ "&rno=" + MakeUniqueNumber(), "", "resizable=yes,scrollbars=yes,status=yes,width=700,height=560,left=80,top=40");
	addWindows(win);
}

/*
 * A queue's name ('Name': the workstep view, the page points refreshForm there first), work items
 * ('Workitems') or delayed work items ('DelayedItems'): posts refreshForm into a new window.
 */
function QueueContents(strOption, strQueueName, strDelayFlag, strQueueType, strQueueId)
{
	var rf = document.forms["refreshForm"];
	var procId = "";
	var procName = "";
	try
	{
		var top = window.parent.frames["q_top"].document.forms["textForm"];
		var box = top.Process;
		if (box.options[box.selectedIndex].value != "-1")
		{
			procId = box.options[box.selectedIndex].value;
			procName = box.options[box.selectedIndex].text;
		}
	}
	catch (e)
	{
	}
	rf.QueueId.value = strQueueId;
	rf.QueueName.value = strQueueName;
	rf.delayflag.value = (strOption == "DelayedItems") ? "Y" : strDelayFlag;
	rf.GUIqtype.value = strQueueType;
	rf.QueueProcessDefId.value = procId;
	rf.SelectedProcessName.value = procName.replace(/^\s+|\s+$/g, "");
	rf.DataFlag.value = "Y";
	var name = "PMQueue" + MakeUniqueNumber();
	var win = window.open("", name, "resizable=yes,scrollbars=yes,status=yes,width=760,height=560,left=40,top=30");
	addWindows(win);
	rf.target = name;
	rf.submit();
}

/* onunload of add_queue_user1, process_top and users_top_text. */
function resetValues()
{
	try
	{
		parent.refreshFlag = "N";
		window.top.topLoaded = false;
	}
	catch (e)
	{
	}
}
