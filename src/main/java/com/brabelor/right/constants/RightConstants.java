/*
 * Holds permission switches that are read once when the class loads; the class cannot be
 * instantiated.
 */
package com.brabelor.right.constants;

/**
 * 权限常量。
 */
public class RightConstants {

	/**
	 * 是否使用数据权限服务（IFASTDataAuthorityService）取用户的组合权限；由系统属性 right.fast 给出，默认否。
	 */
	public static boolean isFastRight = Boolean.getBoolean("right.fast");

	private RightConstants() {
	}
}
