/*
 * Maps the app's language choices to constants, each with a numeric id, a language code and a
 * native display name, and resolves user or system input to one of them. Lookups scan only
 * supportedLocales in array order and return the first match, or ENGLISH when nothing matches.
 */
package com.brivirel.myclockfree.locale;

import java.util.Locale;

public enum AppLocale {
  ENGLISH(1, "en", "english"),
  RUSSIAN(25, "ru", "русский"),
  SPANISH(2, "es", "español"),
  FRENCH(3, "fr", "français"),
  DANISH(4, "day_dream", "dansk"),
  PORTUGUES(5, "pt", "português"),
  DUTCH(6, "nl", "Nederlands"),
  NORWEGIAN(7, "nb", "norsk bokmål"),
  ITALIAN(8, "it", "italiano"),
  GERMAN(9, "de", "deutsch"),
  SWEDISH(10, "sv", "svenska"),
  FINNISH(11, "fi", "suomi"),
  HONG_KONG_UTF(12, "hk", "中文"),
  CHINA_SIMPLIFIED_UTF(13, "zh_rCN", "中文"),
  CHINA_TRADITIONAL_UTF(14, "zh_rTW", "中文"),
  ARGENTINA(15, "ar", "español"),
  LATIN_SPANISH(16, "ls", "español"),
  SLOVAK(17, "sk", "slovenčina"),
  ROMANIAN(18, "ro", "română"),
  CZECH(19, "cs", "čeština"),
  HUNGARIAN(20, "hu", "magyar"),
  POLISH(21, "pl", "polski"),
  CATALAN(22, "ca", "català"),
  BRAZILIAN(23, "br", "português"),
  HINDI(24, "hi", "हिन्दी"),
  ARABIC(26, "ar", "العربية"),
  GREEK(27, "el", "ελληνικά"),
  UK_ENGLISH(28, "en_UK", "english"),
  JAPANESE(29, "ja", "日本語"),
  KOREAN(30, "ko", "한국어"),
  TURKISH(31, "tr", "türkçe"),
  FREANCH_CANADIAN(32, "fr_CA", "français"),
  HEBREW(33, "iw", "עברית"),
  SLOVENIAN(34, "sl", "slovenščina"),
  UKRAINIAN(35, "uk", "українська"),
  INDONESIAN(36, "in", "bahasa indonesia"),
  /**
   * Ids need not be unique: these entries reuse the UTF Chinese ids and the four below reuse
   * ENGLISH's id 1, which works because constants are built in declaration order.
   */
  CHINA_TRADITIONAL(CHINA_TRADITIONAL_UTF.id, "zh_rTW", "中文"),
  CHINA_SIMPLIFIED(CHINA_SIMPLIFIED_UTF.id, "zh_rCN", "中文"),
  CHINA_GENERAL(CHINA_SIMPLIFIED_UTF.id, "zh", "中文"),
 
  BULGARIAN(ENGLISH.id, "bg", "български"),
  ESTONIAN(ENGLISH.id, "et", "eesti"),
  CROATIAN(ENGLISH.id, "hr", "hrvatski"),
  SERBIAN(ENGLISH.id, "sr", "српски");
  
  public final int id;
  public final String languageCode;
  private String displayName;

  private AppLocale(int id, String languageCode, String displayName) {
    this.id = id;
    this.languageCode = languageCode;
    this.displayName = displayName;
  }

  /**
   * String.contains throws NullPointerException for null, so a null language becomes ENGLISH here
   * instead of propagating.
   */
  public static AppLocale parseOrEnglish(final String language) {
    AppLocale locale;
    try {
      locale = findByLanguage(language);
    } catch (RuntimeException e) {
      locale = ENGLISH;
    }
    return locale;
  }

  public static AppLocale getSystemLocale() {
    return findByLanguage(Locale.getDefault().getLanguage());
  }
  
  public static AppLocale findByLanguage(final String language){
    AppLocale[] locales = getSupportedLocales();
    for (AppLocale locale : locales) {
      // This is a substring test, so the earliest entry wins; "zh" matches CHINA_GENERAL before
      // the two zh_r codes that also contain it.
      if (locale.languageCode.contains(language)) {
        return locale;
      }
    }
    return ENGLISH;
  }

  public static AppLocale findByDisplayName(final String name) {
    AppLocale[] locales = getSupportedLocales();
    for (AppLocale locale : locales) {
      // Display names repeat, so "中文" yields CHINA_GENERAL and "español" yields SPANISH, whichever
      // comes first in supportedLocales.
      if (locale.displayName.equals(name)) {
        return locale;
      }
    }
    return ENGLISH;
  }

  private static AppLocale[] legacyLocales = new AppLocale[] {ENGLISH, RUSSIAN, CZECH, HUNGARIAN, POLISH,
      SLOVAK, ITALIAN, FRENCH, DUTCH, SLOVENIAN};

  private static AppLocale[] supportedLocales = new AppLocale[] {ENGLISH, ITALIAN, FRENCH, DUTCH,
      JAPANESE, PORTUGUES, SPANISH, KOREAN, CHINA_GENERAL, CHINA_SIMPLIFIED, CHINA_TRADITIONAL, RUSSIAN};

  public static AppLocale[] getSupportedLocales() {
    return supportedLocales;
  }
}
