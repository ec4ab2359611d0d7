package com.garlevel.wfmonitor.exception;

/**
Exception raised for a failed workflow, document server or configuration call.
Carries the codes of the server reply and a label of the place that raised it.
No getter returns null: a null argument is kept as "" (the log flag as "0").
**/
public class WFException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Readable text of the error: the description, else the subject. */
	public String strMessage;

	private String mainCode;
	private String subErrorCode;
	private String typeOfError;
	private String subject;
	private String description;
	private String logFlag;
	private String source;

	/**
	@param String mainCode main code of the reply
	@param String subErrorCode sub error code of the reply
	@param String typeOfError type of the error
	@param String subject subject of the error
	@param String description description of the error
	@param String source label of the place that raised the error
	**/
	public WFException(String mainCode, String subErrorCode, String typeOfError,
			String subject, String description, String source) {
		this(mainCode, subErrorCode, typeOfError, subject, description, "0", source);
	}

	/**
	@param String mainCode main code of the reply
	@param String subErrorCode sub error code of the reply
	@param String typeOfError type of the error
	@param String subject subject of the error
	@param String description description of the error
	@param String logFlag "1" = the error page logs this exception to pmexception.log
	@param String source label of the place that raised the error
	**/
	public WFException(String mainCode, String subErrorCode, String typeOfError,
			String subject, String description, String logFlag, String source) {
		super(makeMessage(subject, description));
		this.mainCode = notNull(mainCode);
		this.subErrorCode = notNull(subErrorCode);
		this.typeOfError = notNull(typeOfError);
		this.subject = notNull(subject);
		this.description = notNull(description);
		this.logFlag = (logFlag == null) ? "0" : logFlag;
		this.source = notNull(source);
		this.strMessage = makeMessage(subject, description);
	}

	private static String notNull(String str) {
		return (str == null) ? "" : str;
	}

	private static String makeMessage(String subject, String description) {
		if (description != null && !description.equals(""))
			return description;
		return notNull(subject);
	}

	public String getMainCode() {
		return mainCode;
	}

	public String getSubErrorCode() {
		return subErrorCode;
	}

	public String getTypeOfError() {
		return typeOfError;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public String getLogFlag() {
		return logFlag;
	}

	public String getSource() {
		return source;
	}
}
