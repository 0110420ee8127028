package com.melbetia.discount.common.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PermissionYes
 */

@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.METHOD)
public @interface PermissionYes {
    /**
     * The number of the permissions request, easy to distinguish different requests in the same Activity.
     */
    int value() default 0;
}
