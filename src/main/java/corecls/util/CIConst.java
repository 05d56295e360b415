package corecls.util;

import java.util.HashMap;

/**
 * Constants of the subject settings.
 */
public class CIConst {

	/**
	 * 统计方向 (C_DV_TJFX) vocabulary code -> name.
	 */
	public static final HashMap<String, String> hashTrustJDFX = new HashMap<String, String>();

	static {
		// Only these three codes are mapped. Calling get with any other code returns null.
		hashTrustJDFX.put("JD_J", "借方");
		hashTrustJDFX.put("JD_D", "贷方");
		hashTrustJDFX.put("JD_JDSF", "借贷双方");
	}
}
