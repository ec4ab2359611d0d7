/*
 * Builds and sends report requests: each static method fills a new WFInputXml with EngineName,
 * SessionId and call-specific filter tags, then hands the text to WFXmlWrapper.execute and returns
 * its string result. Most methods share a DateRange pattern, where the element is opened only when
 * from or to is non-null and then From and To are both added inside it. ReportType, where present,
 * follows the range. The last three methods add their ID filters only when each is non-null, and
 * the last two also write an Option tag equal to the call name. The methods share no state.
 */
package com.garlevel.wfmonitor.xmlapi;

/**
 * Holds only static request builders and has no fields.
 */
public class WFReport {

    /**
     * ProcessDefinitionId and ActivityId are always added whatever their value, and userList and
     * userGroupFlag are written flat after ReportType, outside DateRange.
     */
    public static String WFGetUserPerformanceLog(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId, String activityId, String from, String to, String reportType,
            String userList, String userGroupFlag) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetUserPerformanceLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        objOutput.appendTagAndValue("ActivityId", activityId);
        // Example: from set with to null still opens DateRange and calls appendTagAndValue for
        // both From and To; only both null leaves the element out.
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        // ReportType comes after DateRange, so the tag order is identity, filters, range, then
        // type.
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendTagAndValue("UserList", userList);
        objOutput.appendTagAndValue("UserGroupFlag", userGroupFlag);
        objOutput.appendEndCallName("WFGetUserPerformanceLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetUserPerformanceLog"));
    }

    /**
     * Same shape as WFGetUserPerformanceLog without the two user fields, so the request ends with
     * ReportType.
     */
    public static String WFGetProcessTurnAroundLog(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId, String activityId, String from, String to,
            String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetProcessTurnAroundLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        objOutput.appendTagAndValue("ActivityId", activityId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetProcessTurnAroundLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetProcessTurnAroundLog"));
    }

    /**
     * The six flags are each written as a separate tag, and all of them come before DateRange, so
     * here the filter tags, flags, range and type appear in that order.
     */
    public static String WFGetProcessLog(String server, int port, int timeOut, String engineName, String sessionId,
            String processDefinitionId, String activityId, String from, String to, String reportType,
            String introducedFlag, String completedFlag, String abortedFlag, String processedFlag, String expiredFlag,
            String enteredInActivityFlag) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetProcessLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        objOutput.appendTagAndValue("ActivityId", activityId);
        objOutput.appendTagAndValue("IntroducedFlag", introducedFlag);
        objOutput.appendTagAndValue("CompletedFlag", completedFlag);
        objOutput.appendTagAndValue("AbortedFlag", abortedFlag);
        objOutput.appendTagAndValue("ProcessedFlag", processedFlag);
        objOutput.appendTagAndValue("ExpiredFlag", expiredFlag);
        // The tag spelling EnteredinActivityFlag, with a lowercase i, is what is sent; XML names
        // are case-sensitive, so changing the case changes the tag.
        objOutput.appendTagAndValue("EnteredinActivityFlag", enteredInActivityFlag);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetProcessLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetProcessLog"));
    }

    /**
     * Filters by process definition only, with no ActivityId tag; otherwise the same range and
     * ReportType layout as the other log calls.
     */
    public static String WFGetProcessDelayLog(String server, int port, int timeOut, String engineName, String sessionId,
            String processDefinitionId, String from, String to, String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetProcessDelayLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetProcessDelayLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetProcessDelayLog"));
    }

    /**
     * Same as WFGetProcessDelayLog plus an ActivityId tag written before the range.
     */
    public static String WFGetActivityDelayLog(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId, String activityId, String from, String to,
            String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetActivityDelayLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        objOutput.appendTagAndValue("ActivityId", activityId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetActivityDelayLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetActivityDelayLog"));
    }

    /**
     * Takes an ExceptionId filter in place of an activity, written before DateRange.
     */
    public static String WFGetWorkItemExceptionLog(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId, String exceptionId, String from, String to,
            String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetWorkItemExceptionLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        objOutput.appendTagAndValue("ExceptionId", exceptionId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetWorkItemExceptionLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetWorkItemExceptionLog"));
    }

    /**
     * Sends no date range and no ReportType, and writes ProcessDefinitionID with capital ID, a
     * different tag from the ProcessDefinitionId used by the log calls.
     */
    public static String WFGetProcessDefinition(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetProcessDefinition", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
        objOutput.appendEndCallName("WFGetProcessDefinition", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetProcessDefinition"));
    }

    /**
     * Writes ProcessDefinitionID with capital ID, like WFGetProcessDefinition and unlike the log
     * calls, then the usual range and ReportType.
     */
    public static String WFGetProcessLoadHistory(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId, String from, String to, String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetProcessLoadHistory", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetProcessLoadHistory", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetProcessLoadHistory"));
    }

    /**
     * Keyed by QueueId instead of a process definition; the range and ReportType follow as in the
     * other history calls.
     */
    public static String WFGetQueueLoadHistory(String server, int port, int timeOut, String engineName,
            String sessionId, String queueId, String from, String to, String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetQueueLoadHistory", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("QueueId", queueId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetQueueLoadHistory", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetQueueLoadHistory"));
    }

    /**
     * Same layout as WFGetProcessDelayLog, using the ProcessDefinitionId spelling.
     */
    public static String WFGetExpiredWorkItemLog(String server, int port, int timeOut, String engineName,
            String sessionId, String processDefinitionId, String from, String to, String reportType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetExpiredWorkItemLog", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendTagAndValue("ReportType", reportType);
        objOutput.appendEndCallName("WFGetExpiredWorkItemLog", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetExpiredWorkItemLog"));
    }

    /**
     * Carries only the identity tags and an optional DateRange; no ReportType tag is sent.
     */
    public static String WFGetUserDiversionReport(String server, int port, int timeOut, String engineName,
            String sessionId, String from, String to) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetUserDiversionReport", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendEndCallName("WFGetUserDiversionReport", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetUserDiversionReport"));
    }

    /**
     * No ReportType tag is sent; queueId is optional.
     */
    public static String WFGetTempQueueAssignmentReport(String server, int port, int timeOut, String engineName,
            String sessionId, String queueId, String from, String to) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetTempQueueAssignmentReport", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        // QueueId is added only when non-null. Example: queueId, from and to all null gives a
        // request with just EngineName and SessionId inside the call element.
        if (queueId != null) {
            objOutput.appendTagAndValue("QueueId", queueId);
        }
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendEndCallName("WFGetTempQueueAssignmentReport", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetTempQueueAssignmentReport"));
    }

    /**
     * The parameter order differs from the other methods: processDefinitionId comes right after
     * timeOut, then sessionId, then engineName, so positional callers must follow this order. The
     * request goes out under the call name WFProcessingtimeReport, not the method's own name.
     */
    public static String WFGetProcessingtimeReport(String server, int port, int timeOut, String processDefinitionId,
            String sessionId, String engineName, String from, String to) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFProcessingtimeReport", "Input");
        // Option repeats the call name as a literal tag value inside the call element, before the
        // identity tags.
        objOutput.appendTagAndValue("Option", "WFProcessingtimeReport");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        // ProcessDefinitionID is optional here and written only when non-null, unlike the log
        // calls, which always add their definition tag.
        if (processDefinitionId != null) {
            objOutput.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
        }
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendEndCallName("WFProcessingtimeReport", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFProcessingtimeReport"));
    }

    /**
     * Uses the same leading order as WFGetProcessingtimeReport, with processDefinitionId before
     * sessionId and engineName, then activityId and userId ahead of the dates; the call is sent as
     * WFParticipantReport.
     */
    public static String WFGetParticipantReport(String server, int port, int timeOut, String processDefinitionId,
            String sessionId, String engineName, String activityId, String userId, String from, String to) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFParticipantReport", "Input");
        objOutput.appendTagAndValue("Option", "WFParticipantReport");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        // Each of the three ID filters is added only when non-null. Example: processDefinitionId
        // set, activityId null, userId set adds ProcessDefinitionID and UserId only, in that
        // order.
        if (processDefinitionId != null) {
            objOutput.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
        }
        if (activityId != null) {
            objOutput.appendTagAndValue("ActivityId", activityId);
        }
        if (userId != null) {
            objOutput.appendTagAndValue("UserId", userId);
        }
        if (from != null || to != null) {
            objOutput.appendTagStart("DateRange");
            objOutput.appendTagAndValue("From", from);
            objOutput.appendTagAndValue("To", to);
            objOutput.appendTagEnd("DateRange");
        }
        objOutput.appendEndCallName("WFParticipantReport", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFParticipantReport"));
    }

}
