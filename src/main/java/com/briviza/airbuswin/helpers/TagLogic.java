/*
 * Declares three constants: `AND`, `OR` and `NONE`.
 */
package com.briviza.airbuswin.helpers;

public enum TagLogic {
    AND, OR, NONE
}
