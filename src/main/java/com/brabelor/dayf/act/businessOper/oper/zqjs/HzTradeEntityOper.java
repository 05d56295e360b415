/*
 * Reverses accounting vouchers already posted for business records whose reversal date is the
 * current accounting date. jyhzOper drives the flow. queryAllRelaAct collects the original voucher
 * lines from three sources: investment trades, deposit maturities and DJPX records. packVouchers
 * groups those lines by voucher number into VoucherPojo objects. generateTargetVouchers then
 * negates each line, re-dates and renumbers the vouchers, and each one is inserted. The counter
 * maxVoucherNum is shared between jyhzOper and generateTargetVouchers, so the value returned is
 * the last voucher number used.
 */
package com.brabelor.dayf.act.businessOper.oper.zqjs;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.act.voucher.pojo.VoucherPojo;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: HzTradeEntityOper
 * </p>
 * 说明：交易回转
 * 
 */
public class HzTradeEntityOper extends AbEntityOper {

	/**
	 * @param porCode
	 * @param accDate
	 */
	public HzTradeEntityOper(String porCode, Date accDate) {
		super(porCode, accDate);
	}

	/**
	 * 交易回转操作
	 * @param maxNum
	 * @return
	 * @throws Exception
	 */
	public int jyhzOper(int maxNum) throws Exception {
		// Set the counter before generateTargetVouchers, which advances it once per voucher. If no
		// voucher is built, the caller's number comes back unchanged.
		this.maxVoucherNum = maxNum;

		List<VoucherPojo> voucherPojos = null;

		List<Val> valList = this.queryAllRelaAct();
		// queryAllRelaAct always returns a list, so this branch always runs. With no lines,
		// grouping yields null, voucherPojos stays null and nothing is inserted.
		if(valList != null){
			voucherPojos = packVouchers(valList);
			// Vouchers are changed in place here and only then inserted, so the insert loop below
			// writes the reversed, renumbered versions.
			this.generateTargetVouchers(voucherPojos);
		}

		if(voucherPojos != null && voucherPojos.size() > 0){
			for(VoucherPojo vchPojo : voucherPojos){
				// Insertion happens only after every query has succeeded, so a query failure
				// leaves nothing written by this call.
				VoucherHelper.insertVoucher(this.getDbConn(), vchPojo, this.actParams.getActLevel(), null);
			}
		}

		return maxVoucherNum;
	}

	/**
	 * 生成目标凭证 冲正原凭证
	 * @param voucherPojos
	 */
	private void generateTargetVouchers(List<VoucherPojo> voucherPojos){
		if(voucherPojos != null && voucherPojos.size() > 0){
			for(VoucherPojo voucherPojo : voucherPojos){
				for(RecordPojo recordPojo : voucherPojo.getRecords()){
					// Both each line's entity date and the voucher date move from the original
					// check date to the current accounting date.
					recordPojo.getAccEntity().setAccDate(this.accDate);
					// Negating the direction (1 becomes -1, -1 becomes 1) makes the new voucher
					// offset the original; amounts are left as they were.
					recordPojo.setWay(recordPojo.getWay() * -1);
					// The new summary combines the accounting date, the fixed reversal label and
					// the original summary text.
					recordPojo.setSummary(VoucherHelper.buildSummary(this.accDate, "交易回转", recordPojo.getSummary()));
				}

				voucherPojo.setAccDate(this.accDate);
				// Pre-increment: with maxVoucherNum 12 and three vouchers, they get 13, 14, 15
				// and 15 is returned.
				voucherPojo.setVoucherNum(++ this.maxVoucherNum);
				// Source and account type come from this operation's businessElement, replacing
				// the busiCode and accType taken from the original lines.
				voucherPojo.setVoucherSrc(this.businessElement.getBusinessCode().name());
				voucherPojo.setActType(this.businessElement.getAccountType().name());
			}
		}
	}

	/**
	 * 打包相关凭证
	 * @param valList
	 * @return
	 */
	private List<VoucherPojo> packVouchers(List<Val> valList){
		List<VoucherPojo> voucherPojos = null;

		if(valList != null){
			if(voucherPojos == null) voucherPojos = new ArrayList<VoucherPojo>();

			Map<Integer, List<Val>> mapVal = this.getGroupByVchNum(valList);
			// Returns null when valList is empty, because getGroupByVchNum returns null for an
			// empty list.
			voucherPojos = this.generateVoucherPojos(mapVal);
		}

		return voucherPojos;
	}

	/**
	 * 生成回转凭证pojo
	 * @param mapVal
	 * @return
	 */
	private List<VoucherPojo> generateVoucherPojos(Map<Integer, List<Val>> mapVal){
		List<VoucherPojo> voucherPojos = null;

		if(mapVal != null && mapVal.size() > 0){
			if(voucherPojos == null) voucherPojos = new ArrayList<VoucherPojo>();

			// HashMap keys come back in no defined order, so new numbers are not assigned in the
			// order of the original voucher numbers.
			Iterator<Integer> iterator = mapVal.keySet().iterator();
			while(iterator.hasNext()){
				int vchNum = iterator.next();

				Date tradeAccDate = null;
				String busiCode = "";
				String accType = "";
				List<RecordPojo> recordList  = new ArrayList<RecordPojo>();

				List<Val> valList = mapVal.get(vchNum);
				for(Val val : valList) {
					// Date, business code and item code are taken from the first line of each
					// group only; the same fields on later lines are ignored.
					if(tradeAccDate == null) {
						tradeAccDate = val.getD_CHK_ACC();
						busiCode = val.getC_DT_CODE();
						accType = val.getC_DVA_ITEM_CODE();
					}
					// 设置相关分录信息
					RecordPojo recordPojo = this.setReordInfo(val);
					recordList.add(recordPojo);
				}
				
				// vchNum here is the original voucher number; generateTargetVouchers later
				// replaces it with a new one.
				VoucherPojo voucherPojo = new VoucherPojo(this.port, tradeAccDate, vchNum, busiCode, accType, recordList);
				voucherPojos.add(voucherPojo);
			}
			
			return voucherPojos;
		}
		
		return voucherPojos;
	}

	/**
	 * 设置相关分录, 以做回转处理
	 * @param val
	 * @return
	 */
	private RecordPojo setReordInfo(Val val){
		AccountingEntity accEntity = new AccountingEntity();
		setAccEntity(accEntity, val) ;

		// 相关数据
		RecordPojo recordPojo = VoucherHelper.createRecord(accEntity, val.getC_DAI_CODE(),
					val.getN_AMOUNT().doubleValue(), val.getN_ORIG_MONEY().doubleValue(), val.getN_PORT_MONEY().doubleValue(),
					val.getN_WAY(), val.getC_DESC());

		return recordPojo;
	}

	/**
	 * 根据凭证号分组
	 * @param valList
	 * @return
	 */
	private Map<Integer, List<Val>> getGroupByVchNum(List<Val> valList){
		Map<Integer, List<Val>> mapVal = null;

		if(valList != null && valList.size() > 0){
			if(mapVal == null) mapVal = new HashMap<Integer, List<Val>>();

			for(Val val : valList){
				// Example: lines with voucher numbers 5, 5 and 7 become {5: [two lines], 7: [one
				// line]}; each line keeps its order within its group.
				int vchNum = val.getN_VCH_NUM();
				if(mapVal.containsKey(vchNum)){
					List<Val> groupValList = mapVal.get(vchNum);
					groupValList.add(val);
					mapVal.put(vchNum, groupValList);
				} else {
					List<Val> groupValList = new ArrayList<Val>();
					groupValList.add(val);
					mapVal.put(vchNum, groupValList);
				}
			}
			return mapVal;
		}

		return mapVal;
	}

	/**
	 * 查询所有相关的需要回转的业务
	 * @return
	 * @throws Exception
	 */
	private List<Val> queryAllRelaAct() throws Exception {

		// Lines are appended in source order: investment trades, then deposit maturities, then
		// DJPX. Each source record triggers its own voucher query.
		List<Val> pojoList = new ArrayList<Val>();
		
		// 查询需要回转的投资交易
		List<EtfMainTrade> commonTradeList = this.queryInvestActPojo();
		if(commonTradeList != null) {
			for (EtfMainTrade trade : commonTradeList) {
				//根据ID查询凭证
				List<Val> commActList = this.queryVoucher(this.port, YssFun.parseDate(trade.getD_TRADE()), trade.getId(), trade.getC_TD_TYPE());
				if(commActList != null && commActList.size() > 0) {
					pojoList.addAll(commActList);
				}
			}
		}

		// 查询需要回转的到期存款
		List<Cktz> cktzDqList = this.queryCktzActPojo();
		if(cktzDqList != null) {
			for (Cktz cktz : cktzDqList) {
				// 根据ID查询凭证
				List<Val> cktzActList = this.queryVoucher(this.port, cktz.getD_SETT_FACT(), cktz.getId(), cktz.getC_TD_TYPE());
				if(cktzActList != null && cktzActList.size() > 0) {
					pojoList.addAll(cktzActList);
				}
			}
		}
		
		// 查询需要回转的DJPX业务数据
		List<Djpx> djpxTradeList = this.queryDjpxActPojo();
		if(djpxTradeList != null) {
			for (Djpx djpx : djpxTradeList) {
				//根据ID查询凭证
				List<Val> cktzActList = this.queryVoucher(this.port, YssFun.parseDate(djpx.getD_TRADE()), djpx.getId(), djpx.getC_TD_TYPE());
				if(cktzActList != null && cktzActList.size() > 0) {
					pojoList.addAll(cktzActList);
				}
			}
		}
		
		return pojoList;
	}
	
	/**
	 * 查询需要回转的投资交易
	 * @throws Exception 
	 */
	private List<EtfMainTrade> queryInvestActPojo() throws Exception {

		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(" SELECT A.*, A.C_IDEN AS ID FROM T_D_AC_TRADE_IVT A") ;
		// Only records that are checked (state 1) and in state 'YHZ' qualify, with trade date not
		// after actual settlement. Their reversal date D_TD_BACK must equal accDate for this
		// portfolio.
		sqlBuf.append(" WHERE A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DV_STATE = 'YHZ' ");
		sqlBuf.append(" AND A.C_TD_TYPE IN ('GPJY','JJJY','ZQJY','QZJY','QQJY') AND A.C_DT_CODE NOT IN ('GPJY_ZR','ZQJY_ZR') ");
		sqlBuf.append(" AND A.C_PORT_CODE = ? AND A.D_TD_BACK = ? ");

		return QueryRunner.query(this.getDbConn(), sqlBuf.toString(), new Object[]{this.port, this.accDate}, EtfMainTrade.class);
	}

	/**
	 * 查询需要回转的存款到期
	 * @throws Exception 
	 */
	private List<Cktz> queryCktzActPojo() throws Exception {

		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(" SELECT A.*, A.C_IDEN AS ID FROM T_D_AC_TRADE_DEP A") ;
		sqlBuf.append(" WHERE A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DV_STATE = 'YHZ' ");
		// Restricted to the deposit maturity subtype; other deposit subtypes are not reversed
		// here.
		sqlBuf.append(" AND A.C_TD_TYPE IN ('CKTZ') AND A.C_DV_TYPE_SUB IN ('CKTZ_DQ') ");
		sqlBuf.append(" AND A.C_PORT_CODE = ? AND A.D_TD_BACK = ? ");

		return QueryRunner.query(this.getDbConn(), sqlBuf.toString(), new Object[]{this.port, this.accDate}, Cktz.class);
	}

	/**
	 * 查询需要回转的DJPX业务
	 * @throws Exception 
	 */
	private List<Djpx> queryDjpxActPojo() throws Exception {

		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(" SELECT A.*, A.C_IDEN AS ID FROM T_D_AC_TRADE_EN  A") ;
		sqlBuf.append(" WHERE A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1 AND A.C_DV_STATE = 'YHZ' ");
		// The DJPX query uses the same status and date filters as the other two sources.
		sqlBuf.append(" AND A.C_TD_TYPE IN ('DJPX') ");
		sqlBuf.append(" AND A.C_PORT_CODE = ? AND A.D_TD_BACK = ? ");

		return QueryRunner.query(this.getDbConn(), sqlBuf.toString(), new Object[]{this.port, this.accDate}, Djpx.class);
	}

	/**
	 * 根据条件查询凭证
	 * @param portCode
	 * @param chkDate
	 * @param relaId
	 * @param dvaItemCode
	 * @throws Exception
	 */
	private List<Val> queryVoucher(String portCode, Date chkDate, String relaId, String dvaItemCode) throws Exception {
		List<Val> valList  = null;
		StringBuffer sqlBuf = new StringBuffer();

		try {
			// A voucher line is tied to its source record through C_RELA_CODE holding the record's
			// C_IDEN. Only checked lines are selected.
			sqlBuf.append("SELECT * FROM T_D_AI_ACT_VAL A WHERE A.N_CHECK_STATE = 1 ");
			sqlBuf.append(" AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? AND A.C_RELA_CODE = ? AND A.C_DVA_ITEM_CODE = ?");

			valList = QueryRunner.query(this.getDbConn(), sqlBuf.toString(),
					new Object[]{portCode, chkDate, relaId, dvaItemCode}, Val.class);

			return valList;
		} catch (Exception e) {
			// The error is logged and rethrown, so jyhzOper stops before any voucher is inserted.
			logger.log("核算交易回转业务处理：根据查询条件查询凭证出错", e);
			throw e;
		}
	}

	/**
	 * 设置核算实体
	 * @param accEntity
	 * @param val
	 */
	private void setAccEntity(AccountingEntity accEntity, Val val){
		// On a null argument the entity is left as constructed.
		if(accEntity == null || val == null) return ;

		// Copies every dimension of the original line so the reversal posts to the same accounts.
		// The entity date is later overwritten in generateTargetVouchers.
		accEntity.setID(val.getC_RELA_CODE());
		accEntity.setPortCode(val.getC_PORT_CODE());
		accEntity.setAccDate(val.getD_CHK_ACC());
		accEntity.setAccType(val.getC_DVA_ITEM_CODE());
		accEntity.setTradeMode(val.getC_DT_CODE());
		accEntity.setTdAttr(val.getC_DTA_CODE());
		accEntity.setSecCode(val.getC_SEC_CODE());
		accEntity.setSecVariety(val.getC_SEC_VAR_CODE());
		accEntity.setFeeCode(val.getC_FEE_CODE());
		accEntity.setCury(val.getC_DC_CODE());
		accEntity.setMarket(val.getC_MKT_CODE());
		accEntity.setInvestClass(val.getC_DV_INVEST_CLS());
		accEntity.setIssueMode(val.getC_DV_ISSUE_MODE());
		accEntity.setCashAccount(val.getC_CA_CODE());
		accEntity.setCaType(val.getC_DV_ACC_TYPE());
	}
}
