/*
 * Builds XML request strings for queue operations and sends each one through WFXmlWrapper.execute,
 * returning the string that call gives back. Every method follows the same order: create a new
 * WFInputXml, open the call element with appendStartCallName, add EngineName and SessionId, add
 * the call-specific tags and optional nested blocks, close with appendEndCallName, then pass the
 * serialized text with server, port, timeout and a call name. Optional blocks are opened or
 * skipped by null checks on chosen arguments, so which elements appear depends on which arguments
 * the caller leaves null. The methods share no state; each one keeps its builder in a local
 * variable.
 */
package com.garlevel.wfmonitor.xmlapi;

/**
 * Holds only static request builders and has no fields, so it is never instantiated to be used.
 */
public class WFQueue {

    /**
     * Every argument except port and timeOut is a String, including noOfRecordsToFetch, lastIndex
     * and the sort fields, so callers format any numbers themselves before passing them in.
     */
    public static String WMGetQueueList(String server, int port, int timeOut, String engineName, String sessionId,
            String processDefinitionId, String queueAssociation, String activityId, String streamId,
            String sortOrder, String orderBy, String lastValue, String lastIndex, String noOfRecordsToFetch,
            String dataFlag, String queueType, String userId, String queuePrefix) {
        // A new builder per call keeps one request's tags out of the next; the whole request is
        // assembled in this local object and only serialized at the end.
        WFInputXml objOutput = new WFInputXml();
        // The start and end call names must match, with the same "Input" suffix argument, because
        // appendEndCallName at the bottom closes what this line opens and every tag added in
        // between is placed inside it.
        objOutput.appendStartCallName("WMGetQueueList", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        // The Filter block opens when any of processDefinitionId, queueAssociation, streamId,
        // queueType or userId is non-null. Example: only activityId and queuePrefix set, all
        // others null, skips the whole block, so those two values are not placed in the request.
        if (processDefinitionId != null || queueAssociation != null || streamId != null || queueType != null ||
                queueType != null || userId != null) {
            // appendTagStart and appendTagEnd must be paired with the same name so Filter nests
            // correctly; each appendTagAndValue between them becomes its child, in the order
            // written here.
            objOutput.appendTagStart("Filter");
            objOutput.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
            objOutput.appendTagAndValue("QueueAssociation", queueAssociation);
            objOutput.appendTagAndValue("ActivityID", activityId);
            objOutput.appendTagAndValue("StreamID", streamId);
            objOutput.appendTagAndValue("QueueType", queueType);
            objOutput.appendTagAndValue("UserId", userId);
            objOutput.appendTagAndValue("QueuePrefix", queuePrefix);
            objOutput.appendTagEnd("Filter");
        }
        // BatchInfo is written on every call, unlike Filter, so the sort and paging tags are
        // always present even when their arguments are null.
        objOutput.appendTagStart("BatchInfo");
        objOutput.appendTagAndValue("SortOrder", sortOrder);
        objOutput.appendTagAndValue("OrderBy", orderBy);
        objOutput.appendTagAndValue("LastValue", lastValue);
        objOutput.appendTagAndValue("LastIndex", lastIndex);
        objOutput.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
        objOutput.appendTagEnd("BatchInfo");
        // DataFlag is added after BatchInfo is closed, so it is a direct child of the call
        // element, not of BatchInfo.
        objOutput.appendTagAndValue("DataFlag", dataFlag);
        objOutput.appendEndCallName("WMGetQueueList", "Input");
        // The last argument is the call name handed to the wrapper; it matches the element name
        // opened above.
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WMGetQueueList"));
    }

    public static String WFQueueLoadForUser(String server, int port, int timeOut, String engineName, String sessionId,
            String processDefinitionId, String activityId, String userId, String assignmentType) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFQueueLoadForUser", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        // The four detail tags are added only when processDefinitionId or userId is non-null, and
        // they sit flat under the call element with no wrapping block. Example:
        // processDefinitionId null and userId set still adds ActivityID and AssignmentType along
        // with the other two.
        if (processDefinitionId != null || userId != null) {
            objOutput.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
            objOutput.appendTagAndValue("ActivityID", activityId);
            objOutput.appendTagAndValue("UserId", userId);
            objOutput.appendTagAndValue("AssignmentType", assignmentType);
        }
        objOutput.appendEndCallName("WFQueueLoadForUser", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFQueueLoadForUser"));
    }

    /**
     * Group, stream and user changes are each sent as an Operation tag plus a list, and each block
     * is controlled by its operation argument alone. Example: userList set but userOperation null
     * sends no UserOperation block, so that list is not placed in the request.
     */
    public static String WMChangeQueueProperty(String server, int port, int timeOut, String engineName,
            String sessionId, String queueId, String queueName, String description, String queueType,
            String userOperation, String userList, String streamOperation, String streamList, String groupOperation,
            String groupList, String allowReassignment, String filterOption, String filterValue, String orderBy,
            String queueFilter) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WMChangeQueueProperty", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        // QueueId, the two filter fields and OrderBy are always written at the top level, ahead of
        // any optional block.
        objOutput.appendTagAndValue("QueueId", queueId);
        objOutput.appendTagAndValue("FilterOption", filterOption);
        objOutput.appendTagAndValue("FilterValue", filterValue);
        objOutput.appendTagAndValue("OrderBy", orderBy);
        // QueueDetail opens when queueName, description or queueType is non-null; queueFilter is
        // written only inside it, so a queueFilter passed with all three null is not placed in the
        // request.
        if (queueName != null || description != null || queueType != null) {
            objOutput.appendTagStart("QueueDetail");
            objOutput.appendTagAndValue("QueueName", queueName);
            objOutput.appendTagAndValue("Description", description);
            objOutput.appendTagAndValue("QueueType", queueType);
            objOutput.appendTagAndValue("QueueFilter", queueFilter);
            objOutput.appendTagEnd("QueueDetail");
        }
        // The three operation blocks always appear in the order group, stream, user, whichever of
        // them are present.
        if (groupOperation != null) {
            objOutput.appendTagStart("GroupOperation");
            objOutput.appendTagAndValue("Operation", groupOperation);
            objOutput.appendTagAndValue("GroupList", groupList);
            objOutput.appendTagEnd("GroupOperation");
        }
        if (streamOperation != null) {
            objOutput.appendTagStart("StreamOperation");
            objOutput.appendTagAndValue("Operation", streamOperation);
            objOutput.appendTagAndValue("StreamList", streamList);
            objOutput.appendTagEnd("StreamOperation");
        }
        if (userOperation != null) {
            objOutput.appendTagStart("UserOperation");
            objOutput.appendTagAndValue("Operation", userOperation);
            objOutput.appendTagAndValue("UserList", userList);
            objOutput.appendTagEnd("UserOperation");
        }
        // AllowReassignment is written last, after all optional blocks, so its position in the
        // element order is the same whatever blocks appear.
        objOutput.appendTagAndValue("AllowReassignment", allowReassignment);
        objOutput.appendEndCallName("WMChangeQueueProperty", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WMChangeQueueProperty"));
    }

    /**
     * Same layout as WMChangeQueueProperty except that the Group, Stream and User blocks carry
     * only their list with no Operation tag, and each block is guarded by that list being non-null
     * instead of by an operation argument.
     */
    public static String WMChangeQueuePropertyEx(String server, int port, int timeOut, String engineName,
            String sessionId, String queueId, String queueName, String description, String queueType, String userList,
            String streamList, String groupList, String allowReassignment, String filterOption, String filterValue,
            String queueFilter, String orderBy) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WMChangeQueuePropertyEx", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("QueueId", queueId);
        objOutput.appendTagAndValue("FilterOption", filterOption);
        objOutput.appendTagAndValue("FilterValue", filterValue);
        objOutput.appendTagAndValue("OrderBy", orderBy);
        if (queueName != null || description != null || queueType != null) {
            objOutput.appendTagStart("QueueDetail");
            objOutput.appendTagAndValue("QueueName", queueName);
            objOutput.appendTagAndValue("Description", description);
            objOutput.appendTagAndValue("QueueType", queueType);
            objOutput.appendTagAndValue("QueueFilter", queueFilter);
            objOutput.appendTagEnd("QueueDetail");
        }
        // Example: groupList set, streamList null, userList set produces a GroupOperation block
        // and then a UserOperation block, with no StreamOperation between them.
        if (groupList != null) {
            objOutput.appendTagStart("GroupOperation");
            objOutput.appendTagAndValue("GroupList", groupList);
            objOutput.appendTagEnd("GroupOperation");
        }
        if (streamList != null) {
            objOutput.appendTagStart("StreamOperation");
            objOutput.appendTagAndValue("StreamList", streamList);
            objOutput.appendTagEnd("StreamOperation");
        }
        if (userList != null) {
            objOutput.appendTagStart("UserOperation");
            objOutput.appendTagAndValue("UserList", userList);
            objOutput.appendTagEnd("UserOperation");
        }
        objOutput.appendTagAndValue("AllowReassignment", allowReassignment);
        objOutput.appendEndCallName("WMChangeQueuePropertyEx", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WMChangeQueuePropertyex"));
    }

    /**
     * Every field is written flat and unconditionally, with no QueueDetail or operation blocks and
     * no QueueId tag, so the element order is fixed by the lines below rather than by which
     * arguments are null.
     */
    public static String WMAddQueue(String server, int port, int timeOut, String engineName, String sessionId,
            String queueName, String description, String queueType, String streamList, String userList,
            String groupList, String allowReassignment, String filterOption, String filterValue, String orderBy,
            String queueFilter) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WMAddQueue", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("QueueName", queueName);
        objOutput.appendTagAndValue("Description", description);
        objOutput.appendTagAndValue("QueueType", queueType);
        objOutput.appendTagAndValue("QueueFilter", queueFilter);
        objOutput.appendTagAndValue("StreamList", streamList);
        objOutput.appendTagAndValue("UserList", userList);
        objOutput.appendTagAndValue("GroupList", groupList);
        objOutput.appendTagAndValue("FilterOption", filterOption);
        objOutput.appendTagAndValue("FilterValue", filterValue);
        objOutput.appendTagAndValue("OrderBy", orderBy);
        objOutput.appendTagAndValue("AllowReassignment", allowReassignment);
        objOutput.appendEndCallName("WMAddQueue", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WMAddQueue"));
    }

    /**
     * XML element names are case-sensitive, so the QueueID tag written here and the QueueId tag
     * written by the change calls are different names; keep each spelling as it is when editing.
     */
    public static String WFGetQueueProperty(String server, int port, int timeOut, String engineName, String sessionId,
            String queueId, String dataFlag) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetQueueProperty", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("QueueID", queueId);
        objOutput.appendTagAndValue("DataFlag", dataFlag);
        objOutput.appendEndCallName("WFGetQueueProperty", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetQueueProperty"));
    }

    /**
     * Operation is written before QueueList, the reverse of the parameter order, so the element
     * order does not follow the argument list.
     */
    public static String WFSetPreferredQueueList(String server, int port, int timeOut, String engineName,
            String sessionId, String userId, String queueList, String operation) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFSetPreferredQueueList", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("UserID", userId);
        objOutput.appendTagAndValue("Operation", operation);
        objOutput.appendTagAndValue("QueueList", queueList);
        objOutput.appendEndCallName("WFSetPreferredQueueList", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFSetPreferredQueueList"));
    }

    /**
     * This overload takes only userId after sessionId and sends a WFGetPreferredQueueList request;
     * Java picks between the two methods by argument count, so passing queueList and operation
     * selects the other one.
     */
    public static String WFSetPreferredQueueList(String server, int port, int timeOut, String engineName,
            String sessionId, String userId) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFGetPreferredQueueList", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("UserID", userId);
        objOutput.appendEndCallName("WFGetPreferredQueueList", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFGetPreferredQueueList"));
    }

    /**
     * The queues are sent as one QueueList string, placed as given with no splitting or checking
     * here.
     */
    public static String WFDeleteQueue(String server, int port, int timeOut, String engineName, String sessionId,
            String queueList) {
        WFInputXml objOutput = new WFInputXml();
        objOutput.appendStartCallName("WFDeleteQueue", "Input");
        objOutput.appendTagAndValue("EngineName", engineName);
        objOutput.appendTagAndValue("SessionId", sessionId);
        objOutput.appendTagAndValue("QueueList", queueList);
        objOutput.appendEndCallName("WFDeleteQueue", "Input");
        return (WFXmlWrapper.execute(objOutput.toString(), server, port, timeOut, "WFDeleteQueue"));
    }
}
