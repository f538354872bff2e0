/*
 * Callback contract for a permission request, reporting either that permissions were granted or
 * which were denied.
 */
package com.unity3d.outer;

import java.util.List;

public interface PermissionListener {

    /**
     * 授予权限
     */
    void onPermissionGranted() ;


    /**
     * 限制权限
     *
     * @param deniedPermissions
     */
    void onPermissionDenied(List<String> deniedPermissions) ;
}
