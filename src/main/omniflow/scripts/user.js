/*
 * user.js - group and user batches: users_top2 (group choice over the user view), userperf_compare_center3
 * (users of the user performance comparison report), users_center_text (user batches), modifyaudit
 * (included, nothing used). Uses wfBatch of wfgeneral.js (pattern P1).
 */

/* users_top2 onload. */
function init2()
{
	dataFrm = document.forms["dataForm"];
	imgPrevFlag = false;
	imgNextFlag = false;
}

/* users_top2 onunload: the view no longer has this frame. */
function finalUnload()
{
	window.parent.isTop2Loaded = false;
}

/* users_top2 Grouplist: batches, or the user view of that group. */
function changeGroup1()
{
	var list = document.forms["textForm"].Grouplist;
	var value = list.options[list.selectedIndex].value;
	if (value == "P" || value == "N")
	{
		wfBatch("Group", value);
		return;
	}
	window.parent.selectedGroupVal = value;
	var mode = window.top.frames["main_top"].mode;
	window.parent.frames["user_center"].location = (mode == "G" ? "users_graph_frameset.jsp?ChartType=" + window.top.frames["main_top"].chartType + "&" : "users_tabular_frameset.jsp?")
		+ "UserGroupIndex=" + value + "&rno=" + MakeUniqueNumber();
}

/* userperf_compare_center3 Grouplist: batches, or the users of that group. */
function changeGroup2()
{
	var list = document.forms["textForm"].Grouplist;
	var value = list.options[list.selectedIndex].value;
	if (value == "P" || value == "N")
	{
		wfBatch("Group", value);
		return;
	}
	var frm = document.forms["dataForm"];
	frm.UserGroupIndex.value = value;
	frm.UserDataFlag.value = "Y";
	frm.UserBatchOption.value = "";
	frm.UserLastValue.value = "";
	frm.UserLastId.value = "";
	frm.submit();
}

/* Previous ('P') / next ('N') batch of users. */
function UserBatch(opt)
{
	wfBatch("User", opt);
}
