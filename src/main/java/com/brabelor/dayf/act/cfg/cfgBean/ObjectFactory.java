package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 核算配置（cfgBean）的JAXB对象工厂：按包名建立JAXB上下文解析核算业务配置文件时使用
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor to create the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AccountBusiness }
     */
    public AccountBusiness createAccountBusiness() {
        // When the context is built from the package name, classes are found through this factory.
        // A new root element type needs a create method here.
        return new AccountBusiness();
    }

    /**
     * Create an instance of {@link Algorithm }
     */
    public Algorithm createAlgorithm() {
        return new Algorithm();
    }

    /**
     * Create an instance of {@link BeforeSave }
     */
    public BeforeSave createBeforeSave() {
        return new BeforeSave();
    }

    /**
     * Create an instance of {@link Business }
     */
    public Business createBusiness() {
        return new Business();
    }

    /**
     * Create an instance of {@link BusinessAcquire }
     */
    public BusinessAcquire createBusinessAcquire() {
        return new BusinessAcquire();
    }

    /**
     * Create an instance of {@link BusinessOper }
     */
    public BusinessOper createBusinessOper() {
        return new BusinessOper();
    }

    /**
     * Create an instance of {@link CompFactor }
     */
    public CompFactor createCompFactor() {
        return new CompFactor();
    }

    /**
     * Create an instance of {@link Content }
     */
    public Content createContent() {
        return new Content();
    }

    /**
     * Create an instance of {@link DataEntity }
     */
    public DataEntity createDataEntity() {
        return new DataEntity();
    }

    /**
     * Create an instance of {@link EntityAcquire }
     */
    public EntityAcquire createEntityAcquire() {
        return new EntityAcquire();
    }

    /**
     * Create an instance of {@link InfluenceFactor }
     */
    public InfluenceFactor createInfluenceFactor() {
        return new InfluenceFactor();
    }

    /**
     * Create an instance of {@link IsDo }
     */
    public IsDo createIsDo() {
        return new IsDo();
    }

    /**
     * Create an instance of {@link IsMultiple }
     */
    public IsMultiple createIsMultiple() {
        return new IsMultiple();
    }

    /**
     * Create an instance of {@link KeyWord }
     */
    public KeyWord createKeyWord() {
        return new KeyWord();
    }

    /**
     * Create an instance of {@link PortCuryMoneyRule }
     */
    public PortCuryMoneyRule createPortCuryMoneyRule() {
        return new PortCuryMoneyRule();
    }

    /**
     * Create an instance of {@link Record }
     */
    public Record createRecord() {
        return new Record();
    }

    /**
     * Create an instance of {@link Summary }
     */
    public Summary createSummary() {
        return new Summary();
    }

    /**
     * Create an instance of {@link Voucher }
     */
    public Voucher createVoucher() {
        return new Voucher();
    }

    /**
     * Create an instance of {@link Way }
     */
    public Way createWay() {
        return new Way();
    }

    /**
     * Create an instance of {@link Voucher.FilterData }
     */
    public Voucher.FilterData createVoucherFilterData() {
        // FilterData has no @XmlRootElement and can occur only inside voucher. This method is how
        // the registry exposes the nested type.
        return new Voucher.FilterData();
    }
}
