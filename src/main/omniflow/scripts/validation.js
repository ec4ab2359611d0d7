/*
 * validation.js - input checks of process_turnaround_bottom.jsp, search_top.jsp and setpreference.jsp.
 *
 * setpreference.ValidateBatchSize calls isDigit for every character of the batch size typed.
 */

/* True when the one-character string c is a digit 0 to 9. */
function isDigit(c)
{
	return (c != null && c.length == 1 && c >= "0" && c <= "9");
}
