package executlog;

/**
 * Fixed texts of the run logs; toString gives the text.
 */
public enum UcoLogInfo {

	BONDINIT("证券权益信息初始化"),
	/**
	 * Has the same text as BONDINIT; compare the constants, not toString, to tell them apart.
	 */
	BONDINIT_END("证券权益信息初始化"),
	BONDINIT_FAILED("证券权益信息初始化失败！"),
	BONDINIT_INVALID("证券权益信息初始化：无有效债券！"),
	BONDINIT_SUCCESS("证券权益信息初始化成功"),
	ECONFIRM_LOCK("净值确认"),
	ECONFIRM_UNLOCK("取消净值确认"),
	FAIL("失败！"),
	SUCCESS("成功！"),
	VALIDATE_FAIL("校验存在警告，请查看明细！"),
	YSK_SGK("应收申购款");

	private final String text;

	private UcoLogInfo(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
