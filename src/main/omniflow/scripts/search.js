/*
 * search.js - the work item search window search_frameset.jsp: frame "search_top" (search_top.jsp: the
 * tabs, every criterion kept in its globals, form dataForm posting to ../view/wi_center.jsp), frame
 * "search_center" (the open tab: search_center.jsp or search_general_frameset.jsp with the frames
 * "search_general1" and "search_general2", search_date.jsp, search_processdata.jsp) and frame
 * "search_bottom" (search_bottom.jsp: Search and Close). Also included by view_display.jsp, which uses
 * nothing from it. The results open in a window of their own whose frame "result_top" gets wi_center.jsp.
 */

/* The frame that keeps the criteria. */
function searchTop()
{
	return window.top.frames["search_top"];
}

/* ---------------------------------------------------------------- tabs (search_top) */

function generalClick()
{
	var st = searchTop();
	if (st.generalFlag == "Y")
		return;
	showTab("general", "search_general_frameset.jsp?StateListCallFlag=" + (st.WorkitemProcessDefName == "" ? "N" : "Y"));
}

function dateClick()
{
	if (searchTop().dateFlag == "Y")
		return;
	showTab("date", "search_date.jsp");
}

function processDataClick()
{
	var st = searchTop();
	if (st.processDataFlag == "Y")
		return;
	saveGeneral();
	if (Trim(st.WorkitemProcessDefId) == "" || st.WorkitemProcessDefId == "-1")
	{
		alert(SELECT_PROCESS_MSG);
		return;
	}
	showTab("data", "search_processdata.jsp?ProcessDefId=" + encode_utf8(st.WorkitemProcessDefId) + "&ProcessDefName="
		+ encode_utf8(st.WorkitemProcessDefName));
}

/* Keeps the open tab's criteria, then opens the tab named by its image id (general, date, data). */
function showTab(tab, url)
{
	var st = searchTop();
	var center = window.top.frames["search_center"];
	var leaving = st.processDataFlag == "Y";
	saveGeneral();
	saveDate();
	st.generalFlag = (tab == "general") ? "Y" : "N";
	st.dateFlag = (tab == "date") ? "Y" : "N";
	st.processDataFlag = (tab == "data") ? "Y" : "N";
	var tabs = new Array("general", "date", "data");
	for (var i = 0; i < tabs.length; i++)
		st.document.getElementById(tabs[i]).src = "/omniflow/" + PATH + "images/tab_" + tabs[i] + (tabs[i] == tab ? "_gr.gif" : "_bl.gif");
	if (leaving)
		submitProcessData(center, "N", url);	/* query_center2.jsp keeps the values, then opens url */
	else
		center.location = url;
}

/* Posts the process data tab to query_center2.jsp, which keeps its values in search_top and goes on. */
function submitProcessData(center, search, next)
{
	var st = searchTop();
	var frm = center.document.forms["textForm"];
	frm.ProcessDefId.value = st.WorkitemProcessDefId;
	frm.action = "query_center2.jsp?Search=" + search + "&ProcessDefName=" + encode_utf8(st.WorkitemProcessDefName)
		+ "&Next=" + encode_utf8(next);
	frm.submit();
}

/* Keeps the general tab's criteria when it is open. */
function saveGeneral()
{
	var st = searchTop();
	if (st.generalFlag != "Y")
		return;
	var center = window.top.frames["search_center"];
	var g1 = center.frames["search_general1"];
	var g2 = center.frames["search_general2"];
	var frm = (g1 && g1.document) ? g1.document.forms["textForm"] : null;
	if (frm && frm.RegistrationNumber)
	{
		st.RegistrationNumber = Trim(frm.RegistrationNumber.value);
		if (frm.ActivityList.value != "P" && frm.ActivityList.value != "N")
			st.WorkitemActivityId = (frm.ActivityList.value == "-1") ? "" : frm.ActivityList.value;
	}
	frm = (g2 && g2.document) ? g2.document.forms["textForm"] : null;
	if (frm && frm.StateList)
	{
		st.WorkitemStateId = frm.StateList.value;
		st.WorkitemPriorityId = frm.PriorityList.value;
		if (frm.QueueList.value != "P" && frm.QueueList.value != "N")
			st.WorkitemQueueName = frm.QueueList.value;
		st.WorkitemLockedByUser = Trim(frm.LockedByUser.value);
		st.WorkitemAssignedToUser = Trim(frm.AssignedToUser.value);
		st.WorkitemIntroducedByUser = Trim(frm.IntroducedByUser.value);
	}
}

/* Keeps the date tab's criteria when it is open. */
function saveDate()
{
	var st = searchTop();
	if (st.dateFlag != "Y")
		return;
	var frm = window.top.frames["search_center"].document.forms["textForm"];
	if (!frm || !frm.Criteria)
		return;
	st.WorkitemFlag = radioValue(frm.WorkitemFlag);
	st.CriteriaFlag = radioValue(frm.CriteriaFlag);
	st.Criteria = frm.Criteria.value;
	st.NoOfUnits = frm.NoOfUnits.value;
	st.UnitName = frm.UnitName.value;
	st.FromDate = frm.FromYear.value + "-" + frm.FromMonth.value + "-" + frm.FromDay.value;
	st.ToDate = frm.ToYear.value + "-" + frm.ToMonth.value + "-" + frm.ToDay.value;
}

function radioValue(radios)
{
	for (var i = 0; i < radios.length; i++)
		if (radios[i].checked)
			return radios[i].value;
	return "";
}

function setRadio(radios, value)
{
	for (var i = 0; i < radios.length; i++)
		radios[i].checked = (radios[i].value == value);
}

/* ---------------------------------------------------------------- general tab */

/* search_general1 onload: shows the kept criteria. */
function setGeneral1DefaultSelection()
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	var data = document.forms["dataForm"];
	if (Trim(st.WorkitemProcessDefId) != "" && data.ActivityListCallFlag.value != "Y")
	{
		/* the tab opens without worksteps: list those of the kept process first */
		data.ActivityProcessDefName.value = st.WorkitemProcessDefName;
		data.ActivityListCallFlag.value = "Y";
		data.submit();
		return;
	}
	frm.RegistrationNumber.value = st.RegistrationNumber;
	if (Trim(st.WorkitemProcessDefId) != "")
		for (var i = 0; i < frm.ProcessList.options.length; i++)
			if (frm.ProcessList.options[i].value.indexOf(st.WorkitemProcessDefId + SEPERATOR1) == 0)
				frm.ProcessList.selectedIndex = i;
	if (Trim(st.WorkitemActivityId) != "")
		frm.ActivityList.value = st.WorkitemActivityId;
}

/* search_general2 onload: shows the kept criteria. */
function setGeneral2DefaultSelection()
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	frm.StateList.value = st.WorkitemStateId == null ? "" : st.WorkitemStateId;
	frm.PriorityList.value = st.WorkitemPriorityId == null ? "" : st.WorkitemPriorityId;
	frm.QueueList.value = st.WorkitemQueueName == null ? "" : st.WorkitemQueueName;
	if (frm.QueueList.selectedIndex == -1)
		frm.QueueList.selectedIndex = 0;
	frm.LockedByUser.value = st.WorkitemLockedByUser;
	frm.AssignedToUser.value = st.WorkitemAssignedToUser;
	frm.IntroducedByUser.value = st.WorkitemIntroducedByUser;
}

/* Process list (value "id SEPERATOR1 name"): batches, or lists the process's worksteps, states and queues. */
function changeProcess()
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	var value = frm.ProcessList.value;
	if (value == "P" || value == "N")
	{
		ProcessBatch(value);
		return;
	}
	saveGeneral();
	var id = "", name = "";
	if (value != "-1")
	{
		id = value.substring(0, value.indexOf(SEPERATOR1));
		name = value.substring(value.indexOf(SEPERATOR1) + 1);
	}
	st.WorkitemProcessDefId = id;
	st.WorkitemProcessDefName = name;
	st.WorkitemActivityId = "";
	st.processDataXml = "";
	st.processDataValues = new Array();
	frm.Version.disabled = (id == "");
	var data = document.forms["dataForm"];
	data.ActivityProcessDefName.value = name;
	data.ActivityListCallFlag.value = (id == "") ? "N" : "Y";
	data.ActivityBatchOption.value = "";
	data.ActivityLastValue.value = "";
	data.ActivityLastId.value = "";
	var refresh = document.forms["refreshForm"];
	refresh.StateProcessDefName.value = name;
	refresh.StateActivityId.value = "";
	refresh.QueueProcessDefId.value = id;
	refresh.submit();
	data.submit();
}

/* Workstep list: batches, or lists the workstep's states. */
function changeActivity()
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	var value = frm.ActivityList.value;
	if (value == "P" || value == "N")
	{
		document.forms["dataForm"].ActivityLastProcessDefId.value = (value == "P") ? StartActivityProcessId : LastActivityProcessId;
		wfBatch("Activity", value);
		return;
	}
	saveGeneral();
	st.WorkitemActivityId = (value == "-1") ? "" : value;
	var refresh = document.forms["refreshForm"];
	refresh.StateProcessDefName.value = st.WorkitemProcessDefName;
	refresh.StateActivityId.value = st.WorkitemActivityId;
	refresh.QueueProcessDefId.value = st.WorkitemProcessDefId;
	refresh.submit();
}

/* "Search previous versions" (Version) and "sort on the current version" (VersionSort); ticked = "N". */
function ChangeStatus(what)
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	frm.VersionSort.disabled = !frm.Version.checked;
	if (!frm.Version.checked)
		frm.VersionSort.checked = false;
	st.searchOnPrevVersion = frm.Version.checked ? "N" : "Y";
	st.sortOnVersion = frm.VersionSort.checked ? "N" : "Y";
}

/* ---------------------------------------------------------------- date tab */

/* search_date onload: shows the kept criteria. */
function setDateDefaultSelection()
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	var today = new Date();
	var from = (st.FromDate == "") ? null : st.FromDate.split("-");
	var to = (st.ToDate == "") ? null : st.ToDate.split("-");
	frm.FromYear.value = from ? from[0] : "" + today.getFullYear();
	frm.FromMonth.value = from ? from[1] : wfPad2(today.getMonth() + 1);
	refreshDays("from");
	frm.FromDay.value = from ? from[2] : wfPad2(today.getDate());
	frm.ToYear.value = to ? to[0] : "" + today.getFullYear();
	frm.ToMonth.value = to ? to[1] : wfPad2(today.getMonth() + 1);
	refreshDays("to");
	frm.ToDay.value = to ? to[2] : wfPad2(today.getDate());
	if (st.Criteria != "")
		frm.Criteria.value = st.Criteria;
	if (st.NoOfUnits != "")
		frm.NoOfUnits.value = st.NoOfUnits;
	if (st.UnitName != "")
		frm.UnitName.value = st.UnitName;
	setRadio(frm.CriteriaFlag, st.CriteriaFlag == "" ? "P" : st.CriteriaFlag);
	setRadio(frm.WorkitemFlag, st.WorkitemFlag == "C" ? "C" : "A");
	setDateSelection(st.WorkitemFlag == "C" ? "C" : "A");
}

/* A: all work items; C: by date (then P: during the previous units, B: between two dates). */
function setDateSelection(opt)
{
	var st = searchTop();
	var frm = document.forms["textForm"];
	if (opt == "A" || opt == "C")
	{
		st.WorkitemFlag = opt;
		if (opt == "C" && radioValue(frm.CriteriaFlag) == "")
			setRadio(frm.CriteriaFlag, "P");
	}
	else
		st.CriteriaFlag = opt;
	var byDate = (st.WorkitemFlag == "C");
	var flag = radioValue(frm.CriteriaFlag);
	frm.Criteria.disabled = !byDate;
	for (var i = 0; i < frm.CriteriaFlag.length; i++)
		frm.CriteriaFlag[i].disabled = !byDate;
	frm.NoOfUnits.disabled = frm.UnitName.disabled = !(byDate && flag == "P");
	var combos = new Array("FromDay", "FromMonth", "FromYear", "ToDay", "ToMonth", "ToYear");
	for (var j = 0; j < combos.length; j++)
		frm.elements[combos[j]].disabled = !(byDate && flag == "B");
}

/* ---------------------------------------------------------------- search */

/* Enter in a search tab runs the search. */
function handler(e)
{
	var key = (e && e.which) ? e.which : (window.event ? window.event.keyCode : 0);
	if (key == 13)
	{
		executeQuery();
		return false;
	}
	return true;
}

/* The Search button: keeps the open tab's criteria and runs the search. */
function executeQuery()
{
	var st = searchTop();
	if (st.processDataFlag == "Y")
	{
		/* query_center2.jsp keeps the values, runs the search and shows the tab again */
		submitProcessData(window.top.frames["search_center"], "Y", "search_processdata.jsp?ProcessDefId="
			+ encode_utf8(st.WorkitemProcessDefId) + "&ProcessDefName=" + encode_utf8(st.WorkitemProcessDefName));
		return;
	}
	saveGeneral();
	saveDate();
	st.runSearch();
}

/* Fills search_top's dataForm from the kept criteria and shows the result in the search result window. */
function runSearch()
{
	var st = searchTop();
	var frm = st.document.forms["dataForm"];
	var ranges = new Array("WorkitemCreatedDateRange", "WorkitemIntroducedDateRange", "WorkitemValidTillDateRange",
		"WorkitemExpiryDateRange", "WorkitemNoOfUnits", "WorkitemUnitName", "WorkitemCriteria");
	for (var i = 0; i < ranges.length; i++)
		frm.elements[ranges[i]].value = "";
	if (st.WorkitemFlag == "C" && st.CriteriaFlag == "B")
	{
		if (st.FromDate > st.ToDate)
		{
			alert(INVALID_FROM_TO_DATE);
			return;
		}
		var range = "'" + st.FromDate + "' , '" + st.ToDate + " 23:59:59'";
		if (st.Criteria == "Created")
			frm.WorkitemCreatedDateRange.value = range;
		else if (st.Criteria == "Introduced")
			frm.WorkitemIntroducedDateRange.value = range;
		else if (st.Criteria == "Valid Till")
			frm.WorkitemValidTillDateRange.value = range;
		else
			frm.WorkitemExpiryDateRange.value = range;
	}
	else if (st.WorkitemFlag == "C")
	{
		frm.WorkitemNoOfUnits.value = st.NoOfUnits == "" ? "1" : st.NoOfUnits;
		frm.WorkitemUnitName.value = st.UnitName == "" ? "M" : st.UnitName;
		frm.WorkitemCriteria.value = st.Criteria == "" ? "Expired" : st.Criteria;
	}
	frm.RegistrationNumber.value = st.RegistrationNumber;
	frm.WorkitemProcessDefId.value = st.WorkitemProcessDefId;
	frm.WorkitemProcessDefName.value = st.WorkitemProcessDefName;
	frm.WorkitemActivityId.value = nvl(st.WorkitemActivityId);
	frm.WorkitemStateId.value = nvl(st.WorkitemStateId);
	frm.WorkitemPriorityId.value = nvl(st.WorkitemPriorityId);
	frm.WorkitemQueueName.value = nvl(st.WorkitemQueueName);
	frm.WorkitemLockedByUser.value = st.WorkitemLockedByUser;
	frm.WorkitemAssignedToUser.value = st.WorkitemAssignedToUser;
	frm.WorkitemIntroducedByUser.value = nvl(st.WorkitemIntroducedByUser);
	frm.WorkitemQueryList.value = st.processDataXml;
	frm.SearchPreviousVersion.value = st.searchOnPrevVersion;
	frm.SortOnVersion.value = st.sortOnVersion;
	frm.WorkitemProcessFlag.value = "Y";
	var blank = "/processmanager/general/blank.jsp";
	var win = window.open("", "searchresult", "resizable=yes,scrollbars=yes,width=900,height=550");
	win.document.open();
	win.document.write("<html><head><title>" + SEARCH_RESULTS_TITLE + "</title></head><frameset border=\"0\" rows=\"*,40,1,1\">"
		+ "<frame name=\"result_top\" src=\"" + blank + "\"><frame name=\"result_bottom\" src=\"" + blank + "\" scrolling=\"no\">"
		+ "<frame name=\"result_general\" src=\"" + blank + "\" scrolling=\"no\"><frame name=\"result_save\" src=\"" + blank
		+ "\" scrolling=\"no\"></frameset></html>");
	win.document.close();
	st.addWindows(win);
	frm.target = "result_top";
	frm.submit();
	win.focus();
}

function nvl(value)
{
	return (value == null || typeof value == "undefined") ? "" : value;
}
