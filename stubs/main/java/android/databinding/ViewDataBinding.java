/*
 * A small working stand-in for the Android data binding library's ViewDataBinding,
 * written for this project. It only holds the root view of an inflated layout.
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
}
