/*
 * Contract for cancelling; Rationale and SettingService both extend it.
 */
package com.melbetia.discount.common.permission;

public interface Cancelable {
    void cancel();
}
