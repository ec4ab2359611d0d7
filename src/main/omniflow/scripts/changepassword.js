/*
 * changepassword.js - changepass.jsp (form pwdForm, action changepassprocess.jsp; fields txtOldPassword,
 * txtPassword, txtConfirmPassword and the hidden Login).
 * Uses isNav (declared by the page and wfgeneral.js) and the messages of pmconstants.js.
 */

/* OK button: all three passwords given and the new one confirmed, then the form is posted. */
function go()
{
	var frm = document.forms["pwdForm"];
	if (frm.txtOldPassword.value == "")
	{
		alert(SPECIFY_OLD_PASSWORD);
		frm.txtOldPassword.focus();
		return false;
	}
	if (frm.txtPassword.value == "")
	{
		alert(SPECIFY_NEW_PASSWORD);
		frm.txtPassword.focus();
		return false;
	}
	if (frm.txtConfirmPassword.value == "")
	{
		alert(SPECIFY_CONFIRM_PASSWORD);
		frm.txtConfirmPassword.focus();
		return false;
	}
	if (frm.txtPassword.value != frm.txtConfirmPassword.value)
	{
		alert(PASSWORD_MISMATCH);
		frm.txtConfirmPassword.value = "";
		frm.txtPassword.focus();
		return false;
	}
	frm.submit();
	return false;
}

/* Enter in one of the password fields does what OK does. */
function handler(e)
{
	var key = isNav ? e.which : window.event.keyCode;
	if (key == 13)
	{
		go();
		return false;
	}
	return true;
}
