/*
 * Reads and writes VAT plan settings kept in three linked tables: a main row in t_e_exec_plan,
 * per-tax-type gene rows in t_p_ao_vat_plan_gene whose c_rela_id holds the main c_iden, and detail
 * rows in t_p_ao_vat_plan_deta whose c_rela_id holds a gene c_iden. The transactional entry points
 * insert, updateById, deleteById and auditById each open one connection and switch off
 * auto-commit. They pass that connection down to private helpers and commit once, so a plan and
 * its children change together. Gene data arrives as a JSON string on the plan and is parsed into
 * VATPlanGene objects, each carrying its own detail list. The read methods rebuild these objects,
 * loading either every detail of a gene or only those whose begin–end range covers an accounting
 * date. checkAct and queryVatPlanTreeList work on the plan-to-port links view, to validate
 * accounting dates and to list plans with their ports.
 */
package com.brabelor.para.ao.vatPlan.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlan;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import dataservice.comm.pojo.DvaItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 增值税方案设置Dao
 */
public class VATPlanDao extends GeneralDao
{

    /**
     * Both collaborators go straight to GeneralDao; this class declares no fields of its own, so
     * every method opens its own connection or borrows one from the caller.
     */
    public VATPlanDao(DbPool pool, SQLBuilder sqlBuilder)
    {
        super(pool, sqlBuilder);
    }

    /**
     * Only the first element is read; any further elements are ignored, so on success the returned
     * list holds exactly one key, the new main-row c_iden. An empty list fails at get(0) and
     * leaves through the catch below as a BusinessException.
     */
    @Override
    public <T extends BaseBean> List<String> insert(List<T> list) throws DataAccessException
    {
        String id = "";
        Connection conn = null;
        List<String> cidenList = new ArrayList<String>();
        try
        {
            conn = loadNewConnection();
            // Auto-commit is switched off so the main row, its gene rows and their detail rows,
            // all written on this one connection by saveVATPlan and its helpers, become visible
            // together at commit; a failure in any helper skips the commit.
            conn.setAutoCommit(false);
            // Precondition: the first element must be a VATPlan; any other BaseBean type raises
            // ClassCastException here, which the catch below wraps in a BusinessException.
            VATPlan vatPlan = (VATPlan) list.get(0);
            id = saveVATPlan(conn, vatPlan);
            cidenList.add(id);
            conn.commit();
            // Auto-commit is restored only on the success path; the connection goes back through
            // releaseConnection in finally whether or not this line ran.
            conn.setAutoCommit(true);
        }
        catch (Exception ex)
        {
            // A YssRuntimeException is rethrown through a cast to BusinessException without
            // logging; any other exception is logged and wrapped, keeping its message after the
            // prefix.
            if (ex instanceof YssRuntimeException)
                throw (BusinessException) ex;
            logger.log("保存失败：" + ex.getMessage());
            throw new BusinessException("保存失败：" + ex.getMessage(), ex);
        }
        finally
        {
            // Runs on every path, after the commit on success or after the exception has been
            // built on failure.
            releaseConnection(conn);
        }
        return cidenList;
    }

    /**
     * 保存增值税方案主数据
     * 
     * @param conn 联接
     * @param vatPlan 增值税方案主数据
     * @return 增值税方案主键
     */
    private String saveVATPlan(Connection conn, VATPlan vatPlan)
    {
        String id = "";
        PreparedStatement pstmt = null;
        try
        {
            // The new plan starts unaudited: n_check_state is the literal 0, and c_check_by,
            // c_check_time and c_plan_code_p are fixed empty strings, which leaves six
            // placeholders to bind.
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" insert into t_e_exec_plan");
            sqlBuilder.append(" (c_iden,c_plan_code,c_plan_name,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time,c_plan_type,c_plan_code_p)");
            sqlBuilder.append(" values(?,?,?,0,?,?,'','',?,'')");
            // The key is drawn from the table's sequence before the insert so it can be bound as
            // parameter 1 and then handed to every gene row as its c_rela_id.
            id = getSequenceNextNumber(conn, getSequanceName("t_e_exec_plan"));
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, id);
            pstmt.setString(2, vatPlan.getPlanCode());
            pstmt.setString(3, vatPlan.getPlanName());
            // The updater is the user code from the current context, and the time is stored as
            // text in the pattern yyyyMMdd HH:mm:ss, the same pattern updatePlanTime and the audit
            // methods use.
            pstmt.setString(4, YssContextFactory.getInstance().getUserCode());
            pstmt.setString(5, DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
            // Plan type is normalised to one of two constants: a case-insensitive match on
            // AO_VAT_PLAN_FJ stores that constant, and anything else, a null type included, stores
            // AO_VAT_PLAN. queryAllPlans(String) and auditById apply the same rule when they match
            // rows.
            if (VocabularyConsts.AO_VAT_PLAN_FJ.equalsIgnoreCase(vatPlan.getPlanType()))
            {
                pstmt.setString(6, VocabularyConsts.AO_VAT_PLAN_FJ);
            }
            else
            {
                pstmt.setString(6, VocabularyConsts.AO_VAT_PLAN);
            }
            pstmt.executeUpdate();
            // Only an empty detail string skips the gene step; any other value is parsed by
            // JsonUtil.toList into VATPlanGene objects. Each one is saved under the new plan key,
            // and that save cascades to its detail rows.
            if (!"".equalsIgnoreCase(vatPlan.getDetailStr()))
            {
                List<VATPlanGene> geneList = JsonUtil.toList(vatPlan.getDetailStr(), VATPlanGene.class);
                for (VATPlanGene gene : geneList)
                {
                    saveVATPLANGene(conn, gene, id);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures raised inside saveVATPLANGene or saveVATPlanDeta are caught here and
            // wrapped again, so the final message carries one prefix for each level the error
            // passed through.
            throw new BusinessException("保存增值税方案信息失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
        return id;
    }

    /**
     * 保存增值税方案固定区域数据
     * 
     * @param conn 联接
     * @param gene 增值税方案固定区域数据
     * @param relaId 增值税方案主键
     */
    private void saveVATPLANGene(Connection conn, VATPlanGene gene, String relaId)
    {
        String id = "";
        PreparedStatement pstmt = null;
        try
        {
            // The statement names 39 columns but binds 38 placeholders, because N_CHECK_STATE is
            // the literal 0 in position 25. Parameter indexes up to 24 therefore match column
            // positions, and from parameter 25 (C_UPDATE_BY) on, each index is one less than its
            // column's position. Adding a column means keeping the column list, the values list
            // and the setter indexes aligned.
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" insert into t_p_ao_vat_plan_gene");
            sqlBuilder.append(" (");
            sqlBuilder.append(" c_iden,c_rela_id,c_tax_type,c_cad_freq,c_tax_algo,c_tax_algo_deta,c_mt_mode,c_vch_tmp,c_temp_inc,");
            sqlBuilder.append(" c_free_tax_policy,c_jz_freq,c_interest_mode,c_free_tax_business,c_dv_dedu_type,c_invert_algo,d_date, C_RESTORE_TAX, N_HDSY_RATE,c_dv_dedu_way,c_dv_unreal_mode,c_dva_untax_type ");
            sqlBuilder.append(" , C_RESTORE_PRICETAX,C_DV_CONS_GUAR, C_INIT_INCOME,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_INCOME_MODE,C_SELL_COMF,C_DEDU_LOSS_BIZ,C_ZANG_ISF,C_COMF_ISF,C_DEDU_TRANS_BIZ, C_DV_YZJ_HANDLE,C_DV_NOT_TRADE_COST,C_PX_COMF,C_WTX_YZJ");
            sqlBuilder.append(" , C_DV_NMFSY, D_FJC_CLEAR_ZERO) ");
            sqlBuilder.append(
                " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?,?, ?,0,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // Gene keys come from the gene table's own sequence; the key is kept in Java because
            // saveVATPlanDeta links every detail row to it.
            id = getSequenceNextNumber(conn, getSequanceName("t_p_ao_vat_plan_gene"));
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, id);
            pstmt.setString(2, relaId);
            pstmt.setString(3, gene.getTaxType());
            pstmt.setString(4, gene.getCadFreq());
            // convertStrValue turns a null into a single space, so these optional text columns
            // receive ' ' rather than SQL NULL, and the readers hand that space back unchanged.
            pstmt.setString(5, convertStrValue(gene.getTaxAlgo()));
            pstmt.setString(6, convertStrValue(gene.getTaxAlgoDeta()));
            pstmt.setString(7, convertStrValue(gene.getMtmode()));
            pstmt.setString(8, convertStrValue(gene.getVchTmp()));
            pstmt.setString(9, convertStrValue(gene.getTempInc()));
            pstmt.setString(10, convertStrValue(gene.getFreeTaxPolicy()));
            pstmt.setString(11, convertStrValue(gene.getJzfreq()));
            pstmt.setString(12, convertStrValue(gene.getInterestMode()));
            pstmt.setString(13, convertStrValue(gene.getFreeTaxBusiness()));
            // Parameter 14 (c_dv_dedu_type) takes getTaxCost, and parameter 19 (c_dv_dedu_way)
            // takes getDeduType. Every reader reverses exactly this pairing, so the two getters
            // must stay on these columns.
            pstmt.setString(14, convertStrValue(gene.getTaxCost()));
            pstmt.setString(15, convertStrValue(gene.getInvertAlgo()));
            // d_date arrives as text on the gene object and is converted with DateUtil.toDate
            // before DbFun.sqlDate; the readers format it back as yyyy-MM-dd text.
            pstmt.setDate(16, DbFun.sqlDate(DateUtil.toDate(gene.getD_date())));
            pstmt.setString(17, convertStrValue(gene.getIfRestoreTax()));
            // N_HDSY_RATE is bound as a number through setDouble, unlike the text columns around
            // it.
            pstmt.setDouble(18, gene.getHdsyTaxRate());
            pstmt.setString(19, convertStrValue(gene.getDeduType()));
            pstmt.setString(20, convertStrValue(gene.getNotMtMode()));
            pstmt.setString(21, convertStrValue(gene.getNotTaxBusiness()));
            // Unlike the other optional text fields, the restore-price flag defaults to the string
            // "0" rather than a space when StringUtil.IsNullOrEmptyT reports it null or empty. The
            // init-income flag at parameter 24 follows the same rule.
            if(StringUtil.IsNullOrEmptyT(gene.getIfRestorePrice())){
                pstmt.setString(22, "0");
            }else{
                pstmt.setString(22, gene.getIfRestorePrice());
            }
            pstmt.setString(23, convertStrValue(gene.getConsGuar()));
            if(StringUtil.IsNullOrEmptyT(gene.getIfInitIncome())){
                pstmt.setString(24, "0");
            }else{
                pstmt.setString(24, gene.getIfInitIncome());
            }
            // Parameters 25 and 26 fill C_UPDATE_BY and C_UPDATE_TIME, the two columns that follow
            // the literal check-state column.
            pstmt.setString(25, YssContextFactory.getInstance().getUserCode());
            pstmt.setString(26, DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
            pstmt.setString(27, convertStrValue(gene.getIncomeMtMode()));
            pstmt.setString(28, convertStrValue(gene.getSellTurnComf()));
            pstmt.setString(29, convertStrValue(gene.getDeduLossBusiness()));
            pstmt.setString(30, convertStrValue(gene.getZanGuIsF()));
            pstmt.setString(31, convertStrValue(gene.getComfIsF()));
            pstmt.setString(32, convertStrValue(gene.getDeduTransBusiness()));
            pstmt.setString(33, convertStrValue(gene.getYzjHandle()));
            pstmt.setString(34, convertStrValue(gene.getNotTradeCost()));
            pstmt.setString(35, convertStrValue(gene.getSendTurnComf()));
            pstmt.setString(36, convertStrValue(gene.getWtxYzj()));
            pstmt.setString(37, convertStrValue(gene.getFsyYearEnd()));
            // Only a null clearing date triggers the fallback, a date
            // DateUtil.getLastNatureDayOnYear derives from the current date, so the stored value
            // depends on when the save runs. Any non-null text, an empty string included, goes
            // through DateUtil.toDate instead.
            Date fjcDate = null;
            if (gene.getD_FJC_CLEAR_ZERO() == null)
            {
                fjcDate = DateUtil.getLastNatureDayOnYear(new Date());
            }
            else
            {
                fjcDate = DateUtil.toDate(gene.getD_FJC_CLEAR_ZERO());
            }
            pstmt.setDate(38, DbFun.sqlDate(fjcDate));
            pstmt.executeUpdate();
            // Details are written after the gene row exists, using its new key as their c_rela_id,
            // on the same connection and therefore inside the caller's transaction.
            saveVATPlanDeta(conn, gene.getDetaList(), id);
        }
        catch (Exception ex)
        {
            throw new BusinessException("保存增值税方案固定区域数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 保存增值税方案明细列表数据
     * 
     * @param conn 连接
     * @param list 增值税方案明细列表数据
     * @param relaId 增值税方案固定区域主键
     */
    private void saveVATPlanDeta(Connection conn, List<VATPlanDeta> list, String relaId)
    {
        PreparedStatement pstmt = null;
        try
        {
            // Detail keys are drawn inside the SQL from sequ_p_ao_vat_plan_deta.nextval, so c_iden
            // needs no placeholder and the 25 bound values start at c_rela_id. The generated key
            // is never returned to Java.
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" insert into t_p_ao_vat_plan_deta");
            sqlBuilder.append(" (");
            sqlBuilder.append(
                " c_iden,c_rela_id,c_tax_sec_var,c_tax_fee_code,n_tax_rate,c_tax_basis,c_inp_traout_rul,c_mkt_code,c_other_con,");
            sqlBuilder.append(
                " c_tax_sec_var_name,c_tax_fee_name,c_tax_basis_name,c_inp_traout_rul_name,c_mkt_name,");
            sqlBuilder.append(
                " d_begin,d_end,c_jt_mode,c_jt_mode_name,c_ys_mode,c_ys_mode_name,c_dt_mode,c_dt_mode_name,c_temp_inc,c_interbank_trade,C_INTEREST_MODE,C_INTEREST_MODE_NAME");
            sqlBuilder.append(" )");
            sqlBuilder.append(
                " values(sequ_p_ao_vat_plan_deta.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // One prepared statement serves every detail row. Each iteration sets all 25
            // parameters again before executeUpdate, so no value carries over from the previous
            // row. An empty list prepares the statement and inserts nothing.
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            for (VATPlanDeta deta : list)
            {
                pstmt.setString(1, relaId);
                pstmt.setString(2, convertStrValue(deta.getTaxSecVar()));
                pstmt.setString(3, convertStrValue(deta.getTaxFeeCode()));
                pstmt.setDouble(4, deta.getTaxRate());
                pstmt.setString(5, convertStrValue(deta.getTaxBasic()));
                pstmt.setString(6, convertStrValue(deta.getTransferOutRule()));
                pstmt.setString(7, convertStrValue(deta.getMktCode()));
                pstmt.setString(8, convertStrValue(deta.getOtherCondition()));
                pstmt.setString(9, convertStrValue(deta.getTaxSecVarName()));
                pstmt.setString(10, convertStrValue(deta.getTaxFeeName()));
                pstmt.setString(11, convertStrValue(deta.getTaxBasicName()));
                pstmt.setString(12, convertStrValue(deta.getTransferOutRuleName()));
                pstmt.setString(13, convertStrValue(deta.getMktName()));
                // Begin and end dates must be text in yyyy-MM-dd. The readers format them back
                // with the same pattern, so a detail that is saved and then read keeps the same
                // date strings.
                pstmt.setDate(14, DbFun.sqlDate(
                    DateUtil.stringtoDate(deta.getBeginDate(), "yyyy-MM-dd")));
                pstmt.setDate(15,
                    DbFun.sqlDate(DateUtil.stringtoDate(deta.getEndDate(), "yyyy-MM-dd")));
                pstmt.setString(16, convertStrValue(deta.getJtmode()));
                pstmt.setString(17, convertStrValue(deta.getJtmodeName()));
                pstmt.setString(18, convertStrValue(deta.getYsmode()));
                pstmt.setString(19, convertStrValue(deta.getYsmodeName()));
                pstmt.setString(20, convertStrValue(deta.getDtmode()));
                pstmt.setString(21, convertStrValue(deta.getDtmodename()));
                pstmt.setString(22, convertStrValue(deta.getTempInc()));
                pstmt.setString(23, convertStrValue(deta.getInterbank()));
                pstmt.setString(24, convertStrValue(deta.getInterestMode()));
                pstmt.setString(25, convertStrValue(deta.getInterestModeName()));
                pstmt.executeUpdate();
            }
        }
        catch (Exception ex)
        {
            throw new BusinessException("保存增值税方案明细数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 查询所有增值税方案列表信息
     * 
     * @param planType 方案类型
     * @return 方案列表
     */
    public List<VATPlan> queryAllPlans(String planType)
    {
        List<VATPlan> list = new ArrayList<VATPlan>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            conn = loadNewConnection();
            // Rows are ordered by n_check_state ascending, so unaudited plans (state 0) come
            // before audited ones (state 1); within one state the database chooses the order.
            String sql = "select c_iden,c_plan_code,c_plan_name,n_check_state from t_e_exec_plan where c_plan_type = ? order by n_check_state";
            pstmt = conn.prepareStatement(sql);            
            // The type filter follows the saveVATPlan rule, so a null or unrecognised planType
            // lists the AO_VAT_PLAN plans.
            if (VocabularyConsts.AO_VAT_PLAN_FJ.equalsIgnoreCase(planType))
            {
                pstmt.setString(1, VocabularyConsts.AO_VAT_PLAN_FJ);
            }
            else
            {
                pstmt.setString(1, VocabularyConsts.AO_VAT_PLAN);
            }
            

            rs = pstmt.executeQuery();
            while (rs.next())
            {
                VATPlan vatPlan = new VATPlan();
                vatPlan.setId(rs.getString("c_iden"));
                vatPlan.setPlanCode(rs.getString("c_plan_code"));
                vatPlan.setPlanName(rs.getString("c_plan_name"));
                // getInt returns 0 for a SQL NULL, so a row with no check state reads back as
                // unaudited.
                vatPlan.setAuditState(rs.getInt("n_check_state"));
                list.add(vatPlan);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        }
        finally
        {
            // Closed in reverse order of opening: result set, then statement, then connection.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    @Override
    public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException
    {
        Connection conn = null;
        try
        {
            conn = loadNewConnection();
            // All plans in the list are deleted in one transaction on this connection; a failure
            // on any plan skips the commit for the whole batch.
            conn.setAutoCommit(false);
            for (BasePojo pojo : pojoList)
            {
                // The order is required: deleteDetail finds detail rows through the gene table's
                // c_rela_id, so running deleteGene first would leave that subquery empty and the
                // detail rows behind. The main row goes last, after everything that points to it.
                deleteDetail(conn, pojo.getId());
                deleteGene(conn, pojo.getId());
                deleteMain(conn, pojo.getId());
            }
            // The commit runs once, after all three deletes for every plan, and auto-commit is
            // restored only if it succeeds.
            conn.commit();
            conn.setAutoCommit(true);
        }
        catch (Exception ex)
        {
            // Helper failures, already wrapped as BusinessException, are wrapped once more here as
            // DataAccessException.
            throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
        }
        finally
        {
            releaseConnection(conn);
        }
    }

    /**
     * 删除增值税方案主数据
     * 
     * @param conn 联接
     * @param id 增值税方案主键
     */
    private void deleteMain(Connection conn, String id)
    {
        PreparedStatement pstmt = null;
        try
        {
            // Removes only the main row with this key; deleteById removes the gene and detail rows
            // that point to it beforehand.
            String sql = "delete from t_e_exec_plan where c_iden = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, id);
            pstmt.executeUpdate();
        }
        catch (Exception ex)
        {
            throw new BusinessException("删除增值税方案设置主数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 删除增值税方案设置固定区域数据
     * 
     * @param conn 联接
     * @param relaIds 增值税方案主键
     */
    private void deleteGene(Connection conn, String relaIds)
    {
        PreparedStatement pstmt = null;
        // relaIds is a single main-table key matched by equality, and every gene row of that plan
        // is removed in one statement.
        String sql = "delete from t_p_ao_vat_plan_gene where c_rela_id = ?";
        try
        {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, relaIds);
            pstmt.executeUpdate();
        }
        catch (Exception ex)
        {
            throw new BusinessException("删除增值税方案设置基础数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 删除增值税方案设置明细信息
     * 
     * @param conn 连接
     * @param relaIds 增值税方案主键
     */
    private void deleteDetail(Connection conn, String relaIds)
    {
        PreparedStatement pstmt = null;
        StringBuilder sqlBuilder = new StringBuilder();
        // Detail rows do not store the plan key; they point to gene keys. The EXISTS subquery
        // therefore collects the plan's gene c_iden values and removes each detail whose c_rela_id
        // matches one of them. Example: plan P with genes G1 and G2 loses the details linked to G1
        // or G2, and other plans' details stay.
        sqlBuilder.append(" delete from t_p_ao_vat_plan_deta a");
        sqlBuilder.append(" where exists");
        sqlBuilder.append(" (");
        sqlBuilder.append(" select 1 from (select c_iden from t_p_ao_vat_plan_gene where c_rela_id = ?) b");
        sqlBuilder.append(" where a.c_rela_id = b.c_iden");
        sqlBuilder.append(" )");

        try
        {

            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaIds);
            pstmt.executeUpdate();
        }
        catch (Exception ex)
        {
            throw new BusinessException("删除增值税方案设置明细信息失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 根据固定区域主键查询增值税方案固定区域信息
     * 
     * @param relaId 关联主表ID
     * @return 固定区域明细信息
     */
    public List<VATPlanGene> queryPlanGeneByRelaId(String relaId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<VATPlanGene> list = new ArrayList<VATPlanGene>();
        VATPlanGene planGene = null;
        StringBuilder sqlBuilder = new StringBuilder();
        // The setters below read columns by name, so a column dropped from this list makes its
        // rs.getString call throw and fails the whole query.
        sqlBuilder.append(" select c_iden,c_rela_id,c_tax_type,c_cad_freq,c_tax_algo,c_tax_algo_deta,c_mt_mode,");
        sqlBuilder.append(" c_vch_tmp,c_temp_inc,c_free_tax_policy,c_jz_freq,c_interest_mode,");
        sqlBuilder.append(
            " c_free_tax_business,c_dv_dedu_type,c_dv_dedu_way,c_invert_algo,d_date, C_RESTORE_TAX, N_HDSY_RATE,c_dv_unreal_mode,c_dva_untax_type ");
        sqlBuilder.append(
            " , C_RESTORE_PRICETAX , C_DV_CONS_GUAR, C_INIT_INCOME,C_INCOME_MODE,C_SELL_COMF,C_DEDU_LOSS_BIZ,C_ZANG_ISF,C_COMF_ISF, C_DEDU_TRANS_BIZ, C_DV_YZJ_HANDLE,C_DV_NOT_TRADE_COST,C_PX_COMF,C_WTX_YZJ ");
        sqlBuilder.append(" , C_DV_NMFSY, D_FJC_CLEAR_ZERO ");
        sqlBuilder.append(" from t_p_ao_vat_plan_gene");
        sqlBuilder.append(" where c_rela_id = ?");
        try
        {
            // This connection is also lent to queryPlanDetaByRelaId for each gene row, so one
            // detail query runs per gene while this ResultSet is still open. The helper closes
            // only its own statement and result set.
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaId);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                planGene = new VATPlanGene();
                String id = rs.getString("c_iden");
                planGene.setId(id);
                planGene.setRelaId(rs.getString("c_rela_id"));
                planGene.setTaxType(rs.getString("c_tax_type"));
                planGene.setCadFreq(rs.getString("c_cad_freq"));
                planGene.setTaxAlgo(rs.getString("c_tax_algo"));
                planGene.setTaxAlgoDeta(rs.getString("c_tax_algo_deta"));
                planGene.setMtmode(rs.getString("c_mt_mode"));
                planGene.setVchTmp(rs.getString("c_vch_tmp"));
                planGene.setTempInc(rs.getString("c_temp_inc"));
                planGene.setFreeTaxPolicy(rs.getString("c_free_tax_policy"));
                planGene.setJzfreq(rs.getString("c_jz_freq"));
                planGene.setFreeTaxBusiness(rs.getString("c_free_tax_business"));
                planGene.setInterestMode(rs.getString("c_interest_mode"));
                // c_dv_dedu_type feeds setTaxCost and c_dv_dedu_way feeds setDeduType, the reverse
                // of the save mapping.
                planGene.setTaxCost(rs.getString("c_dv_dedu_type"));
                planGene.setDeduType(rs.getString("c_dv_dedu_way"));
                planGene.setInvertAlgo(rs.getString("c_invert_algo"));
                // Dates leave as yyyy-MM-dd text rather than Date objects, the form the save path
                // converts back when the object is stored again.
                planGene.setD_date(DateUtil.dateToString(rs.getDate("d_date"), "yyyy-MM-dd"));
                planGene.setIfRestoreTax(rs.getString("C_RESTORE_TAX"));
                planGene.setHdsyTaxRate(rs.getDouble("N_HDSY_RATE"));
                planGene.setNotMtMode(rs.getString("c_dv_unreal_mode"));
                planGene.setNotTaxBusiness(rs.getString("c_dva_untax_type"));
                planGene.setIfRestorePrice(rs.getString("C_RESTORE_PRICETAX"));
                planGene.setConsGuar(rs.getString("C_DV_CONS_GUAR"));
                planGene.setIfInitIncome(rs.getString("C_INIT_INCOME"));
                planGene.setIncomeMtMode(rs.getString("C_INCOME_MODE"));
                planGene.setSellTurnComf(rs.getString("C_SELL_COMF"));
                planGene.setDeduLossBusiness(rs.getString("C_DEDU_LOSS_BIZ"));
                planGene.setDeduTransBusiness(rs.getString("C_DEDU_TRANS_BIZ"));
                planGene.setZanGuIsF(rs.getString("C_ZANG_ISF"));
                planGene.setComfIsF(rs.getString("C_COMF_ISF"));
                planGene.setYzjHandle(rs.getString("C_DV_YZJ_HANDLE"));
                planGene.setNotTradeCost(rs.getString("C_DV_NOT_TRADE_COST"));
                planGene.setSendTurnComf(rs.getString("C_PX_COMF"));
                planGene.setWtxYzj(rs.getString("C_WTX_YZJ"));
                planGene.setFsyYearEnd(rs.getString("C_DV_NMFSY"));
                planGene.setD_FJC_CLEAR_ZERO(
                    DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd"));
                // Details here are unfiltered: every detail row of the gene is loaded, whatever
                // its date range.
                List<VATPlanDeta> detaList = queryPlanDetaByRelaId(conn, id);
                planGene.setDetaList(detaList);
                list.add(planGene);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置基础数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据固定区域主键和税种类型查询增值税方案固定区域信息
     * 
     * @param relaId 关联主表ID
     * @param type 税种类型
     * @param accDate 核算日期
     * @return 固定区域明细信息
     */
    public VATPlanGene queryPlanGeneByRelaIdAndType(String relaId, String type, Date accDate)
    {
        // The result is created up front and only filled when a row matches, so a miss returns an
        // unpopulated VATPlanGene rather than null.
        VATPlanGene planGene = new VATPlanGene();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" select c_iden,c_rela_id,c_tax_type,c_cad_freq,c_tax_algo,c_tax_algo_deta,c_mt_mode,");
        sqlBuilder.append(" c_vch_tmp,c_temp_inc,c_free_tax_policy,c_jz_freq,c_interest_mode,");
        sqlBuilder.append(
            " c_free_tax_business,c_dv_dedu_type,c_dv_dedu_way,c_invert_algo,d_date, C_RESTORE_TAX, N_HDSY_RATE,c_dv_unreal_mode,c_dva_untax_type ");
        sqlBuilder.append(" , C_DV_DEDU_TYPE, C_DV_DEDU_WAY ");
        sqlBuilder.append(
            " , C_RESTORE_PRICETAX , C_DV_CONS_GUAR, C_INIT_INCOME,C_INCOME_MODE,C_SELL_COMF,C_DEDU_LOSS_BIZ,C_ZANG_ISF,C_COMF_ISF, C_DEDU_TRANS_BIZ, C_DV_YZJ_HANDLE,C_DV_NOT_TRADE_COST,C_PX_COMF,C_WTX_YZJ ");
        sqlBuilder.append(" , C_DV_NMFSY, D_FJC_CLEAR_ZERO ");
        sqlBuilder.append(" from t_p_ao_vat_plan_gene");
        sqlBuilder.append(" where c_rela_id = ? and c_tax_type = ?");
        try
        {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaId);
            pstmt.setString(2, type);
            rs = pstmt.executeQuery();
            // When several gene rows share this plan key and tax type, only the first row returned
            // is read, because this is an if rather than a loop.
            if (rs.next())
            {
                String id = rs.getString("c_iden");
                planGene.setId(id);
                planGene.setRelaId(rs.getString("c_rela_id"));
                planGene.setTaxType(rs.getString("c_tax_type"));
                planGene.setCadFreq(rs.getString("c_cad_freq"));
                planGene.setTaxAlgo(rs.getString("c_tax_algo"));
                planGene.setTaxAlgoDeta(rs.getString("c_tax_algo_deta"));
                planGene.setMtmode(rs.getString("c_mt_mode"));
                planGene.setVchTmp(rs.getString("c_vch_tmp"));
                planGene.setTempInc(rs.getString("c_temp_inc"));
                planGene.setFreeTaxPolicy(rs.getString("c_free_tax_policy"));
                planGene.setJzfreq(rs.getString("c_jz_freq"));
                // These two columns are read by upper-case name; JDBC column labels are matched
                // case-insensitively, so they resolve against the lower-case select list.
                planGene.setInterestMode(rs.getString("C_INTEREST_MODE"));
                planGene.setFreeTaxBusiness(rs.getString("C_FREE_TAX_BUSINESS"));
                planGene.setDeduType(rs.getString("c_dv_dedu_way"));
                planGene.setInvertAlgo(rs.getString("c_invert_algo"));
                planGene.setD_date(DateUtil.dateToString(rs.getDate("d_date"), "yyyy-MM-dd"));
                planGene.setIfRestoreTax(rs.getString("C_RESTORE_TAX"));
                planGene.setHdsyTaxRate(rs.getDouble("N_HDSY_RATE"));
                // C_DV_DEDU_TYPE goes into setTaxCost, the same pairing the other readers use.
                planGene.setTaxCost(rs.getString("C_DV_DEDU_TYPE"));
                planGene.setNotMtMode(rs.getString("c_dv_unreal_mode"));
                planGene.setNotTaxBusiness(rs.getString("c_dva_untax_type"));
                planGene.setIfRestorePrice(rs.getString("C_RESTORE_PRICETAX"));
                planGene.setConsGuar(rs.getString("C_DV_CONS_GUAR"));
                planGene.setIfInitIncome(rs.getString("C_INIT_INCOME"));
                planGene.setIncomeMtMode(rs.getString("C_INCOME_MODE"));
                planGene.setSellTurnComf(rs.getString("C_SELL_COMF"));
                planGene.setDeduLossBusiness(rs.getString("C_DEDU_LOSS_BIZ"));
                planGene.setDeduTransBusiness(rs.getString("C_DEDU_TRANS_BIZ"));
                planGene.setZanGuIsF(rs.getString("C_ZANG_ISF"));
                planGene.setComfIsF(rs.getString("C_COMF_ISF"));
                planGene.setYzjHandle(rs.getString("C_DV_YZJ_HANDLE"));
                planGene.setNotTradeCost(rs.getString("C_DV_NOT_TRADE_COST"));
                planGene.setSendTurnComf(rs.getString("C_PX_COMF"));
                planGene.setWtxYzj(rs.getString("C_WTX_YZJ"));
                planGene.setFsyYearEnd(rs.getString("C_DV_NMFSY"));
                planGene.setD_FJC_CLEAR_ZERO(
                    DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd"));

                // Only details whose begin–end range covers accDate are attached, loaded through
                // the dated overload on this same connection.
                List<VATPlanDeta> detaList = queryPlanDetaByRelaId(conn, id, accDate);
                planGene.setDetaList(detaList);
            }
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置基础数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        // Reached only when no exception was thrown; the connection has already been released by
        // then.
        return planGene;
    }

    /**
     * 根据增值税方案固定区域主键查询增值税方案设置明细信息
     * 
     * @param conn 连接
     * @param relaId 增值税方案固定区域主键
     * @return 增值税方案设置明细信息
     */
    private List<VATPlanDeta> queryPlanDetaByRelaId(Connection conn, String relaId)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<VATPlanDeta> list = new ArrayList<VATPlanDeta>();
        VATPlanDeta planDeta = null;
        StringBuilder sqlBuilder = new StringBuilder();
        // This undated variant does not select C_IDEN, so the details it returns carry no id.
        // c_mkt_code and c_interbank_trade come back exactly as stored, NULL included, whereas the
        // dated overload applies nvl to both.
        sqlBuilder.append(
            " select c_tax_sec_var,c_tax_fee_code,n_tax_rate,c_tax_basis,c_inp_traout_rul,c_mkt_code,c_other_con,");
        sqlBuilder.append(
            " c_tax_sec_var_name,c_tax_fee_name,c_tax_basis_name,c_inp_traout_rul_name,c_mkt_name,");
        sqlBuilder.append(
            " d_begin,d_end,c_jt_mode,c_jt_mode_name,c_ys_mode,c_ys_mode_name,c_dt_mode,c_dt_mode_name,c_temp_inc,c_interbank_trade,C_INTEREST_MODE,C_INTEREST_MODE_NAME");
        sqlBuilder.append(" from t_p_ao_vat_plan_deta where c_rela_id = ?");

        try
        {
            // Works on the caller's connection and never releases it; only this statement and
            // result set are closed, so the caller keeps ownership of conn.
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaId);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                planDeta = new VATPlanDeta();
                planDeta.setTaxSecVar(rs.getString("c_tax_sec_var"));
                planDeta.setTaxFeeCode(rs.getString("c_tax_fee_code"));
                planDeta.setTaxRate(rs.getDouble("n_tax_rate"));
                planDeta.setTaxBasic(rs.getString("c_tax_basis"));
                planDeta.setTransferOutRule(rs.getString("c_inp_traout_rul"));
                planDeta.setMktCode(rs.getString("c_mkt_code"));
                planDeta.setOtherCondition(rs.getString("c_other_con"));
                planDeta.setTaxSecVarName(rs.getString("c_tax_sec_var_name"));
                planDeta.setTaxFeeName(rs.getString("c_tax_fee_name"));
                planDeta.setTaxBasicName(rs.getString("c_tax_basis_name"));
                planDeta.setTransferOutRuleName(rs.getString("c_inp_traout_rul_name"));
                planDeta.setMktName(rs.getString("c_mkt_name"));
                planDeta.setJtmode(rs.getString("c_jt_mode"));
                planDeta.setJtmodeName(rs.getString("c_jt_mode_name"));
                planDeta.setBeginDate(
                    DateUtil.dateToString(rs.getDate("d_begin"), "yyyy-MM-dd"));
                planDeta.setEndDate(DateUtil.dateToString(rs.getDate("d_end"), "yyyy-MM-dd"));
                planDeta.setYsmode(rs.getString("c_ys_mode"));
                planDeta.setYsmodeName(rs.getString("c_ys_mode_name"));
                planDeta.setDtmode(rs.getString("c_dt_mode"));
                planDeta.setDtmodename(rs.getString("c_dt_mode_name"));
                planDeta.setTempInc(rs.getString("c_temp_inc"));
                planDeta.setInterbank(rs.getString("c_interbank_trade"));
                planDeta.setInterestMode(rs.getString("C_INTEREST_MODE"));
                planDeta.setInterestModeName(rs.getString("C_INTEREST_MODE_NAME"));
                list.add(planDeta);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置明细数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    @Override
    public <T extends BasePojo> void updateById(List<T> pojoList) throws DataAccessException
    {
        Connection conn = null;
        try
        {
            // A null or empty list is rejected before any connection is opened; the
            // InvalidParametersException is caught below and leaves as a DataAccessException.
            if (pojoList == null || pojoList.size() == 0)
            {
                throw new InvalidParametersException("baseBean数据实例不能为空");
            }
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // Only the first pojo is used. The update replaces child data: existing details and
            // genes are deleted, the main row gets a new updater and time, and genes are inserted
            // again from detailStr with fresh keys. Plan code, name, type and check state on the
            // main row are left as they were.
            VATPlan vatPlan = (VATPlan) pojoList.get(0);
            String id = vatPlan.getId();
            // Details go before genes for the reason given in deleteById. The main row is kept so
            // its key can serve as the new genes' c_rela_id.
            deleteDetail(conn, id);
            deleteGene(conn, id);
            updatePlanTime(conn, id);
            // With an empty detail string the plan ends up with no gene or detail rows at all,
            // since the old ones were already deleted above.
            if (!"".equalsIgnoreCase(vatPlan.getDetailStr()))
            {
                List<VATPlanGene> geneList = JsonUtil.toList(vatPlan.getDetailStr(), VATPlanGene.class);
                for (VATPlanGene gene : geneList)
                {
                    // Genes inserted again start with N_CHECK_STATE 0, so an update resets the
                    // gene rows' audit state even when the main row stays audited.
                    saveVATPLANGene(conn, gene, id);
                }
            }
            // This commit covers the deletes, the timestamp update and every gene and detail
            // inserted again, as one unit.
            conn.commit();
            conn.setAutoCommit(true);
        }
        catch (Exception ex)
        {
            throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
        }
        finally
        {
            releaseConnection(conn);
        }

    }

    /**
     * 更新修改时间
     * 
     * @param conn 数据库连接
     * @param id 方案ID
     */
    public void updatePlanTime(Connection conn, String id)
    {
        PreparedStatement pstmt = null;
        try
        {
            // Uses the caller's connection and does not commit; in updateById the change lands
            // together with the rest of that transaction.
            String sql = "update t_e_exec_plan set c_update_by = ?,c_update_time = ? where c_iden = ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, YssContextFactory.getInstance().getUserCode());
            pstmt.setString(2, DateUtil.dateToString(new Date(), "yyyyMMdd HH:mm:ss"));
            pstmt.setString(3, id);
            pstmt.executeUpdate();
        }
        catch (Exception ex)
        {
            throw new DataAccessException("更新方案修改时间失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * Maps null to a single space and returns any other string unchanged, the empty string
     * included: null gives " ", "" stays "", and "A" stays "A".
     */
    private String convertStrValue(String value)
    {
        if (value == null)
        {
            return " ";
        }
        return value;
    }

    @Override
    public void auditById(List<BasePojo> pojoList, int auditState) throws DataAccessException
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            // Main rows are matched by plan code and normalised plan type, not by key, so one pojo
            // updates every main row sharing that code and type. Genes are then matched by the
            // pojo's id.
            String sql = "update t_e_exec_plan set n_check_state = ?,c_check_by = ?,c_check_time = ? where c_plan_code = ? and c_plan_type = ?";
            pstmt = conn.prepareStatement(sql);
            VATPlan vatPlan = null;
            for (BasePojo pojo : pojoList)
            {
                vatPlan = (VATPlan) pojo;
                // The audit time is generated here and written back into each pojo, so callers see
                // the stamp after the call; the main row's checker comes from the pojo's operator.
                vatPlan.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                pstmt.setInt(1, auditState);
                pstmt.setString(2, vatPlan.getOperator());
                pstmt.setString(3, vatPlan.getAuditDate());
                pstmt.setString(4, vatPlan.getPlanCode());
                if (VocabularyConsts.AO_VAT_PLAN_FJ.equalsIgnoreCase(vatPlan.getPlanType()))
                {
                    pstmt.setString(5, VocabularyConsts.AO_VAT_PLAN_FJ);
                }
                else
                {
                    pstmt.setString(5, VocabularyConsts.AO_VAT_PLAN);
                }
                pstmt.executeUpdate();
                // Genes are stamped with the context user code and a fresh timestamp. With
                // operator X on the pojo and user Y in the context, the main row gets c_check_by X
                // and the gene rows Y. Both updates share this connection and commit together.
                auditGeneById(vatPlan.getId(), auditState, conn);
            }
            // This commit covers every main-row and gene update made in the loop.
            conn.commit();
            conn.setAutoCommit(true);
        }
        catch (Exception ex)
        {
            throw new DataAccessException("审核反审核方案失败!" + ex.getMessage(), ex);
        }
        finally
        {
            // The statement shared by the loop is closed before the connection is released.
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据方案ID审核固定区域数据
     * 
     * @param planId 方案ID
     * @param auditState 审核状态
     * @param conn 数据库连接
     */
    public void auditGeneById(String planId, int auditState, Connection conn)
    {
        PreparedStatement pstmt = null;
        try
        {
            // Uses the caller's connection and does not commit, so its changes take effect only
            // when that connection's owner commits.
            String sql = "update t_p_ao_vat_plan_gene set n_check_state = ?,c_check_by = ?,c_check_time = ? where C_RELA_ID = ? ";
            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, auditState);
            pstmt.setString(2, YssContextFactory.getInstance().getUserCode());
            pstmt.setString(3, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            pstmt.setString(4, planId);

            pstmt.executeUpdate();
        }
        catch (Exception ex)
        {
            throw new DataAccessException("审核反审核方案失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 根据主生成信息主键查询增值税方案固定区域数据
     * 
     * @param relaId 增值税主生成信息主键
     * @param types 增值税税种类别
     * @param accDate 核算日期
     */
    public HashMap<String, VATPlanGene> queryPlanGeneByRelaIdAndTypes(String relaId, String types, Date accDate)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String vatType = null;
        List<VATPlanDeta> detailList = null;
        StringBuffer sqlBuilder = null;
        HashMap<String, VATPlanGene> resultMap = new HashMap<String, VATPlanGene>();
        try
        {
            // One joined query replaces the per-gene detail queries used elsewhere: each result
            // row pairs a gene with one detail whose range covers accDate. Because it is an inner
            // join, a gene with no covering detail gets no entry in the result map.
            sqlBuilder = new StringBuffer();
            sqlBuilder.append(" SELECT G.C_IDEN, G.C_RELA_ID, G.C_TAX_TYPE, ");
            sqlBuilder.append(" G.C_CAD_FREQ, G.C_TAX_ALGO, G.C_TAX_ALGO_DETA, ");
            sqlBuilder.append(" G.C_MT_MODE, G.C_VCH_TMP, G.C_TEMP_INC, ");
            sqlBuilder.append(" G.C_FREE_TAX_POLICY, G.C_JZ_FREQ,G.C_INVERT_ALGO,");
            sqlBuilder.append(" G.D_DATE, G.C_RESTORE_TAX, ");
            sqlBuilder.append(" C_DV_DEDU_TYPE, C_DV_DEDU_WAY, ");
            sqlBuilder.append(" G.N_HDSY_RATE, ");
            // Both tables have interest-mode and temp-inc columns, so the gene's interest mode is
            // aliased G_INTEREST_MODE and the detail's temp-inc D_TEMP_INC. The plain C_TEMP_INC
            // label then belongs to the gene and C_INTEREST_MODE to the detail, which is how the
            // two builders read them.
            sqlBuilder.append(" G.C_FREE_TAX_BUSINESS, G.C_INTEREST_MODE AS G_INTEREST_MODE, G.C_DV_UNREAL_MODE, G.C_DVA_UNTAX_TYPE, ");
            sqlBuilder.append(
                " G.C_RESTORE_PRICETAX, G.C_DV_CONS_GUAR, G.C_INIT_INCOME, G.C_INCOME_MODE,G.C_SELL_COMF,G.C_DEDU_LOSS_BIZ,G.C_DEDU_TRANS_BIZ,C_DV_YZJ_HANDLE,");
            sqlBuilder.append(
                " G.C_ZANG_ISF,G.C_COMF_ISF,G.C_DV_NOT_TRADE_COST,G.C_PX_COMF,G.C_WTX_YZJ,G.C_DV_NMFSY,G.D_FJC_CLEAR_ZERO, ");
            sqlBuilder.append(" D.C_TAX_SEC_VAR, D.C_TAX_FEE_CODE, D.N_TAX_RATE, ");
            sqlBuilder.append(" D.C_TAX_BASIS, D.C_INP_TRAOUT_RUL, D.C_MKT_CODE, ");
            sqlBuilder.append(" D.C_OTHER_CON, D.C_TAX_SEC_VAR_NAME, D.C_TAX_FEE_NAME, ");
            sqlBuilder.append(" D.C_TAX_BASIS_NAME, D.C_INP_TRAOUT_RUL_NAME, D.C_MKT_NAME, ");
            sqlBuilder.append(" D.D_BEGIN, D.D_END, D.C_JT_MODE, D.C_JT_MODE_NAME, ");
            sqlBuilder.append(" D.C_YS_MODE, D.C_YS_MODE_NAME, D.C_DT_MODE, ");
            sqlBuilder.append(" D.C_DT_MODE_NAME, D.C_TEMP_INC AS D_TEMP_INC,D.C_INTEREST_MODE,D.C_INTEREST_MODE_NAME ");
            sqlBuilder.append(" FROM T_P_AO_VAT_PLAN_GENE G ");
            sqlBuilder.append(" JOIN T_P_AO_VAT_PLAN_DETA D ");
            sqlBuilder.append(" ON G.C_IDEN = D.C_RELA_ID ");
            // The accounting date is parameter 1 because the join condition comes before the WHERE
            // clause. BETWEEN includes both ends, so a detail starting or ending on accDate still
            // applies.
            sqlBuilder.append(" AND ? BETWEEN D.D_BEGIN AND D_END ");
            sqlBuilder.append(" WHERE G.C_RELA_ID = ? AND G.C_TAX_TYPE IN (SELECT * FROM TABLE(?)) ");
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            // types is handed as-is to DbFun.sqlOverLongCondition, whose Array result TABLE(?)
            // unpacks into the tax-type list.
            pstmt.setDate(1, YssFun.toSqlDate(accDate));
            pstmt.setString(2, relaId);
            pstmt.setArray(3, DbFun.sqlOverLongCondition(types, conn));
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                // Rows are grouped by tax type. Example: rows (T1,d1), (T1,d2), (T2,d3) yield T1
                // with details [d1, d2] and T2 with [d3]. With no ORDER BY, the order of details
                // follows whatever order the database returns.
                vatType = rs.getString("C_TAX_TYPE");
                if (!resultMap.containsKey(vatType))
                {
                    // Gene fields come from the first row seen for each type, so if two gene rows
                    // under this plan share a type, their details end up under that one gene.
                    resultMap.put(vatType, buildVatPlanGen(rs, vatType));
                }
                else
                {
                    detailList = resultMap.get(vatType).getDetaList();
                    detailList.add(buildVatPlanDeta(rs));
                    resultMap.get(vatType).setDetaList(detailList);
                }
            }
            // An empty map means no gene under relaId matched the types with a detail covering
            // accDate.
            return resultMap;
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置基础数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
            StringUtil.clearStringBuffer(sqlBuilder);
        }
    }
    
    /**
     * 增值方案明细数据VO
     * @param rs 数据库查询结果集
     * @return VATPlanDeta
     * @throws SQLException
     */
    private VATPlanDeta buildVatPlanDeta(ResultSet rs) throws SQLException
    {
        // Reads only the detail columns of the current row and does not advance the ResultSet. The
        // joined query selects neither the detail key nor c_interbank_trade, so those stay unset
        // on the result.
        VATPlanDeta planDeta = new VATPlanDeta();
        planDeta.setTaxSecVar(rs.getString("C_TAX_SEC_VAR"));
        planDeta.setTaxFeeCode(rs.getString("C_TAX_FEE_CODE"));
        planDeta.setTaxRate(rs.getDouble("N_TAX_RATE"));
        planDeta.setTaxBasic(rs.getString("C_TAX_BASIS"));
        planDeta.setTransferOutRule(rs.getString("C_INP_TRAOUT_RUL"));
        planDeta.setMktCode(rs.getString("C_MKT_CODE"));
        planDeta.setOtherCondition(rs.getString("C_OTHER_CON"));
        planDeta.setTaxSecVarName(rs.getString("C_TAX_SEC_VAR_NAME"));
        planDeta.setTaxFeeName(rs.getString("C_TAX_FEE_NAME"));
        planDeta.setTaxBasicName(rs.getString("C_TAX_BASIS_NAME"));
        planDeta.setTransferOutRuleName(rs.getString("C_INP_TRAOUT_RUL_NAME"));
        planDeta.setMktName(rs.getString("C_MKT_NAME"));
        planDeta.setJtmode(rs.getString("C_JT_MODE"));
        planDeta.setJtmodeName(rs.getString("C_JT_MODE_NAME"));
        planDeta.setBeginDate(DateUtil.dateToString(rs.getDate("D_BEGIN"), "yyyy-MM-dd"));
        planDeta.setEndDate(DateUtil.dateToString(rs.getDate("D_END"), "yyyy-MM-dd"));
        planDeta.setYsmode(rs.getString("C_YS_MODE"));
        planDeta.setYsmodeName(rs.getString("C_YS_MODE_NAME"));
        planDeta.setDtmode(rs.getString("C_DT_MODE"));
        planDeta.setDtmodename(rs.getString("C_DT_MODE_NAME"));
        planDeta.setTempInc(rs.getString("D_TEMP_INC"));
        planDeta.setInterestMode(rs.getString("C_INTEREST_MODE"));
        planDeta.setInterestModeName(rs.getString("C_INTEREST_MODE_NAME"));
        return planDeta;
    }
    
    /**
     * 查询增值方案固定参数值
     * @param rs 数据库查询结果集
     * @param vatType 增值税税种类别
     * @return VATPlanGene
     * @throws SQLException
     */
    private VATPlanGene  buildVatPlanGen(ResultSet rs, String vatType) throws SQLException
    {
        // The tax type comes from the caller, which has already read C_TAX_TYPE, and the interest
        // mode from the G_INTEREST_MODE alias. The detail list is seeded with the current row's
        // detail, so a gene built here always has at least one detail, in a mutable ArrayList that
        // queryPlanGeneByRelaIdAndTypes appends to.
        VATPlanGene planGene = new VATPlanGene();
        planGene.setId(rs.getString("C_IDEN"));
        planGene.setRelaId(rs.getString("C_RELA_ID"));
        planGene.setTaxType(vatType);
        planGene.setCadFreq(rs.getString("C_CAD_FREQ"));
        planGene.setTaxAlgo(rs.getString("C_TAX_ALGO"));
        planGene.setTaxAlgoDeta(rs.getString("C_TAX_ALGO_DETA"));
        planGene.setMtmode(rs.getString("C_MT_MODE"));
        planGene.setVchTmp(rs.getString("C_VCH_TMP"));
        planGene.setTempInc(rs.getString("C_TEMP_INC"));
        planGene.setFreeTaxPolicy(rs.getString("C_FREE_TAX_POLICY"));
        planGene.setJzfreq(rs.getString("C_JZ_FREQ"));
        planGene.setInvertAlgo(rs.getString("C_INVERT_ALGO"));
        planGene.setD_date(DateUtil.dateToString(rs.getDate("D_DATE"), "yyyy-MM-dd"));
        planGene.setIfRestoreTax(rs.getString("C_RESTORE_TAX"));
        planGene.setHdsyTaxRate(rs.getDouble("N_HDSY_RATE"));
        planGene.setTaxCost(rs.getString("C_DV_DEDU_TYPE"));
        planGene.setDeduType(rs.getString("C_DV_DEDU_WAY"));
        planGene.setIfRestorePrice(rs.getString("C_RESTORE_PRICETAX"));
        planGene.setConsGuar(rs.getString("C_DV_CONS_GUAR"));
        planGene.setFreeTaxBusiness(rs.getString("C_FREE_TAX_BUSINESS"));
        planGene.setInterestMode(rs.getString("G_INTEREST_MODE"));
        planGene.setNotMtMode(rs.getString("C_DV_UNREAL_MODE"));
        planGene.setNotTaxBusiness(rs.getString("C_DVA_UNTAX_TYPE"));
        planGene.setIfInitIncome(rs.getString("C_INIT_INCOME"));
        planGene.setIncomeMtMode(rs.getString("C_INCOME_MODE"));
        planGene.setSellTurnComf(rs.getString("C_SELL_COMF"));
        planGene.setDeduLossBusiness(rs.getString("C_DEDU_LOSS_BIZ"));
        planGene.setDeduTransBusiness(rs.getString("C_DEDU_TRANS_BIZ"));
        planGene.setZanGuIsF(rs.getString("C_ZANG_ISF"));
        planGene.setComfIsF(rs.getString("C_COMF_ISF"));
        planGene.setYzjHandle(rs.getString("C_DV_YZJ_HANDLE"));
        planGene.setNotTradeCost(rs.getString("C_DV_NOT_TRADE_COST"));
        planGene.setSendTurnComf(rs.getString("C_PX_COMF"));
        planGene.setWtxYzj(rs.getString("C_WTX_YZJ"));
        planGene.setFsyYearEnd(rs.getString("C_DV_NMFSY"));
        planGene.setD_FJC_CLEAR_ZERO(
            DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd"));
        List<VATPlanDeta> detailList = new ArrayList<VATPlanDeta>();
        detailList.add(buildVatPlanDeta(rs));
        planGene.setDetaList(detailList);
        return planGene;
    }

    /**
     * 根据固定区域主键查询增值税方案固定区域信息
     * 
     * @param relaId 关联主表ID
     * @return 固定区域明细信息
     */
    public List<BasePojo> queryBasePlanGeneByRelaId(String relaId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<BasePojo> list = new ArrayList<BasePojo>();
        VATPlanGene planGene = null;
        // Same query and mapping as queryPlanGeneByRelaId(String), including the unfiltered detail
        // load for each gene; only the element type of the returned list differs.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" select c_iden,c_rela_id,c_tax_type,c_cad_freq,c_tax_algo,c_tax_algo_deta,c_mt_mode,");
        sqlBuilder.append(" c_vch_tmp,c_temp_inc,c_free_tax_policy,c_jz_freq,c_interest_mode,");
        sqlBuilder.append(
            " c_free_tax_business,c_dv_dedu_type,c_dv_dedu_way,c_invert_algo,d_date, C_RESTORE_TAX, N_HDSY_RATE,c_dv_unreal_mode,c_dva_untax_type ");
        sqlBuilder.append(
            " , C_RESTORE_PRICETAX , C_DV_CONS_GUAR, C_INIT_INCOME,C_INCOME_MODE,C_SELL_COMF,C_DEDU_LOSS_BIZ,C_ZANG_ISF,C_COMF_ISF, C_DEDU_TRANS_BIZ, C_DV_YZJ_HANDLE,C_DV_NOT_TRADE_COST,C_PX_COMF,C_WTX_YZJ,C_DV_NMFSY,D_FJC_CLEAR_ZERO ");
        sqlBuilder.append(" from t_p_ao_vat_plan_gene");
        sqlBuilder.append(" where c_rela_id = ?");
        try
        {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaId);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                planGene = new VATPlanGene();
                String id = rs.getString("c_iden");
                planGene.setId(id);
                planGene.setRelaId(rs.getString("c_rela_id"));
                planGene.setTaxType(rs.getString("c_tax_type"));
                planGene.setCadFreq(rs.getString("c_cad_freq"));
                planGene.setTaxAlgo(rs.getString("c_tax_algo"));
                planGene.setTaxAlgoDeta(rs.getString("c_tax_algo_deta"));
                planGene.setMtmode(rs.getString("c_mt_mode"));
                planGene.setVchTmp(rs.getString("c_vch_tmp"));
                planGene.setTempInc(rs.getString("c_temp_inc"));
                planGene.setFreeTaxPolicy(rs.getString("c_free_tax_policy"));
                planGene.setJzfreq(rs.getString("c_jz_freq"));
                planGene.setFreeTaxBusiness(rs.getString("c_free_tax_business"));
                planGene.setInterestMode(rs.getString("c_interest_mode"));
                planGene.setTaxCost(rs.getString("c_dv_dedu_type"));
                planGene.setDeduType(rs.getString("c_dv_dedu_way"));
                planGene.setInvertAlgo(rs.getString("c_invert_algo"));
                planGene.setD_date(DateUtil.dateToString(rs.getDate("d_date"), "yyyy-MM-dd"));
                planGene.setIfRestoreTax(rs.getString("C_RESTORE_TAX"));
                planGene.setHdsyTaxRate(rs.getDouble("N_HDSY_RATE"));
                planGene.setNotMtMode(rs.getString("c_dv_unreal_mode"));
                planGene.setNotTaxBusiness(rs.getString("c_dva_untax_type"));
                planGene.setIfRestorePrice(rs.getString("C_RESTORE_PRICETAX"));
                planGene.setConsGuar(rs.getString("C_DV_CONS_GUAR"));
                planGene.setIfInitIncome(rs.getString("C_INIT_INCOME"));
                planGene.setIncomeMtMode(rs.getString("C_INCOME_MODE"));
                planGene.setSellTurnComf(rs.getString("C_SELL_COMF"));
                planGene.setDeduLossBusiness(rs.getString("C_DEDU_LOSS_BIZ"));
                planGene.setDeduTransBusiness(rs.getString("C_DEDU_TRANS_BIZ"));
                planGene.setZanGuIsF(rs.getString("C_ZANG_ISF"));
                planGene.setComfIsF(rs.getString("C_COMF_ISF"));
                planGene.setYzjHandle(rs.getString("C_DV_YZJ_HANDLE"));
                planGene.setNotTradeCost(rs.getString("C_DV_NOT_TRADE_COST"));
                planGene.setSendTurnComf(rs.getString("C_PX_COMF"));
                planGene.setWtxYzj(rs.getString("C_WTX_YZJ"));
                planGene.setFsyYearEnd(rs.getString("C_DV_NMFSY"));
                planGene.setD_FJC_CLEAR_ZERO(
                    DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd"));
                // Each gene row triggers one detail query on the open connection.
                List<VATPlanDeta> detaList = queryPlanDetaByRelaId(conn, id);
                planGene.setDetaList(detaList);
                list.add(planGene);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置基础数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据固定区域主键查询增值税方案固定区域信息，明细只取核算日期所在期间的数据
     * 
     * @param relaId 关联主表ID
     * @param accDate 核算日期
     * @return 固定区域明细信息
     */
    public List<VATPlanGene> queryPlanGeneByRelaId(String relaId, Date accDate)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<VATPlanGene> list = new ArrayList<VATPlanGene>();
        VATPlanGene planGene = null;
        // Differs from the single-argument version only in the detail load: each gene keeps just
        // the details whose range covers accDate, with ids and nvl defaults from the dated helper.
        // A gene with no covering detail is still returned with an empty list, unlike in the
        // joined map query.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" select c_iden,c_rela_id,c_tax_type,c_cad_freq,c_tax_algo,c_tax_algo_deta,c_mt_mode,");
        sqlBuilder.append(" c_vch_tmp,c_temp_inc,c_free_tax_policy,c_jz_freq,c_interest_mode,");
        sqlBuilder.append(
            " c_free_tax_business,c_dv_dedu_type,c_dv_dedu_way,c_invert_algo,d_date, C_RESTORE_TAX, N_HDSY_RATE,c_dv_unreal_mode,c_dva_untax_type ");
        sqlBuilder.append(
            " , C_RESTORE_PRICETAX , C_DV_CONS_GUAR, C_INIT_INCOME,C_INCOME_MODE,C_SELL_COMF,C_DEDU_LOSS_BIZ,C_ZANG_ISF,C_COMF_ISF, C_DEDU_TRANS_BIZ, C_DV_YZJ_HANDLE,C_DV_NOT_TRADE_COST,C_PX_COMF,C_WTX_YZJ ");

        sqlBuilder.append(" , C_DV_NMFSY,D_FJC_CLEAR_ZERO ");
        sqlBuilder.append(" from t_p_ao_vat_plan_gene");
        sqlBuilder.append(" where c_rela_id = ?");
        try
        {
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaId);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                planGene = new VATPlanGene();
                String id = rs.getString("c_iden");
                planGene.setId(id);
                planGene.setRelaId(rs.getString("c_rela_id"));
                planGene.setTaxType(rs.getString("c_tax_type"));
                planGene.setCadFreq(rs.getString("c_cad_freq"));
                planGene.setTaxAlgo(rs.getString("c_tax_algo"));
                planGene.setTaxAlgoDeta(rs.getString("c_tax_algo_deta"));
                planGene.setMtmode(rs.getString("c_mt_mode"));
                planGene.setVchTmp(rs.getString("c_vch_tmp"));
                planGene.setTempInc(rs.getString("c_temp_inc"));
                planGene.setFreeTaxPolicy(rs.getString("c_free_tax_policy"));
                planGene.setJzfreq(rs.getString("c_jz_freq"));
                planGene.setFreeTaxBusiness(rs.getString("c_free_tax_business"));
                planGene.setInterestMode(rs.getString("c_interest_mode"));
                planGene.setTaxCost(rs.getString("c_dv_dedu_type"));
                planGene.setDeduType(rs.getString("c_dv_dedu_way"));
                planGene.setInvertAlgo(rs.getString("c_invert_algo"));
                planGene.setD_date(DateUtil.dateToString(rs.getDate("d_date"), "yyyy-MM-dd"));
                planGene.setIfRestoreTax(rs.getString("C_RESTORE_TAX"));
                planGene.setHdsyTaxRate(rs.getDouble("N_HDSY_RATE"));
                planGene.setNotMtMode(rs.getString("c_dv_unreal_mode"));
                planGene.setNotTaxBusiness(rs.getString("c_dva_untax_type"));
                planGene.setIfRestorePrice(rs.getString("C_RESTORE_PRICETAX"));
                planGene.setConsGuar(rs.getString("C_DV_CONS_GUAR"));
                planGene.setIfInitIncome(rs.getString("C_INIT_INCOME"));
                planGene.setIncomeMtMode(rs.getString("C_INCOME_MODE"));
                planGene.setSellTurnComf(rs.getString("C_SELL_COMF"));
                planGene.setDeduLossBusiness(rs.getString("C_DEDU_LOSS_BIZ"));
                planGene.setDeduTransBusiness(rs.getString("C_DEDU_TRANS_BIZ"));
                planGene.setZanGuIsF(rs.getString("C_ZANG_ISF"));
                planGene.setComfIsF(rs.getString("C_COMF_ISF"));
                planGene.setYzjHandle(rs.getString("C_DV_YZJ_HANDLE"));
                planGene.setNotTradeCost(rs.getString("C_DV_NOT_TRADE_COST"));
                planGene.setSendTurnComf(rs.getString("C_PX_COMF"));
                planGene.setWtxYzj(rs.getString("C_WTX_YZJ"));
                planGene.setFsyYearEnd(rs.getString("C_DV_NMFSY"));
                planGene.setD_FJC_CLEAR_ZERO(
                    DateUtil.dateToString(rs.getDate("D_FJC_CLEAR_ZERO"), "yyyy-MM-dd"));
                List<VATPlanDeta> detaList = queryPlanDetaByRelaId(conn, id, accDate);
                planGene.setDetaList(detaList);
                list.add(planGene);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置基础数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据增值税方案固定区域主键查询核算日期所在期间的增值税方案设置明细信息
     * 
     * @param conn 连接
     * @param relaId 增值税方案固定区域主键
     * @param accDate 核算日期
     * @return 增值税方案设置明细信息
     */
    private List<VATPlanDeta> queryPlanDetaByRelaId(Connection conn, String relaId, Date accDate)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<VATPlanDeta> list = new ArrayList<VATPlanDeta>();
        VATPlanDeta planDeta = null;
        StringBuilder sqlBuilder = new StringBuilder();
        // nvl turns a NULL market code or interbank flag into a single space, the value
        // convertStrValue writes for null, so callers see ' ' however the row was stored.
        sqlBuilder.append(
            " select C_IDEN,c_tax_sec_var,c_tax_fee_code,n_tax_rate,c_tax_basis,c_inp_traout_rul,nvl(c_mkt_code,' ') as c_mkt_code,c_other_con,");
        sqlBuilder.append(
            " c_tax_sec_var_name,c_tax_fee_name,c_tax_basis_name,c_inp_traout_rul_name,c_mkt_name,");
        sqlBuilder.append(
            " d_begin,d_end,c_jt_mode,c_jt_mode_name,c_ys_mode,c_ys_mode_name,c_dt_mode,c_dt_mode_name,c_temp_inc,nvl(c_interbank_trade,' ') as c_interbank_trade,C_INTEREST_MODE,C_INTEREST_MODE_NAME ");
        sqlBuilder.append(
            " from t_p_ao_vat_plan_deta where c_rela_id = ? AND ? BETWEEN D_BEGIN AND D_END");

        try
        {
            pstmt = conn.prepareStatement(sqlBuilder.toString());
            pstmt.setString(1, relaId);
            // BETWEEN is inclusive at both ends, so details that start or end on accDate are
            // included.
            pstmt.setDate(2, YssFun.toSqlDate(accDate));
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                planDeta = new VATPlanDeta();
                planDeta.setTaxSecVar(rs.getString("c_tax_sec_var"));
                planDeta.setTaxFeeCode(rs.getString("c_tax_fee_code"));
                planDeta.setTaxRate(rs.getDouble("n_tax_rate"));
                planDeta.setTaxBasic(rs.getString("c_tax_basis"));
                planDeta.setTransferOutRule(rs.getString("c_inp_traout_rul"));
                planDeta.setMktCode(rs.getString("c_mkt_code"));
                planDeta.setOtherCondition(rs.getString("c_other_con"));
                planDeta.setTaxSecVarName(rs.getString("c_tax_sec_var_name"));
                planDeta.setTaxFeeName(rs.getString("c_tax_fee_name"));
                planDeta.setTaxBasicName(rs.getString("c_tax_basis_name"));
                planDeta.setTransferOutRuleName(rs.getString("c_inp_traout_rul_name"));
                planDeta.setMktName(rs.getString("c_mkt_name"));
                planDeta.setJtmode(rs.getString("c_jt_mode"));
                planDeta.setJtmodeName(rs.getString("c_jt_mode_name"));
                planDeta.setBeginDate(
                    DateUtil.dateToString(rs.getDate("d_begin"), "yyyy-MM-dd"));
                planDeta.setEndDate(DateUtil.dateToString(rs.getDate("d_end"), "yyyy-MM-dd"));
                planDeta.setYsmode(rs.getString("c_ys_mode"));
                planDeta.setYsmodeName(rs.getString("c_ys_mode_name"));
                planDeta.setDtmode(rs.getString("c_dt_mode"));
                planDeta.setDtmodename(rs.getString("c_dt_mode_name"));
                planDeta.setTempInc(rs.getString("c_temp_inc"));
                planDeta.setInterbank(rs.getString("c_interbank_trade"));
                // Only this overload fills the detail id, from the C_IDEN selected above.
                planDeta.setId(rs.getString("C_IDEN"));
                planDeta.setInterestMode(rs.getString("C_INTEREST_MODE"));
                planDeta.setInterestModeName(rs.getString("C_INTEREST_MODE_NAME"));
                list.add(planDeta);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new BusinessException("查询增值税方案设置明细数据失败!" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
    }

    /**
     * 查询已审核的增值税方案
     * 
     * @return 增值税方案
     */
    public List<VATPlan> queryAllPlans()
    {
        List<VATPlan> list = new ArrayList<VATPlan>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            conn = loadNewConnection();
            // Lists only audited plans (n_check_state 1) of the literal type 'AO_VAT_PLAN'. The
            // check state is filtered on but not copied into the objects, and there is no ORDER
            // BY.
            String sql = "select c_iden,c_plan_code,c_plan_name,n_check_state from t_e_exec_plan where n_check_state = 1 AND C_PLAN_TYPE = 'AO_VAT_PLAN' ";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                VATPlan vatPlan = new VATPlan();
                vatPlan.setId(rs.getString("c_iden"));
                vatPlan.setPlanCode(rs.getString("c_plan_code"));
                vatPlan.setPlanName(rs.getString("c_plan_name"));
                list.add(vatPlan);
            }
            return list;
        }
        catch (Exception ex)
        {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * 根据方案ID查询已审核的增值方案
     * 
     * @param conn 数据库连接
     * @param id 方案ID
     * @return 增值方案，未找到时为null
     */
    public VATPlan queryVatPlanById(Connection conn, String id)
    {
        VATPlan vatPlan = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            // Applies the same filters as queryAllPlans() plus the key, so an unaudited plan or
            // one of another type returns null just as a missing key does. The caller's connection
            // is used and left open.
            String sql = "select c_iden,c_plan_code,c_plan_name,n_check_state from t_e_exec_plan where n_check_state = 1 AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND C_IDEN = ? ";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, id);
            rs = pstmt.executeQuery();
            if (rs.next())
            {
                vatPlan = new VATPlan();
                vatPlan.setId(rs.getString("c_iden"));
                vatPlan.setPlanCode(rs.getString("c_plan_code"));
                vatPlan.setPlanName(rs.getString("c_plan_name"));
            }
        }
        catch (Exception ex)
        {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
        return vatPlan;
    }

    /**
     * 
     * 获取与组合方案相关的树列表信息
     * @return 方案与组合关系列表
     */
    public List<DvaItem> queryVatPlanTreeList() throws Exception
    {
        List<DvaItem> planList = new ArrayList<DvaItem>();
        StringBuffer sqlBuffer = new StringBuffer();
        // 取得组合与方案之间的树列表
        sqlBuffer.append(" SELECT V.C_PLAN_CODE, V.C_PORT_CODE, A.C_PLAN_NAME, P.C_PORT_NAME, ");
        // V_E_EXEC_PLAN_RELA supplies the plan-to-port links, and the inner joins drop any link
        // whose plan code or port code has no match in T_E_EXEC_PLAN or T_P_AB_PORT.
        sqlBuffer.append(" V.D_BEGIN, V.D_END FROM V_E_EXEC_PLAN_RELA V ");
        sqlBuffer.append(" JOIN T_E_EXEC_PLAN A ON V.C_PLAN_CODE = A.C_PLAN_CODE ");
        sqlBuffer.append(" JOIN T_P_AB_PORT P ON P.C_PORT_CODE = V.C_PORT_CODE ");
        sqlBuffer.append(" WHERE V.C_PLAN_TYPE = 'AO_VAT_PLAN' AND V.N_CHECK_STATE = 1 ");
        // Ordering by plan code keeps each plan's ports together, and the plan node is added the
        // first time its code appears, so its port children follow it directly in the list.
        sqlBuffer.append(" ORDER BY V.C_PLAN_CODE, V.C_PORT_CODE ");
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        Connection connection = null;
        // Used only as a set of plan codes already added; each key and its value are the same
        // code.
        HashMap<String, String> planCodeMap = new HashMap<String, String>();
        String planCode;
        // Top-level plan items take "[root]" as their parent code and each port item takes its
        // plan code, so the flat list describes a two-level tree. Example: rows (P1,A), (P1,B),
        // (P2,A) give P1 under [root], A and B under P1, P2 under [root], then A under P2.
        String rootCodeP = "[root]";
        DvaItem dvaItem = null;
        DvaItem dvaItemPort = null;
        try
        {
            connection = loadNewConnection();
            pst = connection.prepareStatement(sqlBuffer.toString());
            resultSet = pst.executeQuery();
            while (resultSet.next())
            {
                planCode = resultSet.getString("C_PLAN_CODE");
                // 第一层为方案
                if (!planCodeMap.containsKey(planCode))
                {
                    // Records the code so later rows of the same plan add only a port node.
                    planCodeMap.put(planCode, planCode);
                    dvaItem = new DvaItem();
                    dvaItem.setC_DVA_ITEM_CODE_P(rootCodeP);
                    dvaItem.setC_DVA_ITEM_CODE(planCode);
                    dvaItem.setC_DVA_ITEM_NAME(resultSet.getString("C_PLAN_NAME"));
                    planList.add(dvaItem);
                    // 第二层为组合
                    dvaItemPort = new DvaItem();
                    dvaItemPort.setC_DVA_ITEM_CODE_P(planCode);
                    dvaItemPort.setC_DVA_ITEM_CODE(resultSet.getString("C_PORT_CODE"));
                    dvaItemPort.setC_DVA_ITEM_NAME(resultSet.getString("C_PORT_NAME"));
                    planList.add(dvaItemPort);
                }
                else
                {
                    // 第二层为组合
                    dvaItemPort = new DvaItem();
                    dvaItemPort.setC_DVA_ITEM_CODE_P(planCode);
                    dvaItemPort.setC_DVA_ITEM_CODE(resultSet.getString("C_PORT_CODE"));
                    dvaItemPort.setC_DVA_ITEM_NAME(resultSet.getString("C_PORT_NAME"));
                    planList.add(dvaItemPort);
                }
            }
            return planList;
        }
        catch (Exception e)
        {
            // The exception is rethrown unchanged, as the throws Exception clause allows, and
            // finally still closes the result set, statement and connection.
            throw e;
        }
        finally
        {
            // Resources are closed through DbFun's static helpers, and the SQL buffer is cleared
            // afterwards.
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(connection);
            StringUtil.clearStringBuffer(sqlBuffer);
        }

    }

    /**
     * 
     * 校验核算起始日期与方案日期是否匹配
     * @param portCodes 组合代码
     * @param startDate 核算起始日期
     * @param endDate 核算截止日期
     * @return 日期不在方案期间内的组合
     */
    public String checkAct(String portCodes, Date startDate, Date endDate)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // 先存放sql，查询后清空并存放校验结果
        StringBuffer strBuffer = new StringBuffer();
        Connection conn = null;
        PortCache portCache = null;
        Port port = null;
        try
        {
            // The port cache is fetched first, only to turn flagged port codes into names for the
            // report.
            portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            // The code string is trimmed with StringUtil.delLastSplitMark, then toCodeList strips
            // quotes, spaces and empty pieces before the list is bound as an array.
            portCodes = StringUtil.delLastSplitMark(portCodes, VocabularyConsts.comma);
            strBuffer.append(" SELECT NVL(F.C_PORT_CODE, ' ') AS C_PORT_CODE, F.C_PLAN_CODE, ");
            strBuffer.append(" F.D_BEGIN, F.D_END FROM ( ");
            // RANK by D_BEGIN descending within each port keeps the plan link that starts latest,
            // so each port is checked against its most recent audited AO_VAT_PLAN period. Links
            // sharing that latest D_BEGIN all get rank 1 and are each checked. A port with no
            // audited link returns no row and is never reported.
            strBuffer.append(" SELECT V.*, RANK() OVER (PARTITION BY C_PORT_CODE ORDER BY D_BEGIN DESC ) AS RNUM ");
            strBuffer.append(" FROM V_E_EXEC_PLAN_RELA V ");
            strBuffer.append(" WHERE V.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            strBuffer.append(" AND V.C_PLAN_TYPE = 'AO_VAT_PLAN' AND V.N_CHECK_STATE = 1 ) F ");
            strBuffer.append(" WHERE F.RNUM = 1 ");
            conn = loadNewConnection();
            pstmt = conn.prepareStatement(strBuffer.toString());
            pstmt.setArray(1, DbFun.sqlOverLongCondition(toCodeList(portCodes), conn));
            rs = pstmt.executeQuery();
            StringUtil.clearStringBuffer(strBuffer);
            while (rs.next())
            {
                // A port is flagged when any of the four dateDiff tests puts startDate or endDate
                // on the wrong side of the period's D_BEGIN or D_END. A port with several rank-1
                // rows can appear once for each row that fails.
                if (YssFun.dateDiff(startDate, rs.getDate("D_BEGIN")) > 0
                    || YssFun.dateDiff(startDate, rs.getDate("D_END")) < 0
                    || YssFun.dateDiff(endDate, rs.getDate("D_BEGIN")) > 0
                    || YssFun.dateDiff(endDate, rs.getDate("D_END")) < 0)
                {

                    // The name comes from the port cache; without a cache entry only the code goes
                    // between the brackets.
                    port = portCache.getCacheByKey(rs.getString("C_PORT_CODE"));
                    if (port != null)
                    {
                        // Each flagged port is written as BRACKET_L, the code, an underscore, the
                        // cached name and BRACKET_R, followed by the Blank separator. An empty
                        // result means no checked port failed.
                        strBuffer.append(VocabularyConsts.BRACKET_L).append(rs.getString("C_PORT_CODE"));
                        strBuffer.append("_").append(port.getC_PORT_NAME())
                            .append(VocabularyConsts.BRACKET_R);
                    }
                    else
                    {
                        strBuffer.append(VocabularyConsts.BRACKET_L).append(rs.getString("C_PORT_CODE"))
                            .append(VocabularyConsts.BRACKET_R);
                    }
                    strBuffer.append(VocabularyConsts.Blank);
                }
            }
        }
        catch (Exception ex)
        {
            // Errors are logged and rethrown, so the caller never receives a partial result.
            logger.log("核算日期是否在增值税期间内检查失败！", ex);
            throw new BusinessException("核算日期是否在增值税期间内检查失败！" + ex.getMessage(), ex);

        }
        finally
        {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
        // Returned after finally has released the connection; the buffer now holds only the report
        // built in the loop.
        return strBuffer.toString();
    }

    /**
     * 将逗号分隔的代码串（可带单引号）整理为逗号分隔的代码列表
     * @param codes 代码串
     * @return 代码列表
     */
    private String toCodeList(String codes)
    {
        StringBuilder builder = new StringBuilder();
        if (codes == null)
        {
            // A null input returns an empty string before any splitting.
            return "";
        }
        // Example: "'A', 'B' ,,C" splits into "'A'", " 'B' ", "" and "C"; trimming and quote
        // stripping give A and B, the empty piece is skipped, and the result is "A,B,C".
        for (String code : codes.split(","))
        {
            String value = code.trim();
            // Quotes are stripped only when both ends carry one, so "''" becomes empty and is
            // skipped, while a lone "'" of length 1 is kept as it is. The inner text is trimmed
            // again, so "' A '" gives A.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
            {
                value = value.substring(1, value.length() - 1).trim();
            }
            if (value.length() == 0)
            {
                continue;
            }
            // A comma goes in before every value but the first, so skipped pieces never leave a
            // leading, trailing or doubled comma.
            if (builder.length() > 0)
            {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
