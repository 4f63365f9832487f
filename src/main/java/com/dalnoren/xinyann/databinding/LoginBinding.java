/*
 * Binds activity_login. It looks up the phone field, password field and eye icon once at
 * construction and exposes them as final fields. With no variables, setVariable rejects every id
 * and the remaining hooks do nothing.
 */
package com.dalnoren.xinyann.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnoren.xinyann.R;

/**
 * Binding of activity_login (what the data binding compiler would generate for it; no variables).
 */
public class LoginBinding extends ViewDataBinding {
    public final EditText editLoginPhone;
    public final EditText editLoginPwd;
    public final ImageView imageLoginEye;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById gives null when the layout lacks an id; the final field then stays null and
        // the caller fails on first use.
        editLoginPhone = root.findViewById(R.id.edit_login_phone);
        editLoginPwd = root.findViewById(R.id.edit_login_pwd);
        imageLoginEye = root.findViewById(R.id.image_login_eye);
        // Tagging comes after the lookups, so the root points to a fully built binding.
        setRootTag(root);
    }

    public static LoginBinding bind(View view, DataBindingComponent bindingComponent) {
        return new LoginBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
