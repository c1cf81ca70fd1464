/*
 * Maps each supported app language to a numeric id, a code and a tag, and looks locales up by code
 * or id, falling back to UNKNOWN when nothing matches.
 */
package com.brivirel.weather.config.support;

public enum AppLocale {

	EN(1, "en"),
	ES(2, "es"),
	IT(8, "it"),
	DE(9, "de"),
	RU(25, "ru"),
	JA(29, "ja"),
	FR(3, "fr"),
	TR(31, "tr"),
	KO(30, "ko"),
	/**
	 * Only the two Chinese entries have a tag that differs from the code, using a hyphen where the
	 * code uses an underscore.
	 */
	ZH_CN(13, "zh_CN", "zh-cn"),
	ZH_TW(14, "zh_TW", "zh-tw"),
	TH(47, "th"),
	PT(5, "pt"),
	SV(100, "sv"),
	PL(101, "pl"),
	FI(102, "fi"),
	CS(103, "cs"),
	NL(104, "nl"),
	
	UNKNOWN(-1, "unknown");

	public final int id;
	public final String code;
	public final String tag;
	
	AppLocale(int id, String code) {
		this.id = id;
		this.code = code;
		this.tag = code;
	}
	
	AppLocale(int id, String code, String tag) {
		this.id = id;
		this.code = code;
		this.tag = tag;
	}
	

	/**
	 * Matching ignores case but checks only code, never tag, so "ZH_cn" gives ZH_CN while "zh-cn"
	 * gives UNKNOWN.
	 */
	public static AppLocale fromCode(String code) {
		for (AppLocale item : AppLocale.values()) {
			if (item.code.equalsIgnoreCase(code)) return item;
        }
		return AppLocale.UNKNOWN;
	}
	public static AppLocale fromId(int id) {
		for (AppLocale item : AppLocale.values()) {
			if (item.id == id) return item;
        }
		return AppLocale.UNKNOWN;
	}

	@Override
	public String toString() {
		return code;
	}
}
