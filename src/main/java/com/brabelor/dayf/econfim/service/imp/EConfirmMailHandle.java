/*
 * Turns e-confirm rows into mail send plans, with at most one SendPolicy per portfolio.
 * getSendDateScop fetches all "FrAststat" mail policies for the rows' portfolios in one call. For
 * each portfolio it picks a FrAststatMailPolicy whose port list contains that portfolio and whose
 * C_CL_FSCL is "CL_GLRCL", loads its holiday calendar, and caches the policy, holidays and plan
 * under funCode_portCode. Each row's business date then passes the policy's begin/end check and
 * goes to sendDateScop, which, for auto-send policies, chooses a date rule by SendCycle and
 * appends to the plan's first date list.
 */
package com.brabelor.dayf.econfim.service.imp;

import com.ibm.icu.util.Calendar;
import com.brabelor.communicationProtocol.support.mail.policy.pojo.BaseMailPolicy;
import com.brabelor.communicationProtocol.support.mail.policy.service.IMailPolicyService;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.AssertUtil;
import com.brabelor.framework.util.ConvertTypeUtil;
import com.brabelor.framework.util.EnumUtil;
import com.brabelor.platform.support.hday.service.IHdayService;
import com.brabelor.uco.support.comm.pojo.EConfirm;
import com.brabelor.uco.support.cp.mail.econfirm.SendPolicy;
import com.brabelor.uco.support.cp.mail.fraststat.FrAststatMailPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EConfirmMailHandle {
	/**
	 * 获取发送信息--，根据邮件设置和日期的范围设置，获取最终的日期
	 */
	public List<SendPolicy> getSendDateScop(String funCode,List<EConfirm> eConfirms) {
		//根据组合代码获取策略数据（日期和方式）
		//再根据方式判断在邮件策略开始结束日期范围内需要发送的日期
		IHdayService hdayService = YssServiceFactory.getInstance()
				.getSingletonService(IHdayService.class);
		IMailPolicyService mailPolicyService = YssServiceFactory.getInstance()
				.getSingletonService(IMailPolicyService.class);
		//mailPolicyMap用于存储不同业务每个组合对应的策略数据，其中key为FunCode_Portcode，value为邮件策略数据
		Map<String, FrAststatMailPolicy> mailPolicyMap = new HashMap<String, FrAststatMailPolicy>();
		//存储每个组合对应的节假日
		Map<String,List<Date>> holidayMap = new HashMap<String, List<Date>>();
		//用于存储不同业务每个组合对应的策略最终结果数据，组合代码和结果对应，其中key为组合代码(FunCode_Portcode)
		Map<String, SendPolicy> sendPolicyMap = new HashMap<String, SendPolicy>();
		//存放返回的列表数据
		List<SendPolicy> sendPolicyList = new ArrayList<SendPolicy>();

		
		
		// A portfolio with several rows appears several times in this list.
		List<String> portList = new ArrayList<String>();
		for (EConfirm eConfirm : eConfirms) {
			portList.add(eConfirm.getC_PORT_CODE());
		}
		//获取这些组合的资产净值邮件策略
		List<BaseMailPolicy> policyList = mailPolicyService
				.getPoliciesByFunAndPropInfo("FrAststat",
						FrAststatMailPolicy.class.getSimpleName(),
						"C_PORT_LIST", portList);
		
		
		//循环获取每个组合对应的邮件策略，最后生成发送策略数据
		for (EConfirm eConfirm : eConfirms) {
			String portCode = eConfirm.getC_PORT_CODE();
			//缓存键（防重复）
			String key = new StringBuilder(String.valueOf(funCode)).append("_").append(portCode)
					.toString();
			//防重复
			FrAststatMailPolicy mailPolicy = mailPolicyMap.get(key);
			//防重复
			List<Date> holiday = holidayMap.get(key);
			//防重复
			SendPolicy sendPolicy = sendPolicyMap.get(key);
			// Only the first confirmation of a portfolio marks the plan new; each SendPolicy is
			// added to the result list at most once, when it first has dates.
			boolean isNew = false;
			if (mailPolicy == null) {
				try {
					// The first qualifying policy in list order wins, and later matches for the
					// same portfolio are ignored.
					for (BaseMailPolicy base : policyList) {
						if (!(base instanceof FrAststatMailPolicy)) {
							continue;
						}
						FrAststatMailPolicy tmpMailPo = (FrAststatMailPolicy) base;
						if (tmpMailPo.getC_PORT_LIST() == null //组合列表为空或不包含当前组合的策略跳过
								|| !tmpMailPo.getC_PORT_LIST().contains(
										portCode)) {
							continue;
						}
						//判断此邮件策略中的参考资产净值是否为空以及是否为CL_GLRCL
						if (!StringUtil.IsNullOrEmpty(tmpMailPo.getC_CL_FSCL())
								&& "CL_GLRCL".equals(tmpMailPo
										.getC_CL_FSCL())) {
							mailPolicy = tmpMailPo;
							break;
						}
					}

					
					// No qualifying policy means the row is skipped and nothing is cached, so a
					// later row of the same portfolio repeats the search.
					if (mailPolicy == null) {
						continue;
					}
					mailPolicyMap.put(key, mailPolicy);
					String c_HDAY_CODE = mailPolicy.getC_HDAY_CODE();
					if (c_HDAY_CODE != null
							&& !"".equals(c_HDAY_CODE.trim())) {
						holiday = hdayService.getHoidayByCode(c_HDAY_CODE);
					}
					// An empty list stands in when there is no calendar code or the lookup returns
					// null, so the later contains checks never see null.
					if (holiday == null) {
						holiday = Collections.emptyList();
					}
					holidayMap.put(key, holiday);
					sendPolicy = new SendPolicy();
					sendPolicy.setPortCode(portCode);
					sendPolicyMap.put(key, sendPolicy);
					isNew = true;
				} catch (Exception e) {
					// Any failure during lookup is rethrown as a YssRuntimeException that carries
					// only the message text.
					throw new YssRuntimeException(e.getMessage());
				}
			}

			//判断日期范围，在范围内执行策略设置
			String d_BIZ_DATE = eConfirm.getD_BIZ_DATE();
			Date beginDate = null;
			try {
				// The parsed business date is the only date passed on; the end argument is null,
				// so the range is that single day.
				beginDate = YssFun.toDate(d_BIZ_DATE, "yyyy-MM-dd");
				String d_BEGIN_DATE = mailPolicy.getD_BEGIN_DATE();

				//开始日期大于当前日期的策略不处理
				if (d_BEGIN_DATE != null
						&& !"".equals(d_BEGIN_DATE.trim())) {
					Date begin = YssFun.toDate(d_BEGIN_DATE, "yyyy-MM-dd");
					// The window is checked against the current time, not the business date. A
					// policy that starts in the future skips the row, but its cache entries stay
					// in place.
					if (begin.after(new Date())) {
					continue;
				}
				}
				//结束日期当天结束前于当前日期的策略不处理
				String d_END_DATE = mailPolicy.getD_END_DATE();
				if (d_END_DATE != null
						&& !"".equals(d_END_DATE.trim())) {
					Date end = YssFun.toDate(d_END_DATE, "yyyy-MM-dd");
					// The end is moved to 23:59:59.000 of its own day, so the policy still counts
					// as active for the whole of its last day.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(end);
					calendar.set(Calendar.HOUR_OF_DAY, 23);
					calendar.set(Calendar.SECOND, 59);
					calendar.set(Calendar.MINUTE, 59);
					calendar.set(Calendar.MILLISECOND, 0);
					// 若结束日期小于当前日期则不处理
					if (calendar.getTime().before(new Date())) {
					continue;
				}
				}
			} catch (Exception e) {
				throw new YssRuntimeException(e.getMessage());
			}

			//根据策略确定发送日期
			sendDateScop(mailPolicy,sendPolicy,holiday,beginDate,null);
			// Later rows of the same portfolio add dates to the same plan, which is added to the
			// list once it first has dates.
			if (sendPolicy.getDateScops() != null
					&& sendPolicy.getDateScops().size() > 0
					&& sendPolicy.getDateScops().get(0).size() > 0
					&& !sendPolicyList.contains(sendPolicy)) {
				sendPolicyList.add(sendPolicy);
			}
		}
		return sendPolicyList;
	}

	/**
	 * 根据邮件策略和日期范围判断，评估需要发送的日期范围
	 * @param mailPolicy 邮件策略
	 * @param sendPolicy 返回结果集
	 */
	private SendPolicy sendDateScop(FrAststatMailPolicy mailPolicy,SendPolicy sendPolicy,List<Date> holiday,Date date_begin,Date date_end) {
		// A null end falls back to the begin date, giving days = 0. Each helper loops with i <=
		// days, so the range is inclusive. The date list is created on first use and shared by all
		// of the plan's rows.
		if (mailPolicy.getN_AUTO_SEND() == 1) {// 自动发送
			if(date_end==null){
				date_end = date_begin;
			}
			int days = YssFun.dateDiff(date_begin, date_end);
			int n_CYCLE = mailPolicy
					.getN_CYCLE();
			String c_SCOPE = mailPolicy.getC_SCOPE();
			// N_CYCLE is mapped to a SendCycle by its code: 1 daily, 2 weekly, 3 month start, 4
			// month end.
			SendCycle cycle = EnumUtil.getEnumByCode(SendCycle.class,n_CYCLE);
			sendPolicy.setMailPolicy(mailPolicy);
			if(sendPolicy.getDateScops() == null){
				sendPolicy.setDateScops(new ArrayList<List<Date>>());
				List<Date> send = new ArrayList<Date>();
				sendPolicy.getDateScops().add(send);
			}
			//判断执行周期 1 本日 2 本周 3 本月首日 4 本月末日
			switch (cycle) {
			//本日：根据节假日排除后的连续每天都需要发送
			case DAILY:
				return daily(sendPolicy, holiday, date_begin, days);
			case WEEKLY:
				//本周，c_SCOPE字段存储1到7，以|分隔
				return weekly(sendPolicy, c_SCOPE, holiday, date_begin, days);
			case MONTH_START: 
				return monthStart(sendPolicy, date_begin, days);
			case MONTH_END: 
				return monthEnd(sendPolicy, date_begin, days);
			}
		}
		return null;
	}
	

	/**
	 * c_SCOPE lists weekday numbers separated by "|". Dates are added only on the largest listed
	 * weekday, and then every listed day of that week is added unless it is a holiday. For
	 * example, with "1|3|5" and a one-day range on a day numbered 5, days 1, 3 and 5 of that week
	 * are added; on a day numbered 3, nothing is added.
	 */
	private SendPolicy weekly(SendPolicy sendPolicy, String c_SCOPE,
			List<Date> holiday,Date date_begin, int days) {
		if(AssertUtil.isNotEmpty(c_SCOPE)){
			String[] split = c_SCOPE.split("\\|");
			Integer[] scops = ConvertTypeUtil
					.toIntegerArray(split, 0);
			int max = 0;
			for (Integer week : scops) {
				if (week > max) {
					max = week;
				}
			}
			List<Date> send = sendPolicy.getDateScops().get(0);
			for (int i = 0; i <= days; i++) {
				Date plusDays = YssFun
						.addDay(date_begin, i);
				int day = YssFun
						.getWeekDay1to7(plusDays);
				//1 2 3 4 5 6 7
				Date monday = YssFun.addDay(
						plusDays, -(day - 1));
				if (day == max) {
					// If the trigger day itself is a holiday, the method returns at once and adds
					// nothing for that week or any later day.
					if (holiday.contains(plusDays)) {
						return sendPolicy;
					}
					for (Integer week : scops) {
						Date addDay = YssFun.addDay(
								monday, week - 1);
						if (!holiday
								.contains(addDay)) {
							send.add(addDay);
						}
					}
				}
			}
			return sendPolicy;
		}
		return sendPolicy;
	}

	/**
	 * Adds every day of the inclusive range that is not a holiday, matching by Date equality; a
	 * one-day range adds the business date unless it is a holiday.
	 */
	private SendPolicy daily(SendPolicy sendPolicy, List<Date> holiday,
			Date date_begin, int days) {
		List<Date> send = sendPolicy.getDateScops().get(0);
		for (int i = 0; i <= days; i++) {
			Date scopDate = YssFun.addDay(date_begin, i);
			if (!holiday.contains(scopDate)) {
				send.add(scopDate);
			}
		}
		return sendPolicy;
	}

	/**
	 * Adds each first-of-month day in the range; holidays are not consulted here.
	 */
	private SendPolicy monthStart(SendPolicy sendPolicy, Date date_begin, int days) {
		List<Date> send = sendPolicy.getDateScops().get(0);
		for (int i = 0; i <= days; i++) {
			Date scopDate = YssFun.addDay(date_begin, i);
			int day = YssFun.getDay(scopDate);
			if (1 == day) {
				send.add(scopDate);
				// Together with the loop's i++, this jumps 28 days ahead, the length of the
				// shortest month, so the next first of month cannot be passed. For example, a
				// February 1st in a 28-day February leads straight to March 1st.
				i = i + 27;
			}
		}
		return sendPolicy;
	}
	/**
	 * Adds each day whose day-of-month equals the month's last day, then jumps 28 days as
	 * monthStart does. For example, 31 January jumps to 28 February, which matches in a 28-day
	 * year; in a 29-day year the next iteration reaches the 29th instead.
	 */
	private SendPolicy monthEnd(SendPolicy sendPolicy, Date date_begin, int days) {
		List<Date> send = sendPolicy.getDateScops().get(0);
		for (int i = 0; i <= days; i++) {
			Date scopDate = YssFun.addDay(date_begin, i);
			int day = YssFun.getDay(scopDate);
			int endOfMonth = YssFun.endOfMonth(scopDate);
			if (endOfMonth == day) {
				send.add(scopDate);
				i = i + 27;
			}
		}
		return sendPolicy;
	}

}
