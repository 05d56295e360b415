/*
 * Moves products through their lifecycle by rewriting the product status of the matching
 * portfolios, writes income carry-over rows, and turns reminder policies into reminder messages.
 * Each confirm method sets the next status and its cx-prefixed undo sets the one before, for
 * example dqqrChange sets PS5 and cxdqqrChange returns it to PS4. All of them end in changeState,
 * which updates the rows and then builds the save message. Database work goes through the single
 * ProductDao built in the constructor.
 */
package com.brabelor.pdmgr.pd.product.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.pdmgr.pd.product.dao.ProductDao;
import com.brabelor.pdmgr.pd.product.dao.ProductSqlBuilder;
import com.brabelor.pdmgr.pd.product.service.IProductService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

import dataservice.comm.pojo.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 产品管理：产品生命周期各环节的确认与撤销（改组合的产品状态）、收益结转、产品提醒。
 * 产品状态：PS1 新建，PS2 审批，PS3 销售，PS4 起息，PS5 到期，PS6 清算。
 */
public class ProductService extends ServiceBus<ProductService> implements IProductService {

	public static final String PS_NEW = "PS1";
	public static final String PS_SP = "PS2";
	public static final String PS_XS = "PS3";
	public static final String PS_QX = "PS4";
	public static final String PS_DQ = "PS5";
	public static final String PS_QS = "PS6";

	private ProductDao serviceDao = null;

	public ProductService() throws Exception {
		// The DAO is also stored in the inherited dao field, so the base ServiceBus methods and
		// this class work through the same instance.
		serviceDao = new ProductDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ProductSqlBuilder());
		this.dao = serviceDao;
	}

	/**
	 * Updates the status for the whole list in one DAO call, then reports the product codes; with
	 * a null list the reported code list is empty.
	 */
	private String changeState(List<Product> productList, String state) {
		serviceDao.updatePortStatusByPdCode(productList, state);
		List<String> codes = new ArrayList<String>();
		if (productList != null) {
			for (Product product : productList) {
				codes.add(product.getC_PD_CODE());
			}
		}
		return ReturnInfoGenerator.getSaveOKStr(menuId, codes);
	}

	@Override
	public String spqrChange(List<Product> productList) {
		return changeState(productList, PS_SP);
	}

	@Override
	public String cxspqrChange(List<Product> productList) {
		return changeState(productList, PS_NEW);
	}

	@Override
	public String xsqrChange(List<Product> productList) {
		return changeState(productList, PS_XS);
	}

	@Override
	public String cxxsqrChange(List<Product> productList) {
		return changeState(productList, PS_SP);
	}

	@Override
	public String qxqrChange(List<Product> productList) {
		return changeState(productList, PS_QX);
	}

	@Override
	public String cxqxqrChange(List<Product> productList) {
		return changeState(productList, PS_XS);
	}

	@Override
	public String dqqrChange(List<Product> productList) {
		return changeState(productList, PS_DQ);
	}

	@Override
	public String cxdqqrChange(List<Product> productList) {
		return changeState(productList, PS_QX);
	}

	/**
	 * 清算确认：记录各产品的清算日期后改为清算状态
	 */
	@Override
	public String qsqrChange(List<Product> productList, String operType) {
		// Clear dates are written product by product first; the status change for the whole list
		// comes last.
		if (productList != null) {
			for (Product product : productList) {
				serviceDao.updatePortClearDateByPdCode(product);
			}
		}
		return changeState(productList, PS_QS);
	}

	@Override
	public String cxqsqrChange(List<Product> productList) {
		return changeState(productList, PS_DQ);
	}

	@Override
	public Product queryProductByCode(String productCode) {
		return serviceDao.queryProductByCodeDao(productCode);
	}

	/**
	 * 应付投资者收益：产品起息日的各分级收益率（分级序号,收益率）
	 */
	@Override
	public List<String> yftzzsy(Product pojo) {
		try {
			// The start date is converted to a SQL date for the query; any failure, including that
			// conversion, is logged and rethrown unchecked with the original as its cause.
			return serviceDao.yftzzsy(pojo.getC_PD_CODE(), YssFun.toSqlDate(pojo.getD_BEGIN()));
		} catch (Exception e) {
			logger.log("查询应付投资者收益失败", e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 收益结转：每行先删除产品当日的收益结转数据，再写入
	 */
	@Override
	public String szjz(List<HashMap<String, String>> returunList) {
		if (returunList != null) {
			for (HashMap<String, String> map : returunList) {
				// This Product serves only as the key for the delete: its code comes from
				// c_port_code and its D_END holds the row's d_date.
				Product product = new Product();
				product.setC_PD_CODE(map.get("c_port_code"));
				product.setD_END(map.get("d_date"));
				// Deleting before inserting keeps a rerun for the same product and day from
				// stacking new rows on top of the old ones.
				serviceDao.delSYJZ(product);
				serviceDao.szjz(map);
			}
		}
		return ReturnInfoGenerator.getSaveOKStr(menuId);
	}

	/**
	 * 产品顶导提醒：按提醒设置的天数取各类提醒的产品
	 */
	public List<Remind> remindProducts(Map<String, RemindPolicy> policyMap) {
		// A null map gives an empty list; otherwise each category is added only when its policy
		// key is present, in the fixed order filing, start of sale, value date, maturity, fee
		// carry-over, dividend, clearing, with the policy's day count passed to the query.
		List<Remind> list = new ArrayList<Remind>();
		if (policyMap == null) {
			return list;
		}
		RemindPolicy policy = policyMap.get(UCORemindService.REMIND1);
		if (policy != null) {
			// The first two categories share one DAO query and differ only in the date column
			// passed to it; the getter passed beside it names the same date for the message.
			addReminds(list, serviceDao.getRemindProducts("p.D_CL_BEGIN", policy.getDay()), policy, "报备", Product::getD_CL_BEGIN);
		}
		policy = policyMap.get(UCORemindService.REMIND2);
		if (policy != null) {
			addReminds(list, serviceDao.getRemindProducts("p.D_SL_BEGIN", policy.getDay()), policy, "开始销售", Product::getD_SL_BEGIN);
		}
		policy = policyMap.get(UCORemindService.REMIND3);
		if (policy != null) {
			addReminds(list, serviceDao.getQXRemindProducts(policy.getDay()), policy, "起息", Product::getD_END);
		}
		policy = policyMap.get(UCORemindService.REMIND4);
		if (policy != null) {
			addReminds(list, serviceDao.getDQRemindProducts(policy.getDay()), policy, "到期", Product::getD_END);
		}
		policy = policyMap.get(UCORemindService.REMIND12);
		if (policy != null) {
			addReminds(list, serviceDao.getJtyjbcRemindProducts(policy.getDay()), policy, "结转两费", Product::getD_END);
		}
		policy = policyMap.get(UCORemindService.REMIND15);
		if (policy != null) {
			addReminds(list, serviceDao.getFHRemindProducts(policy.getDay()), policy, "分红", Product::getD_END);
		}
		policy = policyMap.get(UCORemindService.REMIND16);
		if (policy != null) {
			addReminds(list, serviceDao.getQSRemindProducts(policy.getDay()), policy, "清算", Product::getD_END);
		}
		return list;
	}

	/**
	 * Each product becomes one Remind whose port code and name are the product's, whose date and
	 * message use remindDate, and whose type and confirm flag come from the policy; for a product
	 * named N with action 到期 the message reads 产品：N将于<date>到期！.
	 */
	private void addReminds(List<Remind> list, List<Product> products, RemindPolicy policy, String action,
			Function<Product, String> remindDate) {
		for (Product product : products) {
			Remind remind = new Remind();
			remind.setC_PORT_CODE(product.getC_PD_CODE());
			remind.setC_PORT_NAME(product.getC_PD_NAME());
			remind.setDqdate(remindDate.apply(product));
			remind.setMescontent("产品：" + product.getC_PD_NAME() + "将于" + remindDate.apply(product) + action + "！");
			remind.setMestype(policy.getMessname());
			remind.setIsQr(policy.getN_qr_setup());
			list.add(remind);
		}
	}
}
