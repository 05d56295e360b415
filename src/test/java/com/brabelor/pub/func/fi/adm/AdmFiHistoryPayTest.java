/*
 * Seeds one audited XCFE bond B1 accruing from 2024-06-03 to 2024-06-30. It builds a pay-factor
 * bean for B1 with weekly frequency and the DT_NA_WD assurance code, then runs history pay
 * generation for 2024-06-03. The check reads T_D_SV_FI_PAY and expects more than one row for B1.
 */
package com.brabelor.pub.func.fi.adm;

import static org.junit.Assert.assertTrue;

import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.func.fi.pojo.FiPayFactorBean;
import com.brabelor.pub.util.TestRows;

import java.text.SimpleDateFormat;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdmFiHistoryPayTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:admFiHistoryPayTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    /**
     * The test fails rather than hangs if generation does not return within 20 seconds.
     */
    @Test(timeout = 20000)
    public void weeklyBondWithWorkingDayGuaranteeIsGenerated() throws Exception {
        TestRows.sql("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_MKT_CODE, D_AI_BEGIN, D_AI_END, N_CHECK_STATE)"
                + " VALUES ('1', 'B1', 'Bond 1', 'XCFE', DATE '2024-06-03', DATE '2024-06-30', 1)");
        // One formatter parses every date. SimpleDateFormat is lenient by default.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        FiPayFactorBean factor = new FiPayFactorBean();
        factor.setSecCode("B1");
        factor.setMarket("XCFE");
        factor.setIssueFaceValue(100);
        factor.setCouponRate(3);
        // Weekly pay over the four weeks of June 2024 is what the count above one expects.
        factor.setPayFrequency("FI_1W");
        factor.setBondBeginDate(fmt.parse("2024-06-03"));
        // The bean's bond dates match the seeded D_AI_BEGIN and D_AI_END.
        factor.setBondEndDate(fmt.parse("2024-06-30"));
        factor.setLicaiBeginDate(fmt.parse("1900-01-01"));
        factor.setC_DV_ASSURE("DT_NA_WD");
        // A fresh log and record are passed with user code u1, and only the generated rows are
        // checked.
        new AdmFiHistoryPay(fmt.parse("2024-06-03")).generateFiHistoryPayData(Collections.singletonList(factor),
                new PubInitExecuteDetailLog(), new BEN_RECORD(), "u1");
        // The check is more than one row, not an exact count, so the test does not pin down how
        // the month is split.
        assertTrue(TestRows.count("SELECT COUNT(*) FROM T_D_SV_FI_PAY WHERE C_SEC_CODE = 'B1'") > 1);
    }
}
