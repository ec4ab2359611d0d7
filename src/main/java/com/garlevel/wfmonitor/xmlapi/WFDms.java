/*
 * Wraps document-management calls as static methods, each turning its String arguments into one
 * XML request and returning the reply from DMSImpl. Every method follows the same order. It
 * creates a WFInputXml, opens the call element with the call name and "Input", appends tags in a
 * fixed sequence and closes the element. It then passes the built string together with the
 * HttpSession to a new DMSImpl and returns whatever comes back. No state is kept between calls.
 * The tag order comes from the order of the append calls, not from the parameter order, and the
 * add-folder and add-document requests nest sub-elements.
 */
package com.garlevel.wfmonitor.xmlapi;

import com.garlevel.wfmonitor.dmsinterface.DMSImpl;
import com.garlevel.wfmonitor.exception.WFException;

import javax.servlet.http.HttpSession;

public class WFDms {
	/**
	 * Appends each of the 21 String arguments as one tag, whatever its value. strdmscurrentDate is
	 * sent under the CreationDateTime tag, strdmsdestuserindex under UserIndex, and the old and
	 * new passwords travel in the same request as the other user fields.
	 */
	public static String NGOChangeUserProperty(HttpSession session,String strdmscabName,String strdmsuserDbId,String strdmscurrentDate,String strdmsdestuserindex,String strUserName,String strPassword,String strPersonalName,String strFamilyName,String strExpiryDate,String strPrivileges,String strAccount,String strUserAlive,String strComment,String strMailId,String strFax,String strNoteColor,String strOldPassword,String strSuperiorIndex,String strSuperiorFlag,String strParentGroupIndex,String strDeletePrevMembership) {
				WFInputXml dmsUChangeUserp = new WFInputXml();
				dmsUChangeUserp.appendStartCallName("NGOChangeUserProperty", "Input");
				dmsUChangeUserp.appendTagAndValue("CabinetName",strdmscabName); 
				dmsUChangeUserp.appendTagAndValue("UserDBId",strdmsuserDbId); 
				dmsUChangeUserp.appendTagAndValue("CreationDateTime",strdmscurrentDate); 
				dmsUChangeUserp.appendTagAndValue("UserIndex",strdmsdestuserindex);
				dmsUChangeUserp.appendTagAndValue("UserName",strUserName);
				dmsUChangeUserp.appendTagAndValue("Password",strPassword);
				dmsUChangeUserp.appendTagAndValue("PersonalName",strPersonalName);
				dmsUChangeUserp.appendTagAndValue("FamilyName",strFamilyName);
				dmsUChangeUserp.appendTagAndValue("ExpiryDateTime",strExpiryDate);
				dmsUChangeUserp.appendTagAndValue("Privileges",strPrivileges);
				dmsUChangeUserp.appendTagAndValue("Account",strAccount);
				dmsUChangeUserp.appendTagAndValue("UserAlive",strUserAlive);
				dmsUChangeUserp.appendTagAndValue("Comment",strComment);
				dmsUChangeUserp.appendTagAndValue("MailId",strMailId);
				dmsUChangeUserp.appendTagAndValue("Fax",strFax);
				dmsUChangeUserp.appendTagAndValue("NoteColor",strNoteColor);
				dmsUChangeUserp.appendTagAndValue("OldPassword",strOldPassword);
				dmsUChangeUserp.appendTagAndValue("SuperiorIndex",strSuperiorIndex);
				dmsUChangeUserp.appendTagAndValue("SuperiorFlag",strSuperiorFlag);
				dmsUChangeUserp.appendTagAndValue("ParentGroupIndex",strParentGroupIndex);
				dmsUChangeUserp.appendTagAndValue("DeletePrevMembership",strDeletePrevMembership);
				dmsUChangeUserp.appendEndCallName("NGOChangeUserProperty", "Input");

				DMSImpl dms = new DMSImpl();
				String strUserPropResponse = "";
				// toString is taken only after appendEndCallName, so every append must come before
				// this line or it will be missing from the request.
				strUserPropResponse = dms.ChangeUserProperty(dmsUChangeUserp.toString(), session);
				return strUserPropResponse;
			
			}
	
	/**
	 * Fetches the properties of the user whose index is strdmsdestuserindex. The request carries
	 * only the cabinet, the user DB id and that index, and the reply is returned as DMSImpl gives
	 * it.
	 */
	public static String NGOGetUserProperty(HttpSession session,String strdmscabName,String strdmsuserDbId,String strdmsdestuserindex ){
			
			WFInputXml dmsGetUserp = new WFInputXml();
			dmsGetUserp.appendStartCallName("NGOGetUserProperty", "Input");
			dmsGetUserp.appendTagAndValue("CabinetName",strdmscabName); 
			dmsGetUserp.appendTagAndValue("UserDBId",strdmsuserDbId); 
			dmsGetUserp.appendTagAndValue("UserIndex",strdmsdestuserindex);
			dmsGetUserp.appendEndCallName("NGOGetUserProperty", "Input");
			
			DMSImpl dms = new DMSImpl();
			String strUserPropResponse = "";
			strUserPropResponse = dms.GetUserProperty(dmsGetUserp.toString(), session);
			return strUserPropResponse;
	}
	
	/**
	 * Sends the folder name together with the parent folder index and returns the reply string as
	 * is, so the caller must extract the folder id from it.
	 */
	public static String NGOGetFolderIdForName(HttpSession session,String strCabName,String strUserDbId,String strFolderName,String strParentFolderIndex) {
	
				WFInputXml dmsGetFolderId= new WFInputXml();
				dmsGetFolderId.appendStartCallName("NGOGetFolderIdForName", "Input");
				dmsGetFolderId.appendTagAndValue("CabinetName",strCabName);
				dmsGetFolderId.appendTagAndValue("UserDBId",strUserDbId); 
				dmsGetFolderId.appendTagAndValue("FolderName",strFolderName);
				dmsGetFolderId.appendTagAndValue("ParentFolderIndex",strParentFolderIndex);
				dmsGetFolderId.appendEndCallName("NGOGetFolderIdForName", "Input");

				DMSImpl dms = new DMSImpl();
				String strUserPropResponse = "";
				strUserPropResponse = dms.GetFolderIdForName(dmsGetFolderId.toString(), session);
				return strUserPropResponse;
			
			}
	
	/**
	 * Builds the add-folder request with the folder fields wrapped in a Folder element. The tag
	 * order differs from the parameter order: ExpiryDateTime, the 19th String parameter, is
	 * appended right after CreationDateTime. Unlike the other methods, this one returns the
	 * DMSImpl result directly.
	 */
	public static String NGOAddFolder(HttpSession session,String strCabName,String strUserDbId,String strParentFolderIndex,String strFolderName,String strCreationDateTime,String strAccessType,String strImageVolumeIndex,String strFolderType,String strMappedDirectory,String strLocation,String strVersionFlag,String strComment,String strOwnerIndex,String strFinalizedFlag,String strFinalizedBy,String strDataDefName,String strLogGeneration,String strEnableFtsFlag,
	           String strExpiryDateTime,String strNameLength,String strNoOfDocuments,String strNoOfSubFolders) {

		WFInputXml dmsAddFolder = new WFInputXml();
		dmsAddFolder.appendStartCallName("NGOAddFolder", "Input");
		dmsAddFolder.appendTagAndValue("CabinetName",strCabName); 
		dmsAddFolder.appendTagAndValue("UserDBId",strUserDbId); 
		// Every tag up to the matching appendTagEnd("Folder") nests inside Folder, so new folder
		// fields belong between these two calls.
		dmsAddFolder.appendTagStart("Folder");
		dmsAddFolder.appendTagAndValue("ParentFolderIndex",strParentFolderIndex);
		dmsAddFolder.appendTagAndValue("FolderName",strFolderName);
		dmsAddFolder.appendTagAndValue("CreationDateTime",strCreationDateTime);
		dmsAddFolder.appendTagAndValue("ExpiryDateTime",strExpiryDateTime);
		dmsAddFolder.appendTagAndValue("AccessType",strAccessType);
		dmsAddFolder.appendTagAndValue("ImageVolumeIndex",strImageVolumeIndex);
		dmsAddFolder.appendTagAndValue("VersionFlag",strVersionFlag);
		dmsAddFolder.appendTagAndValue("FolderType",strFolderType);
		dmsAddFolder.appendTagAndValue("Location",strLocation);
		dmsAddFolder.appendTagAndValue("Comment",strComment);
		dmsAddFolder.appendTagAndValue("OwnerIndex",strOwnerIndex);
		dmsAddFolder.appendTagAndValue("LogGeneration",strLogGeneration);
		dmsAddFolder.appendTagAndValue("EnableFtsFlag",strEnableFtsFlag);
		dmsAddFolder.appendTagAndValue("MappedDirectory",strMappedDirectory);
		dmsAddFolder.appendTagAndValue("FinalizedFlag",strFinalizedFlag);
		dmsAddFolder.appendTagAndValue("FinalizedBy",strFinalizedBy);
		dmsAddFolder.appendTagAndValue("NameLength",strNameLength);
		dmsAddFolder.appendTagAndValue("NoOfDocuments",strNoOfDocuments);
		dmsAddFolder.appendTagAndValue("NoOfSubFolders",strNoOfSubFolders);
		
		// DataDefName sits in its own DataDefinition element inside Folder, and that element is
		// closed before Folder so the two nest properly.
		dmsAddFolder.appendTagStart("DataDefinition");
		dmsAddFolder.appendTagAndValue("DataDefName",strDataDefName);
		dmsAddFolder.appendTagEnd("DataDefinition");
		
		dmsAddFolder.appendTagEnd("Folder");
		dmsAddFolder.appendEndCallName("NGOAddFolder", "Input");

		DMSImpl dms = new DMSImpl();
		// AddFolder receives the finished XML string and the session unchanged.
		return dms.AddFolder(dmsAddFolder.toString(),session);	
	}
/**
 * Follows the add-folder pattern with a Document element. GroupIndex stays outside that element
 * beside the cabinet and user DB id, while page count, sizes, indexes, keywords, volume and file
 * path go inside it.
 */
public static String NGOAddDocument(HttpSession session,String strUserDBcab1,String strUserDBuserDBId1,String strUserDBgroupIndex1,String strUserDBparentFolderIndex1,String strUserDBnoOfPages1,String strUserDBaccessType1,String strUserDBdocName1,
	String strUserDBDateTime1,String strUserDBexpdate1,String strUserDBVersionFlag1,String strUserDBdocType1,String strUserDBdocSize1,String strUserDBcreatedByApp1,String strUserDBcreatedByAppName1,String strUserDBisIndex1,String strUserDBtextIsIndex1,
	String strUserDBODMADocumentIndex1,String strUserDBcomment1,String strUserDBauthor1,String strUserDBOwnerIndex1,String strUserDBenableLog1,String strUserDBftsFlag1 ,String strUserDBdataDefName1,String strUserDBkeywords1,String strUserDBvolumeIndex1,String strUserDBFilePath1){
	WFInputXml dmsAddDocument = new WFInputXml();
	dmsAddDocument.appendStartCallName("NGOAddDocument", "Input");
	dmsAddDocument.appendTagAndValue("CabinetName",strUserDBcab1);
	dmsAddDocument.appendTagAndValue("UserDBId",strUserDBuserDBId1);
	dmsAddDocument.appendTagAndValue("GroupIndex",strUserDBgroupIndex1);
	// The Document element stays open until the appendTagEnd("Document") call just before the call
	// element is closed.
	dmsAddDocument.appendTagStart("Document");
	dmsAddDocument.appendTagAndValue("ParentFolderIndex",strUserDBparentFolderIndex1);
	dmsAddDocument.appendTagAndValue("NoOfPages",strUserDBnoOfPages1);
	dmsAddDocument.appendTagAndValue("AccessType",strUserDBaccessType1);
	dmsAddDocument.appendTagAndValue("DocumentName",strUserDBdocName1);
	dmsAddDocument.appendTagAndValue("CreationDateTime",strUserDBDateTime1);
	dmsAddDocument.appendTagAndValue("ExpiryDateTime",strUserDBexpdate1);
	dmsAddDocument.appendTagAndValue("VersionFlag",strUserDBVersionFlag1);
	dmsAddDocument.appendTagAndValue("DocumentType",strUserDBdocType1);
	dmsAddDocument.appendTagAndValue("DocumentSize",strUserDBdocSize1);
	dmsAddDocument.appendTagAndValue("CreatedByApp",strUserDBcreatedByApp1);
	dmsAddDocument.appendTagAndValue("CreatedByAppName",strUserDBcreatedByAppName1);
	dmsAddDocument.appendTagAndValue("ISIndex",strUserDBisIndex1);
	dmsAddDocument.appendTagAndValue("TextISIndex",strUserDBtextIsIndex1);
	dmsAddDocument.appendTagAndValue("ODMADocumentIndex",strUserDBODMADocumentIndex1);
	dmsAddDocument.appendTagAndValue("Comment",strUserDBcomment1);
	dmsAddDocument.appendTagAndValue("Author",strUserDBauthor1);
	dmsAddDocument.appendTagAndValue("OwnerIndex",strUserDBOwnerIndex1);
	dmsAddDocument.appendTagAndValue("EnableLog",strUserDBenableLog1);
	dmsAddDocument.appendTagAndValue("FTSFlag",strUserDBftsFlag1);
	// DataDefinition is nested in the middle of Document, between FTSFlag and Keywords, so moving
	// these three calls changes the element order in the request.
	dmsAddDocument.appendTagStart("DataDefinition");
	dmsAddDocument.appendTagAndValue("DataDefName",strUserDBdataDefName1);
	dmsAddDocument.appendTagEnd("DataDefinition");
	dmsAddDocument.appendTagAndValue("Keywords",strUserDBkeywords1);
	dmsAddDocument.appendTagAndValue("VolumeIndex",strUserDBvolumeIndex1);
	dmsAddDocument.appendTagAndValue("FilePath",strUserDBFilePath1);
	dmsAddDocument.appendTagEnd("Document");
	dmsAddDocument.appendEndCallName("NGOAddDocument", "Input");

	
	DMSImpl dms = new DMSImpl();
	String strUserPropResponse = "";
	strUserPropResponse = dms.AddDocument(dmsAddDocument.toString(), session);
	return strUserPropResponse;

		}

	   /**
	    * Asks for the properties of one folder index. strDataAlsoFlag is copied into the
	    * DataAlsoFlag tag as given, with no check or default applied here.
	    */
	   public static String NGOGetFolderProperty(HttpSession session,String strCabName,String strUserDbId,String strCurrentDateTime,String strFolderIndex,String strDataAlsoFlag) {

		WFInputXml dmsGetFolderProperty= new WFInputXml();
		dmsGetFolderProperty.appendStartCallName("NGOGetFolderProperty", "Input");
		dmsGetFolderProperty.appendTagAndValue("CabinetName",strCabName);
		dmsGetFolderProperty.appendTagAndValue("UserDBId",strUserDbId);
		dmsGetFolderProperty.appendTagAndValue("CurrentDateTime",strCurrentDateTime);
		dmsGetFolderProperty.appendTagAndValue("FolderIndex",strFolderIndex);
		dmsGetFolderProperty.appendTagAndValue("DataAlsoFlag",strDataAlsoFlag);
		dmsGetFolderProperty.appendEndCallName("NGOGetFolderProperty", "Input");

		DMSImpl dms = new DMSImpl();
		String strFolderPropResponse = "";
		strFolderPropResponse = dms.GetFolderProperty(dmsGetFolderProperty.toString(), session);
		return strFolderPropResponse;

	}
	
	/**
	 * VersionNo is appended before DataAlsoFlag, the reverse of their parameter order, so the tag
	 * order is fixed by these calls and not by the signature.
	 */
	public static String NGOGetDocumentProperty(HttpSession session,String strCabName,String strUserDbId,String strCurrentDateTime,String strDocumentIndex,String strDataAlsoFlag,String strVersionNo){
			
			WFInputXml dmsGetDocumentProperty= new WFInputXml();
			dmsGetDocumentProperty.appendStartCallName("NGOGetDocumentProperty", "Input");
			dmsGetDocumentProperty.appendTagAndValue("CabinetName",strCabName);
			dmsGetDocumentProperty.appendTagAndValue("UserDBId",strUserDbId);
			dmsGetDocumentProperty.appendTagAndValue("CurrentDateTime",strCurrentDateTime);
			dmsGetDocumentProperty.appendTagAndValue("DocumentIndex",strDocumentIndex);
			dmsGetDocumentProperty.appendTagAndValue("VersionNo",strVersionNo);
			dmsGetDocumentProperty.appendTagAndValue("DataAlsoFlag",strDataAlsoFlag);
			dmsGetDocumentProperty.appendEndCallName("NGOGetDocumentProperty", "Input");

			DMSImpl dms = new DMSImpl();
			String strDocumentPropResponse = "";
			strDocumentPropResponse = dms.GetDocumentProperty(dmsGetDocumentProperty.toString(), session);
			return strDocumentPropResponse;

		}
	/**
	 * Lists folders under one folder index, using the paging arguments PreviousIndex,
	 * LastSortField and NoOfRecordsToFetch. RecursiveFlag is appended right after FolderIndex even
	 * though it is one of the last parameters.
	 */
	public static String NGOGetFolderListExt(HttpSession session,String strCabName,String strUserDbId,String strCurrentDateTime,String strFolderIndex,String strPreviousIndex
			                          ,String strLastSortField,String strNoOfRecordsToFetch,String strOrderBy,String strDataAlsoFlag,String strRecursiveFlag,String strSortOrder,String strAccessType,String strFolderType){
			   
			   WFInputXml dmsGetFolderListExt = new WFInputXml();
			   dmsGetFolderListExt.appendStartCallName("NGOGetFolderListExt", "Input");
				dmsGetFolderListExt.appendTagAndValue("CabinetName",strCabName);
				dmsGetFolderListExt.appendTagAndValue("UserDBId",strUserDbId); 
				dmsGetFolderListExt.appendTagAndValue("CurrentDateTime",strCurrentDateTime);
				dmsGetFolderListExt.appendTagAndValue("FolderIndex",strFolderIndex);
				dmsGetFolderListExt.appendTagAndValue("RecursiveFlag",strRecursiveFlag);
				dmsGetFolderListExt.appendTagAndValue("PreviousIndex",strPreviousIndex);
				dmsGetFolderListExt.appendTagAndValue("LastSortField",strLastSortField);
				dmsGetFolderListExt.appendTagAndValue("NoOfRecordsToFetch",strNoOfRecordsToFetch);
				dmsGetFolderListExt.appendTagAndValue("OrderBy",strOrderBy);
				dmsGetFolderListExt.appendTagAndValue("SortOrder",strSortOrder);
				dmsGetFolderListExt.appendTagAndValue("DataAlsoFlag",strDataAlsoFlag);
				dmsGetFolderListExt.appendTagAndValue("AccessType",strAccessType);
				dmsGetFolderListExt.appendTagAndValue("FolderType",strFolderType);
				dmsGetFolderListExt.appendEndCallName("NGOGetFolderListExt", "Input");

				DMSImpl dms = new DMSImpl();
				String strUserPropResponse = "";
				strUserPropResponse = dms.GetFolderListExt(dmsGetFolderListExt.toString(), session);
				return strUserPropResponse;
		}
/**
 * Document-list counterpart that sends both FolderIndex and DocumentIndex, plus StartPos alongside
 * PreviousIndex and LastSortField. It appends 18 String fields in an order unlike the parameter
 * list; for example, AnnotationFlag and LinkDocFlag come before DocumentType.
 */
public static String NGOGetDocumentListExt(HttpSession session,String strCabName,String strUserDbId,String strCurrentDateTime,String strFolderIndex,String strDocumentIndex
                          ,String strPreviousIndex,String strLastSortField,String strStartPos,String strNoOfRecordsToFetch,String strOrderBy,String strSortOrder,String strDataAlsoFlag,String strDocumentType,String strRecursiveFlag,String strReferenceFlag,String strThumbnailAlsoFlag,String strAnnotationFlag,String strLinkDocFlag){
	   

	WFInputXml dmsGetDocumentListExt = new WFInputXml();
	dmsGetDocumentListExt.appendStartCallName("NGOGetDocumentListExt", "Input");
	dmsGetDocumentListExt.appendTagAndValue("CabinetName",strCabName);
	dmsGetDocumentListExt.appendTagAndValue("UserDBId",strUserDbId); 
	dmsGetDocumentListExt.appendTagAndValue("CurrentDateTime",strCurrentDateTime);
	dmsGetDocumentListExt.appendTagAndValue("FolderIndex",strFolderIndex);
	dmsGetDocumentListExt.appendTagAndValue("DocumentIndex",strDocumentIndex);
	dmsGetDocumentListExt.appendTagAndValue("PreviousIndex",strPreviousIndex);
	dmsGetDocumentListExt.appendTagAndValue("LastSortField",strLastSortField);
	dmsGetDocumentListExt.appendTagAndValue("StartPos",strStartPos);
	dmsGetDocumentListExt.appendTagAndValue("NoOfRecordsToFetch",strNoOfRecordsToFetch);
	dmsGetDocumentListExt.appendTagAndValue("OrderBy",strOrderBy);
	dmsGetDocumentListExt.appendTagAndValue("SortOrder",strSortOrder);
	dmsGetDocumentListExt.appendTagAndValue("DataAlsoFlag",strDataAlsoFlag);
	dmsGetDocumentListExt.appendTagAndValue("AnnotationFlag",strAnnotationFlag);
	dmsGetDocumentListExt.appendTagAndValue("LinkDocFlag",strLinkDocFlag);
	dmsGetDocumentListExt.appendTagAndValue("ReferenceFlag",strReferenceFlag);
	dmsGetDocumentListExt.appendTagAndValue("DocumentType",strDocumentType);
	dmsGetDocumentListExt.appendTagAndValue("RecursiveFlag",strRecursiveFlag);
	dmsGetDocumentListExt.appendTagAndValue("ThumbnailAlsoFlag",strThumbnailAlsoFlag);
	dmsGetDocumentListExt.appendEndCallName("NGOGetDocumentListExt", "Input");
	
	
	
	DMSImpl dms = new DMSImpl();
	String strDocPropResponse = "";
	strDocPropResponse = dms.GetDocumentListExt(dmsGetDocumentListExt.toString(), session);
	return strDocPropResponse;
}
/**
 * The only call here whose name lacks the NGO prefix and whose result is bytes rather than a
 * String. The content comes from DMSImpl.getDocument, and WFException is the only checked
 * exception any method in this class declares.
 */
public static byte[] getDocument(HttpSession session,String strCabName,String strUserDbId,String strVolIndex,String strImgIndex,String strSiteId
		                        ,String strDocExt,String strPageNo,String strDownloadFlag) throws WFException{
	
	WFInputXml dmsgetDocument = new WFInputXml();
	dmsgetDocument.appendStartCallName("GetDocument", "Input");
	dmsgetDocument.appendTagAndValue("CabinetName",strCabName);
	dmsgetDocument.appendTagAndValue("UserDBId",strUserDbId); 
	dmsgetDocument.appendTagAndValue("VolIndex",strVolIndex);
	dmsgetDocument.appendTagAndValue("ImgIndex",strImgIndex);
	dmsgetDocument.appendTagAndValue("SiteId",strSiteId);
	dmsgetDocument.appendTagAndValue("DocExt",strDocExt);
	dmsgetDocument.appendTagAndValue("PageNo",strPageNo);
	dmsgetDocument.appendTagAndValue("DownloadFlag",strDownloadFlag);
	dmsgetDocument.appendEndCallName("GetDocument", "Input");
	
	
	DMSImpl dms = new DMSImpl();
	byte[] strbyDocumentRes;
	// The byte array from DMSImpl is returned as it is, with no conversion.
	strbyDocumentRes = dms.getDocument(dmsgetDocument.toString(), session);
	return strbyDocumentRes;
}

/**
 * Sends the user name under a Name tag rather than UserDBId, the old password under OldPassword
 * and the new one under Password. No session id goes into the XML; only the HttpSession handed to
 * DMSImpl goes with the request.
 */
public static String NGOChangeUserPassword(HttpSession session,String strUserDBCabName,String strUserDBNameId,String oldPass,String NewPass ){
		   
		WFInputXml dmsGetUserPWD = new WFInputXml();
		dmsGetUserPWD.appendStartCallName("NGOChangeUserPassword", "Input");
		dmsGetUserPWD.appendTagAndValue("CabinetName",strUserDBCabName);
		dmsGetUserPWD.appendTagAndValue("Name",strUserDBNameId); 
		dmsGetUserPWD.appendTagAndValue("OldPassword",oldPass);
		dmsGetUserPWD.appendTagAndValue("Password",NewPass);
		dmsGetUserPWD.appendEndCallName("NGOChangeUserPassword", "Input");
		
		DMSImpl dms = new DMSImpl();
		
		String strUserPwdResponse = "";
		strUserPwdResponse = dms.ChangeUserPassword(dmsGetUserPWD.toString(), session);
		return strUserPwdResponse;
}
}
