/*
 * process_view.js - the process view of the main window: process_top (frame "process_top", the queue
 * filter) and its centre pages process_center / process_center_graph (frame "process_center") of
 * process_frameset.jsp, whose globals are refreshFlag, isTop2Loaded, isCenterLoaded, prevVal, nextVal.
 * Uses QueueBatch, encode_utf8, MakeUniqueNumber (wfgeneral.js).
 */

var dataFrm;

/* Centre pages (onload). */
function processInit()
{
	dataFrm = document.forms["dataForm"];
}

/* process_center_graph (onload). */
function init_graph()
{
	window.parent.isCenterLoaded = true;
}

/* process_top (onload). */
function init_top()
{
	dataFrm = document.forms["dataForm"];
	parent.refreshFlag = "Y";
	window.top.topLoaded = true;
}

/*
 * process_top: the queue filter (select queueList; the page's arrays QId and QType hold each option's
 * queue id and type). Previous/next batch of queues, or the processes of the chosen queue in the centre
 * frame, as a table (mode "T") or a chart ("G").
 */
function processCriteria(strMode)
{
	var list = document.forms["textForm"].queueList;
	var idx = list.selectedIndex;
	var val = list.options[idx].value;
	if (val == "P" || val == "N")
	{
		QueueBatch(val);
		return;
	}
	var main = window.top.frames["main_top"];
	main.mode = strMode;
	var url = (strMode == "G") ? "process_center_graph.jsp?ProcessBatchSize=N&" : "process_center.jsp?";
	url += "ProcessQueueId=" + QId[idx] + "&ProcessQueueName=" + (idx == 0 ? "" : encode_utf8(val))
		+ "&ProcessDataFlag=Y&ChartType=" + main.chartType + "&GUIqtype=" + QType[idx] + "&rno=" + MakeUniqueNumber();
	window.parent.frames["process_center"].location = url;
}
