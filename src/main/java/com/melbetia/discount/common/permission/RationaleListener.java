package com.melbetia.discount.common.permission;

public interface RationaleListener {


    /**
     * Show related information of the request permission.
     *
     * @param requestCode request code.
     * @param rationale   goto request.
     */
    void showRequestPermissionRationale(int requestCode, Rationale rationale);

}
