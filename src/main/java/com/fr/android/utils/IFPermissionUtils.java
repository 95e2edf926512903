/*
 * Wraps Android runtime permission checks and requests. with creates a builder-style
 * IFPermissionManager bound to a context, registers a one-shot result listener and keeps the
 * manager as the latest instance. permission collects the permissions not yet granted, and request
 * either answers the handler at once or asks the system. When the system result arrives, the
 * listener unregisters itself and calls handleRequestPermissionsResult, which reports success only
 * if the request code matches and every grant result is granted. isGranted and requestPermission
 * are standalone helpers that bypass the manager.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fr.android.core.base.RequestPermissionResultEvent;
import com.fr.android.core.base.RequestPermissionResultListener;
import com.fr.android.core.utils.ActivityLifecycleManager;
import com.fr.android.core.utils.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IFPermissionUtils {


    /**
     * The manager most recently created by with. The overload of handleRequestPermissionsResult
     * without a manager argument reads it, so with must have run before that overload is called.
     */
    private static IFPermissionManager instance;

    public static IFPermissionManager with(Context context) {

        final IFPermissionManager manager = new IFPermissionManager();
        // Each call gets fresh lists, so permissions collected by an earlier manager never carry
        // over.
        manager.permissionDenied = new ArrayList<>();
        manager.permissionRationale = new ArrayList<>();
        // Held weakly so the manager does not keep the context alive.
        manager.context = new WeakReference<>(context);
        instance = manager;

        RequestPermissionResultListener resultListener = new RequestPermissionResultListener() {
            @Override
            public boolean onRequestPermissionsResult(RequestPermissionResultEvent event) {
                // Unregisters before handling, so the listener handles at most one result event,
                // even one whose request code does not match.
                ActivityLifecycleManager.getInstance().removeListener(this);
                handleRequestPermissionsResult(manager, event.getRequestCode(), event.getPermissions(), event.getGrantResults());
                return false;
            }
        };
        ActivityLifecycleManager.getInstance().addListener(resultListener);
        manager.resultListener = resultListener;

        return manager;

    }

    public static void handleRequestPermissionsResult(IFPermissionManager manager, int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
        // Results for other request codes are ignored. The loop ANDs every entry, so [GRANTED,
        // DENIED] gives failure, and an empty grantResults array counts as success. On failure the
        // handler receives the list collected by permission before the request.
        if (manager.requestCode == requestCode) {
            boolean success = true;
            for (int grantResult : grantResults) {
                success = success && grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (success) {
                manager.requestHandler.success();
            } else {
                manager.requestHandler.failure(manager.permissionDenied);
            }
        }
    }

    public static void handleRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                           @NonNull int[] grantResults) {
        // Same check as the overload above, applied to the manager last created by with.
        if (instance.requestCode == requestCode) {
            boolean success = true;
            for (int grantResult : grantResults) {
                success = success && grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (success) {
                instance.requestHandler.success();
            } else {
                instance.requestHandler.failure(instance.permissionDenied);
            }
        }
    }

    /**
     * True only when every listed permission is granted; passing no permissions returns true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        boolean success = true;
        for (String permission : permissions) {
            success = success && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return success;
    }

    /**
     * Asks only for the permissions not yet granted. The outcome arrives through the activity's
     * permission-result callback with this requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        List<String> permissionDenied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionDenied.add(permission);
            }
        }

        ActivityCompat.requestPermissions(
                activity,
                permissionDenied.toArray(new String[permissionDenied.size()]),
                requestCode);
    }


    public static class IFPermissionManager {

        /**
         * Code used by request(handler) and by any manager whose code was never set; 0x12 is 18.
         */
        private int DEFAULT_PERMISSION_REQUEST_CODE = 0x12;
        private WeakReference<Context> context;
        private OnPermissionRequestHandler requestHandler;
        private int requestCode = DEFAULT_PERMISSION_REQUEST_CODE;
        private List<String> permissionDenied;
        private List<String> permissionRationale;
        private RequestPermissionResultListener resultListener;

        private IFPermissionManager() {
        }

        /**
         * Adds each permission not yet granted and skips duplicates, so chained calls build one
         * list. Nothing is added while context is null.
         */
        public IFPermissionManager permission(String... permissions) {
            for (String permission : permissions) {
                if (context != null) {
                    if (ContextCompat.checkSelfPermission(context.get(), permission) != PackageManager.PERMISSION_GRANTED && !permissionDenied.contains(permission)) {
                        permissionDenied.add(permission);
                    }
                }
            }
            return this;
        }

        /**
         * Both public overloads set the code and handler, then share the private request; calling
         * either again overwrites both.
         */
        public void request(int requestCode, OnPermissionRequestHandler handler) {
            this.requestCode = requestCode;
            this.requestHandler = handler;
            this.request();
        }

        public void request(OnPermissionRequestHandler handler) {
            this.requestCode = DEFAULT_PERMISSION_REQUEST_CODE;
            this.requestHandler = handler;
            this.request();
        }

        /**
         * Without a handler nothing happens and the listener stays registered. With nothing
         * denied, the handler succeeds at once. Below API 23, where runtime requests are
         * unavailable, any ungranted permission is reported as a failure. Both early exits
         * unregister the listener because no system result will follow.
         */
        private void request() {
            if (requestHandler != null) {
                if (permissionDenied.isEmpty()) {
                    ActivityLifecycleManager.getInstance().removeListener(resultListener);
                    requestHandler.success();
                    return;
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityLifecycleManager.getInstance().removeListener(resultListener);
                    requestHandler.failure(permissionDenied);
                    return;
                }

                String[] permissionArray = new String[permissionDenied.size()];
                for (int i = 0; i < permissionArray.length; i++) {
                    permissionArray[i] = permissionDenied.get(i);
                }

                // The system's answer returns through the listener registered in with, which
                // passes it to handleRequestPermissionsResult.
                if (context != null) {
                    ActivityCompat.requestPermissions(AppManager.getActivity(context.get()), permissionArray, requestCode);
                }

            }
        }

    }


    /**
     * Receives the outcome of a manager request; failure gets the manager's list of permissions
     * that were ungranted before the request.
     */
    public interface OnPermissionRequestHandler {

        void success();

        void failure(List<String> permissions);

    }

}
