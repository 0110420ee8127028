/*
 * Carries a permission event: either requested permissions with their grant codes, or a rationale
 * flag, each with an integer type. The two constructors fill separate fields, so the arrays stay
 * null for rationale events and rationale stays false for result events.
 */
package com.melbetia.discount.common.permission;

public class PermissionEvent {


    private String[] permission;

    private int[] grants;

    private int type;

    private boolean rationale;

    public boolean isRationale() {
        return rationale;
    }

    public PermissionEvent(boolean rationale, int type) {
        this.rationale = rationale;
        this.type = type;
    }

    public PermissionEvent(String[] permission, int[] grants, int type) {
        this.permission = permission;
        this.grants = grants;
        this.type = type;
    }

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    public int[] getGrants() {
        return grants;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
