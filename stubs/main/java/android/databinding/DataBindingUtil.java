/*
 * A small working stand-in for the Android data binding library's DataBindingUtil,
 * written for this project. It inflates a layout and hands the root view to the
 * binding class named after that layout, found by reflection.
 */
package android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Inflates a layout and creates its binding class. */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * Inflates {@code layoutId} and returns the binding for it.
     *
     * The binding class is {@code <package>.databinding.<LayoutName>Binding}, where
     * {@code LayoutName} is the layout's resource name in CamelCase, and it must have a
     * {@code public static bind(View)} method.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        View root = inflated;
        if (attachToParent && parent != null) {
            // inflate() returned the parent; the layout's root is the child just added.
            root = parent.getChildAt(parent.getChildCount() - 1);
        }

        Context context = inflater.getContext();
        String layoutName = context.getResources().getResourceEntryName(layoutId);
        String className = context.getPackageName() + ".databinding." + bindingName(layoutName);
        return bind(className, root);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(String className, View root) {
        try {
            Class<?> bindingClass = Class.forName(className);
            Method bindMethod = bindingClass.getMethod("bind", View.class);
            Object binding = bindMethod.invoke(null, root);
            if (!(binding instanceof ViewDataBinding)) {
                throw new IllegalArgumentException(className + ".bind(View) did not return a ViewDataBinding");
            }
            return (T) binding;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No binding class " + className, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(className + " has no public static bind(View) method", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot call " + className + ".bind(View)", e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(className + ".bind(View) failed: " + e.getCause(), e.getCause());
        }
    }

    /** "fragment_login" becomes "FragmentLoginBinding". */
    static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        boolean upperNext = true;
        for (int i = 0; i < layoutName.length(); i++) {
            char c = layoutName.charAt(i);
            if (c == '_') {
                upperNext = true;
            } else if (upperNext) {
                name.append(Character.toUpperCase(c));
                upperNext = false;
            } else {
                name.append(c);
            }
        }
        return name.append("Binding").toString();
    }
}
