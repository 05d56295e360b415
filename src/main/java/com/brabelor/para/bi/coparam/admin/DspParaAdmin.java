/*
 * Reads configuration parameters through a CoParamDao that the constructor creates on the default
 * pool. Each method passes straight to one DAO call, and the list methods cast the result to
 * whatever element type the caller asks for.
 */
package com.brabelor.para.bi.coparam.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 系统内配置参数
 */
public class DspParaAdmin extends BaseAdmin {

    /**
     * CoParamDao
     */
    protected CoParamDao svcDao = null;

    /**
     * 构造函数
     */
    public DspParaAdmin() {
        // svcDao is protected, so subclasses share this one DAO instance.
        svcDao = new CoParamDao(DbPoolFactory.getInstance().getPool(), new CoParamSqlBuilder());
    }

    /**
     * 通过标识获取单条信息
     */
    public <T extends BasePojo> T getDataByCode(String code) throws Exception{
        return svcDao.getDataByCode(code);
    }

    /**
     * 返回集合
     */
    public <T extends BasePojo> List<T> getAllDataList() throws Exception{
        // The cast is unchecked, so a wrong T shows up only as a ClassCastException where the
        // elements are used.
        return (List<T>)svcDao.getAllDataList();
    }

    /**
     * 获取由类别筛选的集合
     */
    public <T extends BasePojo> List<T> getDataListByTypes(String[] types) throws Exception{
        return (List<T>)svcDao.getAllDataListByTypes(types);
    }

    /**
     * 获取由标识筛选的集合
     */
    public <T extends BasePojo> List<T> getDataListByKeys(String[] keys) throws Exception{
        return (List<T>)svcDao.getAllDataListByKeys(keys);
    }

    /**
     * 获取参数键值转换map
     */
    public HashMap<String, String> getKeyConvertMap() throws Exception{
        return svcDao.getKeyConvertMap();
    }

    /**
     * 获取参数键值转换map
     */
    public HashMap<String, String> getKeyConvertMap(List<String> listKey) throws Exception{
        return svcDao.getKeyConvertMap(listKey);
    }

    /**
     * 通过参数分类查询
     * @param dspClass
     * @return
     * @throws Exception
     */
    public <T extends BasePojo> List<T> getDataListByDspClass(String dspClass) throws Exception {
        return (List<T>)svcDao.getDataListByDspClass(dspClass);
    }

    /**
     * 通过逗号分隔的类别号，拼接成数组，返回list
     * @throws ServiceException 
     */
    public List<BasePojo> getParamGroupDataList(String dspClasses) throws ServiceException{
        // The class list is passed to the DAO unchanged; no splitting happens in this method.
        return svcDao.getParamGroupDataList(dspClasses);
    }
    /**
     * 通过，\t分隔的参数为(分类 \t 类型) 拼接成数组，返回list
     * @throws ServiceException 
     */
    public List<BasePojo> getDataListByDspClassAndTypes(String params) throws ServiceException{
        // params must hold a class and a type separated by a tab. A then tab then B gives class A
        // and type B, and any third part is ignored. A alone, or A followed by a trailing tab
        // (split drops trailing empty parts), throws ArrayIndexOutOfBoundsException. A null value
        // throws NullPointerException.
        String[] arrPara=params.split("\t");
        return svcDao.getDataListByDspClassAndTypes(arrPara[0],arrPara[1]);
    }

}
