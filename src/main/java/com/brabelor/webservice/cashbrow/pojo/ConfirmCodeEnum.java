package com.brabelor.webservice.cashbrow.pojo;

/**
 * 功能：确认代码的枚举值。其中，SUCCESS代表交易处理成功；所有FAIL_开头的代表处理失败。
 */
public enum ConfirmCodeEnum {
    /**
     * toString yields these codes for the XML, so the constant names never appear in the output.
     */
    SUCCESS("000000"),
    FAIL_INVALID_PARAMETER("200000"),                   // "输入的参数无效"
    FAIL_EXE("200001"),                   // "计算出错"
    FAIL_USER_NOT_EXISTS("200002"),    // "用户不存在"
    FAIL_DATE_FORMAT("200003"),    // "日期格式错误"
    FAIL_PORT("200004");    // "组合不存在"

    private String value = null;

    /**
     * 构造方法，用于初始化确认代码。
     * 
     * @param errCode
     *            String 确认代码。
     */
    ConfirmCodeEnum(String errCode) {
        value = errCode;
    }

    /**
     * 功能：返回枚举值的字符串代码。
     * 
     * @return String 确认代码。
     */
    @Override
    public String toString() {
        // To get the constant's name, use name(), because toString returns the code.
        return value.toString();
    }

}
