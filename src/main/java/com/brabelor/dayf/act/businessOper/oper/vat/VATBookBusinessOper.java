/*
 * Rebuilds the output-VAT detail books for one port and accounting date. It first clears the
 * transfer, valuation and interest book rows of each book kind that is not locked, then runs three
 * book operators in a fixed order: transfer, valuation, then interest. Each operator shares this
 * operator's database connection, accounting parameters and business element. It then resolves the
 * VAT plan tied to the port and queries that plan's general and detail settings. The voucher
 * number passed in is returned unchanged on every path.
 */
package com.brabelor.dayf.act.businessOper.oper.vat;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook.IncomeBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook.TransBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook.ValuationBookOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Deprecated, but still a working AbEntityOper whose businessOper runs the full book rebuild
 * described above.
 */
@Deprecated
public class VATBookBusinessOper extends AbEntityOper {

    public VATBookBusinessOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Deletion runs before the three book operators, so the books generated below replace the
     * earlier rows only for kinds that are not locked.
     */
    @Override
    public int businessOper(int voucherNum) throws Exception {
        //锁定期间的数据不做删除
        deleteBooks();

        //生成转让增值税纳税明细表
        TransBookOper transBookOper = new TransBookOper(port, accDate);
        // Before its businessOper is called, each sub-operator gets the same connection,
        // accounting parameters and business element as this operator, so all three write on one
        // connection; initVariable is given null as its second argument.
        transBookOper.setDbConn(getDbConn());
        transBookOper.actParams = this.actParams;
        transBookOper.initVariable(businessElement, null);
        transBookOper.businessOper(voucherNum);

        //生成估值增值税纳税明细表
        ValuationBookOper valuationBookOper = new ValuationBookOper(port, accDate);
        valuationBookOper.setDbConn(getDbConn());
        valuationBookOper.actParams = this.actParams;
        valuationBookOper.initVariable(businessElement, null);
        valuationBookOper.businessOper(voucherNum);

        //生成利息增值税纳税明细表
        IncomeBookOper incomeBookOper = new IncomeBookOper(port, accDate);
        incomeBookOper.setDbConn(getDbConn());
        incomeBookOper.actParams = this.actParams;
        incomeBookOper.initVariable(businessElement, null);
        incomeBookOper.businessOper(voucherNum);

        IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
        String planRelaId = null;
        // The plan is looked up by port and date first, and only if that yields null is
        // queryPlanIdByDatCode tried with the port code alone.
        planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
        if (planRelaId == null) {
            planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }
        // When neither lookup finds a plan, a warning is added to detailLog and the method returns
        // early, after the books have already been regenerated.
        if (planRelaId == null) {
            VATUtils.addWarnLog(port, detailLog);
            return voucherNum;
        }

        IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
        // Each query result is an array: element 0 holds the plan's general settings and element 1
        // a map keyed by two string levels down to VATPlanDeta; JR and DK are queried separately.
        Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
        VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
        HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];

        Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);
        VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];
        HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];

        return voucherNum;
    }

    /**
     * Returns the lock list, extended with the code of each book kind found locked.
     */
    private List<String> deleteBooks() throws SQLException {
        List<String> lockList = VATUtils.getLockList(port, accDate);
        VatOutputBookDao vatOutputBookDao = new VatOutputBookDao(getDbConn());
        //若非锁定状态，清除之前生成的底表数据
        if (!VATUtils.isLock(port, accDate, VocabularyConsts.GZ, lockList)) {
            // When the GZ kind is not locked, the XXS_ZG transfer rows are deleted.
            vatOutputBookDao.deleteTranfer(port, accDate, VocabularyConsts.XXS_ZG);
        } else {
            // A locked kind's code is appended to lockList, and that same list is passed to the
            // later isLock checks.
            lockList.add(VocabularyConsts.GZ);
        }

        if (!VATUtils.isLock(port, accDate, VocabularyConsts.JR, lockList)) {
            vatOutputBookDao.deleteTranfer(port, accDate, VocabularyConsts.XXS_QD);
        } else {
            lockList.add(VocabularyConsts.JR);
        }

        if (!VATUtils.isLock(port, accDate, VocabularyConsts.LX, lockList)) {
            vatOutputBookDao.deleteIncome(port, accDate);
        } else {
            lockList.add(VocabularyConsts.LX);
        }
        return lockList;
    }
}
