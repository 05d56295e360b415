/*
 * Collects the log of one job run. init resets the record, BeginLog stamps the start and sets
 * state Doing, one EndLog method sets the final state, summary and end time, and appendDetailMes
 * calls in between build a line-per-message detail text. The start and end times are time-of-day
 * strings, and d_Update holds the full date of the last begin or end. Detail sections are kept in
 * a list that clone copies, so each record can gain sections of its own, but the section objects
 * stay shared.
 */
package com.brabelor.framework.api.common.co;

import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TEXT;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The log record of one run of a job (for one port and business item): when it ran, how it ended, and
 * its detail messages and sections.
 */
public class BEN_RECORD implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** 执行状态 */
	public enum DoingType {
		/**
		 * Doing is the default and the state that init and BeginLog set; the EndLog methods set
		 * one of the other three.
		 */
		Doing, Success, Fail, Warn
	}

	/**
	 * Hours 00 to 23, then milliseconds after a space, e.g. a time of 14:07:59.005 is written as
	 * 14:07:59 005.
	 */
	private static final String TIME_FORMAT = "HH:mm:ss SSS";
	/**
	 * CR LF closes every detail line appended.
	 */
	private static final String LINE = "\r\n";

	/** 用户 */
	private String c_User_Code = "";
	/** 组合 */
	private String c_Port_Code = "";
	/** 业务项目代码 */
	private String c_Item_Code = "";
	/** 业务项目名称 */
	private String c_Item_Name = "";
	/** 功能代码 */
	private String c_Fun_Code = "";
	/** 关联功能ID */
	private String c_FunRela_Id = "";
	/** 调度ID */
	private String c_Dispatch_ID = "";
	/** 标识 */
	private String c_Idf_Code = "";
	/** 业务日期 */
	private Date d_Trade = null;
	/** 更新日期 */
	private Date d_Update = null;
	/** 开始时间 HH:mm:ss SSS */
	private String c_Start_Time = "";
	/** 结束时间 HH:mm:ss SSS */
	private String c_End_Time = "";
	/** 结果信息 */
	private String c_Mes_Text = "";
	/** 明细信息 */
	private String c_Mes_Detail = "";
	/** 日志明细 */
	private String c_Log_Detail = "";
	/** 结果 */
	private String c_Result = "";
	/** 报表代码 */
	private String c_Report_Code = "";
	/** 流程实例ID */
	private String processInstanceId = "";
	/** 任务实例ID */
	private String taskInstanceId = "";
	/** 执行状态 */
	private DoingType c_Doing_Type = DoingType.Doing;
	/** 明细段落 */
	private List<BEN_RECORD_DETAIL_TEXT> detailParents = new ArrayList<BEN_RECORD_DETAIL_TEXT>();

	public BEN_RECORD() {
	}

	/**
	 * Only the user code is set, with no null check; the state starts as Doing.
	 */
	public BEN_RECORD(String userCode) {
		this.c_User_Code = userCode;
	}

	/**
	 * Starts the record afresh: no messages, state Doing.
	 */
	public void init() {
		// User, port, item, trade date, d_Update, log detail, result and report code are kept;
		// only the run's state, messages, times and sections are reset.
		this.c_Doing_Type = DoingType.Doing;
		this.c_Mes_Text = "";
		this.c_Mes_Detail = "";
		this.c_Start_Time = "";
		this.c_End_Time = "";
		// Replaces the list instead of clearing it, so a list a caller got earlier from
		// getDetailParents keeps its sections.
		this.detailParents = new ArrayList<BEN_RECORD_DETAIL_TEXT>();
	}

	/**
	 * Starts the record for a port, business item and business date.
	 */
	public void init(String portCode, String itemCode, Date tradeDate) {
		// The arguments are stored as given, null included, after the reset.
		init();
		this.c_Port_Code = portCode;
		this.c_Item_Code = itemCode;
		this.d_Trade = tradeDate;
	}

	public void BeginLog() {
		this.c_Doing_Type = DoingType.Doing;
		// Only the time of day is kept, e.g. a start at 9:05:03.042 is stored as 09:05:03 042; the
		// day is only in d_Update.
		this.c_Start_Time = now(TIME_FORMAT);
		this.d_Update = new Date();
	}

	public void BeginLog(String message) {
		BeginLog();
		this.c_Mes_Text = message;
		// The detail text then begins with the same message, while an EndLog call later overwrites
		// c_Mes_Text but leaves this line.
		appendDetailMes(message);
	}

	public void EndLog_Success(String message) {
		end(DoingType.Success, message);
	}

	public void EndLog_Fail(String message) {
		end(DoingType.Fail, message);
	}

	public void EndLog_Warn(String message) {
		end(DoingType.Warn, message);
	}

	/**
	 * Shared by the three EndLog methods: the closing message replaces the summary but is not
	 * added to the detail text, and the start time is left alone.
	 */
	private void end(DoingType type, String message) {
		this.c_Doing_Type = type;
		this.c_Mes_Text = message;
		this.c_End_Time = now(TIME_FORMAT);
		this.d_Update = new Date();
	}

	/** 追加一行明细信息 */
	public void appendDetailMes(String message) {
		// A null detail counts as empty, so after setC_Mes_Detail(null) appending done gives done
		// plus CR LF, not nulldone; appending a then b to an empty detail gives a, CR LF, b, CR
		// LF.
		this.c_Mes_Detail = (this.c_Mes_Detail == null ? "" : this.c_Mes_Detail) + message + LINE;
	}

	/** 追加一行红色（失败）明细信息 */
	public void appendDetailMes_Red(String message) {
		// The message goes in unescaped inside an HTML font tag, so the detail text carries markup
		// from then on.
		appendDetailMes("<font color='red'>" + message + "</font>");
	}

	/** 追加一行绿色（成功）明细信息 */
	public void appendDetailMes_Green(String message) {
		appendDetailMes("<font color='green'>" + message + "</font>");
	}

	/** 追加一行黄色（警告）明细信息 */
	public void appendDetailMes_Yellow(String message) {
		// Same as the red and green variants; only the colour attribute differs.
		appendDetailMes("<font color='#FF9900'>" + message + "</font>");
	}

	/** 增加明细段落 */
	public void addDetailParent(BEN_RECORD_DETAIL_TEXT detail) {
		// No null check: a null section is stored in the list as is.
		this.detailParents.add(detail);
	}

	/**
	 * Returns the live list, not a copy; changes through it change this record until init swaps in
	 * a new list.
	 */
	public List<BEN_RECORD_DETAIL_TEXT> getDetailParents() {
		return detailParents;
	}

	/**
	 * Object.clone copies the fields one by one, so strings and Date objects are shared; a Date
	 * changed in place shows in both records. Only the section list is copied, so adding a section
	 * to one record leaves the other's list alone.
	 */
	@Override
	public BEN_RECORD clone() {
		try {
			BEN_RECORD copy = (BEN_RECORD) super.clone();
			copy.detailParents = new ArrayList<BEN_RECORD_DETAIL_TEXT>(this.detailParents);
			return copy;
		} catch (CloneNotSupportedException ex) {
			// Cannot happen because the class implements Cloneable; it is wrapped as unchecked so
			// clone need not declare it.
			throw new IllegalStateException(ex);
		}
	}

	public DoingType getC_Doing_Type() {
		return c_Doing_Type;
	}

	public void setC_Doing_Type(DoingType c_Doing_Type) {
		this.c_Doing_Type = c_Doing_Type;
	}

	public String getC_User_Code() {
		return c_User_Code;
	}

	public void setC_User_Code(String c_User_Code) {
		this.c_User_Code = c_User_Code;
	}

	public String getC_Port_Code() {
		return c_Port_Code;
	}

	public void setC_Port_Code(String c_Port_Code) {
		this.c_Port_Code = c_Port_Code;
	}

	public String getC_Item_Code() {
		return c_Item_Code;
	}

	public void setC_Item_Code(String c_Item_Code) {
		this.c_Item_Code = c_Item_Code;
	}

	public String getC_Item_Name() {
		return c_Item_Name;
	}

	public void setC_Item_Name(String c_Item_Name) {
		this.c_Item_Name = c_Item_Name;
	}

	public String getC_Fun_Code() {
		return c_Fun_Code;
	}

	public void setC_Fun_Code(String c_Fun_Code) {
		this.c_Fun_Code = c_Fun_Code;
	}

	public String getC_FunRela_Id() {
		return c_FunRela_Id;
	}

	public void setC_FunRela_Id(String c_FunRela_Id) {
		this.c_FunRela_Id = c_FunRela_Id;
	}

	public String getC_Dispatch_ID() {
		return c_Dispatch_ID;
	}

	public void setC_Dispatch_ID(String c_Dispatch_ID) {
		this.c_Dispatch_ID = c_Dispatch_ID;
	}

	public String getC_Idf_Code() {
		return c_Idf_Code;
	}

	public void setC_Idf_Code(String c_Idf_Code) {
		this.c_Idf_Code = c_Idf_Code;
	}

	public Date getD_Trade() {
		return d_Trade;
	}

	public void setD_Trade(Date d_Trade) {
		this.d_Trade = d_Trade;
	}

	public Date getD_Update() {
		return d_Update;
	}

	public void setD_Update(Date d_Update) {
		this.d_Update = d_Update;
	}

	public String getC_Start_Time() {
		return c_Start_Time;
	}

	public void setC_Start_Time(String c_Start_Time) {
		this.c_Start_Time = c_Start_Time;
	}

	public String getC_End_Time() {
		return c_End_Time;
	}

	public void setC_End_Time(String c_End_Time) {
		this.c_End_Time = c_End_Time;
	}

	public String getC_Mes_Text() {
		return c_Mes_Text;
	}

	public void setC_Mes_Text(String c_Mes_Text) {
		this.c_Mes_Text = c_Mes_Text;
	}

	public String getC_Mes_Detail() {
		return c_Mes_Detail;
	}

	public void setC_Mes_Detail(String c_Mes_Detail) {
		this.c_Mes_Detail = c_Mes_Detail;
	}

	public String getC_Log_Detail() {
		return c_Log_Detail;
	}

	public void setC_Log_Detail(String c_Log_Detail) {
		this.c_Log_Detail = c_Log_Detail;
	}

	public String getC_Result() {
		return c_Result;
	}

	public void setC_Result(String c_Result) {
		this.c_Result = c_Result;
	}

	public String getC_Report_Code() {
		return c_Report_Code;
	}

	public void setC_Report_Code(String c_Report_Code) {
		this.c_Report_Code = c_Report_Code;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getTaskInstanceId() {
		return taskInstanceId;
	}

	public void setTaskInstanceId(String taskInstanceId) {
		this.taskInstanceId = taskInstanceId;
	}

	/**
	 * A new SimpleDateFormat each call avoids sharing that non-thread-safe class; the default time
	 * zone applies.
	 */
	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
