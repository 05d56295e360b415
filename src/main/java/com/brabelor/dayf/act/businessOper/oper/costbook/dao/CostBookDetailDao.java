/*
 * Keeps detail rows of the actual price-difference income cost ledger in step with their main
 * ledger rows. The list-based insert, update and delete each open a fresh connection and one
 * transaction. In that transaction, every detail is linked to the main row that shares its port,
 * date, security and classification keys. A missing main row is built from the detail, using a
 * valuation price and exchange rate. An existing one is refreshed through updateCostBookById after
 * the detail changes. The other public methods use the caller's connection without committing. The
 * price and rate helpers read the valuation price table and fall back to 0 or 1 when no row
 * matches.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBook;
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBookDetail;
import com.brabelor.dayf.act.businessOper.oper.costbook.utils.CostBookUtils;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Data access object for detail ledger rows; the generic per-row insert, update and delete come
 * from GeneralDao, while the list versions here add the main ledger upkeep.
 */
public class CostBookDetailDao extends GeneralDao{
    /**
     * Holds the same builder passed to the superclass, typed as CostBookDetailSqlBuilder so the
     * ledger-specific SQL getters can be called.
     */
    CostBookDetailSqlBuilder bookSqlBuilder = null;
    public  CostBookDetailDao (DbPool pool, SQLBuilder sqlBuilder)
    {
        super(pool, sqlBuilder);
        // A builder of any other type fails here with ClassCastException, so callers must
        // construct this DAO with a CostBookDetailSqlBuilder.
        bookSqlBuilder = (CostBookDetailSqlBuilder) sqlBuilder;
    }

    /**
     * Deletes the detail rows of one port and accounting date on the caller's connection; nothing
     * is committed here, so the caller's transaction decides whether the delete stays.
     */
    public void deleteCostBookDetail(String port,Date accDate,Connection dbConn) throws Exception{
        PreparedStatement pst = null;
        try{
            String sql = bookSqlBuilder.getDeleteCostBooksql();

            pst = dbConn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        }catch(Exception e){
            // Logged and rethrown unchanged so the caller can still roll back its own transaction.
            logger.log("删除实际差价收入明细台账出错："+e.getMessage(),e);
            throw e;
        }finally{
            closeStatementFinal(pst);
        }
    }

    /**
     * Adds one batch entry per detail on the caller's connection and sends them in a single
     * executeBatch; an empty list adds no entries, and nothing is committed here.
     */
    public void saveDetailBook(List<CostBookDetail> dtlBookList, Connection dbConn) throws Exception{
        PreparedStatement pst = null;
        try{
            String sql = bookSqlBuilder.getSaveBooksql();
            pst = dbConn.prepareStatement(sql);
            // User code and timestamp are read once before the loop, so every row in the batch
            // carries the same modifier and modify time.
            String userCode = YssContextFactory.getInstance().getUserCode();
            String operTime = YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss");
            for(CostBookDetail book : dtlBookList){
                // The index restarts at 1 for each row because the same statement parameters are
                // refilled before each addBatch.
                int index = 1;
                // Parameter order must match getSaveBooksql exactly: ten value columns, then
                // modifier and modify time, then the eight key columns from port code to issue
                // mode.
                pst.setString(index++ , book.getC_TRADE_ID());
                pst.setString(index++ , book.getC_DT_CODE());
                pst.setString(index++ , book.getC_DV_FUND_WAY());
                pst.setBigDecimal(index++ , book.getN_AMOUNT());
                pst.setBigDecimal(index++ , book.getN_COST());
                pst.setBigDecimal(index++ , book.getN_MONEY_OUT());
                pst.setBigDecimal(index++ , book.getN_INCOME());
                pst.setBigDecimal(index++ , book.getN_COST_ORIG());
                pst.setBigDecimal(index++ , book.getN_MONEY_OUT_ORIG());
                pst.setBigDecimal(index++ , book.getN_INCOME_ORIG());

                pst.setString(index++ , userCode);
                //modifyDate=now
                pst.setString(index++ , operTime);


                pst.setString(index++ , book.getC_PORT_CODE());
                pst.setDate(index++ , YssFun.toSqlDate(book.getD_BOOK_DATE()));
                pst.setString(index++ , book.getC_SEC_CODE());
                pst.setString(index++ , book.getC_SEC_VAR_CODE());
                pst.setString(index++ , book.getC_MKT_CODE());
                pst.setString(index++ , book.getC_DV_INVEST_CLS());
                pst.setString(index++ , book.getC_DTA_CODE());
                pst.setString(index++ , book.getC_DV_ISSUE_MODE());

                pst.addBatch();
            }
            pst.executeBatch();
            // The batch is cleared after execution; the statement itself is closed in finally
            // whether or not execution failed.
            pst.clearBatch();
        }catch(Exception e){
            logger.log("保存实际差价收入明细台账数据出错："+e.getMessage(),e);
            throw e;
        }finally{
            closeStatementFinal(pst);
        }
    }

    /**
     * Inserts the details in one transaction and returns their generated ids in input order; each
     * detail is first tied to a main ledger row, which is either created from it or refreshed
     * after the detail insert.
     */
    @Override
    public <T extends BaseBean> List<String> insert(List<T> list)
            throws DataAccessException {
        String id = "";
        Connection conn = null;
        boolean bTrans = false;
        List<String> cidenList = new ArrayList<String>();
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // bTrans stays true until commit succeeds, so endTransFinal in finally is told the
            // transaction is still open whenever any step before commit throws.
            bTrans = true;
            for(BaseBean pojo : list){
                CostBookDetail dtlBook = (CostBookDetail)pojo;
                // Every detail gets the current time as modify date before it is linked and
                // inserted.
                dtlBook.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

                // The lookup must precede the insert because the detail row stores the main row id
                // in C_IDEN_RELA.
                String relaId = getBookId(dtlBook, conn);
                if(StringUtil.IsNullOrEmptyT(relaId)){
                    CostBook book = new CostBook();
                    // The new main row is built with this detail's amounts already added, so this
                    // branch does not call updateCostBookById afterwards.
                    relaId = saveBook(dtlBook, book, conn);
                    dtlBook.setC_IDEN_RELA(relaId);
                    id = insert(pojo, conn);
                    cidenList.add(id);
                }else{
                    dtlBook.setC_IDEN_RELA(relaId);
                    dtlBook.setModifier(YssContextFactory.getInstance().getUserCode());
                    id = insert(pojo, conn);

                    // Rate comes from the security's currency for the detail's port and date; it
                    // stays 1 when no audited rate row exists.
                    BigDecimal rate = new BigDecimal(getRateBySec(conn,((CostBookDetail) pojo).getC_PORT_CODE(), ((CostBookDetail) pojo).getD_BOOK_DATE(), ((CostBookDetail) pojo).getC_SEC_CODE()));
                    // Runs after the detail insert in the same transaction, passing the main row
                    // id and the rate that the builder's update SQL binds twice each.
                    updateCostBookById(relaId, conn, rate);
                    cidenList.add(id);
                }
            }
            conn.commit();
            conn.setAutoCommit(true);
            bTrans = false;
        }
        catch (Exception ex) {
            // Exceptions of the YssRuntimeException family are rethrown as BusinessException
            // without rewrapping; every other failure is logged and wrapped with a save-failed
            // message.
            if(ex instanceof YssRuntimeException){
                throw (BusinessException)ex;
            }
            logger.log("保存失败："+ex.getMessage());
            throw new BusinessException("保存失败："+ex.getMessage(),ex);
        }
        finally {
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
        return cidenList;
    }

    /**
     * Builds and inserts a new main ledger row from one detail on the caller's connection and
     * returns the id that CostBookDao.insert reports.
     */
    private String saveBook(CostBookDetail dtlBook, CostBook book, Connection conn) throws Exception{
        String id = "";
        try{
            //---设置标志--
            CostBookUtils.setBookProperty(book, dtlBook);
            // 计算库存数量和库存成本
            if ("-1".equalsIgnoreCase(dtlBook.getC_DV_FUND_WAY())) {
                // Fund way "-1" adds the detail to the in-side totals; e.g. amount 100, cost 1000,
                // original cost 150 add 100, 1000 and 150 to amount-in, cost-in and original
                // cost-in.
                book.setN_AMOUNT_IN(YssD.addD(book.getN_AMOUNT_IN(), dtlBook.getN_AMOUNT()));
                book.setN_COST_IN(YssD.addD(book.getN_COST_IN(), dtlBook.getN_COST()));          // 本位币金额
                book.setN_COST_IN_ORIG(YssD.addD(book.getN_COST_IN_ORIG(), dtlBook.getN_COST_ORIG()));        // 原币金额
            }
            else {
                // Any fund way other than "-1", including null, adds the amounts to the out-side
                // totals instead.
                book.setN_AMOUNT_OUT(YssD.addD(book.getN_AMOUNT_OUT(), dtlBook.getN_AMOUNT()));
                book.setN_COST_OUT(YssD.addD(book.getN_COST_OUT(), dtlBook.getN_COST()));          // 本位币金额
                book.setN_COST_OUT_ORIG(YssD.addD(book.getN_COST_OUT_ORIG(), dtlBook.getN_COST_ORIG()));        // 原币金额
            }

            //获取成本对应的估值行情
            double mktPrice = this.getLastValPrMP(conn, book.getC_PORT_CODE(), book.getD_BOOK_DATE(),
                    book.getC_SEC_CODE(), book.getC_DV_ISSUE_MODE(), book.getC_DV_INVEST_CLS());
            // 无估值行情时取证券收盘行情
            if (mktPrice == 0) {
                // A valuation price of 0, which is also what an absent price row yields, switches
                // to the security's close price for the book date.
                mktPrice = SecMpHandler.getInstance().getSecMP(conn, book.getC_SEC_CODE(), book.getD_BOOK_DATE(), VocabularyConsts.N_PRICE_CLOSE);
            }
            // 取汇率
            BigDecimal rate = new BigDecimal(getRateBySec(conn, book.getC_PORT_CODE(), book.getD_BOOK_DATE(), book.getC_SEC_CODE()));

            BigDecimal price = new BigDecimal(mktPrice);
            //--处理库存数据、计算估值增值--
            CostBookUtils.calcBalAndIv(book, dtlBook.getD_BOOK_DATE(), price, rate);
            CostBookUtils.setBookDafaultPropery(book);

            // The main row is inserted on the same connection, so it commits or rolls back
            // together with the detail rows of the caller's transaction.
            CostBookDao bookDao = new CostBookDao(pool,new CostBookSqlBuilder());
            id = bookDao.insert(book, conn);
        }catch(Exception e){
            logger.log("保存实际差价收入主台账数据出错："+e.getMessage(),e);
            throw e;
        }
        return id;
    }

    /**
     * Finds the main ledger id matching the detail on all eight keys; it returns null when nothing
     * matches, and only the first row is read when several match.
     */
    private String getBookId(CostBookDetail dtlBook, Connection conn) throws Exception{
        String id = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        try{
            buf.append("SELECT C_IDEN FROM T_R_FR_COST_BOOK A ");
            // SQL equality never matches NULL, so a detail with any of these key fields null finds
            // no row and leads insert to create a new main row.
            buf.append(" WHERE A.C_PORT_CODE =? AND A.D_BOOK_DATE = ? AND A.C_SEC_CODE = ? ");
            buf.append(" AND A.C_SEC_VAR_CODE = ? AND A.C_MKT_CODE = ? AND A.C_DV_INVEST_CLS = ? ");
            buf.append(" AND A.C_DTA_CODE = ? AND A.C_DV_ISSUE_MODE = ? ");
            pst = conn.prepareStatement(buf.toString());
            int index = 1;
            pst.setString(index++, dtlBook.getC_PORT_CODE());
            pst.setDate(index++, YssFun.toSqlDate(dtlBook.getD_BOOK_DATE()));
            pst.setString(index++, dtlBook.getC_SEC_CODE());
            pst.setString(index++, dtlBook.getC_SEC_VAR_CODE());
            pst.setString(index++, dtlBook.getC_MKT_CODE());
            pst.setString(index++, dtlBook.getC_DV_INVEST_CLS());
            pst.setString(index++, dtlBook.getC_DTA_CODE());
            pst.setString(index++, dtlBook.getC_DV_ISSUE_MODE());
            rs = pst.executeQuery();
            if(rs.next()){
                id = rs.getString("C_IDEN");
            }
        }catch(Exception e){
            logger.log("查询实际差价收入主台账ID出错："+e.getMessage(),e);
            throw e;
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
        }
        return id;
    }

    /**
     * Deletes the given details and refreshes the main row each one points to, all in one
     * transaction on a new connection.
     */
    @Override
    public <T extends BasePojo> void deleteById(List<T> pojoList)
            throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false;
        try
        {
            if(pojoList != null && pojoList.size() !=0)
            {
                conn = loadNewConnection();
                // bTrans is still false here, so this turns auto-commit off; after commit the call
                // with bTrans true turns it back on.
                conn.setAutoCommit(bTrans);
                bTrans = true;

                for(BasePojo pojo : pojoList){
                    deleteById(pojo, conn);
                    BigDecimal rate = new BigDecimal(getRateBySec(conn,((CostBookDetail) pojo).getC_PORT_CODE(), ((CostBookDetail) pojo).getD_BOOK_DATE(), ((CostBookDetail) pojo).getC_SEC_CODE()));
                    // The relation id is taken from the passed object, so callers must supply
                    // C_IDEN_RELA; the rate is looked up before the main row is refreshed.
                    updateCostBookById(((CostBookDetail) pojo).getC_IDEN_RELA(), conn, rate);
                }

                conn.commit();
                conn.setAutoCommit(bTrans);
                bTrans = false;


            }
            else
                throw new InvalidParametersException("baseBean数据实例不能为空");
        }
        catch (Exception ex) {
            // Every failure, including the InvalidParametersException for a null or empty list,
            // reaches the caller as a DataAccessException.
            throw new DataAccessException("删除失败："+ex.getMessage(),ex);
        }
        finally{
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }

    /**
     * Updates each detail by id and then refreshes its main ledger row, all inside one transaction
     * on a new connection.
     */
    @Override
    public <T extends BasePojo> void updateById(List<T> pojoList)
            throws DataAccessException {
        Connection conn = null;
        boolean bTrans = false;
        try
        {
            if(pojoList != null && pojoList.size() !=0)
            {
                conn = loadNewConnection();
                conn.setAutoCommit(bTrans);
                bTrans = true;

                for(BasePojo pojo : pojoList){
                    updateById(pojo, conn);
                    BigDecimal rate = new BigDecimal(getRateBySec(conn,((CostBookDetail) pojo).getC_PORT_CODE(), ((CostBookDetail) pojo).getD_BOOK_DATE(), ((CostBookDetail) pojo).getC_SEC_CODE()));
                    // Refreshing right after each detail update means the main row sees the
                    // changed detail within the same uncommitted transaction.
                    updateCostBookById(((CostBookDetail) pojo).getC_IDEN_RELA(), conn, rate);
                }

                conn.commit();
                conn.setAutoCommit(bTrans);
                bTrans = false;
            }
            else
                throw new InvalidParametersException("baseBean数据实例不能为空");
        }
        catch (Exception ex) {
            // As with delete, a null or empty list also ends up here wrapped as an update failure.
            throw new DataAccessException("更新失败："+ex.getMessage(),ex);
        }
        finally{
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
    }

    /**
     * Reads the detail rows of one port and date into two maps grouped by C_DT_CODE: index 0 holds
     * rows without a trade id keyed by getId(), and index 1 holds rows with one keyed by trade id.
     */
    public List<HashMap<String, HashMap<String, CostBookDetail>>> getNonAutoBookDetail(String port, Date accDate,Connection dbConn) throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        ResultSetTools rsTools = null;
        List<HashMap<String, HashMap<String, CostBookDetail>>> bookList = new ArrayList<HashMap<String, HashMap<String,CostBookDetail>>>(2);
        try{
            bookList.add(new HashMap<String, HashMap<String,CostBookDetail>>());
            bookList.add(new HashMap<String, HashMap<String,CostBookDetail>>());
            HashMap<String, HashMap<String, CostBookDetail>> nonAutoMap = null;
            HashMap<String, CostBookDetail> map = null;
            rsTools = new ResultSetTools(dbNameResolver,bookSqlBuilder) ;
            // Property descriptors are read once and reused to map every result row into a
            // CostBookDetail.
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(CostBookDetail.class.newInstance()) ;

            String sql = bookSqlBuilder.getNonAutoDetailSql();
            pst = dbConn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while(rs.next()){
                CostBookDetail book = (CostBookDetail) rsTools.ResultToBean(rs, CostBookDetail.class,props);
                // An empty or null trade id decides which of the two groups a row joins.
                if(StringUtil.IsNullOrEmptyT(book.getC_TRADE_ID())){
                    nonAutoMap = bookList.get(0);
                    if(nonAutoMap.containsKey(book.getC_DT_CODE())){
                        map = nonAutoMap.get(book.getC_DT_CODE());
                    }else{
                        map = new HashMap<String, CostBookDetail>();
                        nonAutoMap.put(book.getC_DT_CODE(), map);
                    }
                    map.put(book.getId(), book);
                }else{
                    nonAutoMap = bookList.get(1);
                    if(nonAutoMap.containsKey(book.getC_DT_CODE())){
                        map = nonAutoMap.get(book.getC_DT_CODE());
                    }else{
                        map = new HashMap<String, CostBookDetail>();
                        nonAutoMap.put(book.getC_DT_CODE(), map);
                    }
                    String key = null;
                    // Codes starting with ZQZH or ZQLT add the fund way to the key; e.g. trade T1
                    // with fund way 1 gets key T1, then JointSymbol, then 1, so in and out rows of
                    // one trade stay apart.
                    if(book.getC_DT_CODE().startsWith("ZQZH")||book.getC_DT_CODE().startsWith("ZQLT")){
                        key = book.getC_TRADE_ID()+VocabularyConsts.JointSymbol+book.getC_DV_FUND_WAY();
                    }else{
                        key = book.getC_TRADE_ID();
                    }
                    // A later row with the same group and key replaces the earlier one in the map.
                    map.put(key, book);
                }
            }
        }catch(Exception ex){
            logger.log("查询手动差价收入明细台账数据出错："+ex.getMessage(),ex);
            throw ex;
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }
        return bookList;
    }

    /**
     * Runs the builder's update for one port and date on the caller's connection; port and date
     * are bound twice, at positions 1-2 and again at 3-4.
     */
    public void updateNonAutoDetail(String port, Date accDate,Connection dbConn) throws Exception {
        PreparedStatement pst = null;
        try{
            String sql = bookSqlBuilder.getUpdateNonAutoDetailSql();
            pst = dbConn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.setString(3, port);
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        }catch(Exception ex){
            logger.log("更新手动实际差价收入明细台账数据出错："+ex.getMessage(),ex);
            throw ex;
        }finally{
            closeStatementFinal(pst);
        }
    }

    /**
     * Refreshes one main ledger row on the caller's connection. The id is bound at positions 1 and
     * 2 and the rate at 3 and 4, followed by modifier and modify time. This order must match
     * getUpdateBooksql.
     */
    private void updateCostBookById( String iden, Connection conn,BigDecimal rate) throws Exception{
        PreparedStatement pst = null;
        try{
            String sql = bookSqlBuilder.getUpdateBooksql();
            pst = conn.prepareStatement(sql);
            pst.setString(1, iden);
            pst.setString(2, iden);
            pst.setBigDecimal(3, rate);
            pst.setBigDecimal(4, rate);
            pst.setString(5, YssContextFactory.getInstance().getUserCode());
            pst.setString(6, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
            pst.executeUpdate();
        }catch(Exception ex){
            logger.log("按id更新实际差价收入主台账数据出错："+ex.getMessage(),ex);
            throw ex;
        }finally{
            closeStatementFinal(pst);
        }
    }

    /**
     * Returns the most recent audited price-type valuation price on or before the date for the
     * port, security, invest class and issue mode; the descending date order makes the first row
     * the latest.
     */
    public double getLastValPrMP(Connection conn, String portCode, Date actDate, String secCode, String issueMode, String investCls) throws Exception {
        double price = 0.0;

        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        ResultSet rs = null;
        try{
            buf.append(" SELECT T.N_VA_PRICE FROM T_D_AI_VAL_PR T ");//--估值行情表--
            buf.append(" WHERE T.D_VAL_ACCT <= ? AND T.C_PORT_CODE = ? AND T.C_VAL_PR_CODE = ? ");
            buf.append(" AND T.C_PR_TYPE = 'P' AND T.C_DV_INVEST_CLS = ? AND T.C_DV_ISSUE_MODE = ? ");
            buf.append(" AND T.N_CHECK_STATE = 1 ORDER BY D_VAL_ACCT DESC ");//--审核--

            pst = conn.prepareStatement(buf.toString());
            pst.setDate(1, YssFun.toSqlDate(actDate));
            pst.setString(2, portCode);
            pst.setString(3, secCode);
            pst.setString(4,investCls);
            pst.setString(5,issueMode);

            rs = pst.executeQuery();
            if(rs.next()){
                // getDouble yields 0 for a NULL price, which saveBook treats the same as no row
                // and replaces with the close price.
                price = rs.getDouble("N_VA_PRICE");
            }
        }catch(Exception ex){
            logger.log("查询最近估值汇率行情数据出错："+ex.getMessage(),ex);
            throw ex;
        }
        finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
        }

        return price;
    }


    /**
     * Returns the audited rate for one currency code on exactly the given date, with the database
     * evaluating the stored rate expression; 1 is returned when no row matches.
     */
    public double getRateByOrigCurr(Connection conn, String portCode, Date actDate, String origCurr) throws Exception {
        double rate = 1;
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        ResultSet rs = null;
        try{
            buf.append(" SELECT to_number(f_express(T.C_RATE_EXPR)) as RATE FROM T_D_AI_VAL_PR T ");//--估值行情表--
            buf.append(" WHERE T.D_VAL_ACCT = ? AND T.C_PORT_CODE = ? AND T.C_VAL_PR_CODE = ? ");
            buf.append(" AND T.C_PR_TYPE = 'R' ");
            buf.append(" AND T.N_CHECK_STATE = 1 ");//--审核--
            pst = conn.prepareStatement(buf.toString());
            pst.setDate(1, YssFun.toSqlDate(actDate));
            pst.setString(2, portCode);
            pst.setString(3, origCurr);
            rs = pst.executeQuery();
            if(rs.next()){
                rate = rs.getDouble("RATE");
            }
        }catch(Exception ex){
            logger.log("查询汇率算术数据出错："+ex.getMessage(),ex);
            throw ex;
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
        }
        return rate;
    }

    /**
     * Like getRateByOrigCurr, but it finds the currency by joining the security to its currency
     * code; the exact-date match means a missing rate on that day gives 1.
     */
    public double getRateBySec(Connection conn, String portCode, Date actDate, String secCode) throws Exception{
        double rate = 1;
        PreparedStatement pst = null;
        StringBuffer buf = new StringBuffer();
        ResultSet rs = null;
        try{
            buf.append(" SELECT to_number(f_express(T.C_RATE_EXPR)) as RATE FROM T_D_AI_VAL_PR T ");
            buf.append(" JOIN vb_security B ON T.C_VAL_PR_CODE = B.C_CURY_CODE "); //-- 证券表--
            buf.append(" WHERE T.D_VAL_ACCT = ? AND T.C_PORT_CODE = ? AND B.C_SEC_CODE = ? ");
            buf.append(" AND T.C_PR_TYPE = 'R' ");
            buf.append(" AND T.N_CHECK_STATE = 1 ");//--审核--
            pst = conn.prepareStatement(buf.toString());
            pst.setDate(1, YssFun.toSqlDate(actDate));
            pst.setString(2, portCode);
            pst.setString(3, secCode);
            rs = pst.executeQuery();
            if(rs.next()){
                rate = rs.getDouble("RATE");
            }
        }catch(Exception ex){
            logger.log("查询汇率算术数据出错："+ex.getMessage(),ex);
            throw ex;
        }finally{
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
        }
        return rate;
    }

}
