package com.brabelor.data.ai.reportManage.zdjsbfjb.service;

import com.brabelor.data.ai.reportManage.zdjsbfjb.pojo.Zdjsbfj;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
* 过渡期专用占第三方法的比例表
*/
public interface IZdjsbfjService extends IServiceBus {
	
	/**
	 * 计算专第三方料表数据
	 * @param zdjsbfjList 比例表数据列表
	 * @return 处理结果
	 */
	public String dozjhbInsert(List<Zdjsbfj> zdjsbfjList);
}
