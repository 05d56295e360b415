/*
 * Reads value-added-tax relief report cells from the database and turns them into TaxRelifes
 * objects: one totals entry followed by one entry per portfolio and report period.
 * queryByCondition runs two queries built by TaxRelifesSqlBuilder on one connection, both with the
 * same four bound parameters: first a summed query, then a detail query. Each result row carries a
 * column number, a row number and a value. Columns 3, 4, 5 and 7 pick which of four
 * TaxRelifesDetail objects receives the value, and setDetail uses the row number to pick the
 * field. Each filled detail is stored on its TaxRelifes as a JSON string.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.pojo.TaxRelifes;
import com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.pojo.TaxRelifesDetail;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 增值税-减免税信息
 */
public class TaxRelifesDao extends GeneralDao{
	/**
	 * Takes the connection pool and the SQL builder; queryByCondition casts the builder to
	 * TaxRelifesSqlBuilder, so it must be an instance of that class.
	 */
	public TaxRelifesDao(DbPool dbPools, SQLBuilder builder) {
		super(dbPools, builder);
	}

	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		// All four of C_REPORT_CODE, C_PORT_CODE, C_REPORT_TYPE and C_REPORT_TIME must be present
		// and non-empty; if any is missing, no query runs and the empty list is returned at the
		// end.
		if(paraMap.get("C_REPORT_CODE") != null && !StringUtil.IsNullOrEmptyT((String)paraMap.get("C_REPORT_CODE"))&& paraMap.get("C_PORT_CODE") != null && !StringUtil.IsNullOrEmptyT((String)paraMap.get("C_PORT_CODE"))&& paraMap.get("C_REPORT_TYPE") != null && !StringUtil.IsNullOrEmptyT((String)paraMap.get("C_REPORT_TYPE"))&& paraMap.get("C_REPORT_TIME") != null && !StringUtil.IsNullOrEmptyT((String)paraMap.get("C_REPORT_TIME"))){
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			String sql= "";
			//创建合计
			TaxRelifes taxRelifesSUM = null;
			// Accumulators for columns 3, 4, 5 and 7 of the summed result, in that order.
			TaxRelifesDetail c_SALES_MONEY_DETAIL_SUM = null;
			TaxRelifesDetail c_DEDUCTIONS_MONEY_DETAIL_SUM = null;
			TaxRelifesDetail c_SALES_MONEY_DEDUCTIONS_DETAIL_SUM = null;
			TaxRelifesDetail c_TAX_RELIFES_DETAIL_SUM = null;
			//创建详细
			TaxRelifes _pojoTaxRelifes= null;
			TaxRelifesDetail c_SALES_MONEY_DETAIL = null;
			TaxRelifesDetail c_DEDUCTIONS_MONEY_DETAIL = null;
			TaxRelifesDetail c_SALES_MONEY_DEDUCTIONS_DETAIL = null;
			TaxRelifesDetail c_TAX_RELIFES_DETAIL = null;
			try {
				List<String> paraNameList = getParaName(paraMap);
				conn = this.loadNewConnection();
				//查询合计数据
				sql = ((TaxRelifesSqlBuilder)sqlbuilder).getQueryConditionSqlSUM(paraNameList);
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, (String)paraMap.get("C_REPORT_CODE"));
				// Port codes and report times are bound as arrays built by OraDbTool to match the
				// TABLE(?) subqueries; the bind order must follow the placeholder order in the
				// SQL.
				pstmt.setArray(2,OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_PORT_CODE")),conn));
				pstmt.setString(3, (String)paraMap.get("C_REPORT_TYPE"));
				pstmt.setArray(4,OraDbTool.newInstance().
						sqlOverLongCondition(String.valueOf(paraMap.get("C_REPORT_TIME")),conn));
				rs = pstmt.executeQuery();
				while(rs.next()){
					// The totals object is created on the first row only, so an empty sum result
					// adds no totals entry to the list.
					if(taxRelifesSUM == null){
						taxRelifesSUM = new TaxRelifes();
						c_SALES_MONEY_DETAIL_SUM = new TaxRelifesDetail();
						c_DEDUCTIONS_MONEY_DETAIL_SUM = new TaxRelifesDetail();
						c_SALES_MONEY_DEDUCTIONS_DETAIL_SUM = new TaxRelifesDetail();
						c_TAX_RELIFES_DETAIL_SUM = new TaxRelifesDetail();
						taxRelifesSUM.setC_PORT_CODE("合计");
						taxRelifesSUM.setC_PORT_NAME("合计");
						taxRelifesSUM.setC_BEGIN(" ");
						taxRelifesSUM.setC_END(" ");
					}
					int colNum = rs.getInt("N_COL_NUM");
					int rowNum = rs.getInt("N_ROW_NUM");
					String date = rs.getString("C_DATA");
					// Columns other than 3, 4, 5 and 7 are read but ignored. Example: a row with
					// N_COL_NUM 4, N_ROW_NUM 21 and C_DATA 100 stores 100 as the C_NATIONAL_DEBT
					// of the deductions total.
					if(colNum == 3){
						setDetail(c_SALES_MONEY_DETAIL_SUM,rowNum,date);
					}else if(colNum == 4){
						setDetail(c_DEDUCTIONS_MONEY_DETAIL_SUM,rowNum,date);
					}else if(colNum == 5){
						setDetail(c_SALES_MONEY_DEDUCTIONS_DETAIL_SUM,rowNum,date);
					}else if(colNum == 7){
						setDetail(c_TAX_RELIFES_DETAIL_SUM,rowNum,date);
					}
					
				}
				// When present, the totals entry is always the first item in the returned list.
				if(taxRelifesSUM != null){
					taxRelifesSUM.setC_SALES_MONEY(JsonUtil.toString(c_SALES_MONEY_DETAIL_SUM));
					taxRelifesSUM.setC_DEDUCTIONS_MONEY(JsonUtil.toString(c_DEDUCTIONS_MONEY_DETAIL_SUM));
					taxRelifesSUM.setC_SALES_MONEY_DEDUCTIONS(JsonUtil.toString(c_SALES_MONEY_DEDUCTIONS_DETAIL_SUM));
					taxRelifesSUM.setC_TAX_RELIFES(JsonUtil.toString(c_TAX_RELIFES_DETAIL_SUM));
					pojoList.add(taxRelifesSUM);
				}
			    //查询详细数据
				sql = sqlbuilder.getQueryConditionSql(paraNameList);
				// Closes the sum query's result set and statement before the variables are reused;
				// nulling them keeps the finally block from closing them again if preparing the
				// detail statement fails.
				this.closeResultSetFinal(rs);
				this.closeStatementFinal(pstmt);
				pstmt = null;
				rs = null;
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, (String)paraMap.get("C_REPORT_CODE"));
				pstmt.setArray(2,OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("C_PORT_CODE")),conn));
				pstmt.setString(3, (String)paraMap.get("C_REPORT_TYPE"));
				pstmt.setArray(4,OraDbTool.newInstance().
						sqlOverLongCondition(String.valueOf(paraMap.get("C_REPORT_TIME")),conn));
				rs = pstmt.executeQuery();
				// Grouping depends on the detail SQL ordering by port code and then report time,
				// so all rows for one port and period arrive together. Example: rows (P1, A|B),
				// (P1, A|B), (P1, C|D) close the P1 A|B entry when the third row arrives, and that
				// row starts a P1 C|D entry.
				while(rs.next()){
					String c_port_code = rs.getString("C_PORT_CODE");
					String c_report_time = rs.getString("C_REPORT_TIME");
					if(_pojoTaxRelifes == null){
						_pojoTaxRelifes = new TaxRelifes();
						c_SALES_MONEY_DETAIL = new TaxRelifesDetail();
						c_DEDUCTIONS_MONEY_DETAIL = new TaxRelifesDetail();
						c_SALES_MONEY_DEDUCTIONS_DETAIL = new TaxRelifesDetail();
						c_TAX_RELIFES_DETAIL = new TaxRelifesDetail();
						String c_port_name = rs.getString("C_PORT_NAME");
						_pojoTaxRelifes.setC_PORT_CODE(c_port_code);
						_pojoTaxRelifes.setC_PORT_NAME(c_port_name);
						// C_REPORT_TIME is expected as begin|end, and the split needs at least two
						// parts to read the second one; the pipe is escaped because split takes a
						// regular expression.
						String[] times = c_report_time.split("\\|");
						_pojoTaxRelifes.setC_BEGIN(times[0]);
						_pojoTaxRelifes.setC_END(times[1]);
					}else{
						// Rebuilds the current period key from begin and end so it can be compared
						// with the row's report time, ignoring case.
						String time = _pojoTaxRelifes.getC_BEGIN()+"|"+_pojoTaxRelifes.getC_END();
						if(!(_pojoTaxRelifes.getC_PORT_CODE().equals(c_port_code))|| !(time.equalsIgnoreCase(c_report_time))){
							// Before switching groups, the finished details are serialized to JSON
							// and a clone of the finished entry is added to the list.
							_pojoTaxRelifes.setC_SALES_MONEY(JsonUtil.toString(c_SALES_MONEY_DETAIL));
							_pojoTaxRelifes.setC_DEDUCTIONS_MONEY(JsonUtil.toString(c_DEDUCTIONS_MONEY_DETAIL));
							_pojoTaxRelifes.setC_SALES_MONEY_DEDUCTIONS(JsonUtil.toString(c_SALES_MONEY_DEDUCTIONS_DETAIL));
							_pojoTaxRelifes.setC_TAX_RELIFES(JsonUtil.toString(c_TAX_RELIFES_DETAIL));
							pojoList.add((TaxRelifes) _pojoTaxRelifes.clone());
							_pojoTaxRelifes =  new TaxRelifes();
							c_SALES_MONEY_DETAIL = new TaxRelifesDetail();
							c_DEDUCTIONS_MONEY_DETAIL = new TaxRelifesDetail();
							c_SALES_MONEY_DEDUCTIONS_DETAIL = new TaxRelifesDetail();
							c_TAX_RELIFES_DETAIL = new TaxRelifesDetail();
							String c_port_name = rs.getString("C_PORT_NAME");
							_pojoTaxRelifes.setC_PORT_CODE(c_port_code);
							_pojoTaxRelifes.setC_PORT_NAME(c_port_name);
							String[] times = c_report_time.split("\\|");
							_pojoTaxRelifes.setC_BEGIN(times[0]);
							_pojoTaxRelifes.setC_END(times[1]);
						}
					}
					int colNum = rs.getInt("N_COL_NUM");
					int rowNum = rs.getInt("N_ROW_NUM");
					String date = rs.getString("C_DATA");
					if(colNum == 3){
						setDetail(c_SALES_MONEY_DETAIL,rowNum,date);
					}else if(colNum == 4){
						setDetail(c_DEDUCTIONS_MONEY_DETAIL,rowNum,date);
					}else if(colNum == 5){
						setDetail(c_SALES_MONEY_DEDUCTIONS_DETAIL,rowNum,date);
					}else if(colNum == 7){
						setDetail(c_TAX_RELIFES_DETAIL,rowNum,date);
					}
				}
				// The loop adds a group only when the next one starts, so the last group is added
				// here; with no detail rows, no detail entries are added.
				if(_pojoTaxRelifes != null){
					_pojoTaxRelifes.setC_SALES_MONEY(JsonUtil.toString(c_SALES_MONEY_DETAIL));
					_pojoTaxRelifes.setC_DEDUCTIONS_MONEY(JsonUtil.toString(c_DEDUCTIONS_MONEY_DETAIL));
					_pojoTaxRelifes.setC_SALES_MONEY_DEDUCTIONS(JsonUtil.toString(c_SALES_MONEY_DEDUCTIONS_DETAIL));
					_pojoTaxRelifes.setC_TAX_RELIFES(JsonUtil.toString(c_TAX_RELIFES_DETAIL));
					pojoList.add(_pojoTaxRelifes);
				}
				return pojoList;
			}catch (Exception ex) {
				// Any failure in either query, including a number conversion error, is wrapped in
				// DataAccessException with the original message and cause.
				throw new DataAccessException("查询失败："+ex.getMessage(), ex);
			}finally{
				// Runs on both success and failure: it closes whichever result set and statement
				// are current and returns the connection.
				this.closeResultSetFinal(rs);
				this.closeStatementFinal(pstmt);
				this.releaseConnection(conn);
			}
		}
		return pojoList;
	}
	/**
	 * 设置详细内容
	 * @param detailPojo
	 * @param rowNum
	 * @param date
	 */
	private void setDetail(TaxRelifesDetail detailPojo,int rowNum,String date){
		// Maps a report row number to one field of the detail. Rows 18 to 27 are individual items
		// and row 15 is the tax total; any other row number leaves the detail unchanged.
		if(rowNum == 18){
			detailPojo.setC_GOLD_FUTURES(date);
		}else if(rowNum == 19){
			detailPojo.setC_SH_FUTURES(date);
		}else if(rowNum == 20){
			detailPojo.setC_CRUDE_IRONSTONE(date);
		}else if(rowNum == 21){
			detailPojo.setC_NATIONAL_DEBT(date);
		}else if(rowNum == 22){
			detailPojo.setC_FUNDS(date);
		}else if(rowNum == 23){
			detailPojo.setC_TYWL_36(date);
		}else if(rowNum == 24){
			detailPojo.setC_QFII(date);
		}else if(rowNum == 25){
			detailPojo.setC_TYWL_46(date);
		}else if(rowNum == 26){
			detailPojo.setC_TYWL_70(date);
		}else if(rowNum == 27){
			detailPojo.setC_GOLD_TRADE(date);
		}else if(rowNum == 15){
			detailPojo.setC_TAX_SUM(date);
		}
	}
}
