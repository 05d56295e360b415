/*
 * Backs the template-info service with a DAO built on the framework's database pool, which the
 * constructor also installs as the inherited dao. deleteByRelaId removes rows by relation id and
 * turns any failure into an ErrorMessageException carrying the menu's delete-error text.
 * getKmClsByDaiCodes answers only from the DAI cache group and never queries the database.
 */
package com.brabelor.fina.vc.templateinfo.service.impl;

import com.brabelor.cache.DaiCache;
import com.brabelor.fina.vc.templateinfo.dao.VchTplInfoDao;
import com.brabelor.fina.vc.templateinfo.dao.VchTplInfoSqlBuilder;
import com.brabelor.fina.vc.templateinfo.service.IVchTplInfoService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import dataservice.comm.pojo.Dai;

import java.util.HashMap;
import java.util.List;

public class VchTplInfoService extends ServiceBus<VchTplInfoService> implements IVchTplInfoService {

  /**
   * Created once per service instance; the constructor points the superclass's dao field at this
   * same object, so inherited operations use it too.
   */
  private VchTplInfoDao tplDao = new VchTplInfoDao(DbPoolFactory.getInstance().getPool(), new VchTplInfoSqlBuilder());

  public VchTplInfoService() {
    dao = tplDao;
  }

  /**
   * 根据RelaId删除凭证模板信息
   * 
   * @param RelaId
   *          记录的RelaId
   * @return 返回标记
   */
  public String deleteByRelaId(String RelaId) {
    String retInfo = "";

    try {
      tplDao.deleteByRelaId(RelaId);
      retInfo = getDelInfo(retInfo);
      return retInfo;
    } catch (Exception ex) {
      throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId));
    }
  }

  public HashMap<String, String> getKmClsByDaiCodes(List<String> daiList) {
    HashMap<String, String> kmClsMap = new HashMap<String, String>();
    DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
    // Duplicate codes write the same key again, so the map holds one entry per distinct code.
    for (String daiCode : daiList) {
      Dai dai = daiCache.getCacheByKey(daiCode);
      if (dai != null) {
        kmClsMap.put(daiCode, dai.getC_DV_KM_CLS());
      } else {
        // A code missing from the cache maps to a single space rather than being left out, so
        // every distinct input code gets a key; e.g. [A, B] with only A cached gives {A=A's class,
        // B=" "}.
        kmClsMap.put(daiCode, " ");
      }
    }
    return kmClsMap;
  }
}
