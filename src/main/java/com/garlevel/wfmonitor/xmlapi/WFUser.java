/*
 * Builds request documents for user-related workflow server calls and sends each one through
 * WFXmlWrapper.execute, returning the server's reply text as is. Every method follows the same
 * steps on its own fresh WFInputXml. It opens the call element named by methodName with the
 * "Input" suffix and writes EngineName and SessionId. It then adds the call-specific tags, closes
 * the call element and passes the text, server name and both ports to the wrapper. The class has
 * no fields and each builder is a local variable, so calls share no state and need no set-up
 * order.
 */
package com.garlevel.wfmonitor.xmlapi;

public class WFUser {
    public WFUser() {
    }
    /**
     * Lists users, with optional filtering and batch paging, under the call name WMGetUserList.
     * The elements are written in this order: EngineName, SessionId, DataFlag, an optional Filter
     * block, Prefix, and then a BatchInfo block that is always present.
     */
    public static String WMGetUserList(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String processDefinitionID, String activityID, String queueID,
            String dataFlag, String fromDate, String toDate,
            String userStatus, String noOfRecordsOrderBy, String orderBy,
            String lastValue, String lastIndex, String noOfRecordsToFetch,
            String groupID, String prefix, String userOption) {

        WFInputXml inputXml = new WFInputXml();
        // methodName serves twice, to name the wrapping call element and as the last argument to
        // execute, so changing it changes both.
        String methodName = "WMGetUserList";
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("DataFlag", dataFlag);
        // Filter is opened only when at least one of these seven arguments is non-null. With all
        // seven null, the request has no Filter element, but Prefix and BatchInfo are still sent.
        // userOption, prefix and the paging values play no part in this test.
        if (processDefinitionID != null || activityID != null || queueID != null || userStatus != null
                || fromDate != null || toDate != null || groupID != null) {
            inputXml.appendTagStart("Filter");
            // Once Filter is open, all five id and status tags are appended whichever argument
            // caused it. For example, a call with only groupID set still passes null
            // processDefinitionID, activityID, queueID and userStatus to appendTagAndValue.
            inputXml.appendTagAndValue("ProcessDefinitionID", processDefinitionID);
            inputXml.appendTagAndValue("ActivityID", activityID);
            inputXml.appendTagAndValue("QueueID", queueID);
            inputXml.appendTagAndValue("UserStatus", userStatus);
            inputXml.appendTagAndValue("GroupID", groupID);
            
            // DateRange nests inside Filter and needs at least one bound. With fromDate set and
            // toDate null, the block is still written, and both the From and To appends run.
            if (fromDate != null || toDate != null) {
                inputXml.appendTagStart("DateRange");
                inputXml.appendTagAndValue("From", fromDate);
                inputXml.appendTagAndValue("To", toDate);
                inputXml.appendTagEnd("DateRange");
            }
            inputXml.appendTagEnd("Filter");
        }
        inputXml.appendTagAndValue("Prefix", prefix);

        // Batch tags do not all match their parameter names: the noOfRecordsOrderBy argument goes
        // under SortOrder, and userOption is written inside BatchInfo rather than at call level.
        inputXml.appendTagStart("BatchInfo");
          inputXml.appendTagAndValue("SortOrder", noOfRecordsOrderBy);
          inputXml.appendTagAndValue("OrderBy", orderBy);
          inputXml.appendTagAndValue("LastValue", lastValue);
          inputXml.appendTagAndValue("LastIndex", lastIndex);
          inputXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
          inputXml.appendTagAndValue("UserOption", userOption);
        inputXml.appendTagEnd("BatchInfo");
        // Must match appendStartCallName with the same name and suffix, and comes only after
        // Filter, DateRange and BatchInfo have each been closed.
        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort,methodName);
    }
    
    /**
     * userList and operation are each written as a single tag value, and no splitting or checking
     * of the list happens here.
     */
    public static String WFSetUserWorkAudit(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userList, String operation) {
        WFInputXml inputXml = new WFInputXml();
        String methodName = "WFSetUserWorkAudit";
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserList", userList);
        inputXml.appendTagAndValue("Operation", operation);

        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort,methodName);
    }

    /**
     * The call is sent as WFGetUserQueueDetails, which is not this method's name. Its tags use Id
     * casing (UserId, ProcessDefinitionId, ActivityId), while WMGetUserList uses
     * ProcessDefinitionID and ActivityID.
     */
    public static String WMGetUserQueueDetail(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userID, String processDefinitionID, String activityID) {

        String methodName = "WFGetUserQueueDetails";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserId", userID);
        inputXml.appendTagAndValue("ProcessDefinitionId", processDefinitionID);
        inputXml.appendTagAndValue("ActivityId", activityID);
        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
    }
    
    /**
     * Sends the WFGetUserProperty call, not one named after this method, and the user id alone
     * picks the user.
     */
    public static String WMGetUserDetail(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userID) {

        String methodName = "WFGetUserProperty";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserId", userID);

        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
    }
    
    /**
     * Reads the work audit setting for one user, the read side of WFSetUserWorkAudit, which writes
     * a user list and operation instead.
     */
    public static String WFGetUserWorkAudit(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userID) {

        String methodName = "WFGetUserWorkAudit";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserId", userID);

        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
    }
    
    /**
     * assignTo is written under AssignedToUserId. The date bounds go straight under From and To at
     * call level, with no DateRange wrapper as in WMGetUserList, and flag goes under
     * CurrentWorkitemsFlag.
     */
    public static String WFSetDiversionforUser(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userId, String assignTo, String fromDate, String toDate, String flag, String operation) {

        String methodName = "WFSetDiversionforUser";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserId", userId);
        inputXml.appendTagAndValue("AssignedToUserId", assignTo);
        inputXml.appendTagAndValue("From", fromDate);
        inputXml.appendTagAndValue("To", toDate);
        inputXml.appendTagAndValue("CurrentWorkitemsFlag", flag);
        inputXml.appendTagAndValue("Operation", operation);
        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
    }
    
    public static String WFGetDiversionforUser(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userId) {

        String methodName = "WFGetDiversionforUser";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserId", userId);
        
        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
    }
    
    public static String WFGetWorkAuditHistory(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String userId) {

        String methodName = "WFGetWorkAuditHistory";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("UserId", userId);
        
        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort, methodName);
    }
    
    /**
     * Uses the same BatchInfo layout as WMGetUserList, except that UserOption is absent. queueId
     * is the only filter and sits at call level, with no Filter element around it.
     */
    public static String WFGetGroupList(String serverName, int port, int jtsPort, String engineName, String sessionId,
            String noOfRecordsOrderBy, String orderBy, String lastValue, String lastIndex,
            String noOfRecordsToFetch, String queueId) {

        String methodName = "WFGetGroupList";
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName(methodName, "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("QueueID", queueId);

        inputXml.appendTagStart("BatchInfo");
          inputXml.appendTagAndValue("SortOrder", noOfRecordsOrderBy);
          inputXml.appendTagAndValue("OrderBy", orderBy);
          inputXml.appendTagAndValue("LastValue", lastValue);
          inputXml.appendTagAndValue("LastIndex", lastIndex);
          inputXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName(methodName, "Input");
        return WFXmlWrapper.execute(inputXml.toString(), serverName, port, jtsPort,methodName);
    }

}
