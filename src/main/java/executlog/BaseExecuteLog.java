package executlog;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TEXT;
import com.brabelor.framework.api.common.co.bizlog.Status;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The run log of one business execution (portfolio and date): one BEN_RECORD that the sender
 * writes under the exec process code, with a detail log per title (detailLogMap).
 */
public abstract class BaseExecuteLog {

	private static final Logger logger = LogManager.getLogger(BaseExecuteLog.class);

	public Map<String, BaseExecuteDetailLog> detailLogMap = new HashMap<String, BaseExecuteDetailLog>();

	private ILogger sender;

	private String execProcCode;

	private BEN_RECORD record;

	/**
	 * A single space until setPortCode; messages show it as such.
	 */
	private String portCode = " ";

	/**
	 * Must be set before newBEN_RECORD and the message methods, which read it.
	 */
	private Date accDate;

	/**
	 * The record stays null until newBEN_RECORD, so the other record methods need that call first.
	 */
	public BaseExecuteLog(ILogger sender, String execProcCode) {
		this.sender = sender;
		this.execProcCode = execProcCode;
	}

	/**
	 * The detail log kind of this run log.
	 */
	public abstract BaseExecuteDetailLog buildExecuteLogdetail();

	/**
	 * Starts a new record for the current portfolio and date; the detail logs of the previous
	 * record are dropped.
	 */
	public void newBEN_RECORD(String c_Dispatch_ID, String c_Fun_Code, String funRelaId) {
		// Portfolio and date are copied in at this point. Setting them later does not change this
		// record.
		this.record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		this.record.init(portCode, " ", accDate);
		this.record.setC_Dispatch_ID(c_Dispatch_ID);
		this.record.setC_Fun_Code(c_Fun_Code);
		this.record.setC_FunRela_Id(funRelaId);
		// Titles belong to the previous record. Clearing them makes createFirstTitle add fresh
		// title nodes to this one.
		this.detailLogMap.clear();
	}

	/**
	 * The detail log titled titleName: made on first use, with its title node added to the record.
	 */
	public BaseExecuteDetailLog createFirstTitle(String titleName) {
		BaseExecuteDetailLog detailLog = detailLogMap.get(titleName);
		// Repeating a title reuses its node, so it is never added to the record twice.
		if (detailLog == null) {
			BEN_RECORD_DETAIL_TEXT title = new BEN_RECORD_DETAIL_TEXT();
			title.setContent(titleName);
			title.setStatus(Status.SUCESS);
			this.record.addDetailParent(title);
			detailLog = buildExecuteLogdetail();
			detailLog.setRecord(title);
			detailLog.setGiven_record(this.record);
			detailLog.setExecProcCode(this.execProcCode);
			detailLogMap.put(titleName, detailLog);
		}
		return detailLog;
	}

	public void createBeginLogMsg() {
		this.record.BeginLog("组合【" + portCode + "】开始执行【" + YssFun.formatDate(accDate) + "】日的业务......");
		// Only the begin message is written to the sender. The end methods just set the record's
		// state.
		this.sender.write(execProcCode, this.record);
	}

	public void createEndLogSuccessMsg() {
		this.record.EndLog_Success("组合【" + portCode + "】【" + YssFun.formatDate(accDate) + "】日的业务执行成功！");
	}

	public void createEndLogFailMsg(String strError) {
		this.record.EndLog_Fail(strError);
	}

	public void createEndLogWarnMsg(String strError) {
		this.record.EndLog_Warn(strError);
	}

	/**
	 * Ends the record as failed (unless it already is) and adds the exception to its details.
	 */
	public void exceptionLog(Exception ex) {
		logger.error("组合【" + portCode + "】【" + YssFun.formatDate(accDate) + "】日的业务执行失败", ex);
		// Throwable.toString gives at least the class name when there is no message.
		String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
		// An earlier fail message is kept rather than overwritten. The exception text is appended
		// on every call.
		if (this.record.getC_Doing_Type() != BEN_RECORD.DoingType.Fail) {
			this.record.EndLog_Fail("组合【" + portCode + "】【" + YssFun.formatDate(accDate) + "】日的业务执行失败！");
		}
		this.record.appendDetailMes_Red(message);
	}

	public BEN_RECORD getRecord() {
		return record;
	}

	public ILogger getSender() {
		return sender;
	}

	public String getExecProcCode() {
		return execProcCode;
	}

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public Date getAccDate() {
		return accDate;
	}

	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}
}
