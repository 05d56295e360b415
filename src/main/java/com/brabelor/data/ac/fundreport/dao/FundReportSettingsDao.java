/*
 * Reads, writes and deletes rows of T_P_AB_CASH_SETTINGS keyed by port code. Each method takes its
 * own connection from loadNewConnection and releases it, along with the statement, in finally.
 * saveSettings batches the MERGE built by FundReportSettingsSqlBuilder. queryByPortAndGroup binds
 * a generated IN list, and deleteSettings removes rows by one port code. Save and query both treat
 * '|' in a port code as a separator between several ports.
 */
package com.brabelor.data.ac.fundreport.dao;

import com.brabelor.data.ac.fundreport.pojo.FundReportSettings;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <dao>工作底稿之基金公告设置
 **/
public class FundReportSettingsDao extends GeneralDao {

	private FundReportSettingsSqlBuilder fundReportSettingsSqlBuilder = null;
	
	public FundReportSettingsDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires the builder passed in to be a FundReportSettingsSqlBuilder; any other
		// SQLBuilder throws ClassCastException here.
		this.fundReportSettingsSqlBuilder = (FundReportSettingsSqlBuilder)sqlbuilder;
	}
	
	
	/**
	 * Upserts one row per port code, keyed on C_PORT_CODE; errors are logged and rethrown as an
	 * unchecked exception, so callers can tell a failed save.
	 */
	public void saveSettings(List<FundReportSettings> list){
		Connection conn = loadNewConnection();
		
		String sql ="";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			sql = "";
			// The builder ignores the argument and returns a MERGE whose four parameters are, in
			// order, port code, payable money, current deposit and setting date.
			sql = fundReportSettingsSqlBuilder.getInsertOrUpdateSql(sql);
			
			
			pst = conn.prepareStatement(sql);
			for(FundReportSettings fps : list){
				String portCode = fps.getC_PORT_CODE();
				// "A|B" becomes two batched rows that share the same money, deposit and date. A
				// null port code throws NullPointerException here, which is logged and rethrown.
				if(portCode.contains("|")){
					String[] ports = portCode.split("\\|");
					for(String port : ports){
						pst.setString(1, port);
						pst.setDouble(2, fps.getN_PAYABLE_MONEY());
						pst.setString(3, fps.getC_CURRENT_DEPOSITE());
						pst.setDate(4, YssFun.toSqlDate(fps.getD_SETTING_DATE()));
						pst.addBatch();
					}
				}else{
					pst.setString(1, fps.getC_PORT_CODE());
					pst.setDouble(2, fps.getN_PAYABLE_MONEY());
					pst.setString(3, fps.getC_CURRENT_DEPOSITE());
					pst.setDate(4, YssFun.toSqlDate(fps.getD_SETTING_DATE()));
					pst.addBatch();
				}
				
			}
			// No row reaches the database before this call; an empty list still prepares the
			// statement and executes an empty batch.
			pst.executeBatch();
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	
	/**
	 * Accepts one port code or several joined by '|' or ','. A failure is logged rather than
	 * thrown, and the method returns whatever rows were read before it, possibly an empty list.
	 */
	public List<FundReportSettings> queryByPortAndGroup(String portCode){

		List<FundReportSettings> list = new ArrayList<FundReportSettings>();

		Connection conn = loadNewConnection();
		String result = portCode.replace('|', ',');
		String sql = "" ;
		PreparedStatement pst= null;
		FundReportSettings fps = null;
		ResultSet rs = null;
		try {
			// Limit -1 keeps trailing empty pieces, so "A|" gives ["A",""] and binds an empty
			// string as a second port.
			String[] ports = result.split(",", -1);
			// One placeholder per piece: "A|B" becomes "A,B", giving "?,?" and binding A to 1 and
			// B to 2.
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < ports.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			sql = new StringBuilder()
					.append(" select * from T_P_AB_CASH_SETTINGS where C_PORT_CODE In (")
					.append(placeholders)
					.append(") ")
					.toString();

			pst = conn.prepareStatement(sql);
			for (int i = 0; i < ports.length; i++) {
				pst.setString(i + 1, ports[i]);
			}

			rs =  pst.executeQuery();
			while(rs.next()){
				fps = new FundReportSettings();

				fps.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				fps.setN_PAYABLE_MONEY(rs.getDouble("N_PAYABLE_MONEY"));
				fps.setC_CURRENT_DEPOSITE(rs.getString("C_CURRENT_DEPOSITE"));
				fps.setD_SETTING_DATE(rs.getDate("D_SETTING_DATE"));

				list.add(fps);
			}

		} catch (Exception e) {

			logger.log(e.getMessage(), e);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}

		return list;

	}

	/**
	 * Deletes every row whose port code equals the given value exactly. Unlike the other methods,
	 * it does not split on '|'. Failures are logged and not rethrown.
	 */
	public void deleteSettings(FundReportSettings fps){
		Connection conn = loadNewConnection();
		
		String sql ="";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			sql = "delete from T_P_AB_CASH_SETTINGS where C_PORT_CODE = ? ";
			
			pst = conn.prepareStatement(sql);
			pst.setString(1, fps.getC_PORT_CODE());

			pst.execute();


			
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}

}
