/*
 * Cancelable handle that can alternatively be resumed via resume.
 */
package com.melbetia.discount.common.permission;

public interface Rationale extends Cancelable {

    void resume();
}
