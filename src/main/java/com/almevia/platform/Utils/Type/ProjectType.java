/*
 * Enumerates project variants, with DEFAULT meaning no specific project.
 */
package com.almevia.platform.Utils.Type;

public enum ProjectType {
    P31T_HW,
    P30_HW,
    P32_HW,
    P33_HW,
    DEFAULT     // 无
}
