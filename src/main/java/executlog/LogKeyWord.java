package executlog;

/**
 * The values of one row of a detail log table; the table headers (TableType and the other
 * header enums) name these fields.
 */
public class LogKeyWord {

	// 处理业务
	private String c_PRO_BUSSINESS = "";
	// 处理结果
	private String c_RESULT = "";
	// 数据条数
	private int n_DATA_COUNT = 0;
	// 原因
	private String c_REASON = "";
	// 建议处理方案
	private String c_ADVISE_PRO_PLAN = "";
	// 检查项目
	private String c_CHECK_ITEM = "";
	// 业务类型
	private String c_BUSSINESS_TYPE = "";

	/**
	 * Every field starts as "" or 0, so a row holds no nulls unless a setter is handed one. Each
	 * setter only replaces its value.
	 */
	public void setC_PRO_BUSSINESS(String c_PRO_BUSSINESS) {
		this.c_PRO_BUSSINESS = c_PRO_BUSSINESS;
	}

	public void setC_RESULT(String c_RESULT) {
		this.c_RESULT = c_RESULT;
	}

	public void setN_DATA_COUNT(int n_DATA_COUNT) {
		this.n_DATA_COUNT = n_DATA_COUNT;
	}

	public void setC_REASON(String c_REASON) {
		this.c_REASON = c_REASON;
	}

	public void setC_ADVISE_PRO_PLAN(String c_ADVISE_PRO_PLAN) {
		this.c_ADVISE_PRO_PLAN = c_ADVISE_PRO_PLAN;
	}

	public void setC_CHECK_ITEM(String c_CHECK_ITEM) {
		this.c_CHECK_ITEM = c_CHECK_ITEM;
	}

	public void setC_BUSSINESS_TYPE(String c_BUSSINESS_TYPE) {
		this.c_BUSSINESS_TYPE = c_BUSSINESS_TYPE;
	}
}
