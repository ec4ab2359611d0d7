/*
 * varmapping.js - queue variable mapping (varmapping_frameset.jsp): varmapping_queue (frame
 * "var_queueframe": the queue list), varmapping (frame "var_dataframe": the aliases of the chosen queue,
 * page globals DataArray - one {Alias, Param1, Type1, QueueId} per entry of the list "variables" - and
 * varNames, the type code of each variable) and varmapping_button (frame "var_buttonframe").
 * Uses QueueBatch, Trim, getShortComboName, MakeUniqueNumber (wfgeneral.js).
 */

/* Names of the system variables, used as keys of varNames (the VAR_* names are in pmconstants.js). */
var ExpiryDateTime = "ExpiryDateTime";
var CreatedDateTime = "CreatedDateTime";
var EntryDateTime = "EntryDateTime";
var ValidTill = "ValidTill";
var ProcessInstanceName = "ProcessInstanceName";
var CreatedByName = "CreatedByName";
var PreviousStage = "PreviousStage";
var SaveStage = "SaveStage";
var CurrentDateTime = "CurrentDateTime";
var IntroductionDateTime = "IntroductionDateTime";
var IntroducedBy = "IntroducedBy";
var InstrumentStatus = "InstrumentStatus";
var PriorityLevel = "PriorityLevel";
var HoldStatus = "HoldStatus";
var ProcessInstanceState = "ProcessInstanceState";
var WorkItemState = "WorkItemState";
var Status = "Status";
var ActivityId = "ActivityId";
var QueueType = "QueueType";
var QueueName = "QueueName";
var LockedByName = "LockedByName";
var LockedTime = "LockedTime";
var LockStatus = "LockStatus";
var ActivityName = "ActivityName";
var CheckListCompleteFlag = "CheckListCompleteFlag";
var AssignmentType = "AssignmentType";

var dataFrm;

/* The queue chosen in var_queueframe. */
function currentQueueId()
{
	var list = window.parent.frames["var_queueframe"].document.forms["textForm"].queueList;
	return list.options[list.selectedIndex].value;
}

/* varmapping: adds the alias typed for the variable chosen. */
function Add()
{
	var frm = document.forms["textForm"];
	var alias = Trim(frm.alias.value);
	if (alias == "")
	{
		alert(SPECIFY_ALIAS_MSG);
		frm.alias.focus();
		return;
	}
	for (var i = 0; i < DataArray.length; i++)
	{
		if (DataArray[i]["Alias"].toLowerCase() == alias.toLowerCase())
		{
			alert(ALIAS_EXISTS_MSG);
			frm.alias.focus();
			return;
		}
	}
	var entry = new Array();
	entry["Alias"] = alias;
	entry["Param1"] = frm.param1.options[frm.param1.selectedIndex].value;
	entry["Type1"] = varNames[entry["Param1"]];
	entry["QueueId"] = currentQueueId();
	DataArray[DataArray.length] = entry;
	frm.variables.options[frm.variables.length] = new Option(alias, getShortComboName(alias, 20));
	frm.alias.value = "";
}

/* varmapping: shows the entry chosen in the list. */
function edit(list)
{
	if (list.selectedIndex < 0)
		return;
	var frm = document.forms["textForm"];
	frm.alias.value = DataArray[list.selectedIndex]["Alias"];
	for (var i = 0; i < frm.param1.length; i++)
	{
		if (frm.param1.options[i].value == DataArray[list.selectedIndex]["Param1"])
			frm.param1.selectedIndex = i;
	}
}

/* Swaps entries i and j of the list and of DataArray. */
function swapEntries(list, i, j)
{
	var entry = DataArray[i];
	DataArray[i] = DataArray[j];
	DataArray[j] = entry;
	var text = list.options[i].text;
	var value = list.options[i].value;
	list.options[i] = new Option(list.options[j].text, list.options[j].value);
	list.options[j] = new Option(text, value);
	list.selectedIndex = j;
}

function up(list)
{
	if (list.selectedIndex > 0)
		swapEntries(list, list.selectedIndex, list.selectedIndex - 1);
}

function down(list)
{
	if (list.selectedIndex >= 0 && list.selectedIndex < list.length - 1)
		swapEntries(list, list.selectedIndex, list.selectedIndex + 1);
}

function remove(list)
{
	if (list.selectedIndex < 0)
		return;
	DataArray.splice(list.selectedIndex, 1);
	list.options[list.selectedIndex] = null;
}

/*
 * varmapping_button (Set): posts the aliases of var_dataframe to setvarmapping.jsp, which answers in this
 * frame; each entry is alias SEPERATOR1 queue SEPERATOR1 variable SEPERATOR1 type, entries joined by SEPERATOR2.
 */
function changeMapping()
{
	var dataFrame = window.parent.frames["var_dataframe"];
	var entries = dataFrame.DataArray;
	var data = "";
	for (var i = 0; i < entries.length; i++)
	{
		data += (i == 0 ? "" : SEPERATOR2) + entries[i]["Alias"] + SEPERATOR1 + entries[i]["QueueId"] + SEPERATOR1
			+ entries[i]["Param1"] + SEPERATOR1 + entries[i]["Type1"];
	}
	var frm = dataFrame.document.forms["dataForm"];
	frm.Data.value = data;
	frm.QueueId.value = dataFrame.currentQueueId();
	frm.method = "post";
	frm.action = "setvarmapping.jsp";
	frm.target = "var_buttonframe";
	frm.submit();
}

/* varmapping_queue (queueList): previous/next batch of queues, or the aliases of the chosen queue. */
function processCriteria()
{
	var val = currentQueueId();
	if (val == "P" || val == "N")
		QueueBatch(val);
	else
		window.parent.frames["var_dataframe"].location = "varmapping.jsp?QueueId=" + val + "&rno=" + MakeUniqueNumber();
}

/* varmapping_queue (Go): the queues whose names start with the prefix typed. */
function setVal()
{
	var frm = document.forms["dataForm"];
	frm.QueuePrefix.value = document.forms["textForm"].prefix.value;
	frm.QueueListCallFlag.value = "Y";
	frm.QueueBatchOption.value = "";
	frm.QueueLastValue.value = "";
	frm.QueueLastId.value = "";
	frm.submit();
}
