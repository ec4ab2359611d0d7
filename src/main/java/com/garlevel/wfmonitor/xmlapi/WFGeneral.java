/*
 * Builds request XML for connection, ID lookup, variable mapping, preference, admin-check and
 * history calls. Each method sends the XML through WFXmlWrapper.execute and returns that call's
 * response string unchanged. Every method follows the same order on a fresh WFInputXml:
 * appendStartCallName writes the declaration, root element and Option tag. The body tags come
 * next, appendEndCallName closes the root, and the toString text is sent. All members are static
 * and keep no fields, so calls are independent of each other.
 */
package com.garlevel.wfmonitor.xmlapi;

public class WFGeneral {
    /**
     * Writes EngineName and ApplicationInfo at the top level and the participant fields inside a
     * Participant element. That element is always emitted, even when every value in it is null.
     */
    public static String WMConnect(String server, int port, int timeout, String EngineName, String ParticipantName,
            String Password, String Scope, String ParticipantType, String UserExist, String ApplicationDetail) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMConnect", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("ApplicationInfo", ApplicationDetail);
        inputXml.appendTagStart("Participant");
        inputXml.appendTagAndValue("Name", ParticipantName);
        // appendTagAndValue already drops null and the text "null"; this check also drops the
        // empty string, so Password "" produces no Password element at all rather than
        // <Password></Password>.
        if ((Password != null) && !Password.equals(""))
            inputXml.appendTagAndValue("Password", Password);
        inputXml.appendTagAndValue("Scope", Scope);
        inputXml.appendTagAndValue("UserExist", UserExist);
        inputXml.appendTagAndValue("ParticipantType", ParticipantType);
        inputXml.appendTagEnd("Participant");
        inputXml.appendEndCallName("WMConnect", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout, "WMConnect");
    }

    /**
     * Sends the session under the tag SessionID, spelled with a capital ID here, unlike the
     * SessionId tag used by the other requests in this class.
     */
    public static String WMDisConnect(String server, int port, int timeout, String EngineName, String SessionId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMDisConnect", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionID", SessionId);
        inputXml.appendEndCallName("WMDisConnect", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WMDisConnect");
    }

    /**
     * The wire name is WFGetIdforName with a lower-case f; the root element, its closing tag and
     * the execute call name are all built from that string, so all three must stay identical.
     */
    public static String WFGetIdForName(String server, int port, int timeout,
            String EngineName, String SessionId, String ObjectType,String ObjectName) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetIdforName", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ObjectType", ObjectType);
        inputXml.appendTagAndValue("ObjectName", ObjectName);
        inputXml.appendEndCallName("WFGetIdforName", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetIdforName");
    }

    /**
     * A null QueueId leaves the QueueId element out entirely, since appendTagAndValue skips nulls.
     */
    public static String WFGetVariableMapping(String server, int port, int timeout,
            String EngineName, String SessionId, String QueueId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetVariableMapping", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("QueueId", QueueId);
        inputXml.appendEndCallName("WFGetVariableMapping", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetVariableMapping");
    }

    /**
     * appendTagAndValue writes VarList as the text of one VarList element without escaping, so
     * whatever the caller formatted into it reaches the request as is.
     */
    public static String WFSetVariableMapping(String server, int port,
            int timeout, String EngineName, String SessionId,String VarList) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFSetVariableMapping", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("VarList", VarList);
        inputXml.appendEndCallName("WFSetVariableMapping", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFSetVariableMapping");
    }

    /**
     * OperationFlag stays at the top level while the object fields and Data are grouped inside
     * ObjectInfo; the ObjectInfo wrapper is written even if every field in it is null.
     */
    public static String WFSetPreferences(String server, int port, int timeout,
            String EngineName, String SessionId, String OperationFlag,String ObjectId, String ObjectName, String ObjectType,String Data) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFSetPreferences", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("OperationFlag", OperationFlag);
        inputXml.appendTagStart("ObjectInfo");
        inputXml.appendTagAndValue("ObjectID", ObjectId);
        inputXml.appendTagAndValue("ObjectName", ObjectName);
        inputXml.appendTagAndValue("ObjectType", ObjectType);
        inputXml.appendTagAndValue("Data", Data);
        inputXml.appendTagEnd("ObjectInfo");
        inputXml.appendEndCallName("WFSetPreferences", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFSetPreferences");
    }

    /**
     * Takes the same object fields as WFSetPreferences, but without OperationFlag, Data or the
     * ObjectInfo wrapper, so they sit at the top level.
     */
    public static String WFGetPreferences(String server, int port, int timeout,
            String EngineName, String SessionId, String ObjectId, String ObjectName,String ObjectType) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetPreferences", "Input");
        inputXml.appendTagAndValue("EngineName", EngineName);
        inputXml.appendTagAndValue("SessionId", SessionId);
        inputXml.appendTagAndValue("ObjectID", ObjectId);
        inputXml.appendTagAndValue("ObjectName", ObjectName);
        inputXml.appendTagAndValue("ObjectType", ObjectType);
        inputXml.appendEndCallName("WFGetPreferences", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "WFGetPreferences");
    }

    /**
     * Sends CabinetName and UserDBId instead of the EngineName and SessionId pair the other
     * requests carry.
     */
    public static String NGOIsAdmin(String server, int port, int timeout,
            String CabName, String UserDbId ) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("NGOIsAdmin", "Input");
        inputXml.appendTagAndValue("CabinetName", CabName);
        inputXml.appendTagAndValue("UserDBId", UserDbId);
        inputXml.appendEndCallName("NGOIsAdmin", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
                "NGOIsAdmin");
    }

	/**
	 * Every paging and filter value arrives as a String and is sent as text, so NoOfRecordsToFetch
	 * "10" becomes <NoOfRecordsToFetch>10</NoOfRecordsToFetch>, and a null argument is simply
	 * absent. Unlike the other methods, SessionId is written before EngineName.
	 */
	public static String WFGetHistory(String server, int port, int timeout,
			String EngineName, String SessionId, String NoOfRecordsToFetch,
			String ActionID, String HistoryOption, String OptionIndex,
			String LastValue, String LastIndex, String From, String To,
			String SortOrder) {
		WFInputXml inputXml = new WFInputXml();
		inputXml.appendStartCallName("WFGetHistory", "Input");
		inputXml.appendTagAndValue("SessionId", SessionId); 
		inputXml.appendTagAndValue("EngineName", EngineName);
		inputXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
		inputXml.appendTagAndValue("ActionId", ActionID);
		inputXml.appendTagAndValue("HistoryOption",HistoryOption);
		inputXml.appendTagAndValue("OptionIndex", OptionIndex);
		inputXml.appendTagAndValue("LastValue", LastValue);  
		inputXml.appendTagAndValue("LastIndex", LastIndex);
		inputXml.appendTagAndValue("From", From);
		inputXml.appendTagAndValue("To", To);
		inputXml.appendTagAndValue("SortOrder", SortOrder);
		inputXml.appendEndCallName("WFGetHistory", "Input"); 
		return WFXmlWrapper.execute(inputXml.toString(), server, port, timeout,
		                "WFGetHistory"); 
	}   

}
