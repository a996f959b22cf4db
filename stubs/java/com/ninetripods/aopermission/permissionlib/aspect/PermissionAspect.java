// Stand-in for AOP-Permission's aspect PermissionAspect. The woven callers hand it the join point
// of a method annotated NeedPermission and that annotation: aroundJoinPoint(joinPoint, annotation)
// proceeds at once when every permission is granted (ContextCompat.checkSelfPermission); otherwise
// it asks for the missing ones from the target's Activity through a small headless Fragment, and
// on the answer proceeds (all granted), or calls the target's PermissionCanceled method with a
// CancelBean (turned down, may be asked again), or its PermissionDenied method with a DenyBean
// (denied for good).
package com.ninetripods.aopermission.permissionlib.aspect;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionCanceled;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.bean.CancelBean;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;

import org.aspectj.lang.ProceedingJoinPoint;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionAspect {

    private static final PermissionAspect INSTANCE = new PermissionAspect();

    /** The aspect instance. */
    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    /** Around advice of a method annotated NeedPermission. */
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint,
                                NeedPermission permission) throws Throwable {
        final Object target = joinPoint.getThis() != null ? joinPoint.getThis() : joinPoint.getTarget();
        final Context context = contextOf(target);
        final String[] permissions = permission.value();
        final int requestCode = permission.requestCode();
        if (context == null) {
            throw new IllegalStateException("No Context to check permissions for " + target);
        }
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            joinPoint.proceed();
            return;
        }
        Activity activity = activityOf(target);
        if (activity == null || activity.isFinishing()) {
            deliverDenied(target, requestCode, missing);
            return;
        }
        request(activity, missing.toArray(new String[0]), requestCode, new Result() {
            @Override
            public void onResult(Activity host, String[] asked, int[] grants) {
                List<String> refused = new ArrayList<>();
                boolean askAgain = false;
                for (int i = 0; i < asked.length; i++) {
                    boolean granted = i < grants.length ? grants[i] == PackageManager.PERMISSION_GRANTED
                            : ContextCompat.checkSelfPermission(host, asked[i]) == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        refused.add(asked[i]);
                        if (host.shouldShowRequestPermissionRationale(asked[i])) {
                            askAgain = true;
                        }
                    }
                }
                if (refused.isEmpty()) {
                    try {
                        joinPoint.proceed();
                    } catch (RuntimeException | Error e) {
                        throw e;
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                } else if (askAgain) {
                    invokeAnnotated(target, PermissionCanceled.class, new CancelBean(requestCode));
                } else {
                    deliverDenied(target, requestCode, refused);
                }
            }
        });
    }

    private static void deliverDenied(Object target, int requestCode, List<String> refused) {
        DenyBean bean = new DenyBean(requestCode, refused);
        invokeAnnotated(target, PermissionDenied.class, bean);
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static Context contextOf(Object target) {
        if (target instanceof Context) {
            return (Context) target;
        }
        if (target instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) target).getActivity();
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return null;
    }

    private static Activity activityOf(Object target) {
        Context context = contextOf(target);
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Calls every method of target (or its superclasses) carrying the annotation with bean. */
    private static void invokeAnnotated(Object target, Class<? extends Annotation> annotation, Object bean) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation)) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || !parameters[0].isInstance(bean)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target, bean);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    interface Result {
        void onResult(Activity host, String[] permissions, int[] grantResults);
    }

    /**
     * Asks for the permissions through a headless Fragment added to the Activity (a support
     * Fragment in a FragmentActivity, else a platform one), which hands the answer to result.
     */
    static void request(Activity activity, String[] permissions, int requestCode, Result result) {
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, permissions);
        args.putInt(KEY_CODE, requestCode);
        String tag = TAG + requestCode;
        if (activity instanceof FragmentActivity) {
            SupportRequestFragment fragment = new SupportRequestFragment();
            fragment.setArguments(args);
            fragment.result = result;
            android.support.v4.app.FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            manager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.setArguments(args);
            fragment.result = result;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    private static final String TAG = "aopermission.request.";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_CODE = "requestCode";

    private static String[] askedOf(Bundle args, String[] permissions) {
        return permissions != null && permissions.length > 0 ? permissions : args.getStringArray(KEY_PERMISSIONS);
    }

    /** The headless Fragment for a FragmentActivity; removes itself once the answer has come. */
    public static class SupportRequestFragment extends android.support.v4.app.Fragment {

        Result result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (result == null) {
                // Recreated with its Activity: the advice that waited for it is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), getArguments().getInt(KEY_CODE));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity host = getActivity();
            Result callback = result;
            result = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null && host != null) {
                callback.onResult(host, askedOf(getArguments(), permissions), grantResults != null ? grantResults : new int[0]);
            }
        }
    }

    /** The headless platform Fragment for any other Activity; removes itself once the answer has come. */
    public static class RequestFragment extends Fragment {

        Result result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (result == null) {
                // Recreated with its Activity: the advice that waited for it is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), getArguments().getInt(KEY_CODE));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity host = getActivity();
            Result callback = result;
            result = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null && host != null) {
                callback.onResult(host, askedOf(getArguments(), permissions), grantResults != null ? grantResults : new int[0]);
            }
        }
    }
}
