/*
 * Lists payment channels; GOOGLE is the only one defined.
 */
package com.almevia.platform.Utils.Type;

public enum PayType {
    GOOGLE      // Google play
}
