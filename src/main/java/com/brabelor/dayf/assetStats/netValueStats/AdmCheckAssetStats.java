/*
 * Writes one creator marker row into the net-value statistics table for a portfolio and date.
 * assetStats hands straight to saveCreatorInfo. That method builds an INSERT and binds the date,
 * portfolio, the marker codes, the current user code and the current time, then runs it. Any
 * failure is logged to the detail error table and rethrown as YssException.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

public class AdmCheckAssetStats extends AbAssetStats {

	public AdmCheckAssetStats(Connection conn) {
		super(conn);
	}

	@Override
	public void assetStats(String port, Date statsDate) throws Exception {

		saveCreatorInfo(port, statsDate);
	}

	/**
	 * 保存制单人信息
	 * 
	 * @param port
	 *            String 组合代码
	 * @param statsDate
	 *            Date 统计日期
	 * @throws YssException
	 */
	private void saveCreatorInfo(String port, Date statsDate) throws Exception {

		StringBuffer buf = new StringBuffer();

		PreparedStatement pst = null;

		try {
			String strSql = "";
			// 插入字段
			buf.append("INSERT INTO T_R_FR_ASTSTAT (");
			buf.append("id_r_fr_aststat,d_aststat,c_port_code,c_nav_type, ");
			buf.append("n_way,n_va_price,n_va_rate,n_amount,n_orig_cost, ");
			buf.append("n_orig_mv,n_orig_iv,n_port_cost,n_port_mv,n_port_iv, ");
			buf.append("c_key_code,c_key_name,c_km_code,c_km_name,c_dv_km_cls, ");
			buf.append("c_dc_code,c_sec_code,c_sec_var_code,c_mkt_code,c_dta_code, ");
			buf.append("c_dv_issue_mode,c_dv_var_dur,c_dv_invest_cls,c_dai_code, ");
			buf.append("c_ca_code,c_fee_code,c_net_code,c_dv_acc_type,c_dv_fee_type, ");
			buf.append("c_ds_code,c_td_chan_code,c_suspension,c_rt_if,c_km_code_t, ");
			buf.append("n_close_price,n_close_orig_mv,n_close_port_mv,n_cost_price, ");
			buf.append("n_cost_orig_mv,n_cost_port_mv,n_buy_price,n_buy_orig_mv, ");
			buf.append("n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv, ");
			buf.append("N_CLOSE_ORIG_IV,N_CLOSE_PORT_IV,N_COST_ORIG_IV,N_COST_PORT_IV,N_BUY_ORIG_IV,N_BUY_PORT_IV,N_SELL_ORIG_IV,N_SELL_PORT_IV, N_PRICE_DIGIT)");
			// Apart from the sequence id and the seven placeholders, each value is a literal 0 or
			// a single blank, placed by position against the column list above. Ten zeros cover
			// n_way through n_port_iv, and c_key_code through c_km_name are placeholders. A new
			// column needs a literal in the matching position.
			buf.append("values(SEQU_R_FR_ASTSTAT.NEXTVAL,?,?,?,0,0,0,0,0,0,0,0,0,0,");
			buf.append("?,?,?,?,' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',");
			buf.append("' ',' ',' ',' ',' ',' ',' ',0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)");
			strSql = buf.toString();

			pst = conn.prepareStatement(strSql);

			int index = 1;

			pst.setDate(index++, YssFun.toSqlDate(statsDate));
			pst.setString(index++, port);
			// The row is marked by nav type CHECK and key code ZZR. Key name and subject name both
			// get the current user code, and the subject code gets the creation time as yyyyMMdd
			// HH:mm:ss text.
			pst.setString(index++, "CHECK");
			pst.setString(index++, "ZZR");

			pst.setString(index++,
					YssContextFactory.getInstance()
							.getAppContext(UcoActivator.class).getUserCode());
			pst.setString(index++, YssFun.formatDate(new Date(),
					"yyyyMMdd HH:mm:ss"));
			pst.setString(index++,
					YssContextFactory.getInstance()
							.getAppContext(UcoActivator.class).getUserCode());

			pst.executeUpdate();

		} catch (Exception e) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("保存制单人信息出错 " + e.getMessage());
			throw new YssException(e);
		} finally {
			// The buffer is cleared and the statement closed whether or not the insert succeeds.
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
}
