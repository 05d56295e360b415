package executlog;

import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the tables of the detail logs: the table from its header (field name of LogKeyWord ->
 * column title) and the cells of a row from a LogKeyWord.
 */
public class ExecuteTableLog {

	/**
	 * Holds no state, so one shared instance serves all callers.
	 */
	private static final ExecuteTableLog INSTANCE = new ExecuteTableLog();

	private ExecuteTableLog() {
	}

	public static ExecuteTableLog getInstance() {
		return INSTANCE;
	}

	/**
	 * Key of a table within a detail log: exec process code and table type, e.g. "P01|ACT_SUCCESS".
	 */
	public String getTableKeyCode(String tableType, String execProcCode) {
		return execProcCode + "|" + tableType;
	}

	public BEN_RECORD_DETAIL_TABLE createTable(LinkedHashMap<String, String> header) {
		BEN_RECORD_DETAIL_TABLE table = new BEN_RECORD_DETAIL_TABLE();
		// Columns follow the header's insertion order. generateRowContent walks the same order, so
		// cells line up with titles.
		table.setHeadsList(new ArrayList<String>(header.values()));
		return table;
	}

	/**
	 * The cells of a row in header order; a value not set is a blank.
	 */
	public List<String> generateRowContent(LogKeyWord keyWord, LinkedHashMap<String, String> header) {
		List<String> values = new ArrayList<String>();
		for (Map.Entry<String, String> column : header.entrySet()) {
			Object value = null;
			try {
				// Header keys must be fields declared by LogKeyWord itself, since getDeclaredField
				// skips inherited ones. One unknown key fails the whole row. setAccessible lets
				// private fields be read.
				Field field = LogKeyWord.class.getDeclaredField(column.getKey());
				field.setAccessible(true);
				value = field.get(keyWord);
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException("no log column " + column.getKey(), e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			// A missing value is a single space, not an empty string.
			values.add(value == null ? " " : value.toString());
		}
		return values;
	}

	/**
	 * The conditions the function funCode is opened with from a log line; null when the function
	 * has none configured.
	 */
	public LocationFun getLocationFun(String funCode) {
		for (FunEnum fun : FunEnum.values()) {
			// Matched exactly and case-sensitively, as names mix cases ("AccSubject", "sec"). A
			// function without cons gives null, the same as an unknown code.
			if (fun.name().equals(funCode) && fun.getCons() != null) {
				return new LocationFun(funCode, fun.getCons());
			}
		}
		return null;
	}
}
