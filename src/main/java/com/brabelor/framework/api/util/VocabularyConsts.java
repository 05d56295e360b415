/*
 * Shared blank and separator strings; splitMarkEscape exists because a bare | in a regex means
 * alternation.
 */
package com.brabelor.framework.api.util;

/**
 * 框架层的公共词汇常量
 */
public class VocabularyConsts {

	/** 空白占位（单个空格） */
	public static final String Blank = " ";

	/** 多值分隔符 */
	public static final String splitMark = "|";

	/** 多值分隔符的正则写法（用于 String.split） */
	public static final String splitMarkEscape = "\\|";

	private VocabularyConsts() {
	}
}
