/*
 * Callback for permission-request results that returns a boolean to whoever dispatches the event.
 */
package com.fr.android.core.base;

import java.util.EventListener;

public interface RequestPermissionResultListener extends EventListener {

  boolean onRequestPermissionsResult(RequestPermissionResultEvent evt);
}
