package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {

	/**
	 * 先清空临时表[R_D_VAT_VAL]，再插入两组证券品种
	 * 
	 * @param outputTaxBasicMap 市场代码 -> 基础资产 -> 证券品种，以JR类型插入
	 * @param incomeTaxBasicMap 市场代码 -> 基础资产 -> 证券品种，以LX类型插入
	 * @throws SQLException
	 */
	public void insertTempVATPlanDeta(HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap) throws SQLException {
		clearTempVATPlanDetaVal();
		insertTempVATPlanDetaVal(outputTaxBasicMap, incomeTaxBasicMap);
	}

	/**
	 * 
	 * @param outputTaxBasicMap
	 *            以JR类型插入的证券品种
	 * @param incomeTaxBasicMap
	 *            以LX类型插入的证券品种
	 * @throws SQLException
	 */
	public void insertTempVATPlanDetaVal(HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap) throws SQLException {
		// 批量插入增值税临时表
		final String sql = "INSERT INTO R_D_VAT_VAL (C_SEC_VAR_CODE,C_MKT_CODE,C_DAI_CODE,C_BOOK_TYPE) VALUES (?,?,?,?)";
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			for (Map.Entry<String, HashMap<String, List<String>>> mktTaxBasic : outputTaxBasicMap.entrySet()) {
				String mktCode = mktTaxBasic.getKey(); // 市场代码
				for (Map.Entry<String, List<String>> taxBasisEntry : mktTaxBasic.getValue().entrySet()) {
					String taxBasis = taxBasisEntry.getKey(); // 业务分类对应的基础资产

					List<String> secVar = taxBasisEntry.getValue();// 基础资产对应的证券品种
					if (secVar != null && secVar.size() > 0) {
						for (int i = 0; i < secVar.size(); i++) {
							pst.setString(1, secVar.get(i));
							pst.setString(2, mktCode);
							pst.setString(3, taxBasis);
							pst.setString(4, VocabularyConsts.JR);
							pst.addBatch();
						}
					}
				}
			}
			for (Map.Entry<String, HashMap<String, List<String>>> mktTaxBasic : incomeTaxBasicMap.entrySet()) {
				String mktCode = mktTaxBasic.getKey(); // 市场代码
				for (Map.Entry<String, List<String>> taxBasisEntry : mktTaxBasic.getValue().entrySet()) {
					String taxBasis = taxBasisEntry.getKey(); // 业务分类对应的基础资产

					List<String> secVar = taxBasisEntry.getValue();// 基础资产对应的证券品种
					if (secVar != null && secVar.size() > 0) {
						for (int i = 0; i < secVar.size(); i++) {
							pst.setString(1, secVar.get(i));
							pst.setString(2, mktCode);
							pst.setString(3, taxBasis);
							pst.setString(4, VocabularyConsts.LX);
							pst.addBatch();
						}
					}
				}
			}
			pst.executeBatch();
		} catch (SQLException e) {
			logger.log("核算处理：把数据插入临时表[R_D_VAT_VAL]失败", e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 清空临时表[R_D_VAT_VAL]中的数据
	 */
	public void clearTempVATPlanDetaVal() throws SQLException {
		Statement stat = null;
		try {
			stat = getDbConn().createStatement();
			stat.executeUpdate("DELETE FROM  R_D_VAT_VAL");
		} catch (SQLException e) {
			logger.log("核算处理：删除临时表[R_D_VAT_VAL]中数据失败", e);
		} finally {
			if (stat != null) {
				DbFun.closeStatementFinal(stat);
			}
		}
	}

	/**
	 * 查询组合、证券的增值税明细设置
	 * 
	 * @Description:只查业务类型不为空且N_CHECK_STATE为1的
	 * @return key为收益类型，value为key为业务类型的map
	 * @throws Exception
	 */
	public HashMap<String, HashMap<String, List<VatExemption>>> getFreeItemSetup() throws Exception {
		HashMap<String, HashMap<String, List<VatExemption>>> freeBusiMap = new HashMap<String, HashMap<String, List<VatExemption>>>();
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(" SELECT * FROM T_F_RM_VAT_EXEMPTION WHERE C_DV_BUSI_TYPE IS NOT NULL AND C_DV_BUSI_TYPE <> ' ' AND N_CHECK_STATE = 1");
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<VatExemption> itemList = null;
		try {
			pst = getDbConn().prepareStatement(sBuilder.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				VatExemption vatExemption = new VatExemption();
				vatExemption.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				// 收益类型
				String inComeType = rs.getString("C_DV_INCOME_TYPE");
				vatExemption.setC_DV_INCOME_TYPE(inComeType);
				// 业务类型
				String busiType = rs.getString("C_DV_BUSI_TYPE");
				vatExemption.setC_DV_BUSI_TYPE(busiType);
				// 市场代码
				vatExemption.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				// 证券交易代码
				vatExemption.setC_SEC_CODE_TRG(rs.getString("C_SEC_CODE_TRG"));
				// 证券代码
				vatExemption.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				if (freeBusiMap.containsKey(inComeType)) {
					// 如果存在相同的收益类型，继续加入不同业务类型
					if (freeBusiMap.get(inComeType).containsKey(busiType)) {
						// 如果存在相同的业务类型，继续加入同一个集合
						freeBusiMap.get(inComeType).get(busiType).add(vatExemption);
					} else {
						itemList = new ArrayList<VatExemption>();
						itemList.add(vatExemption);
						freeBusiMap.get(inComeType).put(busiType, itemList);
					}
				} else {
					HashMap<String, List<VatExemption>> busiMap = new HashMap<String, List<VatExemption>>();
					itemList = new ArrayList<VatExemption>();
					itemList.add(vatExemption);
					busiMap.put(busiType, itemList);
					freeBusiMap.put(inComeType, busiMap);
				}
			}
		} catch (Exception e) {
			logger.log(new StringBuilder("查询组合、证券的增值税明细设置失败").append(e.getMessage()).toString());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return freeBusiMap;
	}

	/**
	 * 增值税的计税方法、是否免税方法重新处理
	 * 
	 * @param oPojo:VATBook的实体类
	 * @param vatExemptions：业务类型对应的免税明细
	 * @param secBaseCache：证券缓存
	 */
	public void resetTaxWay(VatJRBook oPojo, HashMap<String, List<VatExemption>> vatExemptions, SecBaseCache secBaseCache) {
		if (vatExemptions.containsKey(oPojo.getC_DT_CODE())) {
			for (VatExemption vatExemption : vatExemptions.get(oPojo.getC_DT_CODE())) {
				// 对证券品种设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_VAR_CODE()) && oPojo.getC_SEC_VAR_CODE() != null) {
					String secVarCode = vatExemption.getC_SEC_VAR_CODE();
					SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
					if ("[root]".equals(allSecVar.getCacheByKey(secVarCode).getC_DA_CODE_P())) {
						secVarCode = getSecVars(secVarCode, getDbConn());
					}
					List<String> secVarList = VATUtils.strArrayToList(secVarCode.split(VocabularyConsts.comma));
					if (secVarList.contains(oPojo.getC_SEC_VAR_CODE())) {
					} else {
						oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
						continue;
					}
				}
				// 对市场代码设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_MKT_CODE()) && !vatExemption.getC_MKT_CODE().equals(oPojo.getC_MKT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					continue;
				}
				// 对证券交易代码设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_CODE_TRG())
						&& secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()) != null
						&& !secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()).getC_SEC_CODE_TRG().equals(vatExemption.getC_SEC_CODE_TRG())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					continue;
				}
				// 对证券代码设置
				if (!VocabularyConsts.Blank.equals(vatExemption.getC_SEC_CODE())
						&& secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()) != null
						&& !secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE()).getC_SEC_CODE().equals(vatExemption.getC_SEC_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					continue;
				}
				// 各项条件均匹配
				oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
				break;
			}
		}

	}

	/**
	 * 根据品种，找出所有子品种，以逗号分隔；没有子品种时返回品种本身
	 */

	public String getSecVars(String secVarCode, Connection conn) {

		String secVars = "";

		PreparedStatement ps = null;

		ResultSet rs = null;

		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT A.* ");
			buffer.append("   FROM T_S_DA_SEC_VAR A ");
			buffer.append(" WHERE  A.C_SEC_VAR_CODE NOT IN ");// 剔除没有子品种的根级品种
			buffer.append("       (SELECT E.C_SEC_VAR_CODE ");
			buffer.append("          FROM T_S_DA_SEC_VAR E ");
			buffer.append("         WHERE E.C_DA_CODE_P = '[root]' ");
			buffer.append("           AND NOT EXISTS ");
			buffer.append("         (SELECT 1");
			buffer.append("                  FROM T_S_DA_SEC_VAR X ");
			buffer.append("                 WHERE X.C_DA_CODE_P = E.C_SEC_VAR_CODE)) ");

			buffer.append("  START WITH A.C_DA_CODE_P = ? ");
			buffer.append(" CONNECT BY PRIOR C_SEC_VAR_CODE = C_DA_CODE_P ");
			buffer.append("  ORDER BY LEVEL, C_DA_CODE_P, C_SEC_VAR_CODE ASC ");

			ps = conn.prepareStatement(buffer.toString());

			ps.setString(1, secVarCode);

			rs = ps.executeQuery();

			StringBuffer secVarBuffer = new StringBuffer();

			while (rs.next()) {
				secVarBuffer.append(rs.getString("C_SEC_VAR_CODE")).append(VocabularyConsts.comma);
			}

			if (secVarBuffer.length() > 0) {

				secVars = secVarBuffer.substring(0, secVarBuffer.length() - 1);
			} else {

				secVars = secVarBuffer.append(secVarCode).toString();
			}

		} catch (Exception e) {

			throw new DataAccessException("根据设置的证券品种，找出所有子品种失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
		}

		return secVars;
	}
	
}
