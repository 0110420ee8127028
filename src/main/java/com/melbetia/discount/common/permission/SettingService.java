/*
 * Cancelable that also offers execute to carry out its setting action.
 */
package com.melbetia.discount.common.permission;

public interface SettingService extends Cancelable {

    /**
     * Execute setting.
     */
    void execute();

}
