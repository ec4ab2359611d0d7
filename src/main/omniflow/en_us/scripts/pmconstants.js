/*
 * pmconstants.js - Process Manager client constants, English (en_us) locale folder.
 * Included by the pages as /omniflow/<Path>scripts/pmconstants.js (pmgen key Path = en_us/).
 * Declares global constants only; nothing runs at load time.
 */

/* Locale folder under /omniflow/ (same as the pmgen key Path); ends with "/". */
var PATH = "en_us/";

/* Separators: must hold the same characters as the pmgen keys of the same names. */
var SEPERATOR1 = "\u00B6";	/* pilcrow: list items, "id SEP1 name" option values */
var SEPERATOR2 = "\u00A4";	/* currency sign: fields inside a list item */
var SEPERATOR5 = "\u00A7";	/* section sign: "id SEP1 name SEP5 type" queue radio values */
var SEPERATOR6 = "\u00AC";	/* not sign: login EngineName option value "<jts> SEP6 <conf> SEP6 <cabinet>" */
var SEPERATOR7 = "\u00A6";	/* broken bar: fields of a JTS entry */
var SEPERATOR10 = "\u00F7";	/* division sign: end of a JTS entry */

/* Report period names (reportType options). */
var DAY = "Day";
var WEEK = "Week";
var MONTH = "Month";
var QUARTER = "Quarter";

/* Shown when an average is not a number. */
var SYMBOL_1 = "-";

/* Messages used by the pages' inline scripts. */
var FORCEFULLY_LOGIN_MSG = "This user is already logged in. Do you want to log in forcefully and end the other session?";
var CAB_ALREADY_REGISTERED = "This cabinet is already registered.";
var SPECIFY_USER_NAME = "Please enter the user name.";
var SPECIFY_USER_PASSWORD = "Please enter the password.";
var INVALID_DATE_RANGE = "The end date must not be earlier than the start date.";
var START_DATE_GREATER_CURR_DATE = "The start date must not be earlier than today.";
var SELECT_USER = "Please select a user.";
var SAME_USER_DIVERSION = "Work cannot be diverted to the same user.";
var CONFIRM_DIVERSION_DELETE = "The existing diversion will be replaced or removed. Continue?";
var SEL_WORKSTEP_TO_REMOVE = "Please select a workstep to remove.";
var SPECIFY_QUEUE_TO_DELETE = "Please select a queue to remove.";
var INVALID_CHAR_IN_BATCH_SIZE_FIELD = "The batch size may contain digits only.";
var BATCH_SIZE_MAX_VALUE = "The batch size cannot be greater than";
var SELECT_BATCH_SIZE_VALUE = "Please enter a batch size between 1 and 250.";
var SPECIFY_OTHER_VALUE_FOR_BATCH_SIZE = "This is already the current batch size. Please enter a different value.";

/* Process variable names (varmapping: varNames[VAR_INT1] = '3'). */
var VAR_INT1 = "VAR_INT1";
var VAR_INT2 = "VAR_INT2";
var VAR_INT3 = "VAR_INT3";
var VAR_INT4 = "VAR_INT4";
var VAR_INT5 = "VAR_INT5";
var VAR_INT6 = "VAR_INT6";
var VAR_INT7 = "VAR_INT7";
var VAR_INT8 = "VAR_INT8";
var VAR_FLOAT1 = "VAR_FLOAT1";
var VAR_FLOAT2 = "VAR_FLOAT2";
var VAR_DATE1 = "VAR_DATE1";
var VAR_DATE2 = "VAR_DATE2";
var VAR_DATE3 = "VAR_DATE3";
var VAR_DATE4 = "VAR_DATE4";
var VAR_LONG1 = "VAR_LONG1";
var VAR_LONG2 = "VAR_LONG2";
var VAR_LONG3 = "VAR_LONG3";
var VAR_LONG4 = "VAR_LONG4";
var VAR_STR1 = "VAR_STR1";
var VAR_STR2 = "VAR_STR2";
var VAR_STR3 = "VAR_STR3";
var VAR_STR4 = "VAR_STR4";
var VAR_STR5 = "VAR_STR5";
var VAR_STR6 = "VAR_STR6";
var VAR_STR7 = "VAR_STR7";
var VAR_STR8 = "VAR_STR8";

/* Messages used by the /omniflow/scripts files. */
var SELECT_PROCESS_MSG = "Please select a process.";
var SELECT_ACTIVITY_MSG = "Please select a workstep.";
var SELECT_WORKITEM_MSG = "Please select at least one workitem.";
var SELECT_QUEUE_MSG = "Please select a queue.";
var SELECT_ONE_ITEM_MSG = "Please select exactly one item.";
var CONFIRM_DELETE_MSG = "Delete the selected items?";
var SPECIFY_JTS_IP = "Please enter the server address.";
var SPECIFY_JTS_PORT = "Please enter a numeric port.";
var SELECT_CABINET_MSG = "Please select a cabinet.";
var SELECT_USER_MSG = "Please select at least one user.";
var SELECT_EXCEPTION_MSG = "Please select an exception.";
var SELECT_OPTION_MSG = "Please select at least one option.";
var INVALID_FROM_TO_DATE = "The From date must not be later than the To date.";
var SPECIFY_QUEUE_NAME = "Please enter the queue name.";
var SPECIFY_OLD_PASSWORD = "Please enter the old password.";
var SPECIFY_NEW_PASSWORD = "Please enter the new password.";
var SPECIFY_CONFIRM_PASSWORD = "Please confirm the new password.";
var PASSWORD_MISMATCH = "The new password and its confirmation do not match.";
var ALL_TEXT = "All";

/* Short month names for ComboMonths (index 0 = January). */
var MONTH_NAMES = new Array("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");

/* processes and worksteps: variable mapping (varmapping.js) and turnaround times (tatime.js). */
var SPECIFY_ALIAS_MSG = "Please enter an alias.";
var ALIAS_EXISTS_MSG = "This alias already exists for the queue.";
var INVALID_TAT_MSG = "Please enter the turnaround time as a whole number of hours.";

/* work items */
var SAME_PROCESS_MSG = "Ad hoc routing needs workitems of one process.";
var SEARCH_RESULTS_TITLE = "Search Results";
var CLOSE_LABEL = "Close";

/* audit trail: the operations each audit tab offers, as pairs of action id (WFGetHistory ActionId) and text. */
var AUDIT_QUEUE_OPERATIONS = new Array("50", "Queue added", "51", "Queue changed", "52", "Queue deleted",
	"60", "Users or groups added to queue", "61", "Users or groups removed from queue", "62", "Worksteps added to queue",
	"63", "Worksteps removed from queue", "66", "Aliases created", "67", "Aliases deleted");
var AUDIT_PROCESS_OPERATIONS = new Array("1", "Workitem created", "2", "Workitem completed at a workstep",
	"20", "Workitem routed to a workstep", "27", "Workitem completed", "7", "Workitem locked", "8", "Workitem unlocked",
	"17", "Workitem reassigned", "45", "Workitem routed ad hoc", "16", "Workitem attribute set", "9", "Exception raised",
	"10", "Exception cleared", "21", "Process state changed", "68", "Process turnaround time set",
	"69", "Workstep turnaround times set");
var AUDIT_USER_OPERATIONS = new Array("23", "Log in", "24", "Log out", "53", "Diversion set", "54", "Diversion deleted",
	"64", "Preferred queues set", "65", "Preferred queue deleted");

/* process reports */
var NO_REPORT_PAGE_MSG = "There is no report page for this document:";
var TABULAR_VIEW_TEXT = "Tabular View";
var GRAPHICAL_VIEW_TEXT = "Graphical View";

/* Queues (queue management, add queue wizard, preferred queues): texts written by the queue scripts. */
var QUEUE_BUTTON_NEXT = "Next";
var QUEUE_BUTTON_FINISH = "Finish";
var QUEUE_BUTTON_OK = "OK";
var QUEUE_BUTTON_CANCEL = "Cancel";
var REGISTRATION_NO_LABEL = "Registration No.";
var QUEUE_NAME_LABEL = "Queue Name";
var USER_NAME_LABEL = "User Name";
var STATUS_LABEL = "Status";
var MESSAGE_LABEL = "Message";
var SELECT_USER_GROUP_MSG = "Please select at least one user or group.";
var SELECT_ONE_USER_GROUP_MSG = "Please select exactly one user or group.";
var SPECIFY_QUERY_FILTER = "Query filter for the selected user or group:";
var CONFIRM_DELETE_QUEUE_MSG = "Delete the selected queues?";
/* The pmgen USER text marking user rows (data[2]) of the add-queue window's selectedUserData. */
var USER_MARKER = "User";

/* Users (user_view.js; it also uses TABULAR_VIEW_TEXT and GRAPHICAL_VIEW_TEXT above). */
var SELECT_USER_MSG = "Please select at least one user.";
