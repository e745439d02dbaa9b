/*
 * Binding class for res/layout/fragment_login.xml. In a Gradle build Android's data
 * binding generates this class from the layout; here it is written by hand for this
 * project and binds the layout's views by id.
 */
package com.galrodex.ecodos.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrodex.ecodos.R;

/** Views of the login screen. */
public class FragmentLoginBinding extends ViewDataBinding {

    public final Button loginBtn;
    public final EditText email;
    public final EditText password;

    private FragmentLoginBinding(View root) {
        super(root);
        loginBtn = findView(root, R.id.login_btn);
        email = findView(root, R.id.email);
        password = findView(root, R.id.password);
    }

    /** Binds an already inflated fragment_login layout. */
    public static FragmentLoginBinding bind(View root) {
        return new FragmentLoginBinding(root);
    }
}
