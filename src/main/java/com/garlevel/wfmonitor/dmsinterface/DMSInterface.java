/*
 * Declares the document-server operations a session can call: each takes request XML and the HTTP
 * session holding "wfsession" and returns reply XML, except getDocument, which returns the
 * document bytes and may throw WFException.
 */
package com.garlevel.wfmonitor.dmsinterface;

import com.garlevel.wfmonitor.exception.WFException;

import javax.servlet.http.HttpSession;

public interface DMSInterface 
{
	abstract public String ChangeUserProperty(String inputXml,HttpSession session);
	abstract public String GetUserProperty(String inputXml,HttpSession session);
	abstract public String GetFolderIdForName(String inputXml,HttpSession session);
	abstract public String AddFolder(String inputXml,HttpSession session);
	abstract public String AddDocument(String inputXml,HttpSession session);
	abstract public String GetFolderProperty(String inputXml,HttpSession session);
	abstract public String GetDocumentProperty(String inputXml,HttpSession session);
	abstract public String GetFolderListExt(String inputXml,HttpSession session);
	abstract public String GetDocumentListExt(String inputXml,HttpSession session);
	public byte[] getDocument(String inputXml, HttpSession session) throws WFException;
	abstract public String ChangeUserPassword(String inputXml,HttpSession session);
}
