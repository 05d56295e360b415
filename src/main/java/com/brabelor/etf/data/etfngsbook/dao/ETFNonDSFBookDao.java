/*
 * Builds, saves and reads back the daily non-guaranteed settlement records of an ETF portfolio in
 * t_d_etf_ngs. generateETFData runs one pass on a single connection with autocommit off. It loads
 * the ETF setting, fills r_d_od_jsmx through saveZJZH, then calls the query methods chosen by the
 * ETF type and gathers their ETFNonGSBook rows. Each query nets money per settlement number and
 * maps it to a broker, organisation and capital account through the port relation and org member
 * tables. saveETFNGSInfos replaces the day's rows on its own connection, and getETFNGSInfos reads
 * one capital type back.
 */
package com.brabelor.etf.data.etfngsbook.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ETF生成非担保表Dao
 */
public class ETFNonDSFBookDao extends GeneralDao {

    /**
     * 构造方法
     *
     * @param pool    数据库连接池
     * @param builder sql生成器
     */
    public ETFNonDSFBookDao(DbPool pool, SQLBuilder builder) {
        // Hands the pool and SQL builder to GeneralDao, whose inherited connection and close
        // helpers (loadNewConnection, releaseConnection, closeStatementFinal, closeResultSetFinal)
        // every method below relies on.
        super(pool, builder);
    }

    /**
     * 生成非担保交收信息入库
     * @param portCode 组合代码
     * @param date     业务日期
     * @param nowDate  当前日期
     * @return 生成的记录数
     * @throws YssException
     */
    public int generateETFData(String portCode, String date, String nowDate) throws YssException {
        // Collects the rows of every query in the chosen branch. Its size is the return value, so
        // the count covers rows built, including rows whose net amount is zero, not rows deleted
        // or inserted.
        List<ETFNonGSBook> list = new ArrayList<>();
        // 获取本地连接
        boolean bTrans = false;
        // This connection is shared by saveZJZH and all the query helpers, so the queries see the
        // r_d_od_jsmx rows that saveZJZH inserted before anything is committed. saveETFNGSInfos
        // does not use it.
        Connection con = loadNewConnection();
        //获取组合群设置信息
        Etf etfSetting = null;
        try {
            // Autocommit is switched off before bTrans becomes true. If this call throws, bTrans
            // is still false when it reaches endTransFinal in the finally block.
            con.setAutoCommit(bTrans);
            bTrans = true;

            // Only the setting lookup converts the date through YssFun.toDate. Every SQL helper
            // binds the raw string against to_date(?, 'yyyy/MM/dd'), so callers must pass that
            // form.
            etfSetting= getEtfSetting(portCode, YssFun.toDate(date), con);
            // With no setting the method returns 0 before saveZJZH and before any delete, so the
            // stored rows for that day stay as they are. The finally block still runs on this
            // early return.
            if(etfSetting == null){
               return 0;
            }
            // Must run before the queries, because most of them left join r_d_od_jsmx on the
            // settlement number to fill in a capital account when the member row has none.
            saveZJZH(portCode, date, con);

            // The type "ETF_4" draws on two sources only. Both resolve the settlement number and
            // account straight from the trade record's *_os columns rather than from JSMX.
            if ("ETF_4".equals(etfSetting.getC_ETF_TYPE())){//恒指
                list.addAll(getHZEtfXJCE(portCode, date, con));//现金差额
                list.addAll(getHZEtfTBK(portCode, date, con));//现金替代款
            } else if (VocabularyConsts.ETF_KJ.equals(etfSetting.getC_ETF_TYPE())){//跨境
                list.addAll(getKJEtfTBK(portCode, date,con));      //现金替代款
                list.addAll(getKJEtfXJCE(portCode, date,con));     //现金差额
                list.addAll(getKJEtfSHK(portCode, date,con));      //赎回应付款
                list.addAll(getEtfCNSGWMCFH(portCode, date, nowDate,con)); //场内申购未卖出份额分红
            } else {
                list.addAll(getEtfXJTD(portCode, date, con));//现金替代
                list.addAll(getEtfTBK(portCode, date, con));//现金替代退补款
                list.addAll(getEtfXJCE(portCode, date, con));//现金差额
                list.addAll(getEtfSHYFK(portCode, date, con));//赎回应付款
                list.addAll(getEtfCNSGWMCFH(portCode, date, nowDate, con));    //场内申购未卖出份额分红
            }
            // Runs on a separate connection. It first deletes every row for the portfolio and
            // date, so an empty list still clears the day. It commits before con.commit below, so
            // a later failure here does not undo the saved rows.
            saveETFNGSInfos(list, portCode, date);  // 结果保存数据库

            // Commit makes saveZJZH's inserts permanent. Autocommit is then restored to true,
            // because bTrans holds true at this point.
            con.commit();
            con.setAutoCommit(bTrans);
        } catch (Exception e) {
            // Any failure, including the BusinessException thrown by a query helper, reaches the
            // caller wrapped in a single YssException.
            throw new YssException("生产非担保交收表_对手方出错", e);
        } finally {
            // endTransFinal receives bTrans, which tells it whether autocommit was switched off.
            // The connection is released afterwards on every path, including the early return.
            endTransFinal(con, bTrans);
            releaseConnection(con);
        }
        // Counts the rows built, after the connection has been released. Zero-amount rows are
        // included, even though getETFNGSInfos later skips them.
        return list.size();
    }

    /**
     * 获取ETF现金差额
     *
     * @param portCode 组合群代码
     * @param date     业务日期
     * @param con      数据库连接
     * @return
     */
    public List<ETFNonGSBook> getEtfXJCE(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // c_broker_code is the member's broker code left-padded with zeros to six characters,
            // so 1234 becomes 001234; Oracle's LPAD also cuts a longer code to its first six.
            // Without a matching member row, both the code and the organisation name fall back to
            // '*'.
            sqlBuff.append(" select a13.c_trade_code,a10.sumMoney,nvl(lpad(a11.c_broker_code, 6, '0'),'*') c_broker_code,nvl(a11.c_org_name,'*') c_org_name ,");
            // The capital account comes first from the member row, then from the zjzh that
            // saveZJZH stored for this settlement number, and is '*' when both are null or a
            // single blank. Every query below except getEtfCNSGWMCFH uses this same three-step
            // fallback.
            sqlBuff.append(" case when  a11.c_acc_code is not null and a11.c_acc_code!=' 'then a11.c_acc_code");
            sqlBuff.append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code");
            // The outer level sums per settlement number only, so amounts from several shareholder
            // accounts under one settlement number merge into one row. Trade rows that find no
            // JSMX match are grouped under '*'.
            sqlBuff.append(" from (select a9.c_sett_no, sum(a9.sumMoney) as sumMoney");
            // Each checked root ETFXS_SG record adds amount times the day's n_cash_dif, and each
            // ETFXS_SH record subtracts it. A record qualifies only if its trade date also has a
            // root ETFXS_XJCE, ETFXS_SGXJCE or ETFXS_SHXJCE record settled on the business date.
            // For example, SG 3 at 1000.5 and SH 1 at 1000.5 net to 2001. The n_cash_dif row is
            // picked by the ETF's n_confirm, and JSMX rows are grouped on almost every column
            // before they supply settlement number and account.
            sqlBuff.append(" from (select nvl(a8.c_sh_acc_code,'*') c_sh_acc_code,nvl(a8.c_sett_no,'*') c_sett_no,sum(a7.sumMoney) as sumMoney")
                    .append(" from (select a5.c_port_code,a5.c_td_no,")
                    .append(" case when a5.c_dt_code = 'ETFXS_SG' then a5.n_skep_amount * a6.n_cash_dif")
                    .append(" when a5.c_dt_code = 'ETFXS_SH' then -1 * a5.n_skep_amount * a6.n_cash_dif")
                    .append(" end as sumMoney,")
                    .append(" a5.d_trade")
                    .append(" from (select a3.c_port_code,a3.c_td_no,a4.c_trade_code,a3.c_dt_code,a3.n_skep_amount,a3.d_trade")
                    //查询现金差额申赎确认ta表的c_td_no和申赎成功日期
                    //查询资金调拨ta表的c_td_no--资金账户--成交日期对应现金差额的申赎确认
                    .append(" from (")
                    .append(" select c_port_code,c_td_no,c_dt_code,n_skep_amount,d_trade from t_d_ac_etf_ta ta1").append(" where exists")
                    .append(" (select 1 from t_d_ac_etf_ta ta2").append(" where ta1.d_trade = ta2.d_trade")
                    .append(" and ta1.c_port_code = ta2.c_port_code and ta2.c_port_code = ?")
                    .append(" and ta2.d_sett_fact = to_date(?, 'yyyy/MM/dd')")
                    .append(" and ta2.c_dt_code IN ( 'ETFXS_XJCE','ETFXS_SGXJCE','ETFXS_SHXJCE') and ta2.c_iden_rela = '[root]')")
                    .append(" and (ta1.c_dt_code = 'ETFXS_SH' or ta1.c_dt_code = 'ETFXS_SG')")
                    .append(" and ta1.c_iden_rela = '[root]' and ta1.n_check_state = 1")
                    .append(" ) a3")
                    .append(" left join (select c_port_code,c_trade_code from t_p_aa_etf where c_mkt_code = 'XSHG' and c_port_code = ?)  a4 on a3.c_port_code = a4.c_port_code")
                    .append(" ) a5")
                    .append(" left join (select c_trade_code,n_cash_dif,d_trade")
                    .append(" from t_d_ac_cash_dif a1 where exists")
                    .append(" (select 1 from t_p_aa_etf a2 where a1.c_trade_code = a2.c_trade_code")
                    .append(" and a1.c_type = decode(a2.n_confirm,0,'0',1,'1')")//现金差额性质
                    .append(" and a2.c_port_code = ? and a2.c_mkt_code = 'XSHG')")
                    .append(" ) a6") //查询每天的申赎后现金差额*赎回数量
                    .append(" on a5.c_trade_code = a6.c_trade_code and a5.d_trade = a6.d_trade) a7") //查询现金差额
                    .append(" left join (select c_td_no,d_trade,c_sett_no,c_sh_acc_code from ")
                    .append(" ( select jm.c_td_no,jm.d_trade,jm.c_sett_no,jm.c_sh_acc_code,jm.c_sec_code from t_d_ac_etf_jsmx jm")
                    .append("  group by jm.c_port_code,jm.c_cfg_code,jm.d_date,jm.d_trade,jm.c_sh_acc_code,jm.c_sec_code,")
                    .append("     jm.c_mkt_code,jm.c_sec_var_code,jm.c_dta_code,jm.c_dv_issue_mode,jm.c_dv_invest_cls,jm.c_td_chan_code,jm.c_sett_no,jm.c_dt_code,jm.c_record_type,jm.n_td_amount,")
                    .append("     jm.n_td_price,jm.n_td_money,jm.c_declare_time,jm.c_td_time,jm.c_app_no,jm.c_td_no,jm.c_aux_sign,jm.c_etf_type,jm.c_dc_code,jm.c_busi_type,jm.c_clear_mark,jm.c_accept_type,jm.d_accept  ) ") //取不同证券代码的证券账户
                    .append(" a8 join t_p_sv_sec_base a9 on a9.c_sec_code = a8.c_sec_code where a9.c_mkt_code = 'XSHG') a8 on a7.c_td_no = a8.c_td_no")
                    .append(" and a7.d_trade = a8.d_trade ")
                    .append(" group by a8.c_sh_acc_code, a8.c_sett_no) a9")
                    .append(" group by a9.c_sett_no) a10 ")
                    .append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ") //交易机构
                    .append(" on a10.c_sett_no = port.c_rela_code ")
                    .append(" left join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom")
                    .append(" left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a11 on port.c_dv_type_code = a11.c_broker_code and  port.c_rela_code = a11.c_mbr_code and to_date(?,'yyyy/MM/dd') between a11.d_begin and a11.d_end") //交易机构对应关系
                    .append(" left join r_d_od_jsmx a12 on  a12.jshy=a10.c_sett_no ") //交收账户对应关系
                    .append(" join t_p_aa_etf a13 on 1 = 1 and a13.c_port_code = ? and a13.c_mkt_code = 'XSHG'");
            // Placeholders are bound in the order they appear in the text. The sequence is
            // portCode and date for the exists filter, portCode for the ETF lookup, portCode for
            // the cash-difference filter, portCode for the port relation, date for the member
            // validity window, and portCode for the final ETF join. Inserting a ? anywhere shifts
            // every later index.
            pstmt = con.prepareStatement(sqlBuff.toString());
            pstmt.setString(1, portCode);
            pstmt.setString(2, date);
            pstmt.setString(3, portCode);
            pstmt.setString(4, portCode);
            pstmt.setString(5, portCode);
            pstmt.setString(6, date);
            pstmt.setString(7, portCode);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                // getDouble returns 0 for an SQL null. Only the magnitude is stored as the net
                // amount, and the sign survives in the receivable flag.
                double sumMoney = rs.getDouble("sumMoney");
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                // Capital type "03" marks the cash-difference rows here, in getHZEtfXJCE and in
                // getKJEtfXJCE. getETFNGSInfos selects on this code.
                gsBook.setCapitalType("03");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("ETF现金差额净额");
                // A negative net gives flag "0", and zero or positive gives "1". So -2001 is
                // stored as 2001 with "0", and 0 is stored with "1", unlike the refund queries
                // whose test is > 0.
                gsBook.setReceivableFlag(sumMoney < 0 ? "0" : "1");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询现金差额数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 获取ETF现金替代
     *
     * @param portCode 组合群代码
     * @param date     业务日期
     * @param con      数据库连接
     * @return
     */
    public List<ETFNonGSBook> getEtfXJTD(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // Output columns match getEtfXJCE. The money is the n_td_money of checked
            // ETFXS_SHTD_KS records of the portfolio settled on the business date, summed without
            // any sign change.
            sqlBuff.append(" select a7.c_trade_code,a5.sumMoney,nvl(lpad(a6.c_broker_code, 6, '0'),'*') c_broker_code,nvl(a6.c_org_name,'*') c_org_name, ");
            sqlBuff.append(" case when  a6.c_acc_code is not null and a6.c_acc_code!=' 'then a6.c_acc_code");
            sqlBuff.append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code");
            sqlBuff.append(" from (");
            sqlBuff.append(" select a4.c_sett_no,sum(a4.sumMoney) as sumMoney  from (");
            sqlBuff.append(" select a8.c_sett_no,a8.c_sh_acc_code, sum(a3.sumMoney) as sumMoney");
            // a1 is the record itself. tdaet is the record whose c_iden equals a1.c_iden_rela, and
            // it supplies the c_td_no used to reach JSMX, while the trade date still comes from
            // a1.
            sqlBuff.append(" from (select a1.c_port_code,tdaet.c_td_no,a2.c_trade_code,a1.d_trade,a1.n_td_money as sumMoney");//查询异常处理交易信息
            sqlBuff.append(" from t_d_ac_etf_ta a1 ");
            sqlBuff.append(" left join t_d_ac_etf_ta tdaet on a1.c_iden_rela = tdaet.c_iden"); //c_td_no从t_d_ac_etf_jsmx需连接
            sqlBuff.append(" left join t_p_aa_etf a2 on a1.c_port_code = a2.c_port_code");
            sqlBuff.append(" and a2.c_port_code = ? and a2.c_mkt_code = 'XSHG'");
            sqlBuff.append(" where a1.c_dt_code = 'ETFXS_SHTD_KS' and a1.c_port_code = ? and a1.n_check_state = 1");
            sqlBuff.append(" and a1.d_sett_fact = to_date(?, 'yyyy/MM/dd')) a3");
            // The inner join to XSHG JSMX rows on c_td_no and trade date drops records that have
            // no settlement detail, so those records never reach the totals.
            sqlBuff.append(" join t_d_ac_etf_jsmx a8 on a3.c_td_no = a8.c_td_no");
            sqlBuff.append(" and a3.d_trade = a8.d_trade and a8.c_mkt_code = 'XSHG'");
            // Sums first per shareholder account and settlement number, then per settlement
            // number, giving one row per settlement number before the lookups.
            sqlBuff.append(" group by a8.c_sh_acc_code, a8.c_sett_no) a4");
            sqlBuff.append(" group by a4.c_sett_no) a5");
            sqlBuff.append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port "); //交易机构
            sqlBuff.append(" on a5.c_sett_no = port.c_rela_code ");
            sqlBuff.append(" left join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a6 on  port.c_dv_type_code = a6.c_broker_code and  port.c_rela_code = a6.c_mbr_code and to_date(?,'yyyy/MM/dd') between a6.d_begin and a6.d_end"); //交易机构对应关系
            sqlBuff.append(" left join r_d_od_jsmx a12 on  a12.jshy=a5.c_sett_no");
            // The join on 1 = 1 attaches the portfolio's XSHG ETF row to every settlement row,
            // which supplies c_trade_code. If the portfolio has no such ETF row the query returns
            // nothing, and if it has several, each settlement row appears once per ETF row.
            sqlBuff.append(" join t_p_aa_etf a7 on 1 = 1 and a7.c_port_code = ? and a7.c_mkt_code = 'XSHG'");
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is portCode for the ETF lookup, portCode for the record filter, date for
            // the settlement date, portCode for the port relation, date for the member window, and
            // portCode for the final ETF join.
            pstmt.setString(1, portCode);
            pstmt.setString(2, portCode);
            pstmt.setString(3, date);
            pstmt.setString(4, portCode);
            pstmt.setString(5, date);
            pstmt.setString(6, portCode);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                // The sum is stored without Math.abs and the flag is always "0", so a negative
                // total keeps its sign in n_net_amount.
                gsBook.setNetAmount(BigDecimal.valueOf(sumMoney));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                // Capital type "01" occurs only in this method and carries the remark 现金替代净额.
                gsBook.setCapitalType("01");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("现金替代净额");
                gsBook.setReceivableFlag("0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询现金替代净额数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 获取ETF赎回应付款
     *
     * @param portCode 组合群代码
     * @param date     业务日期
     * @param con      数据库连接
     * @return
     */
    public List<ETFNonGSBook> getEtfSHYFK(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // Reads the same records as getEtfXJCE's sibling getEtfXJTD: checked ETFXS_SHTD_KS
            // records settled on the business date, reached through their parent's c_td_no into
            // XSHG JSMX. It differs only by the extra join below, capital type "04" and its
            // remark.
            sqlBuff.append(" select a7.c_trade_code,a5.sumMoney,nvl(lpad(a6.c_broker_code, 6, '0'),'*') c_broker_code,nvl(a6.c_org_name,'*') c_org_name,");
            sqlBuff.append(" case when  a6.c_acc_code is not null and a6.c_acc_code!=' 'then a6.c_acc_code");
            sqlBuff.append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code");
            sqlBuff.append(" from (");
            sqlBuff.append(" select a4.c_sett_no,sum(a4.sumMoney) as sumMoney  from (");
            sqlBuff.append(" select a8.c_sett_no,a8.c_sh_acc_code,sum(a3.sumMoney) as sumMoney");
            sqlBuff.append(" from (select a1.c_port_code,tdaet.c_td_no,a2.c_trade_code,a1.d_trade,a1.n_td_money as sumMoney");//查询异常处理交易信息
            sqlBuff.append(" from t_d_ac_etf_ta a1 ");
            sqlBuff.append(" left join t_d_ac_etf_ta tdaet on a1.c_iden_rela = tdaet.c_iden"); //c_td_no从t_d_ac_etf_jsmx需连接
            sqlBuff.append(" left join t_p_aa_etf a2 on a1.c_port_code = a2.c_port_code");
            sqlBuff.append(" and a2.c_port_code = ? and a2.c_mkt_code = 'XSHG'");
            sqlBuff.append(" where a1.c_dt_code = 'ETFXS_SHTD_KS' and a1.c_port_code = ? and a1.n_check_state = 1");
            sqlBuff.append(" and a1.d_sett_fact = to_date(?, 'yyyy/MM/dd')) a3");
            sqlBuff.append(" join t_d_ac_etf_jsmx a8 on a3.c_td_no = a8.c_td_no");
            sqlBuff.append(" and a3.d_trade = a8.d_trade and a8.c_mkt_code = 'XSHG'");
            // The inner join to t_p_sv_sec_base keeps only JSMX rows whose security code has an
            // XSHG base row. For the same day, the totals can therefore be smaller than
            // getEtfXJTD's.
            sqlBuff.append(" join t_p_sv_sec_base a9 on a9.c_sec_code = a8.c_sec_code and a9.c_mkt_code = 'XSHG'");
            sqlBuff.append(" group by a8.c_sh_acc_code, a8.c_sett_no) a4");
            sqlBuff.append(" group by a4.c_sett_no) a5");
            sqlBuff.append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port "); //交易机构
            sqlBuff.append(" on a5.c_sett_no = port.c_rela_code ");
            sqlBuff.append(" left join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a6 on  port.c_dv_type_code = a6.c_broker_code and  port.c_rela_code = a6.c_mbr_code and to_date(?,'yyyy/MM/dd') between a6.d_begin and a6.d_end"); //交易机构对应关系
            sqlBuff.append(" left join r_d_od_jsmx a12 on a12.jshy=a5.c_sett_no ");
            sqlBuff.append(" join t_p_aa_etf a7 on 1 = 1 and a7.c_port_code = ? and a7.c_mkt_code = 'XSHG'");
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order matches getEtfXJTD: portCode, portCode, date, portCode, date, portCode.
            pstmt.setString(1, portCode);
            pstmt.setString(2, portCode);
            pstmt.setString(3, date);
            pstmt.setString(4, portCode);
            pstmt.setString(5, date);
            pstmt.setString(6, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                // The amount is kept signed and the flag is fixed at "0", unlike getKJEtfSHK,
                // which shares capital type "04" but derives its flag from the sign.
                gsBook.setNetAmount(BigDecimal.valueOf(sumMoney));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("04");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("赎回应付款");
                gsBook.setReceivableFlag("0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询赎回应付款数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * @param portCode
     * @param date
     * @return java.util.List<com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook>
     * @explain 获取跨境ETF退补款
     */
    public List<ETFNonGSBook> getEtfTBKForKJ(String portCode, String date) {
        List<ETFNonGSBook> list = new ArrayList<>();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // This method takes no connection, unlike the other fetch methods. It opens its own,
            // so it runs outside generateETFData's transaction and sees only committed r_d_od_jsmx
            // rows.
            con = loadNewConnection();
            StringBuffer sqlBuff = new StringBuffer();
            // Each portfolio remainder row must have n_rem_amount 0, a non-zero n_rtn_sum_port and
            // d_ref on the business date. For such a row, the four CASE arms all yield the
            // negative of n_rtn_sum_port when n_way is 1 or -1, and null for any other n_way. So
            // n_way 1 with 150.255 gives -150.255, and n_way -1 with -80 gives 80. Sums run per
            // account and settlement code, then per code, rounded to two decimals: those two give
            // -70.26.
            sqlBuff.append(" select a9.c_trade_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,a8.c_org_name ,")
                    .append(" case when  a8.c_acc_code is not null and a8.c_acc_code!=' 'then a8.c_acc_code")
                    .append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code")
                    .append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code")
                    .append(" from (select sum(n_rtn_sum_port) n_rtn_sum_port, c_sh_acc_code,c_sett_code")
                    .append(" from (select case")
                    .append(" when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then")
                    .append(" abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then")
                    .append(" a1.n_way * a2.n_rtn_sum_port")
                    .append(" when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then")
                    .append(" -abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then")
                    .append(" -abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" end as n_rtn_sum_port,")
                    .append(" a1.c_sh_acc_code,a1.c_sett_code")
                    .append(" from t_r_fr_etf_main a1")
                    .append(" join t_r_fr_etf_rem a2")
                    .append(" on a1.c_rela_num = a2.c_rela_num")
                    .append(" and a2.n_rem_amount = 0 ")
                    .append(" and n_rtn_sum_port != 0")
                    .append(" and a2.d_ref = to_date(?, 'yyyy/MM/dd')")
                    .append(" where a1.c_port_code = ?) a3")
                    .append(" group by a3.c_sh_acc_code,a3.c_sett_code) a4")
                    .append(" group by a4.c_sett_code) a7")
                    .append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ") //交易机构
                    .append(" on a7.c_sett_code = port.c_rela_code  ")
                    .append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8")
                    .append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and to_date(?,'yyyy/MM/dd') between a8.d_begin and a8.d_end") //交易机构对应关系
                    .append(" left join r_d_od_jsmx a12 on  a12.jshy=a7.c_sett_code ")
                    .append(" join t_p_aa_etf a9 on 1 = 1")
                    .append(" and a9.c_port_code = ?")
                    .append(" and a9.c_mkt_code in ('XSHG','HKCG')");
            // The statement above joins the member rows with an inner join. A settlement code
            // without a port relation, or without a member row valid on the date, therefore yields
            // no row instead of '*' values, and the broker code is padded without a '*' fallback.
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is date and portCode for the remainder filter, portCode for the port
            // relation, date for the member window, and portCode for the ETF join. That join
            // accepts both XSHG and HKCG rows.
            pstmt.setString(1, date);
            pstmt.setString(2, portCode);
            pstmt.setString(3, portCode);
            pstmt.setString(4, date);
            pstmt.setString(5, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                // Stores the magnitude only, so -70.26 is saved as 70.26.
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("02");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("现金替代退补款");
                // A positive total, which comes from negative n_rtn_sum_port values, gives flag
                // "1". Zero or negative gives "0".
                gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询跨境ETF退补款数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            // The connection is released here because this method opened it, unlike the helpers
            // that borrow generateETFData's connection.
            releaseConnection(con);
        }
    }

    /**
     * @param portCode
     * @param date
     * @param con
     * @return java.util.List<com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook>
     * @explain 获取现金替代退补款
     */
    public List<ETFNonGSBook> getEtfTBK(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // Builds the same statement as getEtfTBKForKJ: remainders become the negative of
            // n_rtn_sum_port, are netted per settlement code and rounded, and are dropped without
            // a valid member row. It runs on the caller's connection, so it sees the r_d_od_jsmx
            // rows saveZJZH has just inserted.
            sqlBuff.append(" select a9.c_trade_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,a8.c_org_name ,")
                    .append(" case when  a8.c_acc_code is not null and a8.c_acc_code!=' 'then a8.c_acc_code")
                    .append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code")
                    .append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code")
                    .append(" from (select sum(a3.n_rtn_sum_port) n_rtn_sum_port, a3.c_sh_acc_code,a3.c_sett_code")
                    .append(" from (select case")
                    .append(" when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then")
                    .append(" abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then")
                    .append(" a1.n_way * a2.n_rtn_sum_port")
                    .append(" when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then")
                    .append(" -abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then")
                    .append(" -abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" end as n_rtn_sum_port,")
                    .append(" a1.c_sh_acc_code,a1.c_sett_code")
                    .append(" from t_r_fr_etf_main a1")
                    .append(" join t_r_fr_etf_rem a2")
                    .append(" on a1.c_rela_num = a2.c_rela_num")
                    .append(" and a2.n_rem_amount = 0 ")
                    .append(" and n_rtn_sum_port != 0")
                    .append(" and a2.d_ref = to_date(?, 'yyyy/MM/dd')")
                    .append(" where a1.c_port_code = ?) a3")
                    .append(" group by a3.c_sh_acc_code,a3.c_sett_code) a4")
                    .append(" group by a4.c_sett_code) a7")
                    .append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ") //交易机构
                    .append(" on a7.c_sett_code = port.c_rela_code  ")
                    .append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8")
                    .append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and to_date(?,'yyyy/MM/dd') between a8.d_begin and a8.d_end") //交易机构对应关系
                    .append(" left join r_d_od_jsmx a12 on  a12.jshy=a7.c_sett_code ")
                    .append(" join t_p_aa_etf a9 on 1 = 1")
                    .append(" and a9.c_port_code = ?")
                    .append(" and a9.c_mkt_code in ('XSHG','HKCG')");
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is date, portCode, portCode, date, portCode, the same as getEtfTBKForKJ.
            pstmt.setString(1, date);
            pstmt.setString(2, portCode);
            pstmt.setString(3, portCode);
            pstmt.setString(4, date);
            pstmt.setString(5, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("02");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("现金替代退补款");
                // Capital type "02" is shared with getHZEtfTBK and getKJEtfTBK, all using the > 0
                // test. For example, 200.46 gives "1", while 0 and -70.26 give "0".
                gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询查询现金替代退补款数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }


    /**
     * 获取ETF场内申购未卖出份额分红
     *
     * @param portCode 组合群代码
     * @param date     业务日期
     * @param nowDate  当前日期
     * @param con      数据库连接
     * @return
     */
    public List<ETFNonGSBook> getEtfCNSGWMCFH(String portCode, String date, String nowDate, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // sumMoney is the total n_td_amount of the XSHG JSMX rows per settlement number that
            // were accepted on nowDate with the listed type codes and an application number other
            // than ETFJIJIN. That total is multiplied by n_unit_money_at of the checked AE_FH row
            // whose d_exr is nowDate, so 10000 units at 0.05 give 500. Without such a row the
            // inner join yields nothing. The account falls back only to '*'.
            sqlBuff.append(" SELECT A7.C_TRADE_CODE,")
                    .append(" NVL(A6.C_ACC_CODE, '*') C_ACC_CODE,")
                    .append(" A5.SUMAMOUNT * A9.N_UNIT_MONEY_AT AS sumMoney,")
                    .append(" NVL(LPAD(A6.C_BROKER_CODE, 6, '0'), '*') C_BROKER_CODE,")
                    .append(" NVL(A6.C_ORG_NAME, '*') C_ORG_NAME")
                    .append(" FROM (SELECT A8.C_SETT_NO, ") //场内申赎数据
                    .append(" SUM(A8.N_TD_AMOUNT) AS SUMAMOUNT")
                    .append(" FROM T_D_AC_ETF_JSMX A8")
                    .append(" WHERE A8.C_MKT_CODE = 'XSHG'")
                    .append(" AND A8.C_BUSI_TYPE = '102'")//申购
                    .append(" AND A8.C_CLEAR_MARK = '276'")
                    .append(" AND A8.C_RECORD_TYPE = '003'")
                    .append(" AND A8.C_ACCEPT_TYPE = '002'")
                    .append(" AND A8.C_APP_NO != 'ETFJIJIN'")
                    .append(" AND A8.D_ACCEPT = TO_DATE(?, 'yyyy/MM/dd')")
                    .append(" GROUP BY A8.C_SETT_NO) A5")
                    .append(" LEFT JOIN (SELECT C_RELA_TYPE, C_DV_TYPE_CODE, C_RELA_CODE")//交易机构
                    .append(" FROM T_P_AB_PORT_RELA")
                    .append(" WHERE C_PORT_CODE = ?")
                    .append(" AND C_RELA_TYPE = 'RELA_ORG_MBR') PORT")
                    .append(" ON A5.C_SETT_NO = PORT.C_RELA_CODE")
                    .append(" LEFT JOIN (SELECT C_MBR_CODE,") //交易机构对应关系
                    .append(" C_BROKER_CODE,")
                    .append(" C_ACC_CODE,")
                    .append(" TPBO.C_ORG_NAME,")
                    .append(" TPBOM.D_BEGIN,")
                    .append(" TPBOM.D_END")
                    .append(" FROM T_P_BI_ORG_MBR TPBOM")
                    .append(" LEFT JOIN T_P_BI_ORG TPBO")
                    .append(" ON TPBOM.C_ORG_CODE = TPBO.C_ORG_CODE) A6")
                    .append(" ON PORT.C_DV_TYPE_CODE = A6.C_BROKER_CODE")
                    .append(" AND PORT.C_RELA_CODE = A6.C_MBR_CODE")
                    .append(" AND TO_DATE(?, 'yyyy/MM/dd') BETWEEN A6.D_BEGIN AND A6.D_END")
                    .append(" JOIN T_P_AA_ETF A7") //组合
                    .append(" ON 1 = 1")
                    .append(" AND A7.C_PORT_CODE = ?")
                    .append(" AND A7.C_MKT_CODE = 'XSHG'")
                    .append(" JOIN T_P_AB_ASS_EQU A9")
                    .append(" ON A7.C_PORT_CODE = A9.C_PORT_CODE")
                    .append(" AND A9.D_EXR = TO_DATE(?, 'yyyy/MM/dd')")
                    .append(" AND A9.N_CHECK_STATE = 1")
                    .append(" AND C_DS_CODE = 'AE_FH'");
            pstmt = con.prepareStatement(sqlBuff.toString());
            // nowDate drives both the acceptance date and the ex date, while date only bounds the
            // member window. Bind order is nowDate, portCode, date, portCode, nowDate.
            pstmt.setString(1, nowDate);
            pstmt.setString(2, portCode);
            pstmt.setString(3, date);
            pstmt.setString(4, portCode);
            pstmt.setString(5, nowDate);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                // The row is filed under the business date, not nowDate, so saveETFNGSInfos stores
                // it with the day's other rows.
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                // The product is always stored as its magnitude.
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("05");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("ETF场内申购未卖出份额分红");
                // A positive product such as 500 gives "1", and zero gives "0". Capital type "05"
                // appears only in this method.
                gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询ETF场内申购未卖出份额分红数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 保存ETF非担保交收指令生成表
     *
     * @param EtfNonGSBooks 对手方信息列表
     * @param portCode      组合群代码
     * @param date          交易日
     * @return 删除的记录数
     */
    private int saveETFNGSInfos(List<ETFNonGSBook> EtfNonGSBooks, String portCode, String date) {
        // count holds the number of deleted rows, which is what the method returns.
        // generateETFData does not use it.
        int count = 0;
        Connection con = null;
        PreparedStatement pstmt = null;
        try {
            // A fresh connection with its own transaction. The delete and the batch insert commit
            // together here, independently of the connection that generateETFData holds open.
            con = loadNewConnection();
            con.setAutoCommit(false);
            //1、确定删除数据的条件
            String delSQL = "delete from t_d_etf_ngs where c_port_code = ? and d_accept = to_date(?,'yyyy-MM-dd')";
            //2、执行删除
            pstmt = con.prepareStatement(delSQL);
            pstmt.setString(1, portCode);
            pstmt.setString(2, date);
            // Removes every capital type for the portfolio and date before inserting. A rerun
            // therefore replaces the whole day rather than adding to it.
            count = pstmt.executeUpdate();
            // The delete statement is closed before pstmt is reassigned. The finally block then
            // closes only the insert statement.
            closeStatementFinal(pstmt);

            //3、确定需插入数据的字段
            StringBuffer addSQLBuff = new StringBuffer();
            // Only rows built by getKJEtfTBK, getKJEtfSHK and getKJEtfXJCE set c_td_org_code and
            // c_td_org_name. Rows from other queries pass whatever those getters return for unset
            // fields.
            addSQLBuff.append(" insert into");
            addSQLBuff.append(" t_d_etf_ngs");
            addSQLBuff.append(" (c_port_code,c_fund_code,c_capital_type,");
            addSQLBuff.append(" c_org_code,c_org_name, c_td_org_code, c_td_org_name, c_receivable_flag,n_net_amount,");
            addSQLBuff.append(" c_curr_type,c_capital_account,c_remark,d_accept,c_update_by,c_update_time)");
            addSQLBuff.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            //4、编译预定义
            pstmt = con.prepareStatement(addSQLBuff.toString());
            //5、给预定义的对象赋值
            for (ETFNonGSBook EtfNonGSBook : EtfNonGSBooks) {
                //6、? 号占位符的赋值
                pstmt.setString(1, EtfNonGSBook.getPortCode());
                // Each value is bound by position in the column list above, so any column added
                // there needs its own index here and a matching ? in the values clause.
                pstmt.setString(2, EtfNonGSBook.getFundCode());
                pstmt.setString(3, EtfNonGSBook.getCapitalType());
                pstmt.setString(4, EtfNonGSBook.getOrgCode());
                pstmt.setString(5, EtfNonGSBook.getOrgName());
                pstmt.setString(6, EtfNonGSBook.getTdOrgCode());
                pstmt.setString(7, EtfNonGSBook.getTdOrgName());
                pstmt.setString(8, EtfNonGSBook.getReceivableFlag());
                pstmt.setBigDecimal(9, EtfNonGSBook.getNetAmount());
                pstmt.setString(10, EtfNonGSBook.getCurrType());
                pstmt.setString(11, EtfNonGSBook.getCapitalAccount());
                pstmt.setString(12, EtfNonGSBook.getRemark());
                // Slashes in the accept string become dashes before parsing with yyyy-MM-dd, so
                // yyyy/MM/dd and yyyy-MM-dd inputs give the same SQL date.
                pstmt.setDate(13, DbFun.sqlDate(DateUtil.stringtoDate(EtfNonGSBook.getAccept().replace("/", "-"), "yyyy-MM-dd")));
                // The update user is read from the framework's log context for every row.
                pstmt.setString(14, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
                // c_update_time is written as yyyy-MM-dd text of the current day, without a time
                // part.
                pstmt.setString(15, DateUtil.dateToString(new Date(), "yyyy-MM-dd"));
                //7、添加一条记录到缓存中
                pstmt.addBatch();
            }
            //8、执行批量插入
            pstmt.executeBatch();
            // One commit covers the delete and every insert. An exception before this line skips
            // the commit, but the finally block still closes the statement and releases the
            // connection.
            con.commit();
            con.setAutoCommit(true);
            return count;
        } catch (Exception ex) {
            throw new BusinessException("保存ETF非担保交收指令生成表数据_对手方失败!", ex);
        } finally {
            closeStatementFinal(pstmt);
            releaseConnection(con);
        }
    }

    /**
     * 查询ETF非担保交收指令生成表
     *
     * @param portCode    组合代码
     * @param date        交易日
     * @param capitalType 资金类型
     * @return
     */
    public List<ETFNonGSBook> getETFNGSInfos(String portCode, String date, String capitalType) {
        List<ETFNonGSBook> list = new ArrayList<>();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = loadNewConnection();
            StringBuffer sqlBuff = new StringBuffer();
            sqlBuff.append(" select c_fund_code,c_capital_type,c_org_code,c_org_name, c_td_org_code, c_td_org_name,c_receivable_flag,n_net_amount,");
            sqlBuff.append(" c_curr_type,c_capital_account,c_remark,c_update_time,c_update_by");
            // Reads one capital type at a time for the portfolio and date. Here the date is bound
            // against a yyyy-MM-dd pattern, unlike the slash pattern used by the generating
            // queries.
            sqlBuff.append(" from t_d_etf_ngs where c_port_code = ? and d_accept = to_date(?,'yyyy-MM-dd') and c_capital_type = ?");
            pstmt = con.prepareStatement(sqlBuff.toString());
            pstmt.setString(1, portCode);
            pstmt.setString(2, date);
            pstmt.setString(3, capitalType);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Compares the amount with zero through its decimal string. A null n_net_amount
                // makes toString throw, and that surfaces as the BusinessException below.
                double netMoney = Double.valueOf(rs.getBigDecimal("n_net_amount").toString());
                // Rows with a zero net amount are skipped. A settlement that nets to exactly 0 is
                // still saved by generateETFData and counted in its return value, but it is never
                // read back here.
                if(netMoney == 0) {
                    continue;
                }

                ETFNonGSBook book = new ETFNonGSBook();
                book.setFundCode(rs.getString("c_fund_code"));
                book.setCapitalType(rs.getString("c_capital_type"));
                book.setOrgCode(rs.getString("c_org_code"));
                book.setOrgName(rs.getString("c_org_name"));
                book.setTdOrgCode(rs.getString("c_td_org_code"));
                book.setTdOrgName(rs.getString("c_td_org_name"));
                book.setReceivableFlag(rs.getString("c_receivable_flag"));
                book.setNetAmount(rs.getBigDecimal("n_net_amount"));
                book.setCurrType(rs.getString("c_curr_type"));
                book.setCapitalAccount(rs.getString("c_capital_account"));
                book.setRemark(rs.getString("c_remark"));
                book.setUpdateTime(rs.getString("c_update_time"));
                book.setUpdateBy(rs.getString("c_update_by"));
                // The accept date is set from the caller's string rather than from the stored
                // column, and c_port_code is not read back.
                book.setAccept(date);
                list.add(book);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询ETF非担保交收指令生成表_对手方数据失败!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(con);
        }
    }

    /**
     * 获取ETF参数设置
     *
     * @param port 组合代码
     * @param date 日期
     * @param con  数据库连接
     * @return Etf
     * @throws YssException
     */
    public Etf getEtfSetting(String port, Date date, Connection con) throws YssException {
        EtfParamDAO pDAO = new EtfParamDAO();
        // The parameter DAO is given the caller's connection, so the lookup runs inside the same
        // transaction. This method neither opens nor closes anything.
        pDAO.setDbConn(con);
        Etf setting = null;
        try {
            // A null setting is passed through unchanged, and generateETFData treats it as nothing
            // to generate. Any exception is wrapped into YssException.
            setting = pDAO.queryEtfSetting(port, date);
        } catch (Exception e) {
            throw new YssException("获取ETF参数出错", e);
        }
        return setting;
    }

    /**
     * 恒指获取ETF现金差额
     *
     * @param portCode 组合群代码
     * @param date     业务日期
     * @param con      数据库连接
     * @return
     */
    private List<ETFNonGSBook> getHZEtfXJCE(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            sqlBuff.append(" select a12.c_trade_code, a10.sumMoney,nvl(lpad(a11.c_broker_code, 6, '0'), '*') c_broker_code, nvl(a11.c_org_name, '*') c_org_name,");
            sqlBuff.append(" case when  a11.c_acc_code is not null and a11.c_acc_code!=' 'then a11.c_acc_code");
            sqlBuff.append(" when a13.zjzh is not null and a13.zjzh!=' 'then a13.zjzh else '*' end as c_acc_code");
            sqlBuff.append(" from (select a7.c_sett_no,sum(a7.sumMoney) as sumMoney ");
            // Per settlement number and trade channel, ETFXS_SG records add amount times
            // n_cash_dif and ETFXS_SH records subtract it. The channel totals are then summed per
            // settlement number, so SG 4 at 250.5 and SH 1 at 250.5 give 751.5.
            sqlBuff.append("     from (select  sum(case when a5.c_dt_code = 'ETFXS_SG' then a5.n_skep_amount * a6.n_cash_dif  ");
            sqlBuff.append(" when a5.c_dt_code = 'ETFXS_SH' then-1 * a5.n_skep_amount * a6.n_cash_dif end) as sumMoney,c_sh_acc_code, c_sett_no ");
            // Unlike getEtfXJCE, the settlement number and account come straight from the record's
            // c_sett_no_os and c_td_chan_code_os, '*' when null, with no JSMX lookup.
            sqlBuff.append(" from (select a3.c_port_code, a3.c_td_no, a4.c_trade_code, a3.c_dt_code, a3.n_skep_amount, a3.d_trade, nvl(a3.c_sett_no_os, '*') c_sett_no,  nvl(a3.c_td_chan_code_os, '*') c_sh_acc_code ");
            sqlBuff.append("   from (select c_port_code, c_td_no, c_dt_code, n_skep_amount,  d_trade,  ta1.c_sett_no_os,ta1.c_td_chan_code_os ");
            sqlBuff.append(" from t_d_ac_etf_ta ta1 where exists ");
            sqlBuff.append("   (select 1 from t_d_ac_etf_ta ta2  where ta1.d_trade = ta2.d_trade and ta1.c_port_code = ");
            // Only trade dates that have a root ETFXS_XJCE record settled on the business date
            // count. ETFXS_SGXJCE and ETFXS_SHXJCE records do not qualify a date here.
            sqlBuff.append("   ta2.c_port_code  and ta2.c_port_code = ?  and ta2.d_sett_fact = to_date(?, 'yyyy/MM/dd')  and ta2.c_dt_code = 'ETFXS_XJCE'");//全部汇总
            sqlBuff.append("  and ta2.c_iden_rela =  '[root]') and (ta1.c_dt_code = 'ETFXS_SH' or ta1.c_dt_code = 'ETFXS_SG') ");
            sqlBuff.append("  and ta1.c_iden_rela = '[root]'   and ta1.n_check_state = 1) a3 ");
            // Neither the ETF lookup nor the cash-difference filter below is limited to XSHG, and
            // neither is the final ETF join. Every t_p_aa_etf row of the portfolio therefore takes
            // part.
            sqlBuff.append("  left join (select c_port_code, c_trade_code from t_p_aa_etf where c_port_code = ?) a4 on a3.c_port_code = a4.c_port_code) a5 ");
            sqlBuff.append("  left join (select c_trade_code, n_cash_dif, d_trade from t_d_ac_cash_dif a1 ");
            sqlBuff.append("  where exists (select 1 from t_p_aa_etf a2 where a1.c_trade_code = a2.c_trade_code ");
            sqlBuff.append(" and a1.c_type = decode(a2.n_confirm,0, '0', 1, '1') and a2.c_port_code = ?)) a6 ");
            sqlBuff.append("  on a5.c_trade_code = a6.c_trade_code and a5.d_trade = a6.d_trade ");
            sqlBuff.append("  group by a5.c_sh_acc_code, a5.c_sett_no) a7 group by a7.c_sett_no) a10 ");
            sqlBuff.append(" left join (select c_rela_type, c_dv_type_code, c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ");
            sqlBuff.append("  on a10.c_sett_no = port.c_rela_code ");
            sqlBuff.append(" left join (select c_mbr_code, c_broker_code,c_acc_code,  tpbo.c_org_name,tpbom.d_begin,tpbom.d_end ");
            sqlBuff.append(" from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a11");
            sqlBuff.append(" on port.c_dv_type_code = a11.c_broker_code and port.c_rela_code = a11.c_mbr_code and to_date(?, 'yyyy/MM/dd') between a11.d_begin and a11.d_end "); //交易机构对应关系
            // Alias a13 is used for this mapping and a12 for t_p_aa_etf below.
            sqlBuff.append(" left join r_d_od_jsmx a13 on  a13.jshy=a10.c_sett_no ");
            sqlBuff.append(" join t_p_aa_etf a12 on 1 = 1 and a12.c_port_code = ? ");
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is portCode, date, portCode, portCode, portCode, date, portCode, in the
            // same slots as getEtfXJCE.
            pstmt.setString(1, portCode);
            pstmt.setString(2, date);
            pstmt.setString(3, portCode);
            pstmt.setString(4, portCode);
            pstmt.setString(5, portCode);
            pstmt.setString(6, date);
            pstmt.setString(7, portCode);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("03");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("ETF现金差额净额");
                // The capital type, remark and flag rule match getEtfXJCE, so rows from either
                // query read back under code "03".
                gsBook.setReceivableFlag(sumMoney < 0 ? "0" : "1");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询恒指ETF现金差额数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * @param portCode 组合
     * @param date     日期
     * @param con      链接
     * @return java.util.List<com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook>
     * @explain 查询恒指ETF现金替代退补款
     */
    private List<ETFNonGSBook> getHZEtfTBK(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // The outer query sums two UNION ALL branches per trade code, account, broker code and
            // organisation name. The first branch takes checked ETFXS_SHTD/ETFXS_SKEP records
            // settled on the business date and multiplies each amount by the day's rep-mark 6
            // n_sub_money total, negated and netted per settlement number. The second branch
            // repeats getEtfTBK's remainder calculation. For one key, -300 from the first and
            // 500.46 from the second give 200.46.
            sqlBuff.append(" select c_trade_code,c_acc_code,sum(sumMoney) sumMoney,c_broker_code,c_org_name FROM (")
                    .append(" select a12.c_trade_code,a10.sumMoney, nvl(lpad(a11.c_broker_code, 6, '0'), '*') c_broker_code, nvl(a11.c_org_name, '*') c_org_name,")
                    .append(" case when  a11.c_acc_code is not null and a11.c_acc_code!=' 'then a11.c_acc_code")
                    .append(" when a13.zjzh is not null and a13.zjzh!=' 'then a13.zjzh else '*' end as c_acc_code")
                    .append(" from (select a7.c_sett_no, sum(a7.sumMoney) as sumMoney ")
                    .append(" from (select -sum(a5.n_skep_amount * a6.n_cash_dif) as sumMoney, ")
                    .append(" c_sh_acc_code, c_sett_no ")//场内申赎交易数据
                    .append("  from (select a3.c_port_code, a3.c_td_no, a4.c_trade_code, a3.c_dt_code,  a3.n_skep_amount,  a3.d_trade,  ")
                    .append(" nvl(a3.c_sett_no_os, '*') c_sett_no, nvl(a3.c_td_chan_code_os, '*') c_sh_acc_code ")
                    .append("  from (select c_port_code, c_td_no, c_dt_code,  n_skep_amount, d_trade, ta1.c_sett_no_os,ta1.c_td_chan_code_os ")
                    .append("  from t_d_ac_etf_ta ta1 where  ta1.d_sett_fact = to_date(?, 'yyyy/MM/dd') and ")
                    .append("  ta1.c_dt_code = 'ETFXS_SHTD' ")
                    .append("  and c_dv_type_sub = 'ETFXS_SKEP'  and ta1.n_check_state = 1 and  c_port_code = ?) a3 ")
                    .append(" left join (select c_port_code, c_trade_code from t_p_aa_etf where c_port_code = ?) a4 ") //ETF基本信息
                    .append("  on a3.c_port_code = a4.c_port_code) a5 ")
                    .append(" left join ( select sum(n_sub_money) n_cash_dif,c_trade_code,d_trade from t_d_mp_etf_skep_detail ") //场内申赎明细数据
                    .append("  where c_trade_code in (select c_trade_code from t_p_aa_etf where c_port_code = ?)    and c_rep_mark = 6 group by c_trade_code,d_trade) a6 ")
                    .append(" on a5.c_trade_code = a6.c_trade_code and a5.d_trade = a6.d_trade ")
                    .append(" group by a5.c_sh_acc_code, a5.c_sett_no) a7 group by a7.c_sett_no) a10 ")
                    .append(" left join (select c_rela_type, c_dv_type_code, c_rela_code from t_p_ab_port_rela  where c_port_code =  ? and c_rela_type = 'RELA_ORG_MBR') port ")
                    .append("  on a10.c_sett_no = port.c_rela_code ") // 交易机构
                    .append("  left join (select c_mbr_code, c_broker_code, c_acc_code,  tpbo.c_org_name,  tpbom.d_begin,   tpbom.d_end ")
                    .append(" from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo   on tpbom.c_org_code = tpbo.c_org_code) a11 ")
                    .append("  on port.c_dv_type_code = a11.c_broker_code and port.c_rela_code = a11.c_mbr_code ")
                    .append("  and to_date(?, 'yyyy/MM/dd') between a11.d_begin and a11.d_end ") //交易机构对应关系
                    .append(" left join r_d_od_jsmx a13 on  a13.jshy=a10.c_sett_no ") //交收账户对应关系
                    .append(" join t_p_aa_etf a12 on 1 = 1 and a12.c_port_code = ? ") //ETF基本信息
                    .append(" UNION ALL")
                    .append(" select a9.c_trade_code,round(a7.sumMoney,2)  sumMoney,lpad(a8.c_broker_code, 6, '0') C_BROKER_CODE,a8.c_org_name,")
                    .append(" case when  a8.c_acc_code is not null and a8.c_acc_code!=' 'then a8.c_acc_code")
                    .append(" when a13.zjzh is not null and a13.zjzh!=' 'then a13.zjzh else '*' end as c_acc_code")
                    .append(" from (select sum(a4.n_rtn_sum_port) as sumMoney, a4.c_sett_code")
                    .append(" from (select sum(n_rtn_sum_port) n_rtn_sum_port, c_sh_acc_code,c_sett_code")
                    .append(" from (select case")
                    .append(" when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then")
                    .append(" abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then")
                    .append(" a1.n_way * a2.n_rtn_sum_port")
                    .append(" when a1.n_way = 1 and (a1.n_way * a2.n_rtn_sum_port) > 0 then")
                    .append(" -abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" when a1.n_way = -1 and (a1.n_way * a2.n_rtn_sum_port) < 0 then")
                    .append(" -abs(a1.n_way * a2.n_rtn_sum_port)")
                    .append(" end as n_rtn_sum_port,")
                    .append(" a1.c_sh_acc_code,a1.c_sett_code")
                    .append(" from t_r_fr_etf_main a1")
                    .append(" join t_r_fr_etf_rem a2")
                    .append(" on a1.c_rela_num = a2.c_rela_num")
                    .append(" and a2.n_rem_amount = 0 ")
                    .append(" and n_rtn_sum_port != 0")
                    .append(" and a2.d_ref = to_date(?, 'yyyy/MM/dd')")
                    .append(" where a1.c_port_code = ?) a3")
                    .append(" group by a3.c_sh_acc_code,a3.c_sett_code) a4")
                    .append(" group by a4.c_sett_code) a7")
                    .append(" left join (select c_rela_type,c_dv_type_code,c_rela_code from t_p_ab_port_rela where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') port ") //交易机构
                    .append(" on a7.c_sett_code = port.c_rela_code  ")
                    .append(" join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a8")
                    .append(" on  port.c_dv_type_code = a8.c_broker_code and  port.c_rela_code = a8.c_mbr_code  and to_date(?,'yyyy/MM/dd') between a8.d_begin and a8.d_end") //交易机构对应关系
                    .append(" left join r_d_od_jsmx a13 on  a13.jshy=a7.c_sett_code ") //交收账户对应关系
                    .append(" join t_p_aa_etf a9 on 1 = 1")
                    .append(" and a9.c_port_code = ?")
                    .append(" and a9.c_mkt_code in ('XSHG','HKCG')")
                    .append(" ) group by c_trade_code,c_acc_code,c_broker_code,c_org_name");
            // UNION ALL matches columns by position. Both branches list trade code, amount, broker
            // code, organisation name and account in that order, and reordering one list without
            // the other would mix values.
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Indexes 1 to 7 feed the first branch. They are date for the settlement date, then
            // portCode for the records, the ETF lookup, the detail trade codes and the port
            // relation, then date for the member window, then portCode for the final ETF join.
            pstmt.setString(1, date);
            pstmt.setString(2, portCode);
            pstmt.setString(3, portCode);
            pstmt.setString(4, portCode);
            pstmt.setString(5, portCode);

            pstmt.setString(6, date);
            pstmt.setString(7, portCode);

            // Indexes 8 to 12 feed the second branch in getEtfTBK's order: date, portCode,
            // portCode, date, portCode.
            pstmt.setString(8, date);
            pstmt.setString(9, portCode);
            pstmt.setString(10, portCode);

            pstmt.setString(11, date);
            pstmt.setString(12, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                double sumMoney = rs.getDouble("sumMoney");
                // The first branch is not rounded, while the second is rounded to two decimals
                // before the outer sum. The stored magnitude can therefore carry extra decimals
                // when the first branch contributes.
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("02");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("现金替代退补款");
                gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询恒指ETF现金替代数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 跨境ETF现金替代退补款
     *
     * @param portCode 组合群
     * @param date     日期
     * @param con      连接
     * @return java.util.List<com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook>
     */
    private List<ETFNonGSBook> getKJEtfTBK(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // UNIT holds, per trade date, the negated sum of n_rtn_sum_port over the portfolio's
            // n_way 1 unit remainder rows that have n_rem_amount 0, a non-zero amount and d_ref on
            // the business date. Root ETFXS_SG records are grouped by channel, settlement number
            // and c_desc. Each group multiplies its total amount by the largest UNIT value among
            // its dates, so amounts of 3 against a date summing 12.5 give -37.5. Results are
            // rounded per group, then summed and rounded per settlement number and c_desc.
            sqlBuff.append(" WITH UNIT AS")
                    .append(" (select D_TRADE, N_WAY , -1 * SUM(NVL(N_RTN_SUM_PORT,0)) * N_WAY N_RTN_PORT")
                    .append("          from (SELECT B.D_TRADE, B.N_WAY,SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT")
                    .append("                  FROM T_R_FR_ETF_UNIT_REM A, T_R_FR_ETF_UNIT_MAIN B")
                    .append("                 WHERE A.D_REF = to_date(?, 'yyyy/MM/dd')")
                    .append("                   AND A.N_REM_AMOUNT = 0")
                    .append("                   AND A.C_RELA_NUM = B.C_RELA_NUM")
                    .append("                   AND B.C_PORT_CODE = ?")
                    .append("                   AND B.N_WAY = 1")
                    .append("                   AND A.N_RTN_SUM_PORT <> 0")
                    .append("                 GROUP BY B.D_TRADE, B.N_WAY")
                    .append("                ) GROUP BY D_TRADE, N_WAY)")

                    .append(" select a9.c_trade_code,")
                    .append(" case when  org.c_acc_code is not null and org.c_acc_code!=' 'then org.c_acc_code") //交易账号
                    .append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code,")
                    .append("       RTN.N_RTN_PORT sumMoney,")
                    .append("       lpad(CASE WHEN NVL(RTN.C_DESC,'*') <> RTN.C_SETT_NO_OS AND RTN.C_DESC is not null AND RTN.C_DESC <> ' ' THEN RTN.C_DESC ELSE nvl(org.c_broker_code,RTN.C_SETT_NO_OS) END, 6, '0') c_broker_code,")
                    .append("       lpad(nvl(org.c_broker_code,RTN.C_SETT_NO_OS), 6, '0') td_broker_code,")
                    .append("       nvl(ORG.c_org_name, '*') c_org_name,")
                    .append("       nvl(ORG.c_org_name, '*') td_org_name")
                    .append("  from (select C_SETT_NO_OS,C_DESC, ROUND(SUM(N_RTN_PORT), 2) N_RTN_PORT")
                    .append("          from (select C_TD_CHAN_CODE_OS,")
                    .append("                       C_SETT_NO_OS,")
                    .append("                       C_DESC,")
                    .append("                       ROUND(SUM(TA.N_SKEP_AMOUNT) * MAX(N_RTN_PORT), 2) N_RTN_PORT")
                    .append("                  from T_D_AC_ETF_TA TA, UNIT")
                    .append("                 where TA.C_PORT_CODE = ?")
                    .append("                   AND TA.C_IDEN_RELA = '[root]'")
                    .append("                   AND C_DT_CODE = 'ETFXS_SG'")
                    .append("                   AND UNIT.D_TRADE = TA.D_TRADE")
                    .append("                   AND TA.D_TRADE = UNIT.D_TRADE")
                    .append("                 GROUP BY C_TD_CHAN_CODE_OS, C_SETT_NO_OS,C_DESC)")
                    .append("         GROUP BY C_SETT_NO_OS,C_DESC) RTN")
                    .append("  left join (select c_rela_type, c_dv_type_code, c_rela_code")
                    .append("               from t_p_ab_port_rela")
                    .append("              where c_port_code = ?")
                    .append("                and c_rela_type = 'RELA_ORG_MBR') port")
                    .append("    on RTN.C_SETT_NO_OS = port.c_rela_code")
                    .append("  left join (select c_mbr_code,")
                    .append("               c_broker_code,")
                    .append("               c_acc_code,")
                    .append("               tpbo.c_org_name,")
                    .append("               tpbom.d_begin,")
                    .append("               tpbom.d_end")
                    .append("          from t_p_bi_org_mbr tpbom")
                    .append("          left join t_p_bi_org tpbo")
                    .append("            on tpbom.c_org_code = tpbo.c_org_code) org")//经纪商配置信息
                    .append("    on port.c_dv_type_code = org.c_broker_code")
                    .append("   and port.c_rela_code = org.c_mbr_code")
                    .append("   and to_date(?, 'yyyy/MM/dd') between org.d_begin and org.d_end") //交易日
                    .append(" left join r_d_od_jsmx a12 on a12.jshy=RTN.C_SETT_NO_OS ")
                    .append("  join t_p_aa_etf a9")
                    .append("    on a9.c_port_code = ?")
                    .append("   and a9.c_mkt_code in ('XSHG')");
            // Trade records here are filtered neither by settlement date nor by check state. Their
            // trade date only has to appear in UNIT, so the business date reaches them through
            // d_ref alone.
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is date and portCode for UNIT, portCode for the trade records, portCode
            // for the port relation, date for the member window, and portCode for the ETF join
            // limited to XSHG.
            pstmt.setString(1, date);
            pstmt.setString(2, portCode);
            pstmt.setString(3, portCode);
            pstmt.setString(4, portCode);
            pstmt.setString(5, date);

            pstmt.setString(6, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                // c_broker_code is c_desc when c_desc is non-null, not a single blank and
                // different from the settlement number. Otherwise it is the member's broker code,
                // or the settlement number when no member row exists, padded to six characters. So
                // c_desc 1234 with settlement 5678 gives 001234. td_broker_code always takes the
                // second choice, so the two codes differ only when c_desc wins.
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                gsBook.setTdOrgCode(rs.getString("td_broker_code") == null ? " " : rs.getString("td_broker_code"));
                gsBook.setTdOrgName(rs.getString("td_org_name") == null ? " " : rs.getString("td_org_name"));
                double sumMoney = rs.getDouble("sumMoney");
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("02");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("现金替代退补款");
                // A positive total, which comes from a negative UNIT sum, gives "1". So -37.5 is
                // stored as 37.5 with "0".
                gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询跨境ETF现金替代退补款数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 跨境ETF赎回应付款
     *
     * @param portCode 组合群
     * @param date     日期
     * @param con      连接
     * @return java.util.List<com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook>
     */
    private List<ETFNonGSBook> getKJEtfSHK(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // UNIT combines, per trade date, two sources that share n_way -1, so the outer sum
            // multiplies their total by -1. The first is the portfolio's n_way -1 unit remainder
            // rows (n_rem_amount 0, non-zero, d_ref on the business date). The second is the
            // rep-mark 6 n_sub_money detail rows of the portfolio's ETFs on trade dates that
            // t_r_fr_etf_unit_invs lists with that d_ref and n_way -1. For example, remainders of
            // 4 and detail money of 6 give -10.
            sqlBuff.append(" WITH UNIT AS")
                    .append(" (select D_TRADE, N_WAY , SUM(NVL(N_RTN_SUM_PORT,0)) * N_WAY N_RTN_PORT")
                    .append("          from (SELECT B.D_TRADE, B.N_WAY,SUM(A.N_RTN_SUM_PORT) AS N_RTN_SUM_PORT")
                    .append("                  FROM T_R_FR_ETF_UNIT_REM A, T_R_FR_ETF_UNIT_MAIN B")
                    .append("                 WHERE A.D_REF = to_date(?, 'yyyy/MM/dd')")
                    .append("                   AND A.N_REM_AMOUNT = 0")
                    .append("                   AND A.C_RELA_NUM = B.C_RELA_NUM")
                    .append("                   AND B.C_PORT_CODE = ?")
                    .append("                   AND B.N_WAY = -1")
                    .append("                   AND A.N_RTN_SUM_PORT <> 0")
                    .append("                 GROUP BY B.D_TRADE, B.N_WAY")
                    .append("          union all")//场内ETF
                    .append("          select ta.d_trade, -1 n_way, sum(n_sub_money) N_RTN_SUM_PORT")
                    .append("                 from (select distinct c_port_code,d_Trade,D_REF,N_WAY from t_r_fr_etf_unit_invs) ta ")
                    .append("                 join t_p_aa_etf b on ta.c_port_code = b.c_port_code")
                    .append("                 join t_d_mp_etf_skep_detail a")
                    .append("                 on a.c_trade_code = b.c_trade_code")
                    .append("                where ta.C_PORT_CODE = ?")
                    .append("                  and a.c_rep_mark = 6")
                    .append("                  and ta.d_Trade = a.d_trade")
                    .append("                  and ta.D_REF = to_date(?, 'yyyy/MM/dd')")
                    .append("                  and ta.N_WAY = -1 ")

                    .append("                GROUP BY ta.d_trade) GROUP BY D_TRADE, N_WAY)")

                    .append(" select a9.c_trade_code,")
                    .append(" case when  org.c_acc_code is not null and org.c_acc_code!=' 'then org.c_acc_code") //交易账号
                    .append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code,")
                    .append("       RTN.N_RTN_PORT sumMoney,")
                    .append("       lpad(CASE WHEN NVL(RTN.C_DESC,'*') <> RTN.C_SETT_NO_OS AND RTN.C_DESC is not null AND RTN.C_DESC <> ' ' THEN RTN.C_DESC ELSE nvl(org.c_broker_code,RTN.C_SETT_NO_OS) END, 6, '0') c_broker_code,")
                    .append("       lpad(nvl(org.c_broker_code,RTN.C_SETT_NO_OS), 6, '0') td_broker_code,")
                    .append("       nvl(ORG.c_org_name, '*') c_org_name,")
                    .append("       nvl(ORG.c_org_name, '*') td_org_name")
                    .append("  from (select C_SETT_NO_OS,C_DESC, ROUND(SUM(N_RTN_PORT), 2) N_RTN_PORT")
                    .append("          from (select C_TD_CHAN_CODE_OS,")
                    .append("                       C_SETT_NO_OS,C_DESC,")
                    .append("                       ROUND(SUM(TA.N_SKEP_AMOUNT) * MAX(N_RTN_PORT), 2) N_RTN_PORT")
                    .append("                  from T_D_AC_ETF_TA TA, UNIT")
                    .append("                 where TA.C_PORT_CODE = ?")
                    .append("                   AND TA.C_IDEN_RELA = '[root]'")
                    .append("                   AND C_DT_CODE = 'ETFXS_SH'")
                    .append("                   AND UNIT.D_TRADE = TA.D_TRADE")
                    .append("                   AND TA.D_TRADE = UNIT.D_TRADE")
                    .append("                 GROUP BY C_TD_CHAN_CODE_OS, C_SETT_NO_OS,C_DESC)")
                    .append("         GROUP BY C_SETT_NO_OS,C_DESC) RTN")
                    .append("  left join (select c_rela_type, c_dv_type_code, c_rela_code")
                    .append("               from t_p_ab_port_rela")
                    .append("              where c_port_code = ?")
                    .append("                and c_rela_type = 'RELA_ORG_MBR') port")
                    .append("    on RTN.C_SETT_NO_OS = port.c_rela_code")
                    .append("  left join (select c_mbr_code,")
                    .append("               c_broker_code,")
                    .append("               c_acc_code,")
                    .append("               tpbo.c_org_name,")
                    .append("               tpbom.d_begin,")
                    .append("               tpbom.d_end")
                    .append("          from t_p_bi_org_mbr tpbom")
                    .append("          left join t_p_bi_org tpbo")
                    .append("            on tpbom.c_org_code = tpbo.c_org_code) org")
                    .append("    on port.c_dv_type_code = org.c_broker_code")
                    .append("   and port.c_rela_code = org.c_mbr_code")
                    .append("   and to_date(?, 'yyyy/MM/dd') between org.d_begin and org.d_end")
                    .append(" left join r_d_od_jsmx a12 on a12.jshy=RTN.C_SETT_NO_OS ")
                    .append("  join t_p_aa_etf a9")
                    .append("    on a9.c_port_code = ?")
                    .append("   and a9.c_mkt_code in ('XSHG')");
            // Root ETFXS_SH records are grouped and multiplied as in getKJEtfTBK. Amounts of 2
            // against -10 give -20, which is stored as 20 with flag "0".
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is date and portCode for the remainder part, then portCode and date for
            // the detail part. Next come portCode for the trade records, portCode for the port
            // relation, date for the member window, and portCode for the ETF join.
            pstmt.setString(1, date);
            pstmt.setString(2, portCode);
            pstmt.setString(3, portCode);
            pstmt.setString(4, date);
            pstmt.setString(5, portCode);

            pstmt.setString(6, portCode);
            pstmt.setString(7, date);
            pstmt.setString(8, portCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                gsBook.setTdOrgCode(rs.getString("td_broker_code") == null ? " " : rs.getString("td_broker_code"));
                gsBook.setTdOrgName(rs.getString("td_org_name") == null ? " " : rs.getString("td_org_name"));
                double sumMoney = rs.getDouble("sumMoney");
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("04");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("赎回应付款");
                // This query shares capital type "04" with getEtfSHYFK, but here the flag follows
                // the sign instead of being fixed at "0".
                gsBook.setReceivableFlag(sumMoney > 0 ? "1" : "0");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询跨境ETF赎回应付款数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 跨境ETF现金差额
     *
     * @param portCode 组合群
     * @param date     日期
     * @param con      连接
     * @return java.util.List<com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook>
     */
    private List<ETFNonGSBook> getKJEtfXJCE(String portCode, String date, Connection con) {
        List<ETFNonGSBook> list = new ArrayList<>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // Checked root ETFXS_SH and ETFXS_SG records are summed per channel, seat, settlement
            // number, trade date, c_desc and type. A record is kept only if its trade date has a
            // root record of the matching kind (ETFXS_SHXJCE or ETFXS_SGXJCE) settled on the
            // business date. Each group is priced with the day's n_cash_dif for the portfolio's
            // checked ETF, chosen by n_confirm. It is rounded per settlement number, type and
            // c_desc, and negated for ETFXS_SH before the final sum per settlement number and
            // c_desc.
            sqlBuff.append(" select a9.c_trade_code,")
                    .append(" case when  org.c_acc_code is not null and org.c_acc_code!=' 'then org.c_acc_code")
                    .append(" when a12.zjzh is not null and a12.zjzh!=' 'then a12.zjzh else '*' end as c_acc_code,")
                    .append(" RTN.N_CASH_DIF sumMoney,")
                    .append("       lpad(CASE WHEN NVL(RTN.C_DESC,'*') <> RTN.C_SETT_NO_OS AND RTN.C_DESC is not null AND RTN.C_DESC <> ' ' THEN RTN.C_DESC ELSE nvl(org.c_broker_code,RTN.C_SETT_NO_OS) END, 6, '0') c_broker_code,")
                    .append("       lpad(nvl(org.c_broker_code,RTN.C_SETT_NO_OS), 6, '0') td_broker_code,")
                    .append("       nvl(ORG.c_org_name, '*') c_org_name,")
                    .append("       nvl(ORG.c_org_name, '*') td_org_name")
                    .append(" FROM (select c_sett_no_os,c_desc, SUM(N_CASH_DIF) N_CASH_DIF")
                    .append(" from (select c_sett_no_os,ta.c_desc,")
                    .append(" c_dt_code,")
                    .append(" DECODE(c_dt_code, 'ETFXS_SH', -1, 1) *")
                    .append(" ROUND(SUM(n_Skep_Amount * DIF.N_CASH_DIF), 2) N_CASH_DIF")
                    .append(" from (select ta1.c_port_code,")
                    .append(" ta1.c_td_chan_code_os,")
                    .append(" ta1.c_seat_code_os,")
                    .append(" ta1.c_sett_no_os,")
                    .append(" ta1.c_desc,")
                    .append(" ta1.d_trade,")
                    .append(" ta1.c_dt_code,")
                    .append(" SUM(ta1.n_Skep_Amount) n_Skep_Amount")
                    .append(" from t_d_ac_etf_ta ta1")
                    .append(" where exists (select 1")
                    .append(" from t_d_ac_etf_ta ta2")
                    .append(" where ta1.d_trade = ta2.d_trade")
                    .append(" and ta1.c_port_code = ta2.c_port_code")
                    .append(" and ta2.c_port_code = ?")
                    .append(" and ta2.d_sett_fact =")
                    .append(" to_date(?, 'yyyy/MM/dd')")
                    .append(" and ta2.c_dt_code = case")
                    .append(" when ta1.c_dt_code = 'ETFXS_SH' then")
                    .append(" 'ETFXS_SHXJCE'")
                    .append(" when ta1.c_dt_code = 'ETFXS_SG' then")
                    .append(" 'ETFXS_SGXJCE'")
                    .append(" else")
                    .append(" ' '")
                    .append(" end")
                    .append(" and ta2.c_iden_rela = '[root]')")
                    .append(" and (ta1.c_dt_code = 'ETFXS_SH' or")
                    //申购
                    .append(" ta1.c_dt_code = 'ETFXS_SG')")
                    .append(" and ta1.c_iden_rela = '[root]'")
                    .append(" and ta1.n_check_state = 1")
                    .append(" group by ta1.c_td_chan_code_os,")
                    .append(" ta1.c_seat_code_os,")
                    .append(" ta1.c_sett_no_os,")
                    .append(" ta1.d_trade,")
                    .append(" ta1.C_DESC,")
                    .append(" ta1.c_port_code,")
                    .append(" ta1.c_dt_code) TA")
                    .append(" JOIN T_P_AA_ETF ETF")
                    .append(" ON TA.C_PORT_CODE = ETF.C_PORT_CODE")
                    .append(" AND ETF.N_CHECK_STATE = 1")
                    .append(" join T_D_AC_CASH_DIF DIF")
                    .append(" on ETF.C_TRADE_CODE = DIF.C_TRADE_CODE")
                    .append(" AND TA.D_TRADE = DIF.D_TRADE")
                    .append(" AND DIF.c_type = decode(ETF.n_confirm, 0, '0', 1, '1')")
                    .append(" GROUP BY c_sett_no_os, c_dt_code, ta.C_DESC)")
                    .append(" GROUP BY C_SETT_NO_OS,C_DESC) RTN")
                    .append("  left join (select c_rela_type, c_dv_type_code, c_rela_code")
                    .append("               from t_p_ab_port_rela")
                    .append("              where c_port_code = ?")
                    .append("                and c_rela_type = 'RELA_ORG_MBR') port")
                    .append("    on RTN.C_SETT_NO_OS = port.c_rela_code")
                    .append("  left join (select c_mbr_code,")
                    .append("               c_broker_code,")
                    .append("               c_acc_code,")
                    .append("               tpbo.c_org_name,")
                    .append("               tpbom.d_begin,")
                    .append("               tpbom.d_end")
                    .append("          from t_p_bi_org_mbr tpbom")
                    .append("          left join t_p_bi_org tpbo")
                    .append("            on tpbom.c_org_code = tpbo.c_org_code) org")
                    .append("    on port.c_dv_type_code = org.c_broker_code")
                    .append("   and port.c_rela_code = org.c_mbr_code")
                    .append("   and to_date(?, 'yyyy/MM/dd') between org.d_begin and org.d_end")
                    .append(" left join r_d_od_jsmx a12 on a12.jshy=RTN.C_SETT_NO_OS ")
                    .append(" join t_p_aa_etf a9")
                    .append(" on a9.c_port_code = ?")
                    .append(" and a9.c_mkt_code in ('XSHG')");
            // Worked example: SG amounts of 5 at 100.004 give 500.02, and SH amounts of 2 at
            // 100.004 give -200.01 after rounding. The settlement number nets 300.01 and is stored
            // with flag "1".
            pstmt = con.prepareStatement(sqlBuff.toString());
            // Bind order is portCode and date for the exists filter, portCode for the port
            // relation, date for the member window, and portCode for the ETF join.
            pstmt.setString(1, portCode);
            pstmt.setString(2, date);
            pstmt.setString(3, portCode);
            pstmt.setString(4, date);
            pstmt.setString(5, portCode);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                ETFNonGSBook gsBook = new ETFNonGSBook();
                gsBook.setPortCode(portCode);
                gsBook.setAccept(date);
                gsBook.setFundCode(rs.getString("c_trade_code"));
                gsBook.setOrgName(rs.getString("c_org_name"));
                gsBook.setOrgCode(rs.getString("c_broker_code") == null ? " " : rs.getString("c_broker_code"));
                gsBook.setTdOrgCode(rs.getString("td_broker_code") == null ? " " : rs.getString("td_broker_code"));
                gsBook.setTdOrgName(rs.getString("td_org_name") == null ? " " : rs.getString("td_org_name"));
                double sumMoney = rs.getDouble("sumMoney");
                gsBook.setNetAmount(BigDecimal.valueOf(Math.abs(sumMoney)));
                gsBook.setCapitalAccount(rs.getString("c_acc_code") == null ? " " : rs.getString("c_acc_code"));
                gsBook.setCapitalType("03");
                gsBook.setCurrType("RMB");
                gsBook.setRemark("ETF现金差额净额");
                // Zero counts as receivable "1" here, as in getEtfXJCE, rather than following the
                // > 0 test of the other cross-border queries.
                gsBook.setReceivableFlag(sumMoney < 0 ? "0" : "1");
                list.add(gsBook);
            }
            return list;
        } catch (Exception ex) {
            throw new BusinessException("查询跨境ETF现金差额净额数据出错!", ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }


    /**
     * 从JSMX原始表中保存资金账号到临时表
     *
     * @param port 组合代码
     * @param date 日期
     * @param con  连接
     */
    private void saveZJZH(String port, String date, Connection con) {
        PreparedStatement p = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // The first insert records the distinct trade dates, as yyyymmdd text, of the
            // portfolio's checked XSHG records that settled on the business date with one of the
            // listed type codes. This gives one row per trade date.
            sqlBuff.append(" INSERT INTO R_D_FEE_ID (ID_D_AC_TD_IVT)");
            sqlBuff.append(" select distinct(to_char(a1.d_trade, 'yyyymmdd'))  from t_d_ac_etf_ta a1  ");
            sqlBuff.append(" where a1.c_port_code = ? ");
            sqlBuff.append(" and a1.c_mkt_code = 'XSHG'");
            sqlBuff.append(" and a1.n_check_state = 1");
            sqlBuff.append(" and a1.d_sett_fact = to_date(?, 'yyyy/mm/dd') ");
            sqlBuff.append(" and a1.c_dt_code in ('ETFXS_XJCE','ETFXS_SHXJCE','ETFXS_SGXJCE','ETFXS_SGTBK','ETFXS_SHTBK','ETFXS_SHTD_KS')");
            p = con.prepareStatement(sqlBuff.toString());
            p.setString(1, port);
            p.setString(2, date);
            p.executeUpdate();
            // The first statement is closed before p is reassigned. The finally block closes only
            // the second statement.
            closeStatementFinal(p);

            // setLength(0) empties the buffer so that the second statement starts from nothing.
            sqlBuff.setLength(0);
            // The second insert maps each jshy to the largest zjzh among t_d_od_jsmx rows that
            // meet four conditions: zqlb JJ, sqbh other than ETFJIJIN, a zqdm1 equal to one of the
            // portfolio's XSHG trade codes, and a jyrq listed by the first insert. The fetch
            // queries join this mapping as a12 or a13 for the account fallback.
            sqlBuff.append(" insert into r_d_od_jsmx (jshy, zjzh)");
            sqlBuff.append("  select jshy,max (zjzh)as zjzh");
            sqlBuff.append("        from t_d_od_jsmx");
            sqlBuff.append("       join (select distinct c_sr_code, c_trade_code");
            sqlBuff.append("        from t_p_aa_etf");
            sqlBuff.append("      where c_port_code= ? and c_mkt_code = 'XSHG') b");
            sqlBuff.append("     on zqdm1 = b.c_trade_code");
            // jyrq is compared as text with the yyyymmdd strings from the first insert, so rows
            // match only when jyrq is stored in that form.
            sqlBuff.append("  join R_D_FEE_ID r on r.id_d_ac_td_ivt=jyrq");
            sqlBuff.append("   where zqlb = 'JJ'");
            sqlBuff.append("  and sqbh <> 'ETFJIJIN'");//去除分红
            sqlBuff.append(" group by jshy");
            p = con.prepareStatement(sqlBuff.toString());
            p.setString(1, port);
            // Both inserts run on the caller's connection and stay uncommitted until
            // generateETFData commits. The fetch queries on that connection see them at once.
            p.executeUpdate();
        } catch (Exception ex) {
            throw new BusinessException("从JSMX原始表中保存资金账号出错!", ex);
        } finally {
            closeStatementFinal(p);
        }
    }
}
