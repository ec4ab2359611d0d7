package com.garlevel.wfmonitor.session;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
Session bean of the Process Manager, kept in the http session under "wfsession".
The resource bundles are not serializable and are not kept when the session is
serialized: getRSB/getErrRSB then return null and the pages load them again.
**/
public class WFSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient ResourceBundle rsb = null;
	private transient ResourceBundle errRsb = null;

	private String jtsIp = null;
	private int jtsPort = 0;
	private int debugValue = 0;
	private String engineName = null;
	private String sessionId = null;
	private String cabType = null;
	private String userName = null;
	private String password = null;
	private String personalName = null;
	private int userIndex = 0;
	private boolean isAdmin = false;
	private volatile boolean loggedIn = false;
	private boolean calleePage = false;
	private WFPreferences prefObject = null;
	private Hashtable queueTable = new Hashtable();
	private Hashtable userTable = new Hashtable();
	private String iniValue = null;
	private int siteId = 0;
	private String siteName = null;
	private String volumeId = null;
	private String volumeName = null;
	private String sessionCreationTime = null;

	public WFSession() {
	}

	/**
	@return ResourceBundle text bundle (pmgen), null until set
	**/
	public ResourceBundle getRSB() {
		return rsb;
	}

	public void setRSB(ResourceBundle rsb) {
		this.rsb = rsb;
	}

	/**
	@return ResourceBundle error message bundle (pmerrorCodes), null until set
	**/
	public ResourceBundle getErrRSB() {
		return errRsb;
	}

	public void setErrRSB(ResourceBundle errRsb) {
		this.errRsb = errRsb;
	}

	public String getJtsIp() {
		return jtsIp;
	}

	public void setJtsIp(String jtsIp) {
		this.jtsIp = jtsIp;
	}

	public int getJtsPort() {
		return jtsPort;
	}

	public void setJtsPort(int jtsPort) {
		this.jtsPort = jtsPort;
	}

	/**
	@return int log flag passed to WFCallBroker.execute (1 = full xml)
	**/
	public int getDebugValue() {
		return debugValue;
	}

	public void setDebugValue(int debugValue) {
		this.debugValue = debugValue;
	}

	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	@return String database type of the cabinet
	**/
	public String getCabType() {
		return cabType;
	}

	public void setCabType(String cabType) {
		this.cabType = cabType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPersonalName() {
		return personalName;
	}

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}

	public boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	Read by one request while another one logs out, hence volatile.
	**/
	public boolean getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	@return boolean true when main_frameset is reached through login.jsp
	**/
	public boolean getcalleePage() {
		return calleePage;
	}

	public void setCalleePage(boolean calleePage) {
		this.calleePage = calleePage;
	}

	/**
	@return WFPreferences preferences of the user, null before login
	**/
	public WFPreferences getPrefObject() {
		return prefObject;
	}

	public void setPrefObject(WFPreferences prefObject) {
		this.prefObject = prefObject;
	}

	/**
	@return Hashtable queue id to queue name (never null)
	**/
	public Hashtable getQueueTable() {
		return queueTable;
	}

	/**
	@return Hashtable user id to user name (never null)
	**/
	public Hashtable getUserTable() {
		return userTable;
	}

	/**
	@return String the current date and time as yyyy-MM-dd HH:mm:ss
	**/
	public String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public void setIniValue(String iniValue) {
		this.iniValue = iniValue;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public void setSessionCreationTime(String sessionCreationTime) {
		this.sessionCreationTime = sessionCreationTime;
	}
}
