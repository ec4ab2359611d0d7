/*
 * register.js - register_top.jsp and unregister_top.jsp, the registration tool pages.
 *
 * register.jsp has the frames "top" (register_top), "center" (jtsconnect.jsp: cabinets, sites and volumes
 * of the server) and "bottom" (registercabinet.jsp); unregister.jsp has "unreg_top" (unregister_top) and
 * "unreg_bottom" (unregister_process.jsp).
 * Uses Trim, encode_utf8 (wfgeneral.js) and the messages of pmconstants.js.
 */

/* Connect button of register_top: shows the cabinets of the workflow server typed in the center frame. */
function connectFunc()
{
	var frm = document.forms["ConnectForm"];
	var ip = Trim(frm.jtsip.value);
	var port = Trim(frm.jtsport.value);
	if (ip == "")
	{
		alert(SPECIFY_JTS_IP);
		frm.jtsip.focus();
		return false;
	}
	if (port == "" || !/^[0-9]+$/.test(port))
	{
		alert(SPECIFY_JTS_PORT);
		frm.jtsport.focus();
		return false;
	}
	window.parent.frames["center"].location = "jtsconnect.jsp?jtsip=" + encode_utf8(ip) + "&jtsport=" + port;
	return false;
}

/* unregister_top onload: focus the user name when there is a cabinet to unregister. */
function init()
{
	var frm = document.forms["textForm"];
	if (frm != null && frm.UserName != null)
		frm.UserName.focus();
	return false;
}

/* unregister_top cabinet list: shows the servers of the chosen cabinet. */
function cabChange(obj)
{
	window.location = "unregister_top.jsp?CabinetName=" + encode_utf8(obj.value);
	return false;
}

/* Unregister button: posts the chosen cabinet and the administrator's name and password to unregister_process.jsp. */
function unregcabinet(strOption)
{
	var frm = document.forms["textForm"];
	if (Trim(frm.UserName.value) == "")
	{
		alert(SPECIFY_USER_NAME);
		frm.UserName.focus();
		return false;
	}
	if (Trim(frm.Password.value) == "")
	{
		alert(SPECIFY_USER_PASSWORD);
		frm.Password.focus();
		return false;
	}
	var unregFrm = document.forms["UnregisterForm"];
	unregFrm.CabinetName.value = frm.cabinetList.options[frm.cabinetList.selectedIndex].value;
	unregFrm.UserName.value = frm.UserName.value;
	unregFrm.Password.value = frm.Password.value;
	unregFrm.action = "unregister_process.jsp";
	unregFrm.target = "unreg_bottom";
	unregFrm.submit();
	return false;
}
