/*
 * user_setdiversion.js - diversion of the users chosen in the user view: setdiversion_top (frame of setdiversion,
 * whose globals are strUserIndices, strUserNames, UserIndexList, UserNameList, UsersLength, DivertUserName) and
 * setdiversion_process (loaded in place of setdiversion_top; it includes no other script). Also used by
 * html/addusers_to_queue.html for its date. The date combos come from ComboGeneral/ComboMonths of wfgeneral.js.
 */

/* onload: today in the From and To date combos of textForm. */
function setDefault()
{
	var frm = document.forms["textForm"];
	var today = new Date();
	var parts = new Array("Day", "Month", "Year");
	var values = new Array(today.getDate(), today.getMonth() + 1, today.getFullYear());
	for (var p = 0; p < 2; p++)
	{
		for (var i = 0; i < 3; i++)
		{
			var list = frm.elements[(p == 0 ? "From" : "To") + parts[i]];
			for (var j = 0; list != null && j < list.options.length; j++)
			{
				if (parseInt(list.options[j].value, 10) == values[i])
					list.selectedIndex = j;
			}
		}
	}
}

/* Previous ('P') / next ('N') of the chosen users. */
function Batch(opt)
{
	var frm = document.forms["dataForm"];
	pos = parseInt(pos, 10) + (opt == "P" ? -1 : 1);
	frm.DivertUserIndex.value = window.parent.strUserIndices[pos];
	frm.DivertUserName.value = window.parent.strUserNames[pos];
	frm.Position.value = pos;
	frm.UsersLength.value = window.parent.UsersLength;
	frm.submit();
}

/* setdiversion_process onload: the diversion window (setdiversionfromuserview) shows the new state. */
function Reload()
{
	var frm = document.forms["dataForm"];
	var win = window.parent;
	if (win.UsersLength != null)
	{
		frm.UsersLength.value = win.UsersLength;
		frm.DivertUserName.value = win.DivertUserName;
		frm.UserIndexList.value = win.UserIndexList;
		frm.UserNameList.value = win.UserNameList;
	}
	frm.submit();
	return false;
}
