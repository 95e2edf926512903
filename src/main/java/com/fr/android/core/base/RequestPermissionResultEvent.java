/*
 * Carries the request code, permission names and grant results that BaseActivity hands to
 * ActivityLifecycleManager listeners. The arrays are stored and returned as given, so the i-th
 * grant result belongs to the i-th permission.
 */
package com.fr.android.core.base;

/**
 * The result of a runtime permission request, as the activity received it in
 * onRequestPermissionsResult.
 */
public class RequestPermissionResultEvent extends BaseActivityEventObject {

    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    public RequestPermissionResultEvent(BaseActivity source, int requestCode, String[] permissions, int[] grantResults) {
        super(source);
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
