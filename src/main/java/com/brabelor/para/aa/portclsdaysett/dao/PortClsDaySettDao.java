/*
 * Builds, stores and reads base-date rows for a portfolio and class, each row holding a start date
 * (D_TO_LIST) and an end date (D_OFF_LIST). generateData drives the write path: generateList
 * expands the frequency parameters in a string map into PortClsDaySett objects, the
 * rule-adjustment DAO builds its rows from the same map, and both sets are deleted and re-inserted
 * on one connection with a single commit. Every generated date goes through the holiday calendar
 * via adjustDate or getEndDate, which apply the TQ, DR or YH operator. getViewDateList,
 * getPortClsDaySett and queryPojos read audited rows back.
 */
package com.brabelor.para.aa.portclsdaysett.dao;

import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.portclsdayadjust.dao.PortClsDayAdjustDao;
import com.brabelor.para.aa.portclsdayadjust.dao.PortClsDayAdjustSqlBuilder;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.bi.hday.service.impl.HdayService;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Title: [策略日基准日期设置]</p>
 */
public class PortClsDaySettDao extends GeneralDao {
	/**
	 * Typed view of the inherited builder, set once in the constructor, so that the delete
	 * statements can be built without casting at each use.
	 */
	private PortClsDaySettSqlBuilder clsDaySettSqlBuilder = null;

	public PortClsDaySettDao(DbPool pool, SQLBuilder builder) {
		super(pool, builder);
		// The builder passed in must be a PortClsDaySettSqlBuilder; any other type fails here with
		// a ClassCastException when the DAO is constructed.
		clsDaySettSqlBuilder = (PortClsDaySettSqlBuilder)sqlbuilder;
	}

	/**
	 * Inserts every bean on one new connection and commits only after the whole list has been
	 * inserted, returning the keys in list order. A null list is rejected, and an empty list
	 * commits nothing and returns an empty list. Any failure, including the null check, comes out
	 * as a DataAccessException.
	 */
	@Override
	public <T extends BaseBean> List<String> insert(List<T> list)
			throws DataAccessException {

		List<String> cidenList = new ArrayList<String>();
		Connection conn = null;
		try {
			if (list == null) 
				throw new InvalidParametersException("list数据不能为空");

			conn = loadNewConnection();
			// With auto-commit off, the rows are committed together at the single commit after the
			// loop.
			conn.setAutoCommit(false);
			for (T pojo : list) {
				if (pojo instanceof ParamPojo) {
					((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				String ciden = insert(pojo,conn);
				cidenList.add(ciden);
			}
			conn.commit();
			// Auto-commit is switched back on before the connection is released in finally.
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
		return cidenList;
	}
	
	
	/**
	 * @Description 生成数据
	 * @param paraMap
	 */
	public void generateData(HashMap<String, String> paraMap){
		Connection conn = null;
        try {
        	// The list is generated before the connection is opened. An empty list makes the
        	// get(0) below throw, and that surfaces as a DataAccessException.
        	List<BasePojo> list = generateList(paraMap);
        	PortClsDayAdjustDao portClsDayAdjustDao = new PortClsDayAdjustDao(pool, new PortClsDayAdjustSqlBuilder());
        	/**获取策略日规则调整的数据*/
        	List<BasePojo> ruleList = portClsDayAdjustDao.generateRuleList(paraMap);
            
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            //点击生成 有了数据 才进行删除
            if(((PortClsDaySett)list.get(0)).getD_TO_LIST() != null &&((PortClsDaySett)list.get(0)).getD_OFF_LIST() != null ){
            	/**删除策略日基准日期设置的数据*/
                deleteData(list,conn);
                /**删除策略日规则调整的数据*/
                portClsDayAdjustDao.deleteRuleData(ruleList,conn);
            }

            // For TSXH the stored row is removed by port, class, the DATE_LIST start date and date
            // type, because regenerated TSXH starts can differ from the old ones and a
            // date-by-date batch delete might miss them.
            if("TSXH".equals(paraMap.get("C_RQ_PL"))){
            	deleteDateTsxh(paraMap, conn);
            }
            
            /**时刻坐标的时候  向策略日基准日期设置表中直接插入数据*/
            if(!StringUtil.IsNullOrEmpty(paraMap.get("DATE_LIST")) && !"TSXH".equals(paraMap.get("C_RQ_PL"))){
            	List<BasePojo> finalList = new ArrayList<BasePojo>();
            	PortClsDaySett basePojo = (PortClsDaySett) list.get(0);
            	PortClsDaySett pojo = null;;
				String[] ss = paraMap.get("DATE_LIST").split(",");
				for (String date : ss) {
					// getNewPojo copies the template's identity, date type, audit state, modifier
					// and modify time, and the loop then sets only the two dates.
					pojo = getNewPojo(basePojo);
					pojo.setD_TO_LIST(YssFun.toDate(date));
					pojo.setD_OFF_LIST(YssFun.toDate(date));
					finalList.add(pojo);
				}

				super.insert(finalList,conn);
	            /**保存策略日规则调整的数据*/
	            portClsDayAdjustDao.insert(ruleList,conn);
            }else {
            	/**保存策略日基准日期设置的数据*/
	            super.insert(list,conn);
	            /**保存策略日规则调整的数据*/
	            portClsDayAdjustDao.insert(ruleList,conn);
            }
            
            // Both tables are committed together, so a failure in any delete or insert leaves
            // nothing committed from this call.
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new DataAccessException("生成失败：" + ex.getMessage(), ex);
        } finally {
            releaseConnection(conn);
        }

	}
	
	
	
	/**
	 * 根据传递来的数据，删除数据
	 * @param list
	 * @param conn
	 * @throws Exception
	 */
	public void deleteData(List<BasePojo> list, Connection conn) throws Exception {
        // Runs one batch entry per bean, matching on port, class, start date and end date. The
        // connection belongs to the caller, so this method neither commits nor closes it; it only
        // closes the statement.
        PreparedStatement pst = null;
        String sql = "";
        try {
            sql=clsDaySettSqlBuilder.deleteDataSql();
            pst = conn.prepareStatement(sql);

            for (BasePojo portClsDaySett : list) {
            	pst.setString(1, ((PortClsDaySett) portClsDaySett).getC_PORT_CODE());
                pst.setString(2, ((PortClsDaySett) portClsDaySett).getC_PORT_CLS_CODE());
                pst.setDate(3, DbFun.sqlDate(((PortClsDaySett) portClsDaySett).getD_TO_LIST()));
                pst.setDate(4, DbFun.sqlDate(((PortClsDaySett) portClsDaySett).getD_OFF_LIST()));
                pst.addBatch();
            }
            pst.executeBatch();
            pst.clearBatch();
        } catch (Exception e) {
            throw e;
        } finally {
            closeStatementFinal(pst);
        }
    }

	/**
	 * 策略日基准日期设置 时刻坐标 删除数据
	 * @param paraMap
	 * @param conn
	 * @throws Exception
	 */
	private void deleteDateTsxh(HashMap<String, String> paraMap, Connection conn) throws Exception {
		// Deletes with a single statement, and the caller commits. DATE_LIST is parsed here as one
		// date, which is the start date used by the TSXH branch of generateList.
		PreparedStatement pst = null;
		try {
			String sql = clsDaySettSqlBuilder.deleteDataTsxhSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1,paraMap.get("C_PORT_CODE"));
			pst.setString(2,paraMap.get("C_PORT_CLS_CODE"));
			pst.setDate(3,DbFun.sqlDate(YssFun.toDate(paraMap.get("DATE_LIST"))));
			pst.setString(4,paraMap.get("C_DATE_YWLX"));
			pst.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			closeStatementFinal(pst);
		}
	}

	
	/**
	 * 组合生成策略日基准日期设置信息
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public List<BasePojo> generateList(HashMap<String, String> paraMap) throws Exception{
		// Turns the parameter map into unsaved rows. N_YEAR, N_CHECK and, once a frequency is
		// present, N_END are parsed with Integer.valueOf, so a missing or non-numeric value throws
		// NumberFormatException. C_RQ_PL selects the scheme, N_BEGIN (split on '|') lists the
		// anchors, and N_BEGIN_EXTEND lists day-of-month entries or the TSXH step.
		List<BasePojo> list = new ArrayList<BasePojo>();
		String C_PORT_CODE = paraMap.get("C_PORT_CODE");
		String C_PORT_CLS_CODE = paraMap.get("C_PORT_CLS_CODE");
		String C_DATE_YWLX = paraMap.get("C_DATE_YWLX");
		String C_HDAY_CODE = paraMap.get("C_HDAY_CODE");
		String C_HADY_OPER = paraMap.get("C_HADY_OPER");
		String C_RQ_PL = paraMap.get("C_RQ_PL");
		int  N_YEAR = Integer.valueOf(paraMap.get("N_YEAR"));
		int N_CHECK = Integer.valueOf(paraMap.get("N_CHECK"));//0:未审核，1:已审核

		List<String> beginList = StringUtil.split(paraMap.get("N_BEGIN"), "\\|");
		String Fact_N_BEGIN=null;
		String C_YEAR_TYPE = paraMap.get("C_YEAR_TYPE");
		List<String> beginExtendList = StringUtil.split(paraMap.get("N_BEGIN_EXTEND"), "\\|");
		// 日期频率为年频 参数为空
		if (beginList == null || beginList.size() == 0) {
			PortClsDaySett pojo = new PortClsDaySett();
			pojo.setC_PORT_CODE(C_PORT_CODE);
			pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
			pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
			pojo.setModifier(AppContext.getInstance().getUserCode());
			pojo.setModifyDate(DateUtil.getCurrent());
			pojo.setAuditState(0);
			list.add(pojo);
			return list;
		}

		// 日期频率为周、月、日，参数为频率参数
		int N_END = Integer.valueOf(paraMap.get("N_END"));
		
		int beginYear = N_YEAR;
		int endYear = N_YEAR;  
		// For YEAR_ALL with N_YEAR_END present, the loop below runs over every year from N_YEAR to
		// N_YEAR_END inclusive. Otherwise it runs for N_YEAR only.
		if ("YEAR_ALL".equals(C_YEAR_TYPE) && paraMap.containsKey("N_YEAR_END")) {
			endYear = Integer.valueOf(paraMap.get("N_YEAR_END")); 
		}
		
		// 记录已生成的起始日期，避免重复生成
		HashMap<String, String> dataList = new HashMap<String, String>();
		// The Calendar field and amount that advance to the next period. They are set per anchor
		// in the generic branch and carried between iterations.
		int type = 0;
		int step = 0;
		for (int currYear = beginYear; currYear <= endYear; currYear++) { // 跨年计算
			Calendar calender = Calendar.getInstance();
			if ("MJYF".equals(C_RQ_PL) || "MNYF".equals(C_RQ_PL)) {
				List<Integer> monthsList = new ArrayList<Integer>();
				if ("MJYF".equals(C_RQ_PL)) {
					// 以逢节月的月份进行处理，1月对应的是每年度的1、4、7、10月
					for (int i = 0; i < 12; i+=3) {
						for (String monthStr : beginList) {
							if (Integer.valueOf(MonthEnum.valueOf(monthStr)
									.toString()) < 3) {
								monthsList.add(Integer.valueOf(MonthEnum
										.valueOf(monthStr).toString())+ i);
							}
						}
					}
				} else {
					// 将月份转换为数值
					for (String monthStr : beginList) {
						monthsList.add(Integer.valueOf(MonthEnum.valueOf(
								monthStr).toString()));
					}
				}
				for (Integer month : monthsList) {
					// 添加日期
					for (String beginStr : beginExtendList) {
						int N_BEGIN = 0;
						// Each extend entry has a two-character prefix followed by the day of the
						// month, so only the digits after the prefix are read.
						N_BEGIN = Integer.parseInt(beginStr.substring(2));
						calender.set(currYear, month, N_BEGIN);
						// Calendar is lenient, so a day past the month's end rolls into the next
						// month. For example, setting April 31 gives May 1, and the code then
						// steps back a month and uses April's last day, the 30th.
						if (YssFun.getMonth(calender.getTime()) != month + 1) {// 结果超过这个月了
							calender.add(Calendar.MONTH, -1);// 往前推一个月
							calender.set(Calendar.DATE,
									calender.getActualMaximum(Calendar.DATE));// 设定日期为该月最后一天
						}
						Date D_begin = adjustDate(calender.getTime(),
								C_HDAY_CODE, C_HADY_OPER);
						// A start date that was already produced is skipped, so a duplicate anchor
						// adds no second row.
						if (dataList
								.containsKey(DateUtil.dateToString(D_begin,
										"yyyy-MM-dd"))) {// 表示该起始日已经生成过数据
							calender.add(type, step);
							D_begin = adjustDate(calender.getTime(),
									C_HDAY_CODE, C_HADY_OPER);
							continue;
						}
						dataList.put(DateUtil.dateToString(D_begin,
								"yyyy-MM-dd"), DateUtil.dateToString(
								D_begin, "yyyy-MM-dd"));
						// The end date is the adjusted start plus N_END calendar days, and the
						// holiday operator is then applied to the sum.
						Date D_end = adjustDate(YssFun.addDay(D_begin,
								N_END), C_HDAY_CODE, C_HADY_OPER);
						// 基准日期
						PortClsDaySett pojo = new PortClsDaySett();
						pojo.setC_PORT_CODE(C_PORT_CODE);
						pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
						pojo.setD_TO_LIST((Date) D_begin.clone());
						pojo.setD_OFF_LIST(D_end);
						pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
						pojo.setModifier(AppContext.getInstance().getUserCode());
						pojo.setModifyDate(DateUtil.getCurrent());
						pojo.setAuditState(N_CHECK);
						list.add(pojo);
						calender.add(type, step);
					}
				}
				continue;
			}

			// The MZDNR, MYDNR and MJD anchors are handed to helpers that append rows for the
			// whole year. All other anchors fall through to the stepping loop below.
			for (String begin : beginList) {
				// 逢周处理
				if ("MZDNR".equals(C_RQ_PL)) {
					PortClsDaySett pojo = new PortClsDaySett();
					pojo.setC_PORT_CODE(C_PORT_CODE);
					pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
					pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
					pojo.setAuditState(N_CHECK);
					dealWeekData(list, pojo, begin, currYear, C_HDAY_CODE, N_END, C_HADY_OPER);
					continue;
				}
				
				// 逢月处理
				if ("MYDNR".equals(C_RQ_PL)) {
					PortClsDaySett pojo = new PortClsDaySett();
					pojo.setC_PORT_CODE(C_PORT_CODE);
					pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
					pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
					pojo.setAuditState(N_CHECK);
					dealMonthData(list, pojo, begin, currYear, C_HDAY_CODE, N_END, C_HADY_OPER);
					continue;
				}
				
				// 逢季处理
				if ("MJD".equals(C_RQ_PL)) {
					PortClsDaySett pojo = new PortClsDaySett();
					pojo.setC_PORT_CODE(C_PORT_CODE);
					pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
					pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
					pojo.setModifier(AppContext.getInstance().getUserCode());
					pojo.setModifyDate(DateUtil.getCurrent());
					pojo.setAuditState(N_CHECK);
					dealJdData(list, pojo, begin, currYear, C_HDAY_CODE, N_END, C_HADY_OPER);
					continue;
				}
				
				// Reads the digits after the two-character prefix. A non-numeric remainder, as in
				// the JZRQSZ_DAYLOOP anchors, leaves N_BEGIN at 0. Fact_N_BEGIN remembers the last
				// numeric anchor and is not reset for later anchors or years.
				int N_BEGIN = 0;
				if(StringUtils.isNumeric(begin.substring(2))) {
					 N_BEGIN = Integer.parseInt(begin.substring(2));
					 Fact_N_BEGIN = begin;
				}
				
			    if ("MY".equals(C_RQ_PL)) {
					type = Calendar.MONTH;
					step = 1;
					// MD32 to MD36 are weekday codes rather than day numbers, so they start on day
					// 1 and are later moved to the first Monday to Friday of each month.
					if( begin.equals("MD32") || begin.equals("MD33") || begin.equals("MD34") || begin.equals("MD35") || begin.equals("MD36")){
						N_BEGIN = 1;
					}
					// The loop starts one period before January so that an earlier-period date
					// that the holiday shift pushes into currYear is still examined. Dates still
					// in the previous year are skipped by the while loop.
					calender.set(currYear, 0, N_BEGIN);
					calender.add(type, -1); // 先减一再处理
				} else if ("MZ".equals(C_RQ_PL)) {
					type = Calendar.DATE;
					step = 7;
					// Finds the first January date whose DAY_OF_WEEK is N_BEGIN+1, so N_BEGIN=1
					// means Monday. For example, if December 31 is a Tuesday (n=3) and N_BEGIN=1,
					// then n>N_BEGIN gives 7+1-3+1 = January 6, a Monday.
					calender.set(currYear - 1, 11, 31);
					int n = calender.get(Calendar.DAY_OF_WEEK);
					if (n <= N_BEGIN) {
						calender.set(currYear, 0, N_BEGIN - n + 1);
					} else {
						calender.set(currYear, 0, step + N_BEGIN - n + 1);
					}
					calender.add(type, -step); // 先减一周再处理
				} else if ("MJMY".equals(C_RQ_PL)) {
					type = Calendar.MONTH;
					step = 3;
					// Quarterly steps are anchored on January N_BEGIN of N_YEAR, backed off by one
					// month for MJMY and by one quarter for MJCY.
					calender.set(N_YEAR, 0, N_BEGIN);
					calender.add(type, -1); // 先减一月再处理
				} else if ("MJCY".equals(C_RQ_PL)) {
					type = Calendar.MONTH;
					step = 3;
					calender.set(N_YEAR, 0, N_BEGIN);
					calender.add(type, -3); // 先减一季再处理
				}else if ("TSXH".equals(C_RQ_PL)) {
					type = Calendar.DATE;
					// TSXH steps by the number of days in the first extend entry, starting from
					// the DATE_LIST date. A step of 10 gives starts 10 days apart.
					step = Integer.parseInt(beginExtendList.get(0));
					calender.setTime(YssFun.toDate(paraMap.get("DATE_LIST")));
				}

				Date D_begin = adjustDate(calender.getTime(),
						C_HDAY_CODE, C_HADY_OPER);
				// Generates rows until the adjusted start passes currYear. Starts that fall before
				// currYear only advance the calendar and produce no row.
				while (DateUtil.getYear(D_begin) <= currYear) {
					// 跳过策略日内计算跨越年月的数据
					if (DateUtil.getYear(D_begin) != currYear) {
						calender.add(type, step);
						D_begin = adjustDate(calender.getTime(), C_HDAY_CODE, C_HADY_OPER);
						continue;
					}
					
					// 每月默认周一至周五时，从月初起找到对应的星期
					if(  Fact_N_BEGIN != null && ( Fact_N_BEGIN.equals("MD32") ||Fact_N_BEGIN.equals("MD33") || Fact_N_BEGIN.equals("MD34") || Fact_N_BEGIN.equals("MD35") || Fact_N_BEGIN.equals("MD36"))){
						// Rescans from day 1 of the current month until Date.toString, which
						// always begins with an English day abbreviation, shows the requested
						// weekday.
						calender.set(Calendar.DATE, 1);
						if( Fact_N_BEGIN.equals("MD32")){
							while (!calender.getTime().toString().substring(0,3).contains("Mon")){
								calender.add(Calendar.DATE, 1);
								D_begin = adjustDate(calender.getTime(), C_HDAY_CODE, C_HADY_OPER);
							}
						}else if( Fact_N_BEGIN.equals("MD33")){
							while (!calender.getTime().toString().substring(0,3).contains("Tue")){
								calender.add(Calendar.DATE, 1);
								D_begin = adjustDate(calender.getTime(), C_HDAY_CODE, C_HADY_OPER);
							}
						}else if( Fact_N_BEGIN.equals("MD34")){
							while (!calender.getTime().toString().substring(0,3).contains("Wed")){;
								calender.add(Calendar.DATE, 1);
								D_begin = adjustDate(calender.getTime(), C_HDAY_CODE, C_HADY_OPER);
							}
						}else if( Fact_N_BEGIN.equals("MD35")){
							while (!calender.getTime().toString().substring(0,3).contains("Thu")){
								calender.add(Calendar.DATE, 1);
								D_begin = adjustDate(calender.getTime(), C_HDAY_CODE, C_HADY_OPER);
							}
						}else if( Fact_N_BEGIN.equals("MD36")){
							while (!calender.getTime().toString().substring(0,3).contains("Fri")){
								calender.add(Calendar.DATE, 1);
								D_begin = adjustDate(calender.getTime(), C_HDAY_CODE, C_HADY_OPER);
							}
						}
					}
					if (dataList.containsKey(DateUtil.dateToString(D_begin,
							"yyyy-MM-dd"))) { // 表示该起始日已经生成过数据
						calender.add(type, step);
						D_begin = adjustDate(calender.getTime(), C_HDAY_CODE,
								C_HADY_OPER);
						continue;
					}
					dataList.put(DateUtil.dateToString(D_begin, "yyyy-MM-dd"),
							DateUtil.dateToString(D_begin, "yyyy-MM-dd"));
					// Recomputes the start from the calendar's current position, because the
					// weekday scan may leave D_begin stale when day 1 already matches.
					D_begin = adjustDate(calender.getTime(), C_HDAY_CODE,
							C_HADY_OPER);// 再来一次，不然推迟的日子不对
					Date D_end = adjustDate(YssFun.addDay(D_begin, N_END),
							C_HDAY_CODE, C_HADY_OPER);
					PortClsDaySett pojo = new PortClsDaySett();
					pojo.setC_PORT_CODE(C_PORT_CODE);
					pojo.setC_PORT_CLS_CODE(C_PORT_CLS_CODE);
					pojo.setD_TO_LIST((Date) D_begin.clone());
					pojo.setD_OFF_LIST(D_end);
					pojo.setC_DV_DATE_TYPE(C_DATE_YWLX);
					pojo.setModifier(AppContext.getInstance().getUserCode());
					pojo.setModifyDate(DateUtil.getCurrent());
					pojo.setAuditState(N_CHECK);
					list.add(pojo);
					
					// H2H measures the next period from this adjusted start, and T2H measures it
					// from the end date. With a TSXH step of 10, a start on the 5th and N_END 3,
					// the next start is the 15th under H2H and the 18th under T2H.
					if ("JZRQSZ_DAYLOOP_H2H".equals(begin)) {
						calender.setTime(D_begin);
					} else if ("JZRQSZ_DAYLOOP_T2H".equals(begin)) {
						calender.setTime(D_end);
					}
					
					calender.add(type, step);
					// Restores the anchor day after each month step, because Calendar.add clamps
					// it. For N_BEGIN 31, January 31 plus one month becomes February 29 in a leap
					// year, and without this reset every later month would stay on the 29th
					// instead of returning to the 31st in March.
					if ("MY".equals(C_RQ_PL) || "MJMY".equals(C_RQ_PL) || "MJCY".equals(C_RQ_PL) ) {
						// 日期不超过当月的最大天数
						int tempDays = N_BEGIN;
						if (N_BEGIN >= calender
								.getActualMaximum(Calendar.DATE)) {
							tempDays = calender
									.getActualMaximum(Calendar.DATE);
						}
						calender.set(Calendar.DATE, tempDays);
					}
					D_begin = adjustDate(calender.getTime(), C_HDAY_CODE,
							C_HADY_OPER);
					// Stops the loop if the holiday lookup returns no date.
					if (D_begin == null) {
						break;
					}
				}
			}
		}
		return list;
	}

	/**
	 * 逢月处理
	 * @param list
	 * @param begin
	 * @param currYear
	 * @param c_HDAY_CODE
	 * @throws YssException 
	 */
	private void dealMonthData(List<BasePojo> list, PortClsDaySett pojo, String begin,
			int currYear, String c_HDAY_CODE, int n_END, String c_HADY_OPER) throws YssException {
		// 获取交易日（节假日）MAP，1 -- 12月，value是交易日 List
		Map<Integer, List<Date>> MonthWorkDays = HolidaysAide.getAllMonthWorkDays(currYear, c_HDAY_CODE);
		// A numeric anchor picks the nth workday of each month, counted from the end when
		// negative. A non-numeric anchor leaves the value at 0, which picks the last workday. The
		// month map is read with keys 1 to its size.
		int N_BEGIN = 0;
		// 正数或者负数 基准日
		if (YssFun.isNumeric(begin)) {
			N_BEGIN = Integer.parseInt(begin);
		}
		for (int i = 1; i <= MonthWorkDays.size(); i++) {
			List<Date> dateList = new ArrayList<Date>();
			dateList = MonthWorkDays.get(i);
			if (dateList != null && dateList.size() > 0) {
				int n = getMonthDateIndex(N_BEGIN, dateList.size());
				//基准日期 
				Date D_begin = dateList.get(n);
				//周期日期
				Date D_end = adjustDate(YssFun.addDay(D_begin, n_END), c_HDAY_CODE, c_HADY_OPER);
				
				PortClsDaySett newPojo = new PortClsDaySett();
				newPojo.setC_PORT_CODE(pojo.getC_PORT_CODE());
				newPojo.setC_PORT_CLS_CODE(pojo.getC_PORT_CLS_CODE());
				newPojo.setC_DV_DATE_TYPE(pojo.getC_DV_DATE_TYPE());
				newPojo.setModifier(AppContext.getInstance().getUserCode());
				newPojo.setModifyDate(DateUtil.getCurrent());
				newPojo.setAuditState(pojo.getAuditState());
				
				newPojo.setD_TO_LIST((Date) D_begin.clone());
				newPojo.setD_OFF_LIST(D_end);
				list.add(newPojo);
			}
		}
	}
	
	/**
	 * Turns a 1-based position into a list index, clamped to the list. With 20 workdays, 3 gives
	 * index 2, 25 is clamped to 19, -1 gives 19 and -25 gives -5, which is clamped to 0. A value
	 * of 0 also gives 19, the last workday.
	 */
	private int getMonthDateIndex(int nSubFreq, int size){
    	int index = 0 ;
    	if(nSubFreq > 0 ){// 正数时处理
    		index = nSubFreq ;
    		if(size > 0 ){
    			if(size < index){
    				index = size ;
    			}
    			index --;
    		}
    	}else {
    		if(size > 0){
    			index = Math.min(size - 1, size + nSubFreq);
    			if(index < 0){
    				index = 0 ;
    			}
    		}
    	}
    	
    	return index ;
	}
	
	/**
	 * 逢周处理
	 * @param list
	 * @param begin
	 * @param currYear
	 * @param c_HDAY_CODE
	 * @throws YssException 
	 */
	private void dealWeekData(List<BasePojo> list, PortClsDaySett pojo, String begin,
			int currYear, String c_HDAY_CODE, int n_END, String c_HADY_OPER) throws YssException {
		// 获取交易日（节假日）MAP，1 -- 本年度所有周，值是交易日 List
		Map<Integer, List<Date>> weekWorkDays = HolidaysAide.getAllWeekWorkDays(currYear, c_HDAY_CODE);
		// Works like dealMonthData, but over the week buckets of currYear's workdays, taking one
		// workday per week that has any.
		int N_BEGIN = 0;
		// 正数或者负数 基准日
		if (YssFun.isNumeric(begin)) {
			N_BEGIN = Integer.parseInt(begin);
		}
		for (int i = 1; i <= weekWorkDays.size(); i++) {
			List<Date> dateList = new ArrayList<Date>();
			dateList = weekWorkDays.get(i);
			if (dateList != null && dateList.size() > 0) {
				int n = getWeekDateIndex(N_BEGIN, dateList.size());
				Date D_begin = dateList.get(n);
				Date D_end = adjustDate(YssFun.addDay(D_begin, n_END), c_HDAY_CODE, c_HADY_OPER);
				PortClsDaySett newPojo = new PortClsDaySett();
				newPojo.setC_PORT_CODE(pojo.getC_PORT_CODE());
				newPojo.setC_PORT_CLS_CODE(pojo.getC_PORT_CLS_CODE());
				newPojo.setC_DV_DATE_TYPE(pojo.getC_DV_DATE_TYPE());
				newPojo.setModifier(AppContext.getInstance().getUserCode());
				newPojo.setModifyDate(DateUtil.getCurrent());
				newPojo.setAuditState(pojo.getAuditState());
				newPojo.setD_TO_LIST((Date) D_begin.clone());
				newPojo.setD_OFF_LIST(D_end);
				list.add(newPojo);
			}
		}
	}
	

	/**
	 * Has the same clamping as getMonthDateIndex without the size check; the caller only passes
	 * non-empty lists. With 5 workdays, 2 gives index 1, 9 gives 4, -1 gives 4 and -7 gives 0.
	 */
	private int getWeekDateIndex(int nSubFreq, int size){
    	int index = 0 ;
    	if(nSubFreq > 0){// 正数时处理
    		index = nSubFreq ;
    		if(index > size){
    			index = size ;
    		}
    		index --;
    	}else{
    		index = Math.min(size - 1, size + nSubFreq) ;
    		if(index < 0){
    			index = 0 ;
    		}
    	}
    	
    	return index ;
	}
	
	
    
	/**
	 * 根据C_HDAY_CODE调整日期
	 * @param baseDate
	 * @param C_HDAY_CODE
	 * @param C_HADY_OPER
	 * @return
	 */
	private Date adjustDate(Date baseDate, String C_HDAY_CODE, String C_HADY_OPER) throws YssException {
		// Workdays are returned unchanged. On a non-workday, TQ moves back to the previous
		// workday, YH moves forward to the next one, and DR or any other operator keeps the date.
		boolean isWorkDay = HolidaysAide.isWorkDay(baseDate,C_HDAY_CODE);
		if(isWorkDay){// 工作日直接返回
			return baseDate;
		}
		if ("TQ".equalsIgnoreCase(C_HADY_OPER)) {// 非工作日取上一个工作日
			return HolidaysAide.getTargetDateOnHoliday(baseDate, C_HDAY_CODE,-1, "DATETYPE_WORK");
		}else if ("DR".equalsIgnoreCase(C_HADY_OPER)) { // 当日
			return baseDate;
		}else if ("YH".equalsIgnoreCase(C_HADY_OPER)) {// 非工作日直接找下一个工作日
			return HolidaysAide.getTargetDateOnHoliday(baseDate, C_HDAY_CODE, 1, "DATETYPE_WORK");
		}
		return baseDate;
	}
	
	
	/**
	 *	策略日基准查询--实例数据--年份数据获取
	 * @param paraMap
	 * @return
	 */
	public List<String> getViewDateList(HashMap<String, String> paraMap) {
		// Collects every calendar day covered by audited rows whose start falls in the requested
		// year, for the listed ports and, if given, the date type. Days from overlapping ranges
		// appear once, and the order follows the HashSet, so it is not sorted.
		List<String> resultList = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {

			conn = this.loadNewConnection();
			/**根据组合 + 年份（基准日期） 取得策略日的投资日和结束日，设置投资日到结束日之间的数据（包含）为查询支持的数据*/
			String sql = " select distinct d_to_list,d_off_list from T_P_AA_PORT_CLS_DAY where " +
					"n_check_state = 1 and to_char(d_to_list,'yyyy') = ? and " +
					"c_port_code in (select * from table(?)) ";
			boolean flg = false ;
			if(paraMap.containsKey("C_DV_DATE_TYPE")){
				sql += "and  c_dv_date_type = ?" ;
				flg = true ;
			}
			
			st = conn.prepareStatement(sql);
			String year = paraMap.get("N_YEAR") == null ? YssFun.formatDate(new Date(),"yyyy") : paraMap.get("N_YEAR");
			st.setString(1,year);
			// The port codes are bound as one array parameter and expanded in SQL through
			// table(?), so the list length does not change the statement.
			st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(paraMap.get("ARRAY_C_PORT_CODE") ,conn));
			if(flg){
				st.setString(3, paraMap.get("C_DV_DATE_TYPE"));
			}
			rs = st.executeQuery();
			Set<String> set = new HashSet<String>();
			while (rs.next()) {
				Date start = rs.getDate(1);
				Date end = rs.getDate(2);
				//实例数据 基准日期 中的结束日不能超过当年的12月31日
				if(YssFun.dateDiff(YssFun.toDate(year +"-12-31") , end) >0){
					end = YssFun.toDate(year +"-12-31");
				}
				set.addAll(getAllDays(start, end));
			}
			Iterator<String> it = set.iterator();
			
			while(it.hasNext()){
				resultList.add(it.next());
			}
			
		} catch (Exception e) {
			logger.log("查询基准日期出错", e);
			throw new ServiceException("查询基准日期出错",e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
		return resultList;
	}
	
	/**
	 * 根据策略日最小投资日和最大结束日的范围  获取所有数据      
	 * @param start
	 * @param end	
	 * @return List<String>
	 * 
	 */
    public List<String> getAllDays(Date start, Date end) {
        // Returns start followed by each following day up to end. When dateDiff(start, end) is 2,
        // the list holds start and the next two days. A null date or an end not after start yields
        // only the start entry.
        List<String> resultList = new ArrayList<String>();
        resultList.add(YssFun.formatDate(start));
        if(start == null|| end == null){
        	return resultList ;
        }
        int cnt = YssFun.dateDiff(start, end);
        if(cnt > 0){
        	for (int i = 0; i < cnt; i++) {
        		resultList.add(YssFun.formatDate(YssFun.addDay(start, i+1)));
			}
        	
        }
        return resultList;
    }
    
    
    /**
     * 逢季规则处理
     * @param list
     * @param orgPojo 新对象的模板
     * @param begin
     * @param N_YEAR
     * @param C_HDAY_CODE 节假日安排
     * @param n_END
     * @param c_HADY_OPER 假期操作
     * @throws Exception 
     */
	private void dealJdData(List<BasePojo> list, PortClsDaySett orgPojo,
			String begin, int N_YEAR, String C_HDAY_CODE, int n_END,
			String c_HADY_OPER) throws Exception {
		// Appends four rows for one year for a recognised quarterly anchor, and appends nothing
		// for any other value. Start dates are fixed or found through HdayService and are not
		// re-shifted by the holiday operator; only the end dates go through getEndDate.
		Date start = null;		
		Date end = null;
		HdayService hDayService = new HdayService();
		PortClsDaySett pojo = null;
		// 起始点是 1月1号，4月1号，7月1号和10月1号
		if ("JDCZRR".equals(begin)) {
			start = YssFun.toDate(N_YEAR + "-01-01");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);
			
			start = YssFun.toDate(N_YEAR + "-04-01");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);
			
			start = YssFun.toDate(N_YEAR + "-07-01");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(N_YEAR + "-10-01");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);
		} else if ("JDCGZR".equals(begin)) {
			// 起始点是前一年的12月31号，3月31号，6月30号和9月30号之后的第一个工作日
			start = YssFun.toDate(hDayService.getDay((N_YEAR - 1)
					+ "-12-31", "1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(hDayService.getDay(N_YEAR + "-03-31",
					"1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(hDayService.getDay(N_YEAR + "-06-30",
					"1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(hDayService.getDay(N_YEAR + "-09-30",
					"1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);
		} else if ("JDMZRR".equals(begin)) {
			// 起始点是每季最后一个日历日
			start = YssFun.toDate(N_YEAR + "-03-31");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(N_YEAR + "-06-30");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(N_YEAR + "-09-30");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(N_YEAR + "-12-31");
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);
		} else if ("JDMGZR".equals(begin)) {
			// 起始点是 4月1号，7月1号，10月1号和下一年的1月1号之前的最后一个工作日
			start = YssFun.toDate(hDayService.getDay(N_YEAR + "-04-01", "-1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(hDayService.getDay(N_YEAR + "-07-01", "-1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(hDayService.getDay(N_YEAR + "-10-01", "-1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);

			start = YssFun.toDate(hDayService.getDay((N_YEAR + 1) + "-01-01",
					"-1",
					C_HDAY_CODE, "W"));
			end = getEndDate(start, c_HADY_OPER, n_END, C_HDAY_CODE);
			pojo = getNewPojo(orgPojo);
			pojo.setD_TO_LIST(start);
			pojo.setD_OFF_LIST(end);
			list.add(pojo);
		}
	}
	
	/**
	 * Adds n_END calendar days to the start and then applies the operator. Unlike adjustDate, it
	 * does not check for a workday before calling the holiday lookup for TQ and YH.
	 */
	private Date getEndDate(Date start, String C_HADY_OPER, int n_END,
			String C_HDAY_CODE) throws YssException {
		Date baseDate = YssFun.addDay(start, n_END);
		if ("TQ".equalsIgnoreCase(C_HADY_OPER)) {// 取上一个工作日
			return HolidaysAide.getTargetDateOnHoliday(baseDate, C_HDAY_CODE,-1, "DATETYPE_WORK");
		}else if ("DR".equalsIgnoreCase(C_HADY_OPER)) { // 当日
			return baseDate;
		}else if ("YH".equalsIgnoreCase(C_HADY_OPER)) {// 取下一个工作日
			return HolidaysAide.getTargetDateOnHoliday(baseDate, C_HDAY_CODE, 1, "DATETYPE_WORK");
		}
		return baseDate;
	}

	/**
	 * Copies the template's identity, date type, audit state and modification stamp. Both dates
	 * are left unset for the caller to fill.
	 */
	private PortClsDaySett getNewPojo(PortClsDaySett orgPojo) {
		PortClsDaySett pojo = new PortClsDaySett();
		pojo.setC_PORT_CODE(orgPojo.getC_PORT_CODE());
		pojo.setC_PORT_CLS_CODE(orgPojo.getC_PORT_CLS_CODE());
		pojo.setC_DV_DATE_TYPE(orgPojo.getC_DV_DATE_TYPE());
		pojo.setModifier(orgPojo.getModifier());
		pojo.setModifyDate(orgPojo.getModifyDate());
		pojo.setAuditState(orgPojo.getAuditState());
		return pojo;
	}

	/**
	 * 查询当前时间基准日
	 * @param portCode
	 * @param portClsCode
	 * @param bizDate
	 * @param dateType
	 * @return
	 */
	public List<BasePojo> getPortClsDaySett(String portCode, String portClsCode, Date bizDate,String dateType) {
		// Returns audited rows for one port, class and date type whose start is on or after
		// bizDate, in ascending start order. Failures are logged and rethrown as ServiceException.
		List<BasePojo> resultList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
			conn = this.loadNewConnection();

			/**根据某个组合 取得所有的策略日 基准日期信息（大于等于业务时间）*/
			String sql = " select * from T_P_AA_PORT_CLS_DAY  where c_port_code = ? and d_to_list >= ? " +
					" and n_check_state = 1 and c_port_cls_code = ? and C_DV_DATE_TYPE = ? order by d_to_list ";
			st = conn.prepareStatement(sql);
			st.setString(1, portCode);
			st.setDate(2, YssFun.toSqlDate(bizDate));
			st.setString(3,  portClsCode);
			st.setString(4, dateType);
			rs = st.executeQuery();
			while (rs.next()) {
				resultList.add(rsTools.ResultToBean(rs, PortClsDaySett.class));
			}
		} catch (Exception e) {
			logger.log("查询基准日期出错", e);
			throw new ServiceException("查询基准日期出错",e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
		return resultList;
	}
	/**
	 * Builds the condition map with the date formatted as text under D_OFF_LIST and the audit
	 * filter marker under N_CHECK_STATE. It then runs the inherited condition query and casts each
	 * result to PortClsDaySett.
	 */
	public List<PortClsDaySett> queryPojos(String portCode, String dateType, Date date) {
		HashMap<String,Object> paraMap = new HashMap<String,Object>();
		paraMap.put("C_PORT_CODE",portCode);
		paraMap.put("C_DV_DATE_TYPE",dateType);
		paraMap.put("D_OFF_LIST",YssFun.formatDate(date));
		paraMap.put("N_CHECK_STATE","SearchAudit");
		List<BasePojo> basePojos = this.queryByCondition(paraMap,PortClsDaySett.class);
		List<PortClsDaySett> ret = new ArrayList<PortClsDaySett>();
		for(BasePojo basePojo : basePojos){
			ret.add((PortClsDaySett)basePojo);
		}
		return ret;
	}

}
