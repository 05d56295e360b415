/*
 * Runs the data-fetch step for one data entity of a business element through reflection. The
 * configured class is loaded and built with the port and accounting date, then given actParams,
 * the remaining voucher quota, the DB connection and the detail log. After initVariable it invokes
 * the configured no-argument method and returns that method's result. The voucher quota is read
 * back afterwards, so each later entity sees what earlier ones used. The two overloads take their
 * class and method from different config beans and differ only in how the result is typed.
 */
package com.brabelor.dayf.act.businessOper;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessAcquire;
import com.brabelor.dayf.act.cfg.cfgBean.DataEntity;
import com.brabelor.dayf.act.cfg.cfgBean.EntityAcquire;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

import executlog.LogedException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 业务元素中单个数据实体元素的资料获取和处理操作初始类
 *
 */
public class AdmEntity extends BaseAct {
    /**
     * Port and accounting date are passed unchanged to each implementation's constructor.
     */
    private String port = null;

    private Date accDate = null;

    /**
     * Passed to initVariable and named in the debug log around each call.
     */
    private Business bizElement = null;

    /**
     * Set by the caller before entityProcess and copied by reference to each implementation.
     */
    public AdmPortActParams actParams = null;

    /**
     * Remaining vouchers that may still be generated; lowered in effect by whatever each invoked
     * implementation leaves in its own counter.
     */
    public int maxVoucherNum = 0;

    /**
     * 构造函数
     *
     * @param port
     * @param accDate
     * @param bizElement
     * @param num        剩余可生成的凭证数
     */
    public AdmEntity(String port, Date accDate, Business bizElement, int num) {
        this.port = port;
        this.accDate = accDate;
        this.bizElement = bizElement;
        this.maxVoucherNum = num;
    }

    private StringBuffer logTrace = new StringBuffer();

    /**
     * 获取核算过程的跟踪日志
     *
     * @return String
     */
    public String getLog() {
        // Returns null instead of an empty string when nothing has been written to the trace.
        return logTrace.length() != 0 ? logTrace.toString() : null;
    }

    /**
     * Result is cast to a list of BaseEntity; the EntityAcquire bean supplies the class and method
     * names.
     */
    @SuppressWarnings("unchecked")
    public List<BaseEntity> entityProcess(DataEntity entityElement, EntityAcquire entAcquireElement) throws Exception {
        AbEntityOper entityOper = null;
        List<BaseEntity> entityPojoList = null;
        // If either config bean is null, nothing is loaded and null is returned.
        if (entityElement != null && entAcquireElement != null) {
            String className = entAcquireElement.getClassName();
            Method method = null;
            try {
                Class<?> cls = Class.forName(className); // 加载实现类
                // The implementation must have a public (String, Date) constructor and be an
                // AbEntityOper; otherwise the exception is logged and rethrown below.
                Constructor<?> constructor = cls.getConstructor(new Class[]{
                        String.class, Date.class});
                entityOper = (AbEntityOper) constructor.newInstance(new Object[]{
                        port, accDate});
                // 主要用于传递一些参数的原始设置值
                entityOper.actParams = actParams;
                entityOper.maxVoucherNum = this.maxVoucherNum;
                entityOper.setDbConn(this.getDbConn());
                entityOper.setDetailLog(detailLog);
                entityOper.initVariable(bizElement, entityElement);
                // getMethod finds only public methods with no parameters, inherited ones included.
                method = cls.getMethod(entAcquireElement.getMethodName()); // 获取要反射的的方法
                if (method != null) {
                    method.setAccessible(true);
                }
                logger.debug("              调用方法" + method.getName() + " 核算中开始【" + bizElement.getBusinessCode() + "】业务数据获取");
                entityPojoList = (List<BaseEntity>) method.invoke(entityOper, new Object[]{});
                logger.debug("              调用方法" + method.getName() + " 核算中结束【" + bizElement.getBusinessCode() + "】业务数据获取");

                // Trims spare ArrayList capacity, since the lists may be held for the rest of
                // processing.
                if (entityPojoList != null && entityPojoList instanceof ArrayList) {
                    ((ArrayList<?>) entityPojoList).trimToSize();
                }
                // Copies the quota back so the next entity starts from what this one left.
                this.maxVoucherNum = entityOper.maxVoucherNum;
            } catch (Exception e) {
                logger.log("核算业务实体类处理：处理失败", e);
                // Exceptions thrown inside the invoked method arrive wrapped; a LogedException
                // inside is rewrapped as a LogedException for callers, and anything else is
                // rethrown unchanged.
                if (e instanceof InvocationTargetException) {
                    InvocationTargetException ex = (InvocationTargetException) e;
                    if (ex.getTargetException() instanceof LogedException) {
                        throw new LogedException(ex.getTargetException());
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        }
        return entityPojoList;
    }

    /**
     * 根据业务元素中的单个数据实体元素的处理对象动态生成数据获取方法的实现类
     *
     * @param entityElement
     * @param businessAcquire
     * @return Object
     */
    public Object entityProcess(DataEntity entityElement, BusinessAcquire businessAcquire) throws Exception {
        // Same steps as the EntityAcquire overload, but the class and method names come from
        // BusinessAcquire and the result is returned uncast, so any return type passes through.
        AbEntityOper entityOper = null;
        Object entityPojoList = null;
        if (entityElement != null && businessAcquire != null) {
            String className = businessAcquire.getClassName();
            Method method = null;
            try {
                Class<?> cls = Class.forName(className); // 加载实现类
                Constructor<?> constructor = cls.getConstructor(new Class[]{
                        String.class, Date.class});
                entityOper = (AbEntityOper) constructor.newInstance(new Object[]{
                        port, accDate});
                // 主要用于传递一些参数的原始设置值
                entityOper.actParams = actParams;
                entityOper.maxVoucherNum = this.maxVoucherNum;
                entityOper.setDbConn(this.getDbConn());
                entityOper.setDetailLog(detailLog);
                entityOper.initVariable(bizElement, entityElement);
                method = cls.getMethod(businessAcquire.getMethodName()); // 获取要反射的的方法
                if (method != null) {
                    method.setAccessible(true);
                }
                logger.debug("              调用方法" + method.getName() + " 核算中开始【" + bizElement.getBusinessCode() + "】业务数据获取");
                entityPojoList = method.invoke(entityOper, new Object[]{});
                logger.debug("              调用方法" + method.getName() + " 核算中结束【" + bizElement.getBusinessCode() + "】业务数据获取");

                // Only an ArrayList result is trimmed; other results are returned as they are.
                if (entityPojoList != null && entityPojoList instanceof ArrayList) {
                    ((ArrayList<?>) entityPojoList).trimToSize();
                }
                // Updates the quota exactly as the other overload does.
                this.maxVoucherNum = entityOper.maxVoucherNum;
            } catch (Exception e) {
                logger.log("核算业务实体类处理：处理失败", e);
                if (e instanceof InvocationTargetException) {
                    InvocationTargetException ex = (InvocationTargetException) e;
                    if (ex.getTargetException() instanceof LogedException) {
                        throw new LogedException(ex.getTargetException());
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        }
        return entityPojoList;
    }


}
