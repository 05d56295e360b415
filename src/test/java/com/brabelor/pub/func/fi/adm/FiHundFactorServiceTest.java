/*
 * Seeds one audited bond B1 with a single audited pay period covering 2024, coupon rate 3 and
 * N_REM_COR 100, plus an unaudited pre-stock row for B1. It then asks FiHundFactorService for B1's
 * interest factors on 2024-06-03.
 */
package com.brabelor.pub.func.fi.adm;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import java.text.SimpleDateFormat;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class FiHundFactorServiceTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fiHundFactorServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    @Test
    public void uncheckedPreStockRowAddsNoFactor() throws Exception {
        // The pre-stock row has check state 0, which the test name says must add no factor.
        TestRows.sql("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, N_CHECK_STATE) VALUES ('1', 'B1', 'Bond 1', 'ZQ_QY', 1)",
                "INSERT INTO T_D_SV_FI_PAY (C_IDEN, C_SEC_CODE, D_ADJ, D_BEGIN, D_END, N_COUP_RATE, N_REM_COR, N_CHECK_STATE)"
                        + " VALUES ('1', 'B1', DATE '2024-01-01', DATE '2024-01-01', DATE '2024-12-31', 3, 100, 1)",
                "INSERT INTO T_D_MP_PRE_STOCK (C_IDEN, C_SEC_CODE, N_CHECK_STATE) VALUES ('1', 'B1', 0)");
        // Exactly one entry under B1 means the unaudited pre-stock row added nothing beside the
        // pay period.
        assertEquals(1, new FiHundFactorService().queryFiHundIntFactors(Collections.singletonList("B1"),
                new SimpleDateFormat("yyyy-MM-dd").parse("2024-06-03"), new PubInitExecuteDetailLog(), new BEN_RECORD()).get("B1").size());
    }
}
