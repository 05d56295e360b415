package com.brabelor.fina.mgr.process.service;

import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;
import java.util.HashMap;

/**
 * Description: 会计处理接口类(包括，凭证审核，凭证检查...等) <br>
 */
public interface IProcessService extends IServiceBus{
	/**
	 * Description: 检查凭证得出是手工凭证还是自动凭证   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkVchWay(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 检查凭证制作时间大于审核时间是否为1   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkVchDateTime(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 检查凭证分录数与与凭证实际数不等的数是否为0   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkFLNum(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 凭证不为分类科目中是否有分类科目   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkFLKmIsDetail(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 数量金额可输入科目数量与金额均为0   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkMoneyAndAmount(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 凭证科目为空总数为0   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkVchKmIsNull(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 凭证辅助类型的辅助数字都要录入   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkVchKmFzNoTNull(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 凭证科目每笔分录全部录入往来类型（借或贷）   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String checkVchKmDC(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 将所有分录按日期排列后再重新生成分录号   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String sortVchNum(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 凭证审核/未审核   <br>
	 * @param  cPortCode 组合代码
	 * @param  dStartDate 开始日期
	 * @param  dEndDate 结束日期
	 * @return
	 */
	String AuditVch(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	/**
	 * Counterpart of AuditVch over the same portfolio and date range, reversing the audit state.
	 */
	String UnAuditVch(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 初始化科目月对应科目日总帐期间数和凭证表总帐期间数一致性检查  <br>
	 * @param portCode 组合代码
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param ben_Record
	 * @return
	 * @throws Exception
	 */
	String VchCheck(String portCode, Date startDate, Date endDate, BEN_RECORD ben_Record) throws Exception;
	/**
	 * Description: 凭证检查新方法   <br>
	 * @param cPortCode 组合代码
	 * @param dStartDate 开始日期
	 * @param dEndDate 结束日期
	 * @return
	 * @throws Exception
	 */
	String VchCheckNew(String cPortCode,Date dStartDate,Date dEndDate,AccountLogNew pftMgrLog,HashMap<String,HashMap<String,Integer>> hmDaeLevel, String planCode)throws Exception;
	
	/**
	 * Description: 凭证凭证主要内容为空检查  <br>
	 * @param cPortCode 组合代码
	 * @param dStartDate 开始日期
	 * @param dEndDate 结束日期
	 * @return
	 * @throws Exception
	 */
	String checkVchPzIsNull(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	
	/**
	 * Description: 将科目日、月总帐数据进行平衡关系检查，如发现不平生成异常日志以备查询  <br>
	 * @param cPortCode 组合代码
	 * @param dStartDate 开始日期
	 * @param dEndDate 结束日期
	 * @return
	 * @throws Exception
	 */
	String SumAstatat(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
	/**
	 * 资产负债表校验
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 */
	String checkDifAmount(String cPortCode,Date dStartDate,Date dEndDate);
	
	/**
	 * Takes dates as "yyyy-MM-dd" strings rather than Date objects; see the implementation for
	 * parse failures.
	 */
	String aststatCheckDifAmont(String cPortCode,String dStartDate,String dEndDate);
	
	/**
	 * Description:  生成凭证的所有人员是否是否一致时生成错误信息的校验
	 * <br>
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return 返回在2个不同的人生成相同的一条凭证或无人员产生的凭证
	 * @throws Exception
	 */
  String checkVchUser(String cPortCode,Date dStartDate,Date dEndDate) throws Exception;
}
