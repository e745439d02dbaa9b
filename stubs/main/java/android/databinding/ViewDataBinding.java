/*
 * A small working stand-in for the Android data binding library's ViewDataBinding,
 * written for this project. It holds the root view of an inflated layout and finds its views.
 */
package android.databinding;

import android.view.View;

/** Base class of the hand-written binding classes: keeps the root view of the layout. */
public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return root;
    }

    /** The bound layout's view with {@code id}, which the layout must hold. */
    protected static <V extends View> V findView(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("The bound layout has no view with id "
                    + root.getResources().getResourceEntryName(id));
        }
        return view;
    }
}
