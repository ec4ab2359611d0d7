/*
 * workitem.js - wi_center.jsp, the work item list (frame "result_top" of wiframeset, wi_process_frameset,
 * wi_user_frameset, wi_state_frameset and of the search result window). Its siblings are the frames
 * "result_bottom" (action bar wi_bottom.jsp), "result_general" and "result_save".
 *
 * The page declares dataFrm, dataArray, the batch globals Start/Last WorkitemValue, ProcessInstId,
 * WorkitemId, and the forms dataForm (the shown batch) and refreshForm (the request as it came), both
 * posting to wi_center.jsp.
 */

function init()
{
	dataFrm = document.forms["dataForm"];
}

/* One row of the list; its index is the number of the row's checkbox chk<n>. */
function assignToArray2(regNo, workitemId, assignedTo, priority, activityName, processDefId, workitemState, processInstanceState, lockStatus, queueName, queueType, assignmentType)
{
	dataArray[dataArray.length] = new Array(regNo, workitemId, assignedTo, priority, activityName, processDefId, workitemState,
		processInstanceState, lockStatus, queueName, queueType, assignmentType);
}

/* Loads the action bar (reassign, change priority, ad hoc routing, unlock, save) under the list. */
function loadOptFrame2()
{
	if (window.parent != window && window.parent.frames["result_bottom"])
		window.parent.frames["result_bottom"].location = "wi_bottom.jsp?Status=11111&rno=" + MakeUniqueNumber();
}

/* Previous ('P') or next ('N') batch of work items. */
function WorkitemBatch(opt)
{
	var frm = document.forms["dataForm"];
	var prev = (opt == "P");
	frm.WorkitemBatchOption.value = opt;
	frm.WorkitemLastValue.value = prev ? StartWorkitemValue : LastWorkitemValue;
	frm.WorkitemProcessInstId.value = prev ? StartProcessInstId : LastProcessInstId;
	frm.WorkitemWorkitemId.value = prev ? StartWorkitemId : LastWorkitemId;
	frm.submit();
}

/* Sorts on a column (OrderBy code); a second click on the same column reverses the order. */
function WorkitemSortUrl(col)
{
	var frm = document.forms["dataForm"];
	if (frm.WorkitemOrderBy.value == col)
		frm.WorkitemSortOrder.value = (frm.WorkitemSortOrder.value == "D") ? "A" : "D";
	else
		frm.WorkitemSortOrder.value = "A";
	frm.WorkitemOrderBy.value = col;
	frm.WorkitemBatchOption.value = "";
	frm.WorkitemLastValue.value = "";
	frm.WorkitemProcessInstId.value = "";
	frm.WorkitemWorkitemId.value = "";
	frm.BatchNo.value = "1";
	frm.TotalCount.value = "";
	frm.submit();
}

/* Opens the history of a work item. */
function ProcessAudit1(regNo)
{
	var win = window.open("wi_audit_frameset.jsp?RegistrationNumber=" + encode_utf8(regNo) + "&rno=" + MakeUniqueNumber(),
		"wiaudit" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,width=750,height=500");
	addWindows(win);
}

/* Saves the list: the same request to savesearchresult.jsp, whose file download lands in "result_save". */
function saveRep()
{
	var frm = document.forms["refreshForm"];
	frm.action = "savesearchresult.jsp";
	frm.target = "result_save";
	frm.submit();
	frm.action = "wi_center.jsp";
	frm.target = "result_top";
}

/* Clears the action bar when the list goes away. */
function final2()
{
	try
	{
		window.parent.frames["result_bottom"].location = "../../general/blank.jsp";
	}
	catch (e)
	{
	}
}
