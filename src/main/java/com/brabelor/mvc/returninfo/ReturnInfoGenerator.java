/*
 * Each public method fills a RetInfo through build with an info code, a type from MvcConstant, an
 * outcome of Success or Fail, a message and, in most cases, a menu id. toReturnString then wraps
 * the RetInfo in a ReturnObj and prefixes its JSON with MvcConstant._JSONRetInfoTitle. The methods
 * differ only in these values. The info kind stays empty except in getExtErr, and only
 * getSaveOKStr fills the id list.
 */
package com.brabelor.mvc.returninfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.util.JsonUtil;

/**
 * Builds the return strings of the services: MvcConstant._JSONRetInfoTitle followed by the JSON of
 * a ReturnObj whose RetInfo tells the outcome of the operation.
 */
public class ReturnInfoGenerator {

	/** Oracle (and the stand-in) names the broken unique constraint in brackets. */
	private static final Pattern UNIQUE_CONSTRAINT = Pattern.compile("\\(([^()]+)\\)");

	/** Codes of the outcomes MvcConstant has no code for. */
	private static final String CODE_SAVE_OK = "SaveOK";
	private static final String CODE_UPDATE_OK = "UpdateOK";
	private static final String CODE_DEL_OK = "DelOK";
	private static final String CODE_REVOKE_OK = "RevokeOK";
	private static final String CODE_UNREVOKE_OK = "UnRevokeOK";
	private static final String CODE_DATE_ERR = "DateErr";

	private ReturnInfoGenerator() {
	}

	public static String getSaveOKStr(String menuId) {
		// Passes an empty list, so the JSON still carries an empty id list.
		return getSaveOKStr(menuId, new ArrayList<String>());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String getSaveOKStr(String menuId, List cidenList) {
		RetInfo info = build(CODE_SAVE_OK, MvcConstant._TypeInfo, "Success", "保存成功", menuId);
		// Copying into a new list keeps the RetInfo from sharing the caller's list.
		info.setCidenList(new ArrayList<String>(cidenList));
		return toReturnString(info);
	}

	public static String getSaveWarnStr(String infoCode, String menuId) {
		// The outcome stays Success despite the warning type, and infoCode comes from the caller.
		return toReturnString(build(infoCode, MvcConstant._TypeWarn, "Success", "保存完成，部分数据未保存", menuId));
	}

	public static String getUpdateOKStr() {
		return getUpdateOKStr("");
	}

	public static String getUpdateOKStr(String menuId) {
		return toReturnString(build(CODE_UPDATE_OK, MvcConstant._TypeInfo, "Success", "修改成功", menuId));
	}

	public static String getUpdateErrMsg() {
		return toReturnString(build(MvcConstant._CodeUpdateErr, MvcConstant._TypeError, "Fail", "修改失败", ""));
	}

	public static String getDeleteOKStr(String menuId) {
		return toReturnString(build(CODE_DEL_OK, MvcConstant._TypeInfo, "Success", "删除成功", menuId));
	}

	public static String getRevokeOKStr(String menuId) {
		return toReturnString(build(CODE_REVOKE_OK, MvcConstant._TypeInfo, "Success", "撤销成功", menuId));
	}

	public static String getUnRevokeOKStr(String menuId) {
		return toReturnString(build(CODE_UNREVOKE_OK, MvcConstant._TypeInfo, "Success", "反撤销成功", menuId));
	}

	public static String getOperOKStr(String infoCode, String operType, String menuId) {
		return toReturnString(build(infoCode, MvcConstant._TypeInfo, "Success", operType + "成功", menuId));
	}

	public static String getOperErrMsg(String infoCode, String menuId) {
		return toReturnString(build(infoCode, MvcConstant._TypeError, "Fail", "操作失败", menuId));
	}

	public static String getDateErrStr() {
		return toReturnString(build(CODE_DATE_ERR, MvcConstant._TypeError, "Fail", "数据已被修改或日期无效，请刷新后重试", ""));
	}

	public static String getDataCheckFaultStr(String menuId, String memo) {
		// The caller's text becomes the message, with a warning type but a Fail outcome.
		return toReturnString(build(MvcConstant._CodeCheckErr, MvcConstant._TypeWarn, "Fail", memo, menuId));
	}

	/**
	 * The message of a unique-constraint violation (ORA-00001): names the constraint the save broke.
	 */
	public static String getChkUniqueErrStrs(String exMessage, Object dao, Object pojo) {
		String constraint = "";
		if (exMessage != null) {
			// The pattern takes the first bracketed text that has no brackets inside it, so
			// "(SCHEMA.PK_X)" in the message gives SCHEMA.PK_X. When there are no brackets, the
			// constraint name is left out.
			Matcher m = UNIQUE_CONSTRAINT.matcher(exMessage);
			if (m.find()) {
				constraint = m.group(1);
			}
		}
		// The constraint is appended in square brackets only when one was found, and the menu id
		// is left empty.
		return toReturnString(build(MvcConstant._CodeSaveErr, MvcConstant._TypeError, "Fail",
				"数据已存在，不能重复保存" + (constraint.length() == 0 ? "" : "[" + constraint + "]"), ""));
	}

	/**
	 * An error of a function group (e.g. "accountBook") with its own code; the arguments name the data
	 * the error is about.
	 */
	public static String getExtErr(String infoCode, String funGroup, Map<String, String> args) {
		StringBuilder memo = new StringBuilder();
		// Entries are joined in the map's iteration order as key=value separated by ", ", so {a=1,
		// b=2} gives "a=1, b=2" and an empty map gives an empty message.
		for (Map.Entry<String, String> arg : args.entrySet()) {
			if (memo.length() > 0) {
				memo.append(", ");
			}
			memo.append(arg.getKey()).append('=').append(arg.getValue());
		}
		// funGroup goes into funCode, the field the other methods use for the menu id. This is the
		// only method that sets infoKind, here to MvcConstant._EXT_INFO.
		RetInfo info = build(infoCode, MvcConstant._TypeError, "Fail", memo.toString(), funGroup);
		info.setInfoKind(MvcConstant._EXT_INFO);
		return toReturnString(info);
	}

	private static RetInfo build(String infoCode, String infoType, String operRes, String memo, String menuId) {
		RetInfo info = new RetInfo();
		info.setInfoCode(infoCode);
		info.setInfoType(infoType);
		info.setOperRes(operRes);
		info.setMemo(memo);
		info.setFunCode(menuId);
		return info;
	}

	private static String toReturnString(RetInfo info) {
		ReturnObj retObj = new ReturnObj();
		retObj.setRET_INFO(info);
		// No separator is added between the title prefix and the JSON of the ReturnObj.
		return MvcConstant._JSONRetInfoTitle + JsonUtil.toString(retObj);
	}
}
