/*
 * Rebuilds one portfolio's ETF cash-substitution book for accDate. It asks the DAO to delete that
 * day's book, carries forward the rows saved for the previous working day, and settles or revalues
 * them. It then adds new rows from the day's CNSS subscription and redemption trades and saves
 * each main row with its child rows. generateEtfTbkBook installs the caller's connection with
 * setDbConn before anything else, and every helper then reads and writes through getDbConn with
 * the inherited port and accDate. New rows price each short-delivered PCF constituent at a close
 * times one plus or minus the PCF ratio. A purchase row and a redemption row sharing portfolio,
 * book date, fund, trade date and security are folded into one before saving.
 */
package com.brabelor.dayf.act.businessOper.oper.cnss.etfTbkBook;

import com.brabelor.data.ac.etfTbkBook.dao.EtfTbkBookDao;
import com.brabelor.data.ac.etfTbkBook.dao.EtfTbkBookSqlBuilder;
import com.brabelor.data.ac.etfTbkBook.pojo.EtfTbkBook;
import com.brabelor.data.ac.etfTbkBook.pojo.EtfTbkBookSub;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.actParams.pojo.SecMpBriefPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description ETF 台账库存处理
 *
 */
public class TbkBookBusinessOper extends AbEntityOper{
	/**
	 * Built in the constructor and used here only to delete the day's book and to read the main
	 * table's sequence after each insert.
	 */
	EtfTbkBookDao etfTbkBookDao = null;
	
	/**
	 * port and accDate go to the parent class and scope every query in this class.
	 */
	public TbkBookBusinessOper(String port, Date date) {
		super(port, date);
		etfTbkBookDao = new EtfTbkBookDao(DbPoolFactory.getInstance().getPool(),new EtfTbkBookSqlBuilder());
	}
	
	/**
	 * Order matters: settled rows must be dropped from yesterday's list before it is combined, and
	 * merging applies only to today's new rows. Any failure is wrapped in YssException, and no
	 * commit or rollback is issued anywhere in this class.
	 */
	public void generateEtfTbkBook(Connection conn) throws Exception{
		List<EtfTbkBook> stockTbkBookList = null; 
		List<EtfTbkBook> currentTbkBookList = null;
		List<EtfTbkBook> tbkBookList = new ArrayList<EtfTbkBook>();
		try {
			setDbConn(conn); //重新设置连接
			// Deleting first means running again for the same port and date rebuilds the book
			// rather than adding a second copy.
			etfTbkBookDao.delete(port, accDate); //删除台账书
			//获取上一天台账库存
			stockTbkBookList = getLastTbkBook(); 
			//更新真实台账金额(没有最近的台账金额也要保存数据)
			updateRealTbkData(stockTbkBookList); 
			//获取当天台账库存
			currentTbkBookList = generateTbkBook();
			//申购赎回台账书合并为一条
			currentTbkBookList = mergeSgAndSh(currentTbkBookList); 
			//合并两个台账书
			if(null != stockTbkBookList && stockTbkBookList.size()> 0){
				// updateRealTbkData has already removed from this list every row whose first child
				// held a non-zero real amount, so those rows are not saved again for today.
				tbkBookList.addAll(stockTbkBookList);
			}
			if(null != currentTbkBookList && currentTbkBookList.size() > 0){
				tbkBookList.addAll(currentTbkBookList);
			}
			//保存台账书
			saveTbkBook(tbkBookList);
		} catch (Exception e) {
			throw new YssException(e);
		}
	}
	
	/**
	 * 更新台账数据(区间待交收可退补回的数据)
	 * @function
	 * @param stockTbkBookList
	 * @throws Exception
	 */
	private void updateRealTbkData(List<EtfTbkBook> stockTbkBookList) throws Exception{
		// Works in three passes over the carried-forward list. First it drops rows that already
		// hold a real amount. Then it fills the real amount from the day's clearing detail for
		// rows that match. Finally it revalues every row still at zero with today's
		// equity-adjusted close. The list is changed in place and the caller saves what remains; a
		// null or empty list does nothing.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		EtfTbkBook book = null;
		Connection conn = null;
		Map<String,EtfTbkBook> tbkBookMap = new HashMap<String, EtfTbkBook>();
		EtfTbkBook tBook = null;
		EtfTbkBookSub sBook = null;
		String sec = null;
		String exr = null;
		List<String> secList = null;
		Map<String,Double> jrMpMap = new HashMap<String, Double>();
		double jrMp = 0;
		double zrMp = 0;
		double adjustMp = 0;
		double djsKsTbk = 0;
		double sgKstbk = 0;
		double shKstbk = 0;
		LinkedHashMap<String, LinkedHashMap<Date, Double>> fhPojos = null; // 股票分红的集合
		LinkedHashMap<String, LinkedHashMap<Date, Double>> sgPojos = null; // 股票配送股的集合
		if(null != stockTbkBookList && stockTbkBookList.size()> 0){
			Iterator<EtfTbkBook> iter = stockTbkBookList.iterator();
			double kstbk = 0;
			double tbkJe =0; 
			while(iter.hasNext()){
				book = iter.next();
				// Only the first child row is examined; a row with no children is kept here and
				// skipped by both later passes.
				sBook = book.getEtfTbkBookSubList().size() > 0 ? book.getEtfTbkBookSubList().get(0) : null;
				if(null != sBook && !("".equals(sBook))){
					tbkJe = Double.valueOf(sBook.getN_REAL_TBK());
					if(0 != tbkJe){ //如果最近日期有真实台账金额则不需要进行更新操作
						// Removing through the iterator changes the caller's list, which is how
						// settled rows leave today's book.
						iter.remove();
					}
				}
			}
			secList = new ArrayList<String>();
			//构造map结构，便于查找
			for(EtfTbkBook tbkBook : stockTbkBookList){
				// Key is port|bookDate|fund|tradeDate|security. bookDate equals accDate in
				// yyyy-MM-dd because buildTbkBook(rs) rewrites it, which is what lets the keys
				// built from the query below match.
				String key = new StringBuilder(String.valueOf(tbkBook.getC_PORT_CODE())).append("|").append(tbkBook.getD_BOOK()).append("|")
						                    .append(tbkBook.getC_FUND_CODE()).append("|").append(tbkBook.getD_TRADE()).append("|").append(tbkBook.getC_SEC_CODE()).toString();
				tbkBookMap.put(key, tbkBook);
				// The same code can be added more than once when one security appears under
				// several trade dates.
				secList.add(tbkBook.getC_SEC_CODE());
			}
			try {
				// The connection belongs to the caller; only the statement and result set are
				// closed in finally.
				conn = getDbConn();
				
				// First branch nets tkje minus bkje from T_D_OD_ZDYTBK rows whose c_path, with
				// letters, dots and dashes stripped, ends in accDate as yyyyMMdd. jyrq is reshaped
				// from yyyyMMdd text into yyyy-MM-dd so it lines up with D_TRADE in the map key.
				buf.append(" select jj.c_sec_code as jjdm,jsrq, to_char(substr(jyrq,0,4)||'-'||substr(jyrq,5,2)||'-'||substr(jyrq,7,2)) as jyrq,");
				buf.append(" sum(tkje) - sum(bkje) as tkje,");
				buf.append(" sec.c_sec_code,x.c_port_code ");
				buf.append(" from T_D_OD_ZDYTBK tbk ");
								
				buf.append("  JOIN (SELECT C_PORT_CODE, C_RELA_CODE ") 
					.append(" FROM T_P_AB_PORT_RELA b ")
					.append(" WHERE b.N_CHECK_STATE = 1 AND b.C_RELA_TYPE = 'RELA_SH_ACC' ")
					.append(" AND b.C_PORT_CODE = ? ) X ")
					.append(" ON tbk.ZQZH = x.C_RELA_CODE ");
				buf.append(" left join (select * from t_p_sv_sec_base where n_check_state =1 ");
				buf.append(" and c_mkt_code in ('XSHG','XSHE') AND C_SEC_VAR_CODE IN('GP_GP','GP_GP_CYB') ) ");
				buf.append(" sec on TRIM(tbk.zqdm) = sec.c_sec_mkt_code ");
				buf.append(" left join (select * from t_p_sv_sec_base where n_check_state =1 ");
				buf.append(" and c_mkt_code in ('XSHG','XSHE') AND C_SEC_VAR_CODE IN('JJ_KFS_ETF') ) jj ");
				// The fund is matched on the first five characters of jjdm followed by a '0'.
				buf.append(" on TRIM(SUBSTR(tbk.jjdm, 0, 5) || '0') = jj.c_sec_mkt_code ");
				buf.append(" where substr(regexp_replace(tbk.c_path,'[a-zA-Z.-]'),-8,8) = to_char(?, 'yyyyMMdd') ");
				buf.append(" group by x.c_port_code,jyrq,jj.c_sec_code, jsrq,");
				buf.append(" jyrq, sec.c_sec_code");
				
				buf.append(" union all ");
				
				// Second branch sums mxqsbj from T_D_OD_QSMXNEW rows cleared on accDate that pass
				// the fixed code filters, formatting both dates as yyyy-MM-dd for the same key.
				buf.append(" SELECT jj.c_sec_code as jjdm,to_char(mxjsrq,'YYYY-MM-DD') as jsrq,");
				buf.append(" to_char(mxcjrq,'YYYY-MM-DD') AS JYRQ, sum(mxqsbj) as tkje, sec.c_sec_code, x.c_port_code ");
				buf.append(" FROM T_D_OD_QSMXNEW T ");
								
				buf.append(" JOIN (SELECT C_PORT_CODE, C_RELA_CODE ") 
				    .append(" FROM T_P_AB_PORT_RELA b ")
					.append(" WHERE b.N_CHECK_STATE = 1 AND b.C_RELA_TYPE = 'RELA_SH_ACC' ")
					.append(" AND b.C_PORT_CODE = ? ) X ")
					.append(" ON trim(t.MXZQZH) = x.C_RELA_CODE ");
					
				buf.append(" left join (select * ") 
			        .append(" from t_p_sv_sec_base ") 
					.append(" where n_check_state = 1 ") 
					.append(" and c_mkt_code in ('XSHG', 'XSHE') ")
					.append(" AND C_SEC_VAR_CODE IN ('GP_GP', 'GP_GP_CYB')) sec ") 
					.append("  on TRIM(T.mxzqdm2) = sec.c_sec_mkt_code");
					
				buf.append(" left join (select * ") 
                    .append(" from t_p_sv_sec_base where n_check_state = 1 and c_mkt_code in ('XSHG', 'XSHE') ")
                    .append(" AND C_SEC_VAR_CODE IN ('JJ_KFS_ETF')) jj ") 
			        .append(" on TRIM(t.mxzqdm) = jj.c_sec_mkt_code ");
			        
				buf.append("  WHERE MXSJLX = '01' and MXJYFS IN ('01','03','05') and MXYWLB in ('L8','EFTB') AND MXJSFS = 'Z' AND  MXZQLB = 'EF'");
				buf.append(" AND T.mxqsrq = ? ");
				
				buf.append(" group by x.c_port_code,mxcjrq,jj.c_sec_code,");
				buf.append(" sec.c_sec_code,mxjsrq ");
				// Four placeholders in order: port and accDate for the first branch, then port and
				// accDate for the second.
				pst = conn.prepareStatement(buf.toString());
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));//更新截止日至当天
				pst.setString(3, port);
				pst.setDate(4, YssFun.toSqlDate(accDate));//更新截止日至当天
				rs = pst.executeQuery();
				while(rs.next()){
					//按组合、日期、基金、交易日、证券匹配待交收台账
					String key = new StringBuilder(String.valueOf(rs.getString("C_PORT_CODE"))).append("|").append(YssFun.formatDate(accDate,"yyyy-MM-dd"))
							                        .append("|").append(rs.getString("JJDM")).append("|").append(rs.getString("JYRQ")).append("|")
							                        .append(rs.getString("C_SEC_CODE")).toString();
					if(tbkBookMap.containsKey(key)){//获取待交收中的数据
						tBook  = tbkBookMap.get(key);
						kstbk = Double.valueOf(tBook.getN_RECEIVED_TBK());
						sBook = tBook.getEtfTbkBookSubList().size() > 0 ? tBook.getEtfTbkBookSubList().get(0) : null;
						if(null != sBook && !("".equals(sBook))){
							tbkJe = Double.valueOf(sBook.getN_REAL_TBK());
							// Only a zero real amount is filled; tkje is written as returned and
							// the adjustment is zeroed. If tkje itself is zero, the row stays
							// unsettled and is revalued in the next pass.
							if(0 == tbkJe ){//该台账没有真实金额,则更新真实台账金额
								sBook.setN_REAL_TBK(String.valueOf(rs.getDouble("tkje")));
								sBook.setN_ADJUST_TBK(String.valueOf(0));//调增发生金额为0
							}
						}
					}
				}
				//获取待交收证券的市场价格
				jrMpMap =  SecMpHandler.getInstance().batchQuerySecMP(conn, secList, "N_PRICE_CLOSE", accDate);
				//同时计算待交收可退补的差异金额，更新DELIVERY_TBK、ADJUST_TBK
				//获取资产权益数据
				fhPojos = queryAssetEquity(stockTbkBookList, accDate, TradeMarksConsts.DJPX_FHPX);
				sgPojos = queryAssetEquity(stockTbkBookList, accDate, TradeMarksConsts.ZQSP_SG);
				Iterator<EtfTbkBook> iterator = stockTbkBookList.iterator();
				while (iterator.hasNext()) {
					book = iterator.next();
					sBook = book.getEtfTbkBookSubList().size() > 0 ? book.getEtfTbkBookSubList().get(0) : null;
					sec = book.getC_SEC_CODE();
					exr = book.getD_TRADE();
					if(null != sBook && !(sBook.equals(""))){
						// Rows settled by the query above now carry a non-zero real amount and are
						// skipped, so only rows still at zero are revalued.
						tbkJe = Double.valueOf(sBook.getN_REAL_TBK());
						if(0 == tbkJe ){//该台账没有真实金额,则更新真实台账金额
							//获取该证券的市场价格
							if(jrMpMap.containsKey(sec)){
								jrMp = jrMpMap.get(sec);
							}else{
								// A security with no close on accDate gets price zero, which
								// leaves the row unchanged apart from an adjustment of 0.
								jrMp = 0;
							}
							//待交收可退补原始数据金额
							djsKsTbk = YssD.round(Double.valueOf(book.getN_DELIVERY_TBK()), 2);
							if(0 != jrMp){
								//获取该证券交易日以来的权益信息
								LinkedHashMap<Date, Double> fhInfo = null;
								// Equity maps are keyed by security code plus the trade-date text,
								// so events are found only when D_TRADE's text equals how
								// queryAssetEquity formats D_DATE1.
								if (fhPojos != null && fhPojos.containsKey(sec+exr)) {
									fhInfo = fhPojos.get(sec+exr);
								}
								LinkedHashMap<Date, Double> sgInfo = null;
								if (sgPojos != null && sgPojos.containsKey(sec+exr)) {
									sgInfo = sgPojos.get(sec+exr);
								}
								// 调用权益计算方法，计算复权后的价格
								jrMp = (cloPriceOper(jrMp, fhInfo, sgInfo));
								sgKstbk = YssFun.toDouble(book.getN_PURCHASE_TBK());
								shKstbk = YssFun.toDouble(book.getN_REDEEM_TBK());
								zrMp = YssFun.toDouble(sBook.getN_CLOSE_PRICE());
								// Both tests require sgKstbk to be zero, so the first branch runs
								// exactly when the purchase amount is zero and gives today's price
								// minus the stored close. Any non-zero purchase amount gives the
								// stored close minus today's price. Example: amount 1000, stored
								// 10.00, adjusted 10.50, purchase non-zero: adjustMp is -0.50 and
								// adjust is -500.00.
								if(sgKstbk == 0 && (sgKstbk == 0 || shKstbk == 0)){
									adjustMp = YssD.sub(jrMp, zrMp); 
								}else{
									adjustMp = YssD.sub(zrMp, jrMp);
								}
								// Rounded to cents, then added to the delivery amount. The stored
								// close is also replaced by today's adjusted price, so the next
								// run measures from this price.
								double adjust = YssD.round(YssD.mul(YssFun.toDouble(book.getN_AMOUNT()), adjustMp), 2);
								//调增发生金额
								sBook.setN_ADJUST_TBK(String.valueOf(adjust));
								//重新设置收盘价
								sBook.setN_CLOSE_PRICE(String.valueOf(jrMp));
								//设置DELIVERY_TBK金额
								book.setN_DELIVERY_TBK(String.valueOf(YssD.add(djsKsTbk, adjust)));
							} else {
								sBook.setN_ADJUST_TBK("0");
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure in this block, including price and equity lookups, is rethrown with
				// a fixed message.
				throw new YssException("更新应收退补款出错", e);
			}finally{
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * 对勾选批量申购赎回的台账数据进行合并
	 * 申购金额放到上面，赎回金额放到下面，可退补金额等于大的减去小的。
	 * @param tbkBookList
	 * @return
	 * @throws YssException 
	 */
	private List<EtfTbkBook> mergeSgAndSh(List<EtfTbkBook> tbkBookList) throws YssException{
		// Pairs rows by the same five-part key: the first row for a key is held, and a later row
		// with that key is merged with it. If the later row has a positive purchase amount it
		// receives the merge; otherwise the held row does. The receiver takes the other's
		// redemption amount and child redemption replacement, sets received and delivery to
		// purchase plus redemption, and sets amount to purchase quantity minus redemption
		// quantity. Example: 120.50 on 300 shares with -40.00 on 100 shares gives 80.50 and 200.
		String key = null;
		EtfTbkBook tbkBook = null;
		Map<String,EtfTbkBook> tbkBookMap = new HashMap<String ,EtfTbkBook>();
		Map<String,EtfTbkBook> tbkMergerMap = new HashMap<String ,EtfTbkBook>();
		Map<String,EtfTbkBook> tbkMergeBookMap = new HashMap<String ,EtfTbkBook>();
		List<EtfTbkBook> mergerBookList = new ArrayList<EtfTbkBook>();
		List<EtfTbkBook> bookList = new ArrayList<EtfTbkBook>();
		EtfTbkBook tbkBookValue = null;
		double sgtbk = 0;
		double shtbk = 0;
		double sgAmount = 0;
		double shAmount = 0;
		String tempReplace = "0";
		for(int i = 0; i < tbkBookList.size(); i++){
			tbkBook = tbkBookList.get(i);
			//构造map的key集合
			key = new StringBuilder(String.valueOf(tbkBook.getC_PORT_CODE())).append("|").append(tbkBook.getD_BOOK()).append("|")
					                    .append(tbkBook.getC_FUND_CODE()).append("|").append(tbkBook.getD_TRADE()).append("|").append(tbkBook.getC_SEC_CODE()).toString();
			// tbkBookMap is not updated after a merge, so a third row with the same key is merged
			// against the first row again.
			if(tbkBookMap.containsKey(key)){
				tbkBookValue = tbkBookMap.get(key);
				double tbk = Double.valueOf(tbkBook.getN_PURCHASE_TBK());
				//赎回台账数据和申购台账数据的金额等于大的-小的
				if(tbk > 0){
					sgtbk = Double.valueOf(tbkBook.getN_PURCHASE_TBK());
					shtbk = Double.valueOf(tbkBookValue.getN_REDEEM_TBK());
					sgAmount = Double.valueOf(tbkBook.getN_AMOUNT());
					shAmount = Double.valueOf(tbkBookValue.getN_AMOUNT());
					tbkBook.setN_REDEEM_TBK(String.valueOf(shtbk));
					tbkBook.setN_RECEIVED_TBK(String.valueOf(YssD.add(sgtbk,shtbk)));
					tbkBook.setN_AMOUNT(String.valueOf(YssD.sub(sgAmount, shAmount)));
					tbkBook.setN_DELIVERY_TBK(String.valueOf(YssD.add(sgtbk,shtbk)));
					//合并赎回替代金额
					tempReplace =   String.valueOf((tbkBookValue.getEtfTbkBookSubList().get(0)).getN_SH_REPLACE());
					(tbkBook.getEtfTbkBookSubList().get(0)).setN_SH_REPLACE(tempReplace);
					mergerBookList.add(tbkBook);
				}else{
					sgtbk = Double.valueOf(tbkBookValue.getN_PURCHASE_TBK());
					shtbk = Double.valueOf(tbkBook.getN_REDEEM_TBK());
					sgAmount = Double.valueOf(tbkBookValue.getN_AMOUNT());
					shAmount = Double.valueOf(tbkBook.getN_AMOUNT());
					tbkBookValue.setN_REDEEM_TBK(String.valueOf(shtbk));
					tbkBookValue.setN_RECEIVED_TBK(String.valueOf(YssD.add(sgtbk,shtbk)));
					tbkBookValue.setN_AMOUNT(String.valueOf(YssD.sub(sgAmount, shAmount)));
					tbkBookValue.setN_DELIVERY_TBK(String.valueOf(YssD.add(sgtbk,shtbk)));
					//合并赎回替代金额
					tempReplace = String.valueOf((tbkBook.getEtfTbkBookSubList().get(0)).getN_SH_REPLACE());
					(tbkBookValue.getEtfTbkBookSubList().get(0)).setN_SH_REPLACE(tempReplace);
					mergerBookList.add(tbkBookValue);
				}
			}else{//将不含有的赎回数据加入不勾选的集合中
				// Every first-seen row goes to bookList, including rows that later receive or give
				// up a merge.
				tbkBookMap.put(key, tbkBook);
				bookList.add(tbkBook);
			}
		}
		// 原本存在勾选又存在不勾选的，并且合并的结果不存在勾选中，需重新将不勾选的加入合并中
		if (mergerBookList != null && mergerBookList.size() > 0
				&& bookList != null && bookList.size() > 0) {
			for (int i=0;i<bookList.size();i++) {
				EtfTbkBook etfTbkBook=bookList.get(i);
				key = new StringBuilder(String.valueOf(etfTbkBook.getC_PORT_CODE())).append("|").append(etfTbkBook.getD_BOOK()).append("|")
	                    .append(etfTbkBook.getC_FUND_CODE()).append("|").append(etfTbkBook.getD_TRADE()).append("|").append(etfTbkBook.getC_SEC_CODE()).toString();
             	tbkMergeBookMap.put(key, etfTbkBook);
			}
			for (EtfTbkBook etfTbkBook : mergerBookList) {
				key = new StringBuilder(String.valueOf(etfTbkBook.getC_PORT_CODE())).append("|").append(etfTbkBook.getD_BOOK()).append("|")
	                    .append(etfTbkBook.getC_FUND_CODE()).append("|").append(etfTbkBook.getD_TRADE()).append("|").append(etfTbkBook.getC_SEC_CODE()).toString();
				tbkMergerMap.put(key, etfTbkBook);
			}

			for (Map.Entry<String, EtfTbkBook> entry: tbkMergeBookMap.entrySet()) {
				String key2=entry.getKey();
				if (!tbkMergerMap.containsKey(key2)) {
					mergerBookList.add(tbkMergeBookMap.get(key2));
				}
			}
		}
		// With no merges, the first-seen rows come back in input order; an empty input gives an
		// empty list.
		return (mergerBookList != null && mergerBookList.size() > 0) ? mergerBookList : bookList;
	}
	
	
	
	/**
	 * 保存ETF退补款台账数据表及子表
	 * @function
	 * @param tbkBookList
	 * @throws YssException
	 */
	private void saveTbkBook(List<EtfTbkBook> tbkBookList) throws SQLException, YssException{
		// Each main row is inserted before its children because the children are linked by the id
		// read back after that insert. Children loaded from the earlier book are relinked to the
		// new id here.
		if(null == tbkBookList || tbkBookList.isEmpty()){
			return;
		}
		try {
			for(EtfTbkBook book : tbkBookList){
				//保存子表前先保存主表
				String id = insertTbkBookReturnId(book);
				for(EtfTbkBookSub bookSub : book.getEtfTbkBookSubList()){
					//保存子表,设置ID
					bookSub.setC_IDEN_RELA(id);
					//保存
					insertTbkBookSub(bookSub);
				}
			}
		} catch (Exception e) {
			throw new YssException("保存ETF退补款台账数据出错", e);
		}
		
	}
	
	/**
	 * 保存子表数据
	 * @param bookSub
	 * @throws SQLException
	 * @throws YssException
	 */
	public void insertTbkBookSub(EtfTbkBookSub bookSub) throws SQLException, YssException{
		// c_iden comes from SEQU_d_ac_etf_tbkbook_sub. The four amount fields fall back to 0.0
		// when null or empty, while close price and TD price are parsed directly and must hold
		// numeric text. Any failure, parsing included, is rethrown as YssException and the
		// statement is released in finally.
		PreparedStatement pst = null;
		Connection conn = getDbConn();
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" insert into t_d_ac_etf_tbkbook_sub(c_iden,c_iden_rela,d_adjust,n_close_price, ");
		sqlBuffer.append(" n_real_tbk,n_adjust_tbk,n_sg_replace,n_sh_replace,n_td_price) ");
		sqlBuffer.append(" values (SEQU_d_ac_etf_tbkbook_sub.nextval,?,?,?,?,?,?,?,?) ");
		try {
			pst = conn.prepareStatement(sqlBuffer.toString());
			int i = 1;
			pst.setString(i++, bookSub.getC_IDEN_RELA());
			pst.setDate(i++, YssFun.toSqlDate(bookSub.getD_ADJUST()));
			pst.setDouble(i++, Double.valueOf(bookSub.getN_CLOSE_PRICE()));
			pst.setDouble(i++, Double.valueOf(bookSub.getN_REAL_TBK() != null && !(bookSub.getN_REAL_TBK().equals("")) ? bookSub.getN_REAL_TBK() : "0.0"));
			pst.setDouble(i++, Double.valueOf(bookSub.getN_ADJUST_TBK() != null && !(bookSub.getN_ADJUST_TBK().equals("")) ? bookSub.getN_ADJUST_TBK(): "0.0"));
			pst.setDouble(i++, Double.valueOf(bookSub.getN_SG_REPLACE() != null && !(bookSub.getN_SG_REPLACE().equals("")) ? bookSub.getN_SG_REPLACE() : "0.0"));
			pst.setDouble(i++, Double.valueOf(bookSub.getN_SH_REPLACE() != null && !(bookSub.getN_SH_REPLACE().equals("")) ? bookSub.getN_SH_REPLACE() : "0.0"));
			pst.setDouble(i++, Double.valueOf(bookSub.getN_TD_PRICE()));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new YssException("保存ETF退补款台账子数据出错", e);
		}finally{
			DBUtils.cleanUp(pst);
		}
	}
	
	/**
	 * 保存主表数据并返回ID
	 * @param book
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public String insertTbkBookReturnId(EtfTbkBook book) throws SQLException, YssException{
		// Writes one main row with c_iden from SEQU_d_ac_etf_tbkbook. The id returned is read
		// through the DAO from that sequence on the same connection right after the insert, and
		// saveTbkBook links the row's children with it. Every numeric field is parsed with
		// Double.valueOf and must be numeric text.
		PreparedStatement pst = null;
		Connection conn = getDbConn();
		String id = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" insert into t_d_ac_etf_tbkbook ");
		sqlBuffer.append(" (c_iden,c_port_code,d_book,c_fund_code,d_trade,");
		sqlBuffer.append(" c_sec_code,n_amount,n_purchase_tbk,n_redeem_tbk, ");
		sqlBuffer.append(" n_received_tbk,n_delivery_tbk,d_end) ");
		sqlBuffer.append(" values (SEQU_d_ac_etf_tbkbook.nextval,?,?,?,?,?,?,?,?,?,?,?) ");
		try {
			pst = conn.prepareStatement(sqlBuffer.toString());
			int i = 1;
			pst.setString(i++, book.getC_PORT_CODE());
			pst.setDate(i++, YssFun.toSqlDate(book.getD_BOOK()));
			pst.setString(i++, book.getC_FUND_CODE());
			pst.setDate(i++, YssFun.toSqlDate(book.getD_TRADE()));
			pst.setString(i++, book.getC_SEC_CODE());
			pst.setDouble(i++, Double.valueOf(book.getN_AMOUNT()));
			pst.setDouble(i++, Double.valueOf(book.getN_PURCHASE_TBK()));
			pst.setDouble(i++, Double.valueOf(book.getN_REDEEM_TBK()));
			pst.setDouble(i++, Double.valueOf(book.getN_RECEIVED_TBK()));
			pst.setDouble(i++, Double.valueOf(book.getN_DELIVERY_TBK()));
			pst.setDate(i++, YssFun.toSqlDate(book.getD_END()));
			pst.executeUpdate();
			id = etfTbkBookDao.getSequenceLastNumber(conn, "SEQU_d_ac_etf_tbkbook");
		} catch (Exception e) {
			throw new YssException("保存ETF退补款台账数据出错", e);
		}finally{
			DBUtils.cleanUp(pst);
		}
		return id;
	}
	
	/**
	 * 生成ETF台账
	 * 逻辑：取当天待交收申购明细取得基金和交易方式，结合PCF文件取得相应的成分股数据，
	 *       根据成分股数据、现金替代标志、成分股替代代码生成台账书主表和子表
	 * @function
	 * @return
	 * @throws Exception 
	 */
	private List<EtfTbkBook> generateTbkBook() throws Exception{
		// For each CNSS subscription or redemption trade on accDate, finds PCF constituents
		// delivered short or not delivered at all and prices each shortfall. It builds one main
		// row with one child per security. LZS is the trade amount divided by the PCF N_UNIT, read
		// with getInt and so truncated; for example, 3,000,000 over 1,000,000 gives 3.
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfTbkBook tbkBook = null;
		Connection conn = null;
		StringBuffer buf = new StringBuffer();
		double sgXjtd = 0;  //申购现金替代
		double shXjtd = 0;  //赎回现金替代
		double sgKstbk = 0; // 申购可退补金额
		double shKstbk = 0; // 赎回可退补金额
		Map<String, Double> ratioMap = null;
		Map<String, Double[]> partTdMap = new HashMap<String, Double[]>(); //部分退补的map
		List<EtfTbkBook> tbkBookList = new ArrayList<EtfTbkBook>();
		List<EtfTbkBookSub> tbkBookSubList = null;
		EtfTbkBookSub tbkBookSub = null; //台账子表
		Map<String, Double[]> totalTdMap = new HashMap<String, Double[]>(); //全部退补的map
		Map<String, Double[]> tbkBookMap = new HashMap<String, Double[]>(); //台账书
		String fundCode = null;
		String tradeMode = null;
		Date tradeDate = null;
		int lzs = 0;
		List<String> secList = null; //证券代码列表
		HashMap<String, Double> jrMpMap2 = null;
		HashMap<String, SecMpBriefPojo> lastJrMpMap = null;
		HashMap<String, SecMpBriefPojo>  lastZrMpMap = null;
		try {
			conn = getDbConn();
			//获得台帐基础数据
			buf.append(" SELECT C_PORT_CODE, T.D_TRADE, T.C_SEC_CODE AS C_FUND_CODE ,");
			buf.append(" C_DT_CODE,T.N_TD_AMOUNT/PCF.N_UNIT AS LZS,T.N_TD_AMOUNT,PCF.N_UNIT ");
			buf.append(" FROM T_D_AC_TRADE_IVT T ");
			// PCF is joined on trade date and the first six characters of the fund code; a missing
			// PCF row leaves LZS null, which getInt returns as 0.
			buf.append(" LEFT JOIN T_D_MP_ETF_SKEP PCF ON T.D_TRADE = PCF.D_TRADE AND SUBSTR(T.C_SEC_CODE,0,6) = PCF.C_TRADE_CODE");
			buf.append(" WHERE T.C_PORT_CODE = ? AND T.D_TRADE = ? AND T.C_DT_CODE IN ('CNSS_SG','CNSS_SH')");
			buf.append(" AND T.C_TD_TYPE = 'CNSS'  AND T.C_DV_TYPE_SUB = 'CNSS_MAIN' AND T.N_CHECK_STATE = 1 ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				// Maps and the security list are rebuilt per trade row so nothing carries over
				// between funds or directions.
				tbkBookMap = new HashMap<String, Double[]>();
				partTdMap = new HashMap<String, Double[]>(); //部分退补的map
				totalTdMap = new HashMap<String, Double[]>(); //全部退补的map
				secList = new ArrayList<String>();
				fundCode = rs.getString("C_FUND_CODE"); //基金代码
				tradeMode = rs.getString("C_DT_CODE"); //申购、赎回
				tradeDate = rs.getDate("D_TRADE"); //交易日期
				lzs = rs.getInt("LZS"); //统计流转股
				//退补的算法是总的退补可收部分 = （流转股 * 成分股数量） - 实际交收的部分
				//另外，由于涉及到实际的成分股替代，kstbk = 成分股替代金额 + 可收部分
				//部分交收的成分股
				partTdMap = generatePartStock(fundCode, tradeMode);
				//全部现金替代的成分股
				totalTdMap = generateXjtdStock(fundCode, tradeMode);
				//配准比例
				ratioMap = getRatioFromPcf(fundCode, tradeDate);
				
				// Undelivered constituents come back per unit, so need and shortfall are
				// multiplied by LZS here; partial rows already arrive in total quantities from
				// SQL. Example: PCF amount 100 and LZS 3 give 300 in both slots.
				if(null != totalTdMap && totalTdMap.size() > 0){
					for(Map.Entry<String,Double[]> entry : totalTdMap.entrySet()){
						Double[] amount = entry.getValue();
						//全部替代数量乘以流转股
						double totalTdAmount = YssD.mul(amount[1], lzs);
						amount[1] = totalTdAmount;
						//应交数量乘以流转股
						double totalNeedAmount = YssD.mul(amount[0], lzs);
						amount[0] = totalNeedAmount;
						secList.add(entry.getKey());
					}
				}
				if(null != partTdMap && partTdMap.size() > 0){
					for(Map.Entry<String,Double[]> entry : partTdMap.entrySet()){
						secList.add(entry.getKey());
					}
				}
				
				// Partial rows go in first, so a security present in both maps keeps the
				// full-substitution quantities.
				if(null != partTdMap && partTdMap.size() > 0){
					tbkBookMap.putAll(partTdMap);
				}
				if(null != totalTdMap && totalTdMap.size() > 0){
					tbkBookMap.putAll(totalTdMap);
				}
				// A trade with nothing short skips the price lookups and produces no rows.
				if(tbkBookMap.size() <= 0){
					continue;
				}
				//停牌处理：昨收价与最近收盘价不一致且不为0时取昨收价
				jrMpMap2 = SecMpHandler.getInstance().batchQuerySecMP(conn, secList,
						"N_PRICE_ZRCLOSE", accDate);
				//今天交易日之前的数据(申购数量，停牌后第一个交易日的收盘价)
				lastZrMpMap = SecMpHandler.getInstance().batchQueryLastSecMP(conn, secList,
						"N_PRICE_CLOSE", accDate);
				//今日收盘价
				lastJrMpMap = SecMpHandler.getInstance().batchQueryLastSecMP(conn, secList,
						"N_PRICE_CLOSE", YssFun.addDay(accDate, 1));
				
				// The shared connection is switched to manual commit here. Of the price maps
				// fetched just above, jrMpMap2 holds N_PRICE_ZRCLOSE for accDate, and the two
				// last-price maps differ only in the date passed: accDate or the following day.
				conn.setAutoCommit(false);
				for(Map.Entry<String,Double[]> entry : tbkBookMap.entrySet()){
					sgXjtd = 0;
					shXjtd = 0;
					sgKstbk = 0;
					shKstbk = 0;
					tbkBook = null;
					tbkBookSub = null;
					String sec = entry.getKey();
					//数量
					Double[] amount = entry.getValue();
					// Unboxing throws when the security has no ratio; the ratio map is read from
					// the same PCF rows filtered on C_REP_MARK 1 and 3.
					double ratio = ratioMap.get(sec);
					double mp1 = 0;
					// A security with no entry in lastZrMpMap is skipped and gets no row.
					if (lastZrMpMap.containsKey(sec)) {
						mp1 = lastZrMpMap.get(sec).getLastMp();
						double mp2 = 0;
						if (jrMpMap2.containsKey(sec)) {
							mp2 = jrMpMap2.get(sec);
						}
						double mp = 0;
						// Uses the last close unless the prior-close field differs from it and is
						// non-zero. Example: mp1 10.00 and mp2 9.80 give 9.80; mp2 0 gives 10.00.
						if ((mp1 == mp2) || (mp2 == 0)) {
							mp = mp1;
						} else {
							mp = mp2;
						}
						// lastJrMpMap must hold the security; a missing entry throws.
						double jrMp = lastJrMpMap.get(sec).getLastMp();
						double temp = 0;
						if (tradeMode.equals(TradeMarksConsts.CNSS_SG)) {
							// 现金替代价格 = 收盘价 * (1 + 配准比例)
							if (sec.contains("SH")) {
								temp = YssD.round(YssD.mul(YssD.add(1, ratio),mp), 2);
							} else {
								temp = YssD.round(YssD.mul(YssD.add(1, ratio),mp), 3);
							}
							sgXjtd = YssD.mul(temp,amount[1]);
							// 有补票实际成交金额时用实际金额计算，否则用数量*今日收盘价
							double realbpcb = doBpBusinessForHt(fundCode, sec, tradeMode);
							// A positive total from doBpBusinessForHt replaces quantity times
							// today's close as the cost side.
							if (realbpcb > 0) {
								sgKstbk = YssD.sub(sgXjtd, realbpcb);
							} else {
								sgKstbk = YssD.sub(sgXjtd, YssD.mul(amount[1], jrMp));
							}
						}
						// 赎回
						else {
							// 现金替代价格 = 收盘价 * (1 - 配准比例)
							if (sec.contains("SH")) {
								// Redemption uses one minus the ratio and negates the difference.
								// Example: ratio 0.1, mp 10 and 300 shares give price 9.00 and
								// shXjtd 2700; with jrMp 10.20, shKstbk is -(2700 - 3060) = 360.
								temp = YssD.round(YssD.mul(YssD.sub(1, ratio),mp), 2);
							} else {
								temp = YssD.round(YssD.mul(YssD.sub(1, ratio),mp), 3);
							}
							shXjtd = YssD.mul(temp,amount[1]);
							double realbpcb = doBpBusinessForHt(fundCode, sec, tradeMode);
							if (realbpcb > 0) {
								shKstbk = YssD.sub(shXjtd, realbpcb) * -1;
							} else {
								shKstbk = YssD.sub(shXjtd, YssD.mul(amount[1], jrMp)) * -1;
							}
						}
						// N_AMOUNT is the shortfall quantity. buildTbkBook reads port, fund and
						// trade date from rs, so it must run while rs is still on this trade row.
						tbkBook = buildTbkBook(sec, amount[1], rs, sgKstbk, shKstbk);
						tbkBookSubList = new ArrayList<EtfTbkBookSub>(); //保存子表
						// Both price fields on the child are set from jrMp.
						tbkBookSub = buildTbkBookSub(mp, jrMp, sgXjtd, shXjtd); //构造台账子表
						tbkBookSubList.add(tbkBookSub);
						tbkBook.setEtfTbkBookSubList(tbkBookSubList);
						tbkBookList.add(tbkBook);
					}
					
				}
				
			}
			return tbkBookList;
		} catch (Exception e) {
			throw new YssException(e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	
	/**
	 * 构建台账书对象
	 * @function
	 * @param sec
	 * @param amount
	 * @param rs
	 * @param sgKstbk
	 * @param shKstbk
	 * @return
	 * @throws Exception
	 */
	private EtfTbkBook buildTbkBook(String sec, double amount, ResultSet rs, double sgKstbk, double shKstbk)
			throws Exception {
		// Received and delivery both start as purchase plus redemption. Only one of the two is
		// non-zero for a row from generateTbkBook, since each trade row has one direction. Book
		// and end dates are accDate in yyyy-MM-dd.
		EtfTbkBook tbkBook = new EtfTbkBook();
		tbkBook.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
		tbkBook.setC_FUND_CODE(rs.getString("C_FUND_CODE"));
		tbkBook.setC_SEC_CODE(sec);
		tbkBook.setD_BOOK(YssFun.formatDate(accDate, "yyyy-MM-dd"));
		tbkBook.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
		tbkBook.setN_AMOUNT(String.valueOf(amount));// 库存数量 = 成分股数量*流通股
		tbkBook.setN_PURCHASE_TBK(String.valueOf(sgKstbk));// 申购可退补金额
		tbkBook.setN_REDEEM_TBK(String.valueOf(shKstbk));// 赎回可退补金额
		tbkBook.setN_RECEIVED_TBK(String.valueOf(YssD.add(sgKstbk, shKstbk)));// 待交收可退补金额
		tbkBook.setN_DELIVERY_TBK(String.valueOf(YssD.add(sgKstbk, shKstbk))); // 待交收可收退补金额
		tbkBook.setD_END(YssFun.formatDate(accDate, "yyyy-MM-dd"));
		return tbkBook;
	}
	
	/**
	 * 构建台账子表
	 * @param lastMp
	 * @param jrMp
	 * @param sgxjtd
	 * @param shxjtd
	 * @return
	 * @throws Exception
	 */
	private EtfTbkBookSub buildTbkBookSub(double lastMp,double jrMp,double sgxjtd,double shxjtd) throws Exception{
		// Fills a new row's child with adjustment date accDate, both price fields from jrMp, and
		// the two replacement amounts. Real and adjustment amounts are not set here.
		EtfTbkBookSub tbkBookSub = new EtfTbkBookSub();
		tbkBookSub.setD_ADJUST(YssFun.formatDate(accDate, "yyyy-MM-dd"));
		tbkBookSub.setN_TD_PRICE(String.valueOf(jrMp)); //台账成本价=今日证券收盘价
		tbkBookSub.setN_CLOSE_PRICE(String.valueOf(jrMp)); //保存收盘价
		tbkBookSub.setN_SG_REPLACE(String.valueOf(sgxjtd)); //申购替代
		tbkBookSub.setN_SH_REPLACE(String.valueOf(shxjtd)); //赎回替代
		return tbkBookSub;
	}
	
	/**
	 * 从ETF文件中获取成分股的证券代码和配准比例成分明细区间中的C_REP_MARK值取1、3
	 * 取当天的PCF  pcf下的所有证券都使用
	 * @param secCode
	 * @param tradeDate
	 * @return
	 * @throws Exception
	 */
	private Map<String, Double> getRatioFromPcf(String secCode, Date tradeDate) throws Exception{
		// Maps each constituent security to N_RATIO from the PCF dated accDate for the fund's
		// first six characters; a repeated security keeps the last ratio read. A code shorter than
		// six characters makes substring throw.
		Map<String, Double> ratioMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		int index = 1;
		try {
			conn = getDbConn();
			buf.append(" SELECT S.C_SEC_CODE,S.C_SEC_NAME,S.N_RATIO FROM T_D_MP_ETF_SKEP M");
			buf.append(" JOIN T_D_MP_ETF_SKEP_DETAIL S");
			buf.append(" ON M.C_TRADE_CODE = S.C_TRADE_CODE AND M.D_TRADE = S.D_TRADE AND M.D_TRADE =  ? ");
			buf.append(" AND M.C_TRADE_CODE = ? AND S.C_REP_MARK in ('1','3') ");
			pst = conn.prepareStatement(buf.toString());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode.substring(0,6));
			rs = pst.executeQuery();
			while(rs.next()){
				ratioMap.put(rs.getString("C_SEC_CODE"), rs.getDouble("N_RATIO"));
			}
		} catch (Exception e) {
			throw new YssException(e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ratioMap;
	}
	
	/**
	 * 计算当日ETF的部分退补/交收的股票  取对应交收的证券
	 * 根据当日申赎交收明细与PCF成分明细(C_REP_MARK取1、3)计算应交数量与缺口数量
	 * @function
	 * @param secCode
	 * @param tradeMode
	 * @return
	 * @throws Exception 
	 */
	private Map<String, Double[]> generatePartStock(String secCode, String tradeMode) throws Exception{
		// Returns, per security, [needed quantity, shortfall]. Need is PCF amount times trade
		// amount over N_UNIT, and shortfall is need minus the delivered amount. Example: unit
		// 1,000,000, trade 3,000,000, PCF 100 and delivered 250 give [300, 50]. Zero shortfalls
		// are dropped, as are rows with no PCF match, since their shortfall is null.
		Map<String, Double[]> partSecMap = new HashMap<String, Double[]>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		Double[] pcfAndTdAmount = null;
		int index = 1;
		try {
			conn = getDbConn();
			buf.append(" SELECT * FROM (SELECT SEND.C_PORT_CODE,SEND.FUNDCODE,SEND.D_TRADE,SEND.TOTALAMOUNT/GPL.N_UNIT AS LZS,");
			buf.append(" GPL.N_AMOUNT * SEND.TOTALAMOUNT/GPL.N_UNIT AS NEEDAMOUNT,SEND.SENDAMOUNT,SEND.C_SEC_CODE,");
			buf.append(" GPL.N_AMOUNT * SEND.TOTALAMOUNT/GPL.N_UNIT - SEND.SENDAMOUNT AS LACKAMOUNT");
			buf.append(" FROM (SELECT T.C_PORT_CODE,T.C_SEC_CODE AS FUNDCODE,T.D_TRADE,");
			buf.append(" T.N_TD_AMOUNT AS TOTALAMOUNT,ETF.C_SEC_CODE,ETF.N_TD_AMOUNT AS SENDAMOUNT");
			buf.append(" FROM T_D_AC_TRADE_IVT T LEFT JOIN (SELECT * FROM T_D_AC_TRADE_ETF) ETF");
			buf.append(" ON T.C_IDEN = ETF.C_IDEN_RELA AND T.C_DT_CODE = ETF.C_DT_CODE ");
			buf.append(" WHERE T.C_PORT_CODE = ?  AND T.D_TRADE = ? AND T.C_SEC_CODE = ? ");
			buf.append(" AND T.C_DT_CODE = ? AND T.N_CHECK_STATE = 1) SEND ");
			buf.append(" LEFT JOIN (SELECT M.D_TRADE, M.C_SR_CODE, M.C_TRADE_CODE,M.N_UNIT,");
			buf.append(" S.C_SEC_CODE,S.C_SEC_NAME,S.N_AMOUNT,S.N_RATIO,S.C_REP_MARK ");
			buf.append(" FROM T_D_MP_ETF_SKEP M JOIN T_D_MP_ETF_SKEP_DETAIL S ");  
			buf.append(" ON M.C_TRADE_CODE = S.C_TRADE_CODE  AND M.D_TRADE = S.D_TRADE ");
			buf.append(" AND M.D_TRADE = ? AND M.C_TRADE_CODE = ? AND S.C_REP_MARK IN ('1','3') ");
			buf.append(" )  GPL ON SEND.C_SEC_CODE = GPL.C_SEC_CODE AND SEND.D_TRADE = GPL.D_TRADE) "); 
			buf.append(" WHERE LACKAMOUNT <> 0 ");
			pst = conn.prepareStatement(buf.toString());
			// Six placeholders: port, accDate, full fund code and direction for the trade side,
			// then accDate and the six-character code for the PCF side.
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode);
			pst.setString(index++, tradeMode);
			
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode.substring(0,6));
			rs = pst.executeQuery();
			// A security delivered under several ETF rows appears more than once, and the map
			// keeps the last row read.
			while(rs.next()){
				//记录证券的应交数量和缺口数量
				pcfAndTdAmount = new Double[2];
				pcfAndTdAmount[0] = rs.getDouble("NEEDAMOUNT");// 应交数量
				pcfAndTdAmount[1] = rs.getDouble("LACKAMOUNT"); 
				partSecMap.put(rs.getString("C_SEC_CODE"), pcfAndTdAmount);
			}
			return partSecMap;
		} catch (Exception e) {
			throw new YssException(e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	
	
	/**
	 * 取当日没有任何交收记录的成分股(全部现金替代)
	 * @param secCode
	 * @param tradeMode
	 * @return
	 * @throws Exception
	 */
	private Map<String, Double[]> generateXjtdStock(String secCode, String tradeMode) throws Exception{
		// Lists PCF constituents marked 1 or 3 that have no delivery row for this fund and
		// direction on accDate. Both slots hold the per-unit PCF amount, which generateTbkBook
		// scales by LZS.
		Double[] pcfAndTdAmount = null; //PCF成分股数量
		Map<String, Double[]> secMap = new HashMap<String, Double[]>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		int index = 1;
		try {
			conn = getDbConn();
			buf.append(" SELECT  * from (SELECT M.C_SEC_CODE,M.N_AMOUNT,ETF.C_SEC_CODE AS C_SEC_CODE2");
			buf.append("  FROM (SELECT  S.C_SEC_CODE, S.N_AMOUNT FROM T_D_MP_ETF_SKEP M ");
			buf.append(" JOIN (SELECT * FROM T_D_MP_ETF_SKEP_DETAIL WHERE C_REP_MARK in ('1','3') ) S ");
			buf.append(" ON M.C_TRADE_CODE = S.C_TRADE_CODE AND  M.D_TRADE = S.D_TRADE  AND M.D_TRADE = ? ");
			buf.append(" AND M.C_TRADE_CODE = ? ) M");
			buf.append(" LEFT  JOIN  (SELECT ETF.C_SEC_CODE,ETF.N_TD_AMOUNT,T.C_SEC_CODE AS C_FUND_CDOE FROM T_D_AC_TRADE_IVT T");
			buf.append(" LEFT JOIN (SELECT * FROM T_D_AC_TRADE_ETF ) ETF ON T.C_IDEN = ETF.C_IDEN_RELA");
			buf.append(" AND T.C_DT_CODE = ETF.C_DT_CODE");
			buf.append(" WHERE T.C_PORT_CODE = ? AND T.D_TRADE = ?");
			buf.append(" AND T.C_SEC_CODE = ?  AND T.C_DT_CODE = ?");
			buf.append(" AND T.N_CHECK_STATE = 1) ETF ");
			buf.append(" ON M.C_SEC_CODE = ETF.C_SEC_CODE ");
			// The left join plus the IS NULL test keeps only constituents with no match on the
			// delivery side.
			buf.append(" )  T WHERE C_SEC_CODE2 IS NULL  ");
			pst = conn.prepareStatement(buf.toString());
			// Order follows the SQL: PCF date and six-character code first, then port, date, full
			// fund code and direction.
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode.substring(0,6));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode);
			pst.setString(index++, tradeMode);
			rs = pst.executeQuery();
			while(rs.next()){
				//记录证券的成分股数量
				pcfAndTdAmount = new Double[2];
				pcfAndTdAmount[0] = rs.getDouble("N_AMOUNT");
				pcfAndTdAmount[1] = rs.getDouble("N_AMOUNT"); //全部替代数量等于成分股数量，后续乘以流转股
				secMap.put(rs.getString("C_SEC_CODE"), pcfAndTdAmount);
			}
			return secMap;
		} catch (Exception e) {
			throw new YssException(e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	
	
	/**
	 * 获取上一个交易日的台账库存
	 * @function
	 * @return
	 * @throws YssException
	 */
	private List<EtfTbkBook> getLastTbkBook() throws YssException{
		// Loads the book saved for the date HolidaysAide returns one working-day step before
		// accDate, fetching each row's children with a separate query. Rows come back with book
		// and end dates set to accDate, ready to be saved as today's rows.
		List<EtfTbkBook> stockBookList = new ArrayList<EtfTbkBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		Date stockDate = null;
		EtfTbkBook tbkBook = null;
		String id = null;
		List<EtfTbkBookSub> tbkSubList = null;
		try {
			conn = getDbConn();
			// Uses the CN working-day calendar; this date decides which day's book is carried
			// forward.
			stockDate = HolidaysAide.getTargetDateOnHoliday(accDate, "CN", -1, "DATETYPE_WORK");
			buf.append(" SELECT * FROM T_D_AC_ETF_TBKBOOK T ");
			buf.append("  WHERE T.C_PORT_CODE = ? AND T.D_BOOK = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			rs = pst.executeQuery();
			while(rs.next()){
				// Children are read through a new statement per row while rs stays open on the
				// same connection.
				tbkBook = buildTbkBook(rs);
				id = rs.getString("C_IDEN");
				tbkSubList = new ArrayList<EtfTbkBookSub>();
				tbkSubList = buildTbkBookSub(id);
				tbkBook.setEtfTbkBookSubList(tbkSubList);
				stockBookList.add(tbkBook);
			}
			return stockBookList;
		} catch (Exception e) {
			throw new YssException("获取最近台账库存数据出错", e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	
	
	/**
	 * 从T_D_AC_ETF_TBKBOOK_SUB表中获取ETF子数据
	 * @function
	 * @param id
	 * @return
	 * @throws Exception
	 */
	private List<EtfTbkBookSub> buildTbkBookSub(String id) throws Exception{
		// Returns every child linked to the given main id. Child ids and links are not copied onto
		// the objects, and saveTbkBook sets the link again.
		List<EtfTbkBookSub> subBookList = new ArrayList<EtfTbkBookSub>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		EtfTbkBookSub subBook = null;
		try {
			conn = getDbConn();
			buf.append(" select * from t_d_ac_etf_tbkbook_sub where c_iden_rela = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, id);
			rs = pst.executeQuery();
			while(rs.next()){
				subBook = buildTbkBookSub(rs);
				subBookList.add(subBook);
			}
			return subBookList;
		} catch (Exception e) {
			throw new YssException(e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 从结果集中获取ETF子数据
	 * @function
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	private EtfTbkBookSub buildTbkBookSub(ResultSet rs) throws Exception{
		// Numbers are read with getDouble, so a SQL NULL becomes "0.0"; D_ADJUST keeps the stored
		// date.
		EtfTbkBookSub subBook = new EtfTbkBookSub();
		subBook.setD_ADJUST(YssFun.formatDate(rs.getDate("D_ADJUST"), "yyyy-MM-dd"));
		subBook.setN_CLOSE_PRICE(String.valueOf(rs.getDouble("N_CLOSE_PRICE")));
		subBook.setN_REAL_TBK(String.valueOf(rs.getDouble("N_REAL_TBK")));
		subBook.setN_ADJUST_TBK(String.valueOf(rs.getDouble("N_ADJUST_TBK")));
		subBook.setN_SG_REPLACE(String.valueOf(rs.getDouble("N_SG_REPLACE")));
		subBook.setN_SH_REPLACE(String.valueOf(rs.getDouble("N_SH_REPLACE")));
		subBook.setN_TD_PRICE(String.valueOf(rs.getDouble("N_TD_PRICE")));
		return subBook;
	}
	
	
	/**
	 * 从ETF台账书主表中取数据并设置主表对象
	 * @function
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	private EtfTbkBook buildTbkBook(ResultSet rs) throws Exception{
		// Book and end dates are set to accDate rather than read from the row. This moves the
		// carried row into today's book and makes it match the keys built in updateRealTbkData.
		// C_IDEN is not copied.
		EtfTbkBook tbkBook = new EtfTbkBook();
		tbkBook.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
		tbkBook.setC_FUND_CODE(rs.getString("C_FUND_CODE"));
		tbkBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		tbkBook.setD_BOOK(YssFun.formatDate(accDate, "yyyy-MM-dd"));
		tbkBook.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
		tbkBook.setN_AMOUNT(String.valueOf(rs.getDouble("N_AMOUNT")));
		tbkBook.setN_PURCHASE_TBK(String.valueOf(rs.getDouble("N_PURCHASE_TBK")));
		tbkBook.setN_REDEEM_TBK(String.valueOf(rs.getDouble("N_REDEEM_TBK")));
		tbkBook.setN_RECEIVED_TBK(String.valueOf(rs.getDouble("N_RECEIVED_TBK")));
		tbkBook.setN_DELIVERY_TBK(String.valueOf(rs.getDouble("N_DELIVERY_TBK")));
		tbkBook.setD_END(YssFun.formatDate(accDate, "yyyy-MM-dd"));
		return tbkBook;
	}
	
	/**
	 * 可退补金额为(本期实际成交金额+本期未达实际成交金额)
	 * @throws YssException 
	 * 
	 */
	private double doBpBusinessForHt(String fundCode,String secCode,String dtType) throws YssException{
		 
		// Cost side of a replacement for this port, accDate, fund, security and direction. A
		// result of zero or less makes generateTbkBook fall back to quantity times today's close.
		double value=0;
		double bpje=0;
		double bpwb=0;
		try {
			//本期实际成交金额与本期未补股票市值
			bpje=calcSumBpJe(port,accDate, fundCode, secCode,dtType);
			bpwb=calcSumBpWbdJe(port, accDate, fundCode, secCode, dtType);
			value=YssD.add(bpje, bpwb);
		} catch (Exception e) {
			throw new YssException("计算补票实际成交金额错误（恒远算法）",e);
			
		}
		
		return value;
	}
	
	/**
	 * 计算补票实际成交金额
	 * */
	private double calcSumBpJe(String port, Date tradeDate, String fundCode, String secCode, String dtType) throws Exception{
		// Reads T_D_OD_BPMX rows whose sqrq and bqrq both equal tradeDate, mapping bqfx '1' to
		// CNSS_SG and anything else to CNSS_SH. jjdm codes starting with 510 become their first
		// five characters plus '0'. Purchase adds the five fee columns to BQCJJE and redemption
		// subtracts them. Example: BQCJJE 10000 with fees totalling 18.40 gives 10018.40 for
		// CNSS_SG and 9981.60 for CNSS_SH.
		double bpje=0;
		StringBuffer buf=new StringBuffer();
		PreparedStatement pst=null;
		ResultSet rs=null;
		//数据如果有则带出代码和对应的本期实际成交金额
		try {
			buf.append("  SELECT BP.C_PORT_CODE,BP.BQRQ,BP.JJDM,BP.BQFX,BP.ZQDM, ");
			buf.append(" SUM(BQJSF)+SUM(BQYHS)+SUM(BQGHF)+SUM(BQZGF)+SUM(BQYJ) AS ZFY,CASE WHEN BQFX = 'CNSS_SG'  ");
			buf.append(" THEN SUM(BQCJJE)+SUM(BQJSF)+SUM(BQYHS)+SUM(BQGHF)+SUM(BQZGF)+SUM(BQYJ) ELSE ");
			buf.append(" SUM(BQCJJE)-SUM(BQJSF)-SUM(BQYHS)-SUM(BQGHF)-SUM(BQZGF)-SUM(BQYJ) END ");
			buf.append("  AS BQCJJE FROM (SELECT ACC.C_PORT_CODE,BQRQ,CASE WHEN JJDM LIKE '510%' ");
			buf.append("  THEN SUBSTR(JJDM, 0, 5) || '0' ELSE JJDM END AS JJDM,CASE WHEN BQFX='1' THEN");
			buf.append("  'CNSS_SG' ELSE 'CNSS_SH' END AS BQFX,SEC.C_SEC_CODE AS ZQDM,YBZSL,BQCJSL,BQCJJE,BQJSF,BQYHS, ");
			buf.append("   BQZGF,BQYJ,BQGHF FROM T_D_OD_BPMX A");
			buf.append("  JOIN (SELECT C_PORT_CODE, C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE N_CHECK_STATE = 1");
			buf.append("  AND C_RELA_TYPE = 'RELA_SH_ACC') ACC ON TRIM(A.SQGDZH) =  ACC.C_RELA_CODE ");
			buf.append(" LEFT JOIN (SELECT * FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_SEC_VAR_CODE  LIKE 'GP%'");
			buf.append("  ) SEC ON A.ZQDM = SEC.C_SEC_MKT_CODE ");
			// The grouping columns are the ones the outer filter fixes, so at most one row
			// returns, and no row leaves bpje at 0.
			buf.append(" WHERE a.sqrq = ? and a.bqrq = ?) BP ");
			buf.append("   WHERE BP.C_PORT_CODE = ? AND BP.BQRQ = ? AND BP.JJDM = ? AND BP.BQFX = ? ");
			buf.append(" AND BP.ZQDM = ? ");
			buf.append("  GROUP BY   BP.C_PORT_CODE,BP.BQRQ,BP.JJDM,BP.ZQDM,BP.BQFX  ");
			
			pst=getDbConn().prepareStatement(buf.toString());
			int index = 1;
			// Seven placeholders: sqrq and bqrq, then port, bqrq, six-character fund code,
			// direction and security.
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setString(index++, fundCode.substring(0, 6));
			pst.setString(index++, dtType);
			pst.setString(index++, secCode);
			rs=pst.executeQuery();
			
				if(rs.next()){
					bpje=rs.getDouble(("BQCJJE"));
				}
			
		} catch (Exception e) {
			// Errors are logged and rethrown unchanged, and doBpBusinessForHt wraps them.
			logger.log(e.getMessage(), e);
			throw e;  
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return bpje;
	}
	
	/**
	 * 计算补票未补数据金额
	 * */
	private double calcSumBpWbdJe(String port, Date tradeDate, String fundCode, String secCode, String dtType) throws Exception{
		// Values the quantity YBZSL minus BQCJSL at the latest close dated on or before tradeDate
		// with C_MKT_CLS 'IN', using 0 when no price exists. Example: YBZSL 500, BQCJSL 300 and
		// close 10.20 give 2040. Unlike calcSumBpJe, the security table is inner-joined, so a code
		// missing from T_P_SV_SEC_BASE drops the row.
		double bpwb=0;
		StringBuffer buf=new StringBuffer();
		PreparedStatement pst=null;
		ResultSet rs=null;
		//数据如果有则带出代码和对应的本期未达实际成交金额
		try {
			buf.append("  SELECT S.C_PORT_CODE,S.BQRQ,S.JJDM,S.C_SEC_CODE, S.BQFX,SUM(WBGPSZ) AS WBGPSZ FROM ");
			buf.append("  (SELECT WB.C_PORT_CODE,WB.BQRQ,WB.JJDM,WB.BQFX,WB.C_SEC_CODE,(WBSL*NVL(MP.N_PRICE_CLOSE,0))  AS WBGPSZ");
			buf.append("   FROM (SELECT MX.C_PORT_CODE,MX.BQRQ,MX.JJDM,SEC.C_SEC_CODE,MX.BQFX,(YBZSL -BQCJSL) AS WBSL ");
			buf.append("  FROM (  SELECT ACC.C_PORT_CODE,BQRQ,CASE WHEN JJDM LIKE '510%' ");
			buf.append("  THEN SUBSTR(JJDM, 0, 5) || '0' ELSE JJDM END AS JJDM,CASE WHEN BQFX='1' THEN");
			buf.append("  'CNSS_SG' ELSE 'CNSS_SH' END AS BQFX,ZQDM,YBZSL,BQCJSL,BQCJJE FROM T_D_OD_BPMX A");
			buf.append("   JOIN (SELECT C_PORT_CODE, C_RELA_CODE  FROM T_P_AB_PORT_RELA WHERE N_CHECK_STATE = 1 ");
			buf.append("  AND C_RELA_TYPE = 'RELA_SH_ACC') ACC ON TRIM(A.SQGDZH) =  ACC.C_RELA_CODE  WHERE a.sqrq = ? and a.bqrq = ?) MX  ");
			buf.append(" JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = '1' AND C_SEC_VAR_CODE like 'GP%') SEC");
			buf.append(" ON MX.ZQDM = SEC.C_SEC_MKT_CODE");
			buf.append("  WHERE (YBZSL -BQCJSL) <>0) WB LEFT JOIN ");
			buf.append(" (SELECT A.N_PRICE_CLOSE, B.C_SEC_CODE FROM T_D_MP_SEC_MKT A RIGHT JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE");
			buf.append(" FROM T_D_MP_SEC_MKT WHERE D_MKT <= ? AND N_CHECK_STATE = 1 AND C_MKT_CLS = 'IN'");
			buf.append(" GROUP BY C_SEC_CODE) B ON A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT) MP ON MP.C_SEC_CODE = WB.C_SEC_CODE) S");
			buf.append("  WHERE S.C_PORT_CODE = ? AND S.BQRQ = ? AND S.JJDM = ? AND S.BQFX = ? AND S.C_SEC_CODE = ? ");
			buf.append("  GROUP BY S.C_PORT_CODE,S.BQRQ,S.JJDM,S.C_SEC_CODE, S.BQFX");
			
			pst=getDbConn().prepareStatement(buf.toString());
			int index = 1;
			// Eight placeholders: sqrq, bqrq and price cutoff, then port, bqrq, six-character fund
			// code, direction and security.
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(tradeDate));
			pst.setString(index++, fundCode.substring(0, 6));
			pst.setString(index++, dtType);
			pst.setString(index++, secCode);
			rs=pst.executeQuery();
			
				if(rs.next()){
					bpwb=rs.getDouble("WBGPSZ");
				}
			
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return bpwb;
	}
	
	
	/**
	 * 权益计算处理
	 * @param jrMap 原始收盘价
	 * @param fhPojos 当前证券的分红权益背景信息
	 * @param sgPojos 当前证券的配送股权益背景信息
	 * @return 复权价
	 * @throws Exception
	 */
	public double cloPriceOper(double jrMap,LinkedHashMap<Date, Double> fhPojos, LinkedHashMap<Date, Double> sgPojos) throws Exception{
		// Rolls a price forward over equity events: each dividend per share is added, and each
		// distribution rate multiplies the price by one plus the rate. Example with dividends
		// only: 10 plus 0.2 and 0.1 gives 10.3; with a single 0.5 distribution only, 10 gives 15.
		// Both maps are expected in ascending date order, as queryAssetEquity builds them.
		double cloPrice = jrMap;
		//只有分红
		//只有送股
		//即有分红，又有送股
			if (sgPojos != null) {
				if (fhPojos != null) {
					// Numbers distributions backwards: the earliest gets index size-1 and the
					// latest gets 0, and the inner i-- ends the outer loop after one pass.
					LinkedHashMap<Integer, Map.Entry<Date, Double>> sgMap = new LinkedHashMap<Integer, Map.Entry<Date, Double>>();
					for (int i = sgPojos.size() - 1; i >= 0; i--) {
						// 倒序编号配送股，内层循环中令i--
						for (Map.Entry<Date, Double> zsEntry : sgPojos.entrySet()) {
							sgMap.put(i, zsEntry);
							i--;
						}
					}
					// Walks from the latest distribution at i 0 to the earliest. At i 0, dividends
					// after it are added straight to the price. Each step collects in ljfh the
					// dividends dated before zsDate, plus one dated on zsDate when zsDate is the
					// earliest, then sets price times one plus rate plus ljfh. Example: 10 with
					// 0.2 before a 0.5 distribution and 0.1 after gives 10.1 times 1.5 plus 0.2 =
					// 15.35.
					for (int i = 0; i < sgPojos.size(); i++) {
						Date zsDate = sgMap.get(i).getKey();
						double sgRate = sgMap.get(i).getValue();
						double ljfh = 0;
						// key为分红基准日 value为分红每股金额
						// 累计分红之前需要获取一下配送股基准日
						for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
							// 第一次循环时初始分红进来，所以大于第一个配送股基准日时需要直接计算至到第一个配送股基准日
							if (i == 0 && fhentry.getKey().after(zsDate)) {
								cloPrice = YssD.add(cloPrice, fhentry
										.getValue());
							}
							// 第二次循环时上一个配送股基准日开始到这次配送股基准日的分红累计需要先累计下来，等配送股处理后再叠加收盘价
							// 不等于最新一个配送股时，要在下一个配送股基准日与当前配送股基准日之间进行叠加
							if (i + 1 != sgPojos.size()
									&& fhentry.getKey().after(
											sgMap.get(i + 1).getKey())
									&& fhentry.getKey().before(zsDate)) {
								ljfh = YssD.add(ljfh, fhentry.getValue());
							}
							// 早于当前配送股基准日的分红进行叠加，最新一个配送股时含基准日当天
							else if (fhentry.getKey().before(zsDate)
									|| (fhentry.getKey().equals(zsDate) && i + 1 == sgPojos
											.size())) {
								ljfh = YssD.add(ljfh, fhentry.getValue());
							}
						}
						cloPrice = YssD.add(YssD.mul(cloPrice,
								YssD.add(1, sgRate)), ljfh);
					}
					return cloPrice;
				} else if (sgPojos != null) {
					for (Map.Entry<Date, Double> zsentry : sgPojos.entrySet()) {
						cloPrice = YssD.mul(cloPrice, (YssD.add(1,
								zsentry.getValue())));
					}
					return cloPrice;
				}
			} else if (fhPojos != null) {
				for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
					cloPrice = YssD.add(cloPrice, fhentry.getValue());
				}
				return cloPrice;
			}
		
		return cloPrice;
	}
	
	/**
	 * 查询台账证券自交易日至截止日的权益信息，key为证券代码+交易日期
	 */
	public LinkedHashMap<String, LinkedHashMap<Date, Double>> queryAssetEquity(
			List<EtfTbkBook> stockTbkBookList, Date endDate, String qyType) throws SQLException,
			YssException {
		// Fills the aide temp table with one row per book (security, trade date, three empty
		// slots), then reads equity rows of type qyType whose D_EXR runs from that trade date
		// through endDate. Results are keyed by security plus formatted trade date, each mapping
		// D_EXR to N_EQU_RATIO_AT in ascending order. Books sharing a security and trade date
		// yield repeated rows that land on the same keys; an empty list gives an empty map.
		LinkedHashMap<String, LinkedHashMap<Date, Double>> allQyInfo = new LinkedHashMap<String, LinkedHashMap<Date, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		String strsql = "";
		try {
			conn = getDbConn();
			List<Object[]> values = new ArrayList<Object[]>();
			for (EtfTbkBook book: stockTbkBookList) {
				Object[] secInfo = new Object[5];
				secInfo[0] = book.getC_SEC_CODE();
				secInfo[1] = YssFun.toDate(book.getD_TRADE());
				secInfo[2] = "";
				secInfo[3] = "";
				secInfo[4] = "";
				values.add(secInfo);
			}
			// Clearing first keeps rows from an earlier call out of the join, which reads the
			// first two slots back as C_VALUE1 and D_DATE1.
			TempTableUtil.deleteActAideTable(conn);
			TempTableUtil.insertActAideTable(conn, values);
			strsql = " SELECT C_SEC_CODE, N_EQU_RATIO_AT, D_EXR, D_DATE1 "
					+ " FROM T_D_MP_SEC_EQU A "
					+ " JOIN R_D_ACT_AIDE B ON A.D_EXR >= B.D_DATE1 AND A.C_SEC_CODE = B.C_VALUE1 "
					+ " WHERE A.N_CHECK_STATE = 1 AND A.D_EXR <= ? "
					+ " AND A.C_DS_CODE = ? ORDER BY A.D_EXR ASC ";

			
			pst = conn.prepareStatement(strsql);
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setString(2, qyType);
			rs = pst.executeQuery();
			String sec = "";
			String exr = "";
			LinkedHashMap<Date, Double> qyInfo = null;
			while (rs.next()) {
				sec = rs.getString("C_SEC_CODE");
				exr = YssFun.formatDate(rs.getDate("D_DATE1"));
				if (allQyInfo.containsKey(sec+exr)) {
					qyInfo = allQyInfo.get(sec+exr);
					qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_EQU_RATIO_AT"));
				} else {
					qyInfo = new LinkedHashMap<Date, Double>();
					qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_EQU_RATIO_AT"));
					allQyInfo.put(sec+exr, qyInfo);
				}
			}
		} catch (SQLException e) {
			// Only SQLException is caught here; it is logged and rethrown unchanged.
			logger.log("查询资产权益信息失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return allQyInfo;
	}
	
	/**
	 * 将当日台账中子表真实退补款不为0的记录，其待交收可收退补金额更新为0
	 * @throws Exception
	 */
	public void updateDeliveryTbkData() throws Exception{
		// The subquery checks children under any book date, but only ids of this port's accDate
		// rows can match. It acts on saved rows, so it changes nothing until the book for accDate
		// has been written.
		PreparedStatement pst = null; 
		Connection conn = null;
		String strsql = "";
		try {
			conn = getDbConn();
			strsql = " UPDATE T_D_AC_ETF_TBKBOOK SET N_DELIVERY_TBK = '0' WHERE C_PORT_CODE = ? AND D_BOOK = ? "
					+" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_D_AC_ETF_TBKBOOK_SUB WHERE N_REAL_TBK <>0 ) ";
			pst = conn.prepareStatement(strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log("更新待交收可收退补款失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
}
