package com.garlevel.wfmonitor.session;

import java.io.Serializable;

/**
Preferences of the logged in user, filled at login from WFGetPreferences.
**/
public class WFPreferences implements Serializable {

	private static final long serialVersionUID = 1L;

	private String batchSize = null;
	private String objectId = null;
	private boolean prefAlready = false;

	public WFPreferences() {
	}

	/**
	@return String number of records fetched per batch
	**/
	public String getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(String batchSize) {
		this.batchSize = batchSize;
	}

	/**
	@return String id of the stored MonitoringBatchSize preference
	**/
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	@return boolean true when the user already has a stored preference
	**/
	public boolean getPrefAlready() {
		return prefAlready;
	}

	public void setPrefAlready(boolean prefAlready) {
		this.prefAlready = prefAlready;
	}
}
