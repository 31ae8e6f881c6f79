/*
 * Enumerates the supported interface languages, one constant per language, each labelled by its
 * trailing comment.
 */
package com.almevia.platform.Utils.Type;

public enum LanguageType {
    EN,             // 英文
    TW,             // 繁体中文
    CN,             // 简体中文
    VI,             // 越南语
    TH,             // 泰语
    DE,             // 德语
    JA,             // 日语
    KO,             // 韩语
    RU,             // 俄语
}
