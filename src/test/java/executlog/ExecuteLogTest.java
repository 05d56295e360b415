/*
 * Exercises the accounting run log AccountLogNew and its detail log AccountDetailLog without a
 * database, capturing each record sent to the ILogger in a list. newRunLog sets the port, the
 * accounting date and a fresh BEN_RECORD. Titles, warning tables and error tables are then added
 * through the detail log, and the tests check how those rows change the record's DoingType and
 * which text and parameters they keep. Other tests check that a new record gets fresh titles, and
 * that an exception keeps an earlier failure message while adding its own text to the detail.
 */
package executlog;

import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TEXT;

import org.junit.Assert;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounting run log (AccountLogNew / AccountDetailLog) on the execution log types.
 */
public class ExecuteLogTest {

	/**
	 * JUnit 4 creates a new test instance per method, so each test starts with an empty list.
	 */
	private final List<BEN_RECORD> written = new ArrayList<BEN_RECORD>();

	private AccountLogNew newRunLog() throws Exception {
		// The logger lambda only collects records, so written.size() counts how many times the log
		// sent one.
		ILogger sender = (execProcCode, record) -> written.add(record);
		AccountLogNew log = new AccountLogNew(sender, "PROC1");
		log.setPortCode("P001");
		log.setAccDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"));
		log.newBEN_RECORD("D1", "valuation", "1");
		return log;
	}

	@Test
	public void errorAndWarnRowsGoUnderOneTitleAndSetTheRecordState() throws Exception {
		AccountLogNew log = newRunLog();
		// The begin message is sent once, and the record's text is expected to carry the port
		// code.
		log.createBeginLogMsg();
		Assert.assertEquals(1, written.size());
		Assert.assertTrue(log.getRecord().getC_Mes_Text().contains("P001"));

		AccountDetailLog detail = (AccountDetailLog) log.createFirstTitle("业务核算");
		detail.setBusiItemName("期货交割");
		// Asking for the same title again returns the same detail log, so rows under one title
		// share it.
		Assert.assertSame(detail, log.createFirstTitle("业务核算"));

		LogInfoBuilder warn = new LogInfoBuilder();
		InfoPlaceHolder ph = new InfoPlaceHolder();
		ph.setPortCode("P001");
		ph.setAccDate("2024-03-05");
		ph.setCommMsg(ParamEnum.AO_QH_HEJG.toString());
		warn.buildCommonInfo(CommInfoType.PARAM_NULL, ph);
		// A PARAM_NULL warning logged with no operations is expected to turn the record state to
		// Warn.
		detail.createWarnInfoTableLog(warn, null);
		Assert.assertEquals(BEN_RECORD.DoingType.Warn, log.getRecord().getC_Doing_Type());

		LogInfoBuilder error = new LogInfoBuilder();
		InfoPlaceHolder eph = new InfoPlaceHolder();
		eph.setFunCodeId(FunEnum.VchQuery);
		eph.setVchNum(12);
		error.buildSelfInfo(SelfInfoType.E007, eph, ExecuteLogTest.class, new IllegalStateException("凭证不平"));
		BEN_RECORD_DETAIL_FUN fun = new BEN_RECORD_DETAIL_FUN();
		fun.setFunCode(FunEnum.VchQuery.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("C_PORT_CODE", "P001");
		params.put("D_TRADE", "2024-03-05");
		// N_AMOUNT is added so the test can show which parameters survive. Only C_PORT_CODE and
		// D_TRADE are expected to be kept on the row's operation.
		params.put("N_AMOUNT", "3");
		fun.setParams(params);
		detail.createErrorInfoTableLog(error, new ArrayList<BEN_RECORD_DETAIL_FUN>(Arrays.asList(fun)));
		// An error after a warning moves the record state on to Fail.
		Assert.assertEquals(BEN_RECORD.DoingType.Fail, log.getRecord().getC_Doing_Type());

		List<BEN_RECORD_DETAIL_TEXT> titles = log.getRecord().getDetailParents();
		Assert.assertEquals(1, titles.size());
		Assert.assertEquals("业务核算", titles.get(0).getContent());
		List<Object> tables = titles.get(0).getChildren();
		// The warning table and the error table both hang under the single title, in the order
		// they were created.
		Assert.assertEquals(2, tables.size());

		BEN_RECORD_DETAIL_TABLE warnTable = (BEN_RECORD_DETAIL_TABLE) tables.get(0);
		BEN_RECORD_DETAIL_TABLE_ROW warnRow = warnTable.getRows().get(0);
		Assert.assertEquals("【警告】参数未设置，按默认值处理：组合【P001】日期【2024-03-05】AO_QH_HEJG", warnRow.getContent());
		// The row values are the business item name set on the detail log, the level word, and 0.
		Assert.assertEquals(Arrays.asList("期货交割", "警告", "0"), warnRow.getValues());

		BEN_RECORD_DETAIL_TABLE errorTable = (BEN_RECORD_DETAIL_TABLE) tables.get(1);
		BEN_RECORD_DETAIL_TABLE_ROW errorRow = errorTable.getRows().get(0);
		// One line holds the function name, the E007 code, the voucher number from the placeholder
		// and the exception message.
		Assert.assertEquals("【错误】凭证查询[E007]：凭证号【12】；异常信息：凭证不平", errorRow.getContent());
		Map<String, String> kept = errorRow.getOperation().get(0).getParams();
		Assert.assertEquals(2, kept.size());
		Assert.assertEquals("P001", kept.get("C_PORT_CODE"));
		Assert.assertFalse(kept.containsKey("N_AMOUNT"));
	}

	@Test
	public void aNewRecordStartsWithoutTheTitlesOfThePreviousOne() throws Exception {
		AccountLogNew log = newRunLog();
		AccountDetailLog first = (AccountDetailLog) log.createFirstTitle("业务核算");
		BEN_RECORD firstRecord = log.getRecord();
		// A new record drops the titles of the old one, so the same title text yields a new detail
		// log bound to the new record.
		log.newBEN_RECORD("D2", "valuation", "1");
		AccountDetailLog second = (AccountDetailLog) log.createFirstTitle("业务核算");
		Assert.assertNotSame(first, second);
		Assert.assertSame(log.getRecord(), second.getGiven_record());
		Assert.assertNotSame(firstRecord, log.getRecord());
	}

	@Test
	public void anExceptionFailsTheRecordOnce() throws Exception {
		AccountLogNew log = newRunLog();
		// The failure message set first stays as the record's text after exceptionLog; the
		// exception message is expected in C_Mes_Detail.
		log.createEndLogFailMsg("组合【P001】核算失败");
		log.exceptionLog(new RuntimeException("连接中断"));
		Assert.assertEquals(BEN_RECORD.DoingType.Fail, log.getRecord().getC_Doing_Type());
		Assert.assertEquals("组合【P001】核算失败", log.getRecord().getC_Mes_Text());
		Assert.assertTrue(log.getRecord().getC_Mes_Detail().contains("连接中断"));
	}
}
