/*
 * Builds and sends work-item requests to the workflow server, one static method per server call,
 * each returning the reply text from WFXmlWrapper.execute. Each method creates its own WFInputXml,
 * opens the call element with the "Input" suffix and writes EngineName and SessionId. It then adds
 * call-specific tags, closes the call element and hands the string to the wrapper with the server
 * name and two ports. The two search methods share one element layout: Filter, optional
 * InterfaceList, user identity, BatchInfo, then DataFlag. They differ in call name and in two
 * version tags, and they share no code. Tag casing such as Id versus ID differs between calls and
 * is kept exactly as written.
 */
package com.garlevel.wfmonitor.xmlapi;

public class WFWorkitem {

    public WFWorkitem() {
    }
    /**
     * Sends the WMSearchWorkItems call, a plural form that differs from this method's name.
     * Parameter order does not follow element order, so callers must follow the parameter list.
     * For example, orderBy is the 24th parameter and sortOrder the 25th, yet inside BatchInfo
     * SortOrder is written first and OrderBy second.
     */
    public static String WMSearchWorkItem(
			String serverName, 
            int port, 
            int jtsPort, 
            String engineName, 
			String sessionId, 
			String processDefinitionID, 
			String queueName, 
			String activityID, 
			String state, 
			String processInstanceState, 
			String priority, 
			String delayFlag, 
			String fixedAssignedToUser, 
			String systemAssignedToUser, 
			String assignedToUser, 
			String lockedByUser, 
			String assignedToUser2, 
			String introducedByUser, 
			String createdDateRange, 
			String introducedDateRange, 
			String validTillDateRange, 
			String expiryDateRange, 
			String interfaceList, 
			String orderBy, 
			String sortOrder, 
			String lastValue, 
			String processInstanceID, 
			String workitemID, 
			String noOfRecordsToFetch, 
			String stateDateRange, 
			String processInstanceName, 
			String processedDateRange,
            String queryList,
            String processName,
            String dataFlag,
            String userIndex,
            String userName,
            String sortOnVersion,
            String searchPreviousVersion)

	{

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WMSearchWorkItems";
		inputXml.appendStartCallName(methodName, "Input");

		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		// Filter is always written here, even when every filter argument is null, unlike
		// WMGetUserList, which leaves it out.
		inputXml.appendTagStart("Filter");
		inputXml.appendTagAndValue("ProcessDefinitionID", processDefinitionID);
        // SearchPreviousVersion and SortOnVersion are sent only by this search;
        // WMSearchWorkItemOptimized has no such parameters.
        inputXml.appendTagAndValue("SearchPreviousVersion", searchPreviousVersion);
		inputXml.appendTagAndValue("SortOnVersion", sortOnVersion);
		inputXml.appendTagAndValue("ProcessName", processName);
        
		inputXml.appendTagAndValue("QueueName", queueName);
		inputXml.appendTagAndValue("ActivityId", activityID);
		inputXml.appendTagAndValue("State", state);
		inputXml.appendTagAndValue("ProcessInstanceState", processInstanceState);
		// Each date range arrives as one string and is written as one tag value; no From or To
		// sub-elements are built for these ranges.
		inputXml.appendTagAndValue("StateDateRange", stateDateRange);
		inputXml.appendTagAndValue("Priority", priority);
		inputXml.appendTagAndValue("DelayFlag",delayFlag);
		inputXml.appendTagAndValue("FixedAssignedToUser", fixedAssignedToUser);
		inputXml.appendTagAndValue("SystemAssignedToUser", systemAssignedToUser);
		inputXml.appendTagAndValue("AssignedToUser", assignedToUser);
		inputXml.appendTagAndValue("LockedByUser", lockedByUser);
		inputXml.appendTagAndValue("AssignedToUser", assignedToUser2);
		inputXml.appendTagAndValue("IntroducedByUser", introducedByUser);
		inputXml.appendTagAndValue("CreatedDateRange", createdDateRange);
		inputXml.appendTagAndValue("IntroducedDateRange", introducedDateRange);
		inputXml.appendTagAndValue("ValidTillDateRange", validTillDateRange);
		inputXml.appendTagAndValue("ExpiryDateRange", expiryDateRange);
        inputXml.appendTagAndValue("ProcessedDateRange", processedDateRange);
        inputXml.appendTagAndValue("ProcessInstanceName", processInstanceName);
		inputXml.appendTagAndValue("QueryList", queryList);
		inputXml.appendTagEnd("Filter");
		// InterfaceList is the only argument checked for null before writing. It sits outside
		// Filter and is left out entirely when null, while every other argument goes to
		// appendTagAndValue as given.
		if (interfaceList != null)
			inputXml.appendTagAndValue("InterfaceList", interfaceList);
		
		// The caller's user index and name sit at call level, between the closed Filter and
		// BatchInfo.
		inputXml.appendTagAndValue("UserIndex",userIndex);
        inputXml.appendTagAndValue("UserName",userName);
		

		// Paging here combines LastValue with ProcessInstanceId and WorkitemID, where the user and
		// group lists use LastIndex.
		inputXml.appendTagStart("BatchInfo");
		inputXml.appendTagAndValue("SortOrder", sortOrder);
		inputXml.appendTagAndValue("OrderBy", orderBy);
		inputXml.appendTagAndValue("LastValue", lastValue);
		inputXml.appendTagAndValue("ProcessInstanceId", processInstanceID);
		inputXml.appendTagAndValue("WorkitemID", workitemID);
		inputXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
		inputXml.appendTagEnd("BatchInfo");
		// DataFlag comes after BatchInfo in both searches, whereas WMGetUserList writes it right
		// after SessionId.
		inputXml.appendTagAndValue("DataFlag", dataFlag);
		inputXml.appendEndCallName(methodName, "Input");

		// The reply is returned as raw text; this class does no parsing or error checking on it.
		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
		return outputXml;

	}
    /**
     * Takes the same arguments as WMSearchWorkItem, minus sortOnVersion and searchPreviousVersion,
     * and writes the same element order, but is sent as WFSearchWorkItemsOptimized. The two
     * methods share no code, so a layout change to one is not picked up by the other.
     */
    public static String WMSearchWorkItemOptimized(String serverName, int port, int jtsPort, String engineName,
            String sessionId, String processDefinitionID, String queueName, String activityID, String state,
            String processInstanceState, String priority, String delayFlag, String fixedAssignedToUser,
            String systemAssignedToUser, String assignedToUser, String lockedByUser, String assignedToUser2,
            String introducedByUser, String createdDateRange, String introducedDateRange, String validTillDateRange,
            String expiryDateRange, String interfaceList, String orderBy, String sortOrder, String lastValue,
            String processInstanceID, String workitemID, String noOfRecordsToFetch, String stateDateRange,
            String processInstanceName, String processedDateRange, String queryList, String processName,
            String dataFlag, String userIndex, String userName) {

        WFInputXml inputXml = new WFInputXml();
        String methodName = "WFSearchWorkItemsOptimized";
        inputXml.appendStartCallName(methodName, "Input");

        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagStart("Filter");
        inputXml.appendTagAndValue("ProcessDefinitionID", processDefinitionID);

        inputXml.appendTagAndValue("ProcessName", processName);

        inputXml.appendTagAndValue("QueueName", queueName);
        inputXml.appendTagAndValue("ActivityId", activityID);
        inputXml.appendTagAndValue("State", state);
        inputXml.appendTagAndValue("ProcessInstanceState", processInstanceState);
        inputXml.appendTagAndValue("StateDateRange", stateDateRange);
        inputXml.appendTagAndValue("Priority", priority);
        inputXml.appendTagAndValue("DelayFlag", delayFlag);
        inputXml.appendTagAndValue("FixedAssignedToUser", fixedAssignedToUser);
        inputXml.appendTagAndValue("SystemAssignedToUser", systemAssignedToUser);
        inputXml.appendTagAndValue("AssignedToUser", assignedToUser);
        inputXml.appendTagAndValue("LockedByUser", lockedByUser);
        inputXml.appendTagAndValue("AssignedToUser", assignedToUser2);
        inputXml.appendTagAndValue("IntroducedByUser", introducedByUser);
        inputXml.appendTagAndValue("CreatedDateRange", createdDateRange);
        inputXml.appendTagAndValue("IntroducedDateRange", introducedDateRange);
        inputXml.appendTagAndValue("ValidTillDateRange", validTillDateRange);
        inputXml.appendTagAndValue("ExpiryDateRange", expiryDateRange);
        inputXml.appendTagAndValue("ProcessedDateRange", processedDateRange);
        inputXml.appendTagAndValue("ProcessInstanceName", processInstanceName);
        inputXml.appendTagAndValue("QueryList", queryList);
        inputXml.appendTagEnd("Filter");
        if (interfaceList != null)
            inputXml.appendTagAndValue("InterfaceList", interfaceList);

        inputXml.appendTagAndValue("UserIndex", userIndex);
        inputXml.appendTagAndValue("UserName", userName);

        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", sortOrder);
        inputXml.appendTagAndValue("OrderBy", orderBy);
        inputXml.appendTagAndValue("LastValue", lastValue);
        inputXml.appendTagAndValue("ProcessInstanceId", processInstanceID);
        inputXml.appendTagAndValue("WorkitemID", workitemID);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendTagAndValue("DataFlag", dataFlag);
        inputXml.appendEndCallName(methodName, "Input");

        String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
        return outputXml;

    }
	
	/**
	 * Sets one attribute on a process instance. Name, Type, Length and Value are grouped in a
	 * single Attribute element. length is a String, so no numeric check or conversion happens
	 * here.
	 */
	public static String WMAssignProcessInstanceAttribute(String serverName, int port, int jtsPort, String engineName,
			String sessionId, String processInstanceID, String name, String type, String length, String value) {

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WMAssignProcessInstanceAttribute";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		inputXml.appendTagAndValue("ProcessInstanceId", processInstanceID);

		inputXml.appendTagStart("Attribute");
		inputXml.appendTagAndValue("Name", name);
		inputXml.appendTagAndValue("Type", type);
		inputXml.appendTagAndValue("Length", length);
		inputXml.appendTagAndValue("Value", value);
		inputXml.appendTagEnd("Attribute");

		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);

		return outputXml;
	}

    /**
     * The process instance id and work item id together select the item, and the two user indexes
     * are written under SourceUser and TargetUser.
     */
    public static String WMReassignWorkItem(String serverName, int port, int jtsPort, String engineName,
            String sessionId, String processInstanceID, String workItemID, String sourceUserIndex,
            String targetUserIndex) {

        WFInputXml inputXml = new WFInputXml();
        String methodName = "WMReassignWorkItem";
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("ProcessInstanceId", processInstanceID);
        inputXml.appendTagAndValue("WorkItemId", workItemID);
        inputXml.appendTagAndValue("SourceUser", sourceUserIndex);
        inputXml.appendTagAndValue("TargetUser", targetUserIndex);

        inputXml.appendEndCallName(methodName, "Input");

        String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);

        return outputXml;
    }

    /**
     * Unlike the searches, the paging values here (LastValue, LogId, NoOfRecordsToFetch,
     * SortOrder) sit at call level with no BatchInfo wrapper.
     */
    public static String WFGetWorkItemHistory(
            String serverName, 
            int port, 
            int jtsPort, 
            String engineName,
			String sessionId, 
			String processInstanceId, 
			String lastValue, 
			String logId, 
			String noOfRecordsToFetch, 
			String sortOrder) {
		WFInputXml inputXml = new WFInputXml();
		String methodName = "WFGetWorkItemHistory";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		inputXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		inputXml.appendTagAndValue("LastValue", lastValue);
		
		inputXml.appendTagAndValue("LogId", logId);
		inputXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
		inputXml.appendTagAndValue("SortOrder", sortOrder);
		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
		return outputXml;
	}
	
	/**
	 * Sends the WMCreateWorkItem call, although this method is named WFCreateWorkItem. The
	 * activity name and both activity types travel alongside the instance, work item and activity
	 * ids.
	 */
	public static String WFCreateWorkItem(String serverName, int port, int jtsPort, String engineName,
			String sessionId,  String processInstanceID,
			String workItemID, String activityID, String activityName, String activityType, String prevActivityType) {

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WMCreateWorkItem";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		// This call writes ProcessInstanceID and WorkItemID, while WMAssignWorkItemAttributes and
		// WMGetWorkItem write ProcessInstanceId and WorkItemId. XML tag names are case-sensitive,
		// so each call's casing has to stay as it is.
		inputXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		inputXml.appendTagAndValue("WorkItemID", workItemID);
		inputXml.appendTagAndValue("ActivityID", activityID);
		inputXml.appendTagAndValue("ActivityName", activityName);
		inputXml.appendTagAndValue("ActivityType", activityType);
		inputXml.appendTagAndValue("PrevActivityType", prevActivityType);
		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
		return outputXml;
	}
	
	/**
	 * Unlocks one work item, selected by its process instance id and work item id, with the same
	 * tag casing as WFCreateWorkItem.
	 */
	public static String WMUnlockWorkItem(String serverName, int port, int jtsPort, String engineName,
			String sessionId, String processInstanceID, String workItemID) {

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WMUnlockWorkItem";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		inputXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		inputXml.appendTagAndValue("WorkItemID", workItemID);
		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
		return outputXml;
	}
	
	/**
	 * Sends the WFGetLinkedWorkitems call, which differs from this method's name, and supplies
	 * only the process instance id, with no work item id.
	 */
	public static String WFGetLinkedInstances(String serverName, int port, int jtsPort, String engineName,
			String sessionId, String processInstanceID) {

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WFGetLinkedWorkitems";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		inputXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
		return outputXml;
	}
	
	/**
	 * attributeXML is handed to appendTagAndValue as a single value for the Attributes tag.
	 * Whether it ends up escaped or as nested markup is decided by WFInputXml.
	 */
	public static String WMAssignWorkItemAttributes(String serverName, int port, int jtsPort, String engineName,
			String sessionId, String processInstanceID, String workItemID, String attributeXML) {

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WMAssignWorkItemAttributes";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		inputXml.appendTagAndValue("ProcessInstanceId", processInstanceID);
		inputXml.appendTagAndValue("WorkItemId", workItemID);
		inputXml.appendTagAndValue("Attributes", attributeXML);

		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);

		return outputXml;
	}
	
	/**
	 * Fetches one work item, identified by the same Id-cased pair of tags used in
	 * WMAssignWorkItemAttributes.
	 */
	public static String WMGetWorkItem(String serverName, int port, int jtsPort, String engineName,
			String sessionId, String processInstanceID, String workItemID) {

		WFInputXml inputXml = new WFInputXml();
		String methodName = "WMGetWorkItem";
		inputXml.appendStartCallName(methodName, "Input");
		inputXml.appendTagAndValue("EngineName", engineName);
		inputXml.appendTagAndValue("SessionId", sessionId);
		inputXml.appendTagAndValue("ProcessInstanceId", processInstanceID);
		inputXml.appendTagAndValue("WorkItemId", workItemID);
		inputXml.appendEndCallName(methodName, "Input");

		String outputXml = WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, null);

		return outputXml;
	}

}
