/*
 * Keeps a static map from module id to service interface, filled by regist, and resolves rules
 * through a Client obtained from getClient. navigate parses the rule, merges in extra parameters,
 * finds the interface method by name and fills its arguments from rule values, the context and a
 * callback. It then either starts the @RouterImp activity with the values as extras or calls the
 * same-named method on a new @RouterImp instance. Failures reach the caller's callback as codes
 * 400, 404 or 500.
 */
package com.zenderix.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;
import com.zenderix.router.uri.ZenderixUri;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves rules to the service methods that modules register.
 * <p>
 * A rule reads {@code zenderix://<module>/<method>?<name>=<value>&...}: the module is the id its
 * ServiceStub reports, the method a method of its service interface, and each value (URL-encoded
 * where needed) is the JSON or plain text of the parameter with that @RouterParam name. A
 * {@code requestCode=<n>} pair makes an ACTIVITY route start its page for a result.
 */
public class ZenderixRouter {
    private static final String TAG = "ZenderixRouter";
    private static final String SCHEME = "zenderix://";
    /**
     * One shared Gson converts rule values into parameter types, and converts non-extra values
     * back to JSON.
     */
    private static final Gson GSON = new Gson();
    /**
     * Not synchronized and never cleared; registering a module id again replaces its interface.
     */
    private static final Map<String, Class<?>> SERVICES = new HashMap<>();
    /**
     * Null until init runs, so getClient() called before then yields a client with a null context.
     */
    private static Context appContext;

    /** Sets the router going for the application; getClient() without a context then uses it. */
    public static void init(Application app) {
        appContext = app;
    }

    public static void regist(ServiceStub<?> stub) {
        String module = stub.initModule();
        Class<?> service = stub.getServiceClass();
        SERVICES.put(module, service);
        Log.i(TAG, "registered module " + module + " -> " + service.getName());
    }

    public static Client getClient(Context context) {
        return new Client(context);
    }

    public static Client getClient() {
        return new Client(appContext);
    }

    public static class Client {
        private final Context context;
        /**
         * rule and types are set by build(String, ...), and rule and params by build(ZenderixUri).
         * Each build leaves the field it does not set as it was.
         */
        private String rule;
        private ExtendType[] types;
        private ZenderixUri.Param[] params;

        Client(Context context) {
            this.context = context;
        }

        public Client build(String ruleUrl) {
            return build(ruleUrl, null);
        }

        public Client build(String ruleUrl, ExtendType[] types) {
            this.rule = ruleUrl;
            this.types = types;
            return this;
        }

        public Client build(ZenderixUri uri) {
            this.rule = uri.getRuleUrl();
            this.params = uri.getNParam();
            return this;
        }

        public void navigate() {
            navigate(null);
        }

        @SuppressWarnings("unchecked")
        public void navigate(RouterCallback callback) {
            if (rule == null || !rule.startsWith(SCHEME)) {
                fail(callback, 400, "bad rule: " + rule);
                return;
            }
            String path = rule.substring(SCHEME.length());
            int q = path.indexOf('?');
            // Example: for "address/startAddOrModifyAddressActivity?addressId=A2&requestCode=308",
            // values receives addressId and requestCode, and path keeps only the part before '?'.
            Map<String, String> values = parseQuery(q < 0 ? "" : path.substring(q + 1));
            if (q >= 0) {
                path = path.substring(0, q);
            }
            if (params != null) {
                for (ZenderixUri.Param p : params) {
                    // Parameters from a ZenderixUri are put after the query, so they win over a
                    // query value with the same name.
                    values.put(p.name, p.value);
                }
            }
            int slash = path.indexOf('/');
            // With no slash, the whole path is the module and the method name is empty, which no
            // method matches.
            String module = slash < 0 ? path : path.substring(0, slash);
            String name = slash < 0 ? "" : path.substring(slash + 1);
            Class<?> service = SERVICES.get(module);
            Method method = null;
            if (service != null) {
                for (Method m : service.getMethods()) {
                    // Methods are matched by name only; among overloads, whichever getMethods
                    // returns first is taken.
                    if (m.getName().equals(name)) {
                        method = m;
                        break;
                    }
                }
            }
            if (method == null) {
                fail(callback, 404, "no such route: " + rule);
                return;
            }
            RouterType routerType = method.getAnnotation(RouterType.class);
            RouterImp imp = method.getAnnotation(RouterImp.class);
            // Both annotations are required; a method missing either one answers like an unknown
            // route.
            if (routerType == null || imp == null) {
                fail(callback, 404, "route without @RouterType/@RouterImp: " + rule);
                return;
            }
            // When the caller passes no callback, a logging one stands in, so route methods always
            // receive a non-null callback. fail() still uses the caller's callback, so failures in
            // that case are only logged.
            RouterCallback cb = callback != null ? callback : new RouterCallback() {
                @Override
                public void callback(Result result) {
                    if (result != null && result.getCode() != 0) {
                        Log.w(TAG, rule + " answered " + result.getCode() + " " + result.getMsg());
                    }
                }
            };
            Class<?>[] classes = method.getParameterTypes();
            Type[] generic = method.getGenericParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[classes.length];
            String[] names = new String[classes.length];
            for (int i = 0; i < classes.length; i++) {
                names[i] = paramName(annotations[i]);
                // Parameters without @RouterParam get a null name, so they receive no value and
                // fall back to their type's default.
                if (RouterCallback.class.isAssignableFrom(classes[i])) {
                    args[i] = cb;
                } else if (Context.class.isAssignableFrom(classes[i])) {
                    args[i] = context;
                } else {
                    args[i] = convert(values.get(names[i]), classes[i], typeOf(names[i], generic[i]));
                }
            }
            try {
                if (routerType.value() == RuleType.ACTIVITY) {
                    // requestCode is read from the merged values, so it may come from the query or
                    // from a ZenderixUri parameter.
                    startActivity(imp.impClass(), classes, names, args, values.get("requestCode"));
                    // Success is reported as soon as the activity is started, not when the
                    // activity finishes.
                    cb.callback(new RouterCallback.Result(0, null, null));
                } else {
                    // impClass needs an accessible no-argument constructor and a public method
                    // with exactly the interface method's parameter types. That method answers
                    // through the callback argument itself.
                    Object target = imp.impClass().newInstance();
                    imp.impClass().getMethod(name, classes).invoke(target, args);
                }
            } catch (InvocationTargetException e) {
                Log.e(TAG, "route failed: " + rule, e.getCause());
                fail(callback, 500, "route failed: " + e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "route failed: " + rule, e);
                // This also catches a non-numeric requestCode, whose parseInt failure ends up here
                // as code 500.
                fail(callback, 500, "route failed: " + e);
            }
        }

        private void startActivity(Class<?> page, Class<?>[] classes, String[] names, Object[] args, String requestCode) {
            Intent intent = new Intent(context, page);
            for (int i = 0; i < args.length; i++) {
                // Only named value parameters become extras; the context and the callback never
                // do.
                if (names[i] != null && !Context.class.isAssignableFrom(classes[i])
                        && !RouterCallback.class.isAssignableFrom(classes[i])) {
                    putExtra(intent, names[i], args[i]);
                }
            }
            // requestCode is honoured only from an Activity context; otherwise the page is started
            // without a result.
            if (requestCode != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, Integer.parseInt(requestCode.trim()));
            } else {
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

        private Type typeOf(String name, Type declared) {
            // An ExtendType with the parameter's name overrides its declared generic type; unnamed
            // parameters always keep the declared one.
            if (types != null) {
                for (ExtendType t : types) {
                    if (t.paramName.equals(name)) {
                        return t.type;
                    }
                }
            }
            return declared;
        }
    }

    private static String paramName(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (a instanceof RouterParam) {
                return ((RouterParam) a).value();
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        // Pairs are split on '&' and then at the first '='. Pairs without a key, such as "=x" or
        // "flag", are skipped; duplicate keys keep the last value; keys are not decoded.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }

    /** Reads a rule value as the parameter's type: JSON, or the plain text for a String. */
    private static Object convert(String value, Class<?> cls, Type type) {
        // A missing value, or an empty one for a non-String, gives the type's default: false,
        // '\0', zero via Gson for other primitives, or null for objects.
        if (value == null || (value.isEmpty() && cls != String.class)) {
            return cls == boolean.class ? Boolean.FALSE : cls == char.class ? Character.valueOf('\0')
                    : cls.isPrimitive() ? GSON.fromJson("0", cls) : null;
        }
        // Unquoted text is taken as-is for a String, so addressId=A2 gives "A2". A quoted "\"A2\""
        // goes through Gson instead and also yields A2.
        if (cls == String.class && !value.startsWith("\"")) {
            return value;
        }
        // Everything else is parsed as JSON for the resolved Type, for example "true" for a
        // boolean or a JSON array for a List.
        return GSON.fromJson(value, type);
    }

    @SuppressWarnings("unchecked")
    private static void putExtra(Intent intent, String name, Object value) {
        if (value == null) {
            return;
        }
        // Order matters here. An ArrayList is Serializable, so the all-Parcelable check must come
        // before the Serializable branch, and boxed types without their own branch, such as Short,
        // go as Serializable.
        if (value instanceof String) {
            intent.putExtra(name, (String) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(name, (boolean) (Boolean) value);
        } else if (value instanceof Integer) {
            intent.putExtra(name, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(name, (long) (Long) value);
        } else if (value instanceof Double) {
            intent.putExtra(name, (double) (Double) value);
        } else if (value instanceof Float) {
            intent.putExtra(name, (float) (Float) value);
        } else if (value instanceof ArrayList && allParcelable((ArrayList<?>) value)) {
            intent.putParcelableArrayListExtra(name, (ArrayList<? extends Parcelable>) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(name, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(name, (Serializable) value);
        } else {
            // Objects that are neither Parcelable nor Serializable travel as their Gson JSON text.
            intent.putExtra(name, GSON.toJson(value));
        }
    }

    private static boolean allParcelable(ArrayList<?> list) {
        for (Object o : list) {
            if (!(o instanceof Parcelable)) {
                return false;
            }
        }
        // An empty list does not count as Parcelable, so it goes through as a Serializable
        // ArrayList.
        return !list.isEmpty();
    }

    private static void fail(RouterCallback callback, int code, String msg) {
        Log.w(TAG, msg);
        // With no callback, the failure is only logged.
        if (callback != null) {
            callback.callback(new RouterCallback.Result(code, msg, null));
        }
    }
}
