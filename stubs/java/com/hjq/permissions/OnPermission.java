// Stand-in for XXPermissions (com.hjq.permissions, not served by the registry): the answer to a
// permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * The requested permissions that are granted; all is true when every one of them is.
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * The requested permissions that are denied; quick is true when at least one of them can no
     * longer be asked for by the system dialog (denied for good).
     */
    void noPermission(List<String> denied, boolean quick);
}
