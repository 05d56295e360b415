package com.brabelor.framework.api.mvc;

/**
 * Constants of the service layer: the return-string title, message kinds/types and operation result codes.
 */
public class MvcConstant {

	/** Title in front of every JSON return string (exactly 10 characters; callers cut it with substring(10)) */
	public static final String _JSONRetInfoTitle = "[RetInfo]:";

	/** Kind of a message built from the extended (function group) messages */
	public static final String _EXT_INFO = "EXT_INFO";

	/** Message types */
	public static final String _TypeInfo = "Info";
	/**
	 * Message types.
	 */
	public static final String _TypeWarn = "Warn";
	public static final String _TypeError = "Error";

	/** Operation result codes */
	public static final String _CodeSaveErr = "SaveErr";
	/**
	 * Result codes passed to ReturnInfoGenerator.getOperErrMsg and getOperOKStr.
	 */
	public static final String _CodeUpdateErr = "UpdateErr";
	public static final String _CodeDelErr = "DelErr";
	public static final String _CodeCheckOK = "CheckOK";
	public static final String _CodeCheckErr = "CheckErr";
	public static final String _CodeUnCheckOK = "UnCheckOK";
	public static final String _CodeUnCheckErr = "UnCheckErr";
	public static final String _CodeRevokeErr = "RevokeErr";
	public static final String _CodeUnRevokeErr = "UnRevokeErr";

	/** Operation names */
	public static final String _OPER_AUDIT = "审核";
	/**
	 * Operation names used in the audit and unaudit success messages.
	 */
	public static final String _OPER_UNAUDIT = "反审核";
}
