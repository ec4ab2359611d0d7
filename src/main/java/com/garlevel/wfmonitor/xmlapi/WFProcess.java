/*
 * Builds request XML for process, activity, stream, state, turnaround, external-interface and
 * process-variable calls. Each call uses a fresh WFInputXml and returns the string that
 * WFXmlWrapper.execute gives back. Identifiers go at the top level, optional filters inside Filter
 * or DateRange, and paging values inside BatchInfo. Only WMSetTurnAroundTime parses its input,
 * expanding a comma-separated list into ActivityInfo entries. The methods keep no shared state.
 */
package com.garlevel.wfmonitor.xmlapi;

import java.util.StringTokenizer;

public class WFProcess {
    /**
     * Filter, its nested DateRange and BatchInfo are always written. A call with every optional
     * value null still sends <Filter><DateRange></DateRange></Filter> and an empty
     * <BatchInfo></BatchInfo>.
     */
    public static String WMGetProcessList(String server, int port, int timeout,
            String EngineName, String SessionId, String DataFlag, String QueueName, 
            String StateFlag, String From, String To, String SortOrder, String OrderBy, String LastValue,
            String LastIndex, String NoOfRecordsToFetch, String LatestVersionFlag) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMGetProcessList", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("DataFlag", DataFlag);
        inputXml.appendTagStart("Filter");
        inputXml.appendTagAndValue("QueueName", QueueName);
        inputXml.appendTagAndValue("StateFlag", StateFlag);
        inputXml.appendTagAndValue("LatestVersionFlag", LatestVersionFlag);
        inputXml.appendTagStart("DateRange");
        inputXml.appendTagAndValue("From", From);
        inputXml.appendTagAndValue("To", To);
        inputXml.appendTagEnd("DateRange");
        inputXml.appendTagEnd("Filter");
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", SortOrder);
        inputXml.appendTagAndValue("OrderBy", OrderBy);
        inputXml.appendTagAndValue("LastValue", LastValue);
        inputXml.appendTagAndValue("LastIndex", LastIndex);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WMGetProcessList", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WMGetProcessList");
    }

    /**
     * The request goes out as WFGetProcessProperty, not under the method's WM prefix; that string
     * names both the root element and the execute call.
     */
    public static String WMGetProcessProperty(String server, int port,
            int timeout, String EngineName, String SessionId,String ProcessDefId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetProcessProperty", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefId", ProcessDefId);
        inputXml.appendEndCallName("WFGetProcessProperty", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetProcessProperty");
    }

    /**
     * Sent as WMChangeProcessDefinitionState, with ProcessDefState passed through as text and no
     * check on its value here.
     */
    public static String WMChangeProcessStatus(String server, int port,
            int timeout, String EngineName, String SessionId, String ProcessDefiId,
            String ProcessDefState) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMChangeProcessDefinitionState", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionID", ProcessDefiId);
        inputXml.appendTagAndValue("ProcessDefinitionState", ProcessDefState);
        inputXml.appendEndCallName("WMChangeProcessDefinitionState", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WMChangeProcessDefinitionState");
    }

    /**
     * BatchInfo is always written, but which paging fields go into it depends on
     * NoOfRecordsToFetch. ProcessName and ProcessDefinitionID may both be sent; a null one is just
     * omitted.
     */
    public static String WMGetActivityList(String server, int port,
            int timeout, String EngineName, String SessionId,
            String ProcessDefId, String ActivityType, String SortOrder, String OrderBy,
            String LastValue, String LastIndex, String LastProcessDefiId,
            String NoOfRecordsToFetch, String QueueId, String UserId, String DataFlag, String ProcessName) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMGetActivityList", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionID", ProcessDefId);
        inputXml.appendTagAndValue("ProcessName", ProcessName);
        inputXml.appendTagAndValue("ActivityType", ActivityType);
        // Filter opens when either UserId or QueueId is non-null. The text "null" passes this
        // test, yet appendTagAndValue drops it, so that case leaves an empty Filter.
        if ((UserId != null) || (QueueId != null)) {
            inputXml.appendTagStart("Filter");
            inputXml.appendTagAndValue("QueueId",QueueId);
            inputXml.appendTagAndValue("UserId",UserId);
            inputXml.appendTagEnd("Filter");
        }
        if(DataFlag !=null)
            inputXml.appendTagAndValue("DataFlag", DataFlag);
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", SortOrder);
        inputXml.appendTagAndValue("OrderBy", OrderBy);
        // The continuation fields are sent only together with a page size. With NoOfRecordsToFetch
        // null, a LastValue of "X" is dropped, leaving only SortOrder and OrderBy in BatchInfo.
        if (NoOfRecordsToFetch != null) {
            inputXml.appendTagAndValue("LastValue", LastValue);
            inputXml.appendTagAndValue("LastIndex", LastIndex);
            inputXml.appendTagAndValue("LastProcessDefinitionId", LastProcessDefiId);
            inputXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
        }

        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WMGetActivityList", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WMGetActivityList");
    }

    /**
     * All paging values go into BatchInfo unconditionally. Each null one is left out on its own,
     * rather than as a group as in WMGetActivityList.
     */
    public static String WMGetStreamList(String server, int port, int timeout,
            String EngineName, String SessionId, String ProcessDefId, String ActivityId, String ActivityType,
            String SortOrder, String OrderBy, String LastValue, String LastIndex, String NoOfRecordsToFetch) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMGetStreamList", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionID", ProcessDefId);
        inputXml.appendTagAndValue("ActivityID", ActivityId);
        inputXml.appendTagAndValue("ActivityType", ActivityType);
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", SortOrder);
        inputXml.appendTagAndValue("OrderBy", OrderBy);
        inputXml.appendTagAndValue("LastValue", LastValue);
        inputXml.appendTagAndValue("LastIndex", LastIndex);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WMGetStreamList", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WMGetStreamList");
    }

    /**
     * Sent as WFGetStateList, with the tags ProcessDefinitionId and ActivityId using a lower-case
     * d, unlike the ProcessDefinitionID and ActivityID tags in WMGetStreamList.
     */
    public static String WMGetStateList(String server, int port, int timeout,
            String EngineName, String SessionId,
            String ProcessDefId, String ActivityId,
            String SortOrder, String OrderBy, String LastValue,
            String LastIndex, String NoOfRecordsToFetch, String ProcessName) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetStateList", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionId", ProcessDefId);
        inputXml.appendTagAndValue("ProcessName", ProcessName);
        inputXml.appendTagAndValue("ActivityId", ActivityId);
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", SortOrder);
        inputXml.appendTagAndValue("OrderBy", OrderBy);
        inputXml.appendTagAndValue("LastValue", LastValue);
        inputXml.appendTagAndValue("LastIndex", LastIndex);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WFGetStateList", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetStateList");
    }


    /**
     * ActivityList is a comma-separated list of id#turnaround pairs, each split at its first '#'.
     * For "3#10,5#20,7", entries (3, 10) and (5, 20) are written and "7" is skipped; "4#2#1" gives
     * Id 4 and TurnAround "2#1".
     */
    public static String WMSetTurnAroundTime(String server, int port, int timeout,
            String EngineName, String SessionId, String ProcessDefId, String ProcessTurnAround, String ActivityList) {
        WFInputXml inputXml = new WFInputXml();
        // Both are overwritten for every entry that contains the separator before they are used,
        // so no value carries over from one pair to the next.
        String activityId = "";
        String turnAround = "";
        String seperator = "#";
        int i = 0;
        inputXml.appendStartCallName("WMSetTurnAroundTime", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionID", ProcessDefId);
        inputXml.appendTagAndValue("ProcessTurnAround", ProcessTurnAround);
        // A null list omits the ActivityList element. A non-null list with no valid pairs, such as
        // "", still sends an empty ActivityList.
        if (ActivityList!=null) {
            inputXml.appendTagStart("ActivityList");
            StringTokenizer st = new StringTokenizer(ActivityList, ",");
            while (st.hasMoreTokens()) {
                String s =st.nextToken();
                int index = s.indexOf(seperator);
                // An entry without '#' is skipped silently. "#5" still writes an empty Id element,
                // because appendTagAndValue keeps empty strings.
                if (index!=-1) {
                    activityId = s.substring(0, index);
                    turnAround = s.substring( index+1 , s.length() );
                    inputXml.appendTagStart("ActivityInfo");
                    inputXml.appendTagAndValue("Id",activityId);
                    inputXml.appendTagAndValue("TurnAround",turnAround);
                    inputXml.appendTagEnd("ActivityInfo");
                }
            }
            inputXml.appendTagEnd("ActivityList");
        }
        inputXml.appendEndCallName("WMSetTurnAroundTime", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WMSetTurnAroundTime");
    }

    /**
     * Sends ProcessName alongside ProcessDefinitionId, and each is omitted on its own when null;
     * there are no paging fields.
     */
    public static String WFGetExternalInterfaceList(String server, int port, int timeout,
            String EngineName, String SessionId, String ProcessDefId, String ActivityId, String Interfaceid, String ProcessName ) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetExternalInterfaceList", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionId", ProcessDefId);
        inputXml.appendTagAndValue("ProcessName", ProcessName);
        inputXml.appendTagAndValue("ActivityId", ActivityId);
        inputXml.appendTagAndValue("InterfaceId", Interfaceid);
        inputXml.appendEndCallName("WFGetExternalInterfaceList","Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetExternalInterfaceList");
    }

    /**
     * Uses the same identifier layout as WFGetExternalInterfaceList, with ActivityType in place of
     * InterfaceId.
     */
    public static String WFGetProcessVariables(String server, int port, int timeout,
            String EngineName, String SessionId, String ProcessDefId, String ActivityId, String ActivityType,String ProcessName ) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetProcessVariables", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ProcessDefinitionId", ProcessDefId);
        inputXml.appendTagAndValue("ProcessName", ProcessName);
        inputXml.appendTagAndValue("ActivityId", ActivityId);
        inputXml.appendTagAndValue("ActivityType", ActivityType);
        inputXml.appendEndCallName("WFGetProcessVariables","Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetProcessVariables");
    }
}
