package executlog;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TEXT;

import java.util.HashMap;
import java.util.Map;

/**
 * The detail log under one title of a run log: its tables hang under the title node (getRecord)
 * of the run's record (getGiven_record); deatilRecords holds them by table key
 * (ExecuteTableLog.getTableKeyCode). A detail log made on its own (new AccountDetailLog()) starts
 * with an empty title node and record of its own, so its tables are kept rather than lost.
 */
public abstract class BaseExecuteDetailLog {

	/**
	 * Values are the tables, held as Object and keyed by table key.
	 */
	public Map<String, Object> deatilRecords = new HashMap<String, Object>();

	/**
	 * Placeholders only: createFirstTitle replaces both with the shared title node and run record.
	 */
	private BEN_RECORD_DETAIL_TEXT record = new BEN_RECORD_DETAIL_TEXT();

	private BEN_RECORD given_record = new BEN_RECORD();

	/**
	 * Empty until createFirstTitle sets it.
	 */
	private String execProcCode = "";

	private String busiItemName = "";

	public BaseExecuteDetailLog() {
	}

	public BEN_RECORD_DETAIL_TEXT getRecord() {
		return record;
	}

	public void setRecord(BEN_RECORD_DETAIL_TEXT record) {
		this.record = record;
	}

	public BEN_RECORD getGiven_record() {
		return given_record;
	}

	public void setGiven_record(BEN_RECORD given_record) {
		this.given_record = given_record;
	}

	public String getExecProcCode() {
		return execProcCode;
	}

	public void setExecProcCode(String execProcCode) {
		this.execProcCode = execProcCode;
	}

	public String getBusiItemName() {
		return busiItemName;
	}

	public void setBusiItemName(String busiItemName) {
		this.busiItemName = busiItemName;
	}
}
