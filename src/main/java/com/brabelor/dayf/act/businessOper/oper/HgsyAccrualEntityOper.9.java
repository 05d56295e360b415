package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.HgjyOper;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HgsyAccrualEntityOper extends AbEntityOper {
	/**
	 * <pre>
	 * 方法描述：计算回购的最终收益
	 * 第一笔取其利息，其后每笔按 I=P*R*T/D 累加，再扣除回购费用和补充质押费用
	 * P:本金
	 * R:利率
	 * T:天数
	 * D:年计息天数（默认365，取证券信息中的计息方式）
	 * </pre> 
	 * @param hgMode 回购模式
	 * @param accrEnty 回购实体
	 * @param accrEntityList 
	 * @param sfjw 
	 * @param bczy 补充质押成交数据
	 * @param fee 
	 * @return
	 * @throws Exception
	 */
	private double getFinalDayInterest(String hgMode,AccrualEntity accrEnty,List<AccrualEntity> accrEntityList,boolean sfjw,
			HashMap<String, Date> bczy,HashMap<String,FeeBean> fee)throws Exception{
		double interest = 0.0; //最终利息
		AccrualEntity accrEntity = null;
		try{
			// 查询证券信息
			double yearDays = 365;	//一年的天数
			SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secBase = cache.getCacheByKey(accrEnty.getSecCode());
			if(null != secBase && !StringUtil.IsNullOrEmptyT(secBase.getC_DV_QUT_MOD())){
				yearDays = YssFun.toDouble(secBase.getC_DV_QUT_MOD());
			}
			HgjyOper hgsf = new HgjyOper(port, accDate);//实例化回购收费类
			hgsf.initVariable(businessElement, entityElement, actParams);
			
			accrEntity = new AccrualEntity();
			// The first record supplies the base interest as it stands. The loop below starts at
			// index 1. An empty list throws here.
			accrEntity = accrEntityList.get(0);
			interest = accrEntity.getInterest();
			Date endDate = accrEntity.getStartDate();
			
			//循环计算，不包括第一笔
			int size = accrEntityList.size();
			for(int i =1;i<size;i++){
				accrEntity = accrEntityList.get(i);
				Date startDate = accrEntity.getStartDate();
				int days = 0;
				// The days run from this record's start date back to the previous record's start
				// date, which endDate holds. So each record's principal and rate are applied to
				// the gap before it.
				days = YssFun.dateDiff(startDate, endDate);

				double rate = accrEntity.getRate();	//利率
				double bj = accrEntity.getTotalMoney();//第i笔回购的本金
				
				// The value is rounded to 2 places per record before being added. The final
				// interest is therefore a sum of rounded pieces, not one rounded total. For
				// example, 500,000 at 0.025 over 7 days with 365 gives 239.73.
				double sjsy = YssD.round(YssD.div(
						YssD.mul(bj, rate, days), yearDays), 2);
				
				interest = interest + sjsy;
				
				endDate = accrEntity.getStartDate();
			}
			
			//最后一笔的起始日期与回购起始日期不同时，按回购本金补算这段区间的收益
			if(!endDate.equals(accrEnty.getStartDate())){
				int sDay = 0;
				sDay = YssFun.dateDiff(accrEnty.getStartDate(), endDate);
				interest += YssD.round(YssD.div(YssD.mul(
						accrEnty.getTotalMoney(), accrEnty.getRate(), sDay),
						yearDays), 2);	
			}
			
			//扣除回购费用
			if(fee.size() >0){
				// The fee is deducted only while the interest is positive. A zero or negative
				// interest is returned unchanged.
				if(interest>0){
					interest = hgsf.calcRepoIncome(interest, hgMode, 
							accrEnty.getMktCode(), fee.get(accrEnty.getID()));//收费
				}
			}
			//扣除补充质押费用
			if(bczy.size()>0){
				if(interest>0){
					// Each supplementary pledge record runs the interest through calcRepoIncome
					// again, one after another. The fee is looked up by that record's id in the
					// same fee map used for the repo id.
					Iterator<Map.Entry<String, Date>> bczyIter = bczy.entrySet().iterator();
					while (bczyIter.hasNext()) {
						Map.Entry<String, Date> entry = bczyIter.next();
						String iden = entry.getKey();
						interest = hgsf.calcRepoIncome(interest, hgMode, 
								accrEnty.getMktCode(), fee.get(iden));
					}
				}
			}
			return interest;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计算回购的日回购收益
	 * 取结账日所在区间的流水，按其利息除以区间天数得到日收益；
	 * 找不到时按回购起始日至清理日期分摊，最后加上当日的费用分摊
	 * </pre> 
	 * @param hgMode 回购模式
	 * @param accDate 结账日期
	 * @param closeDate 清理日期，也就是最终的结束日期
	 * @param accEnty 
	 * @param accEntityList 
	 * @param sfjw 
	 * @param bczy 补充质押
	 * @param fee 费用标准
	 * @return
	 * @throws Exception
	 */
	private double getCommonDayInterest(String hgMode,Date accDate, Date closeDate,
			AccrualEntity accEnty, 
			List<AccrualEntity> accEntityList,boolean sfjw,HashMap<String,Date> bczy,HashMap<String,FeeBean> fee)throws Exception{
		double ptinterest = 0.0;
		AccrualEntity accEntity = null;
		try{
			int size = accEntityList.size();
			Date startDate = null,endDate = null;
			for(int i =0;i<size;i++){
				accEntity = accEntityList.get(i);
				startDate = accEntity.getStartDate(); //开始日期
				endDate = accEntity.getEndDate(); //结束日期

				int days = 0;
				days = YssFun.dateDiff(accEntity.getStartDate(),accEntity.getEndDate()); // 开始日期，结束日期

				/**
				 * sfjw 为 false 时：含开始日，不含结束日
				 * sfjw 为 true 时：不含开始日，含结束日
				 */
				if((YssFun.dateDiff(startDate, accDate) >=0 && YssFun.dateDiff(endDate, accDate)<0
						&& !sfjw) 
						||
						( YssFun.dateDiff(startDate, accDate) > 0 && YssFun.dateDiff(endDate, accDate)<=0
						&&sfjw )){
					// Daily interest is the record's interest divided by its own day count,
					// rounded to 2 places. For example, 70.00 over 7 days gives 10.00.
					ptinterest = YssD.round(YssD.div(accEntity.getInterest(), days), 2);
					break;
				}
			}
			
			// 结账日不在任何区间内时，按回购起始日至清理日期分摊
			if(ptinterest == 0){
				int sDay = YssFun.dateDiff(accEnty.getStartDate(), startDate);
				// The fallback applies only when the last record starts after the repo start and
				// the accounting date is before that record's start. The repo interest is then
				// spread over the days from repo start to the close date.
				if(sDay > 0 && YssFun.dateDiff(accDate, startDate)>0){
					int cDay = YssFun.dateDiff(accEnty.getStartDate(), closeDate); // 起始日期，清理日期
					ptinterest = YssD.round(YssD.div(accEnty.getInterest(), cDay), 2);
				}
			}
			// The daily fee share is added even when no interest was found.
			ptinterest +=getCommonDayfy(hgMode, accDate, closeDate, accEnty, bczy, fee);//加上当日的费用分摊
			return ptinterest;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：获取补充质押成交数据（编号 -> 交易日期）
	 * </pre> 
	 * @param Post
	 * @param secCode
	 * @param cjbh
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, Date> getBczyMsg(String Post,String secCode,
			String cjbh)throws Exception{
		HashMap<String, Date> idMap = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			// Rows are ordered by trade date. Because the map is a HashMap, later iteration does
			// not keep that order. A repeated c_iden keeps only the last date.
			String sql = "select  c_iden, d_trade from  t_d_ac_trade_ivt  where c_dv_type_sub ='HGJY_BCZY' and c_port_code = ? " +
					"and c_sec_code= ? and c_td_no = ? order by d_trade";	
			pst = getDbConn().prepareStatement(sql);
			// The port field is bound, not the Post parameter.
			pst.setString(1, port);  
			pst.setString(2, secCode);  
			pst.setString(3, cjbh);  
			
			rs =pst.executeQuery();
			idMap = new HashMap<String,Date>();
			while(rs.next()){
				idMap.put(rs.getString("c_iden"), rs.getDate("d_trade"));
			}
			return idMap;
		}
		catch(Exception e){
			throw e;
		}
		finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计算当日分摊的回购费用（含补充质押费用）
	 * </pre> 
	 * @param hgMode
	 * @param accDate
	 * @param closeDate
	 * @param accEnty
	 * @param bczy 
	 * @param fee 
	 * @return
	 * @throws Exception
	 */
	public double getCommonDayfy(String hgMode,Date accDate,Date closeDate,
			AccrualEntity accEnty,
			HashMap<String,Date> bczy,HashMap<String,FeeBean> fee)throws Exception{
		
		FeeBean feeBean = null;
		double repoIncome = 0.0,zyfy=0.0,zyIncome=0.0;
		Date ghrq=closeDate;
		try{
			HgjyOper hgsf = new HgjyOper(port, accDate); //实例化回购收费类
			hgsf.initVariable(businessElement, entityElement, actParams);
			//结账日不晚于清理日期
			if(YssFun.dateDiff(accDate, ghrq) >= 0){
				//回购费用按起始日至清理日期的天数分摊到每天
				int days = YssFun.dateDiff( accEnty.getStartDate(),ghrq);
				feeBean = new FeeBean();
				feeBean = fee.get(accEnty.getID());
				repoIncome = hgsf.calcRepoIncome(0, hgMode, accEnty.getMktCode(), feeBean);
				
				if(bczy.size()>0){
					Iterator<Map.Entry<String, Date>> bczyIter = bczy.entrySet().iterator();
					while (bczyIter.hasNext()) {
						Map.Entry<String, Date> entry = bczyIter.next();
						Date cjrq = entry.getValue();
						int sday = YssFun.dateDiff(cjrq, ghrq);
						int cday = YssFun.dateDiff(cjrq, accDate);
						
						if(sday>=0 && cday>=0){
							String iden = entry.getKey();
							feeBean = new FeeBean();
							feeBean = fee.get(iden);
							zyfy = hgsf.calcRepoIncome(0, hgMode, accEnty.getMktCode(), feeBean);
							// Each pledge fee is spread from its own trade date to the close date
							// and rounded per pledge. For example, 30.00 over 15 days adds 2.00. A
							// pledge traded on the close date gives sday 0.
							zyIncome += YssD.round(YssD.div(zyfy, sday), 2);
						}
					}
				}
				repoIncome = YssD.round(YssD.div(repoIncome, days), 2)+
						zyIncome;
			}
			else{
				//结账日晚于清理日期时，只计算补充质押费用
				if(YssFun.dateDiff(accDate, accEnty.getFinalDate()) >= 0&&bczy.size() > 0 ){
					Iterator<Map.Entry<String, Date>> bczyIter = bczy.entrySet().iterator();
					while (bczyIter.hasNext()) {
						Map.Entry<String, Date> entry = bczyIter.next();
						Date cjrq = entry.getValue();
						int cday = YssFun.dateDiff(ghrq, cjrq);//清理日期至补质日期
						int sday = YssFun.dateDiff(cjrq, accEnty.getFinalDate());//补质日期至到期日期
						int dday = YssFun.dateDiff(cjrq, accDate);//补质日期至结账日期
						if(cday>=0
								&& sday>=0 && dday>=0){
							String iden = entry.getKey();
							feeBean = new FeeBean();
							feeBean = fee.get(iden);
							zyfy = hgsf.calcRepoIncome(0, hgMode, accEnty.getMktCode(), feeBean);
							zyIncome += YssD.round(YssD.div(zyfy, sday), 2);
						}
					}
				}
				repoIncome = zyIncome;
			}
			return repoIncome;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计提股票质押式回购开放式回购品种的回购收益
	 * 1、查询待计提流水
	 * 2、计算每笔流水的回购收益
	 * 3、按证券代码汇总
	 * </pre> 
	 * @param hgMode
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireGpZyHgJtRepoOpen(String hgMode) throws Exception{
		List<AccrualEntity> accrualEntity = null;
		try{
			accrualEntity = acquireGpHgSyJtRepoOpen(hgMode);
			calcJtInterestRepoOpen(accrualEntity);
			accrualEntity = sumHgSyBySec(accrualEntity);
		}catch(Exception e){
			logger.log("计提股票质押式回购开放式回购品种回购收益时出错", e);
			throw e;
		}
		return accrualEntity;
	}

	/**
	 * <pre>
	 * 方法描述：从交易流水表中获取股票质押式回购开放式回购品种的待计提流水
	 * 本金为初始交易金额减去已购回交易金额
	 * </pre> 
	 * @param hgMode
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> acquireGpHgSyJtRepoOpen(String hgMode) throws Exception{
		List<AccrualEntity> accrualEntity = null;
		AccrualEntity entity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			accrualEntity = new ArrayList<AccrualEntity>();
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT ID, ");
			sb.append("        A.C_SEC_CODE, ");
			sb.append("        A.C_SEC_VAR_CODE, ");
			sb.append("        A.C_MKT_CODE, ");
			sb.append("        A.C_DC_CODE, ");
			sb.append("        A.D_TRADE, ");
			sb.append("        A.D_SETT_FIRST, ");
			sb.append("        A.D_SETT_DUE, ");
			sb.append("        A.N_INCOME, ");
			sb.append("        A.N_RATE, ");
			sb.append("        A.C_TD_NO, ");
			// Principal is the initial trade amount minus the summed repurchase amounts for the
			// same security and trade number. The WHERE clause below drops fully repurchased
			// trades.
			sb.append("        A.N_TD_MONEY - NVL(B.N_TD_MONEY,0) AS N_TD_MONEY ");
			sb.append("   FROM (SELECT C_IDEN           AS ID, ");
			sb.append("                A.C_SEC_CODE, ");
			sb.append("                A.C_SEC_VAR_CODE, ");
			sb.append("                C_MKT_CODE, ");
			sb.append("                C_DC_CODE, ");
			sb.append("                D_TRADE, ");
			sb.append("                D_SETT_FIRST, ");
			sb.append("                D_SETT_DUE, ");
			sb.append("                N_INCOME, ");
			sb.append("                N_TD_PRICE       AS N_RATE, ");
			sb.append("                C_TD_NO, ");
			sb.append("                A.N_TD_MONEY ");
			sb.append("           FROM T_D_AC_TRADE_IVT A ");
			sb.append("           JOIN (SELECT C_SEC_CODE, C_REPO_TYPE ");
			sb.append("                  FROM T_P_SV_SEC_BASE ");
			sb.append("                 WHERE N_CHECK_STATE = 1) B ");
			sb.append("             ON A.C_SEC_CODE = B.C_SEC_CODE ");
			sb.append("          WHERE A.C_TD_TYPE = 'HGJY_GP' ");
			sb.append("            AND A.C_DV_TYPE_SUB = 'HGJY_CSHG' ");
			sb.append("            AND B.C_REPO_TYPE = 'REPO_TYPE_OPEN' ");
			sb.append("            AND A.N_CHECK_STATE = 1 ");
			sb.append("            AND A.C_PORT_CODE = ? ");
			sb.append("            AND A.C_DT_CODE = ? ");
			// The eight parameters bind port, mode and the accounting date twice. The first four
			// go to the initial-trade subquery, and the second four go to the repurchase subquery.
			sb.append("            AND A.D_SETT_FACT >= A.D_TRADE ");
			sb.append("            AND A.D_SETT_FIRST <= ? ");
			sb.append("            AND A.D_TRADE <= ?) A ");
			sb.append("   LEFT JOIN (SELECT A.C_SEC_CODE, C_TD_NO, NVL(SUM(A.N_TD_MONEY),0) AS N_TD_MONEY ");
			sb.append("                FROM T_D_AC_TRADE_IVT A ");
			sb.append("                JOIN (SELECT C_SEC_CODE, C_REPO_TYPE ");
			sb.append("                       FROM T_P_SV_SEC_BASE ");
			sb.append("                      WHERE N_CHECK_STATE = 1) B ");
			sb.append("                  ON A.C_SEC_CODE = B.C_SEC_CODE ");
			sb.append("               WHERE A.C_TD_TYPE = 'HGJY_GP' ");
			sb.append("                 AND A.C_DV_TYPE_SUB = 'HGJY_GHJY' ");
			sb.append("                 AND B.C_REPO_TYPE = 'REPO_TYPE_OPEN' ");
			sb.append("                 AND A.N_CHECK_STATE = 1 ");
			sb.append("                 AND A.C_PORT_CODE = ? ");
			sb.append("                 AND A.C_DT_CODE = ? ");
			sb.append("                 AND A.D_SETT_FIRST <= ? ");
			sb.append("                 AND A.D_TRADE <= ? ");
			sb.append("               GROUP BY A.C_SEC_CODE, C_TD_NO) B ");
			sb.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
			sb.append("    AND A.C_TD_NO = B.C_TD_NO ");
			sb.append("  WHERE A.N_TD_MONEY > NVL(B.N_TD_MONEY,0) ");
			
			pst = getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);     //资产代码
			pst.setString(2, hgMode);   //回购模式
			pst.setDate(3,  YssFun.toSqlDate(accDate)); //首次交收日期 <= 结账日期
			pst.setDate(4, YssFun.toSqlDate(accDate)); //交易日期 <= 结账日期
			pst.setString(5, port);     //资产代码
			pst.setString(6, hgMode);
			pst.setDate(7, YssFun.toSqlDate(accDate));
			pst.setDate(8, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				entity = new AccrualEntity();
				super.setEntity(rs, entity);//公有方法调用
				entity.setSecCode(rs.getString("C_SEC_CODE"));//证券代码
				entity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));//证券品种
				entity.setCury(rs.getString("C_DC_CODE"));//币种代码
				entity.setMktCode(rs.getString("C_MKT_CODE"));//市场代码
				entity.setCjbh(rs.getString("C_TD_NO"));//成交编号
				entity.setRate(rs.getDouble("N_RATE"));//利率
				entity.setTotalMoney(rs.getDouble("N_TD_MONEY"));//本金
				entity.setInterest(rs.getDouble("N_INCOME")); //利息
				// The accrual start is the trade date, not the first settlement date.
				entity.setStartDate(rs.getDate("D_TRADE"));//计提起始日期
				accrualEntity.add(entity);
			}
			return accrualEntity;
		}catch(Exception e){
			logger.log("获取待计提的回购交易流水时出错", e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：计算开放式回购品种每笔成交单的回购收益
	 * 回购收益 = 本金 * 利率 / 年计息天数
	 * </pre> 
	 * @param accrualEntity
	 * @throws Exception
	 */
	private void calcJtInterestRepoOpen(List<AccrualEntity> accrualEntity)throws Exception{
		try {
			if (accrualEntity != null && accrualEntity.size() > 0) {
				SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				for(AccrualEntity entity : accrualEntity){
					SecBase sec = secBaseCache.getCacheByKey(entity.getSecCode());
					double money = entity.getTotalMoney();
					double rate = entity.getRate();
					// The day count must be present and numeric in the cached security. A missing
					// security or field throws. There is no 365 default here.
					double days = Double.valueOf(sec.getC_DV_QUT_MOD());
					// This is one day's accrual: principal times rate over the day count, with no
					// day factor. For example, 3,650,000 at 0.04 with 365 gives 400.00.
					double interest = YssD.round(YssD.div(YssD.mul(money,rate), days), 2);
					entity.setInterest(interest); //计提数
				}
			}
		} catch (Exception e) {
			logger.log("计算开放式回购品种每笔成交单的回购收益时出错", e);
			throw e;
		}
	}
	
	/**
	 * <pre>
	 * 方法描述：按证券代码汇总回购收益
	 * </pre> 
	 * @param accrualEntity 
	 * @return
	 * @throws Exception
	 */
	private List<AccrualEntity> sumHgSyBySec(List<AccrualEntity> accrualEntity)throws Exception{
		List<AccrualEntity> resultList = null;
		try{
			if(accrualEntity != null && accrualEntity.size() > 0){
				resultList = new ArrayList<AccrualEntity>();
				Map<String, AccrualEntity> resultMap = new HashMap<String, AccrualEntity>();
				for(AccrualEntity entity : accrualEntity){
					// The first entity for each security is kept and receives the later interests.
					// Its other fields therefore come from that first row only. The output order
					// is not fixed, and the result is null for an empty input.
					if(resultMap.containsKey(entity.getSecCode())){
						AccrualEntity sumEntity = resultMap.get(entity.getSecCode());
						sumEntity.setInterest(sumEntity.getInterest() + entity.getInterest());
					} else {
						resultMap.put(entity.getSecCode(), entity);
					}
				}
				resultList.addAll(resultMap.values());
			}
		}catch(Exception e){
			logger.log("按证券汇总回购收益时出错", e);
			throw e;
		}
		return resultList;
	}

	/**
	 * <pre>
	 * 方法描述：查询待利息到账的记录
	 * </pre> 
	 * @return
	 * @throws Exception
	 */
	public List<AccrualEntity> acquireLxdz() throws Exception {
		//公共方法，提取待处理利息记录
		List<AccrualEntity> listInterestToAcc = queryInterestToAcc("lxdz", TradeMarksConsts.NHG);
		return listInterestToAcc;
	}
	
	/**
	 * <pre>
	 * 方法描述：查询待利息结转的记录，并按计提方式确定利息
	 * </pre> 
	 * @return
	 */
	public List<AccrualEntity> acquireLxjz() throws Exception {
		List<AccrualEntity> listInterestToAcc = queryInterestToAcc("lxjz", TradeMarksConsts.NHG);
		lxjzProcess(listInterestToAcc);
		return listInterestToAcc;
	}

	/**
	 * <pre>
	 * 方法描述：按计提方式确定结转利息
	 * 1、CPFS_GZYE：取应收利息科目的余额
	 * 2、CPFS_DZYE：取本金
	 * </pre> 
	 * @param listInterestToAcc
	 * @throws Exception
	 */
	private void lxjzProcess(List<AccrualEntity> listInterestToAcc) throws Exception {
		for(AccrualEntity accrualEntity : listInterestToAcc){
			// getJtfs must not be null. Any other method leaves the interest as queried.
			if(accrualEntity.getJtfs().equals("CPFS_GZYE")){
				SecStatsPojo statsPojo = new SecStatsPojo();
				statsPojo.setSecCode(accrualEntity.getSecCode());
				statsPojo.setInvestClass(accrualEntity.getInvestClass());
				statsPojo.setIssueMode(accrualEntity.getIssueMode());
				statsPojo.setSecVariety(accrualEntity.getSecVariety());
				statsPojo.setMarket(accrualEntity.getMktCode());
				statsPojo.setCury(accrualEntity.getCury());
				statsPojo.setTradeAttribute(accrualEntity.getDtaCode());
				ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, AccountItems.YSLX_ZQ.name(), statsPojo, actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
				// When no balance is found, the carried-over interest is 0.
				double interest = null != yslxStock ? yslxStock.getOrigMoney() : 0.0;
				accrualEntity.setInterest(interest);
			} else if (accrualEntity.getJtfs().equals("CPFS_DZYE")){
				// Under this method the carried-over interest is set to the principal amount.
				accrualEntity.setInterest(accrualEntity.getTotalMoney());
			}
		}
	}

}
