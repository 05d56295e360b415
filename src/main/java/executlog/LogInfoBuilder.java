/*
 * Turns a message type, a placeholder and an optional exception into one reason string, which
 * getReason returns until the next build call replaces it. Both build methods end in build. Common
 * messages pass the type's own text, and function messages pass the function name followed by the
 * bracketed code. build then adds the level label, the placeholder values that are set (in a fixed
 * order) and, when an exception is given, the innermost cause's message.
 */
package executlog;

/**
 * Builds the reason text of one log line from a message type and the values of an
 * InfoPlaceHolder, e.g. "【警告】参数未设置，按默认值处理：组合【001】日期【2024-01-02】AO_QH_HEJG".
 */
public class LogInfoBuilder {

	/**
	 * Stays empty until a buildCommonInfo or buildSelfInfo call; each call overwrites it rather
	 * than appending to it.
	 */
	private String reason = "";

	private String busiItemName = "";

	public void buildCommonInfo(CommInfoType infoType, InfoPlaceHolder placeHolder) {
		buildCommonInfo(infoType, placeHolder, null);
	}

	public void buildCommonInfo(CommInfoType infoType, InfoPlaceHolder placeHolder, Throwable ex) {
		reason = build(infoType.getLevel(), infoType.getText(), placeHolder, ex);
	}

	/**
	 * The code's meaning belongs to the function of placeHolder (setFunCodeId); key is the
	 * bundle the function belongs to.
	 */
	public void buildSelfInfo(SelfInfoType infoType, InfoPlaceHolder placeHolder, Class<?> key) {
		buildSelfInfo(infoType, placeHolder, key, null);
	}

	public void buildSelfInfo(SelfInfoType infoType, InfoPlaceHolder placeHolder, Class<?> key, Throwable ex) {
		StringBuilder text = new StringBuilder();
		if (placeHolder.funCodeId != null) {
			text.append(placeHolder.funCodeId.getFunName());
		}
		// With no funCodeId the text is only the code, e.g. "[E003]"; with one it is the function
		// name followed by "[E003]".
		text.append("[").append(infoType.name()).append("]");
		reason = build(infoType.getLevel(), text.toString(), placeHolder, ex);
	}

	private String build(InfoLevel level, String text, InfoPlaceHolder ph, Throwable ex) {
		StringBuilder buf = new StringBuilder();
		buf.append("【").append(level.getLabel()).append("】").append(text);
		StringBuilder values = new StringBuilder();
		append(values, "组合", ph.portCode);
		append(values, "组合名称", ph.portName);
		append(values, "日期", ph.accDate);
		append(values, "确认日期", ph.confirmDate);
		append(values, "功能", ph.funName);
		append(values, "核算项目", ph.dvaItemName);
		append(values, "证券", ph.secCode);
		append(values, "交易数量", ph.jysl);
		append(values, "库存数量", ph.amount);
		append(values, "凭证号", ph.vchNum);
		append(values, "分录号", ph.flNum);
		append(values, "科目", ph.kmCode);
		append(values, "对应科目", ph.kmCodeT);
		append(values, "本位币金额", ph.portMoney);
		append(values, "原币金额", ph.origMoeny);
		append(values, "表", ph.tableName);
		append(values, "字段", ph.field);
		append(values, "操作", ph.operation);
		if (ph.daiName != null) {
			values.append(ph.daiName);
		}
		if (ph.commMsg != null) {
			values.append(ph.commMsg);
		}
		if (ph.anything != null) {
			values.append(ph.anything);
		}
		// Only the labelled pairs and the three unlabelled strings above count here; when none is
		// set, the colon separator is left out.
		if (values.length() > 0) {
			buf.append("：").append(values);
		}
		if (ex != null) {
			// Walks to the deepest cause; the self-reference check stops the loop on a cause whose
			// getCause returns itself.
			Throwable cause = ex;
			while (cause.getCause() != null && cause.getCause() != cause) {
				cause = cause.getCause();
			}
			String message = cause.getMessage();
			// A null or empty message falls back to the cause's toString, so at least the
			// exception class reaches the log.
			buf.append("；异常信息：").append(message == null || message.isEmpty() ? cause.toString() : message);
		}
		return buf.toString();
	}

	/**
	 * A null value drops its label as well, e.g. with only portCode "001" set the values read
	 * 组合【001】.
	 */
	private void append(StringBuilder values, String label, Object value) {
		if (value != null) {
			values.append(label).append("【").append(value).append("】");
		}
	}

	public String getReason() {
		return reason;
	}

	public String getBusiItemName() {
		return busiItemName;
	}

	public void setBusiItemName(String busiItemName) {
		this.busiItemName = busiItemName;
	}
}
