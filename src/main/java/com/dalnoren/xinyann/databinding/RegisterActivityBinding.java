/*
 * Binds activity_register and exposes five views: the phone, code and password fields, the eye
 * icon and the countdown code button. All are resolved by id once in the constructor. It declares
 * no variables, so setVariable rejects every id and the execution hooks are empty.
 */
package com.dalnoren.xinyann.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.view.CountDownTextView;

/**
 * Binding of activity_register (what the data binding compiler would generate for it; no variables).
 */
public class RegisterActivityBinding extends ViewDataBinding {
    public final ImageView imageRegisterEye;
    public final EditText editRegisterPwd;
    public final EditText editRegisterPhone;
    public final EditText editRegisterVericode;
    /**
     * Typed as CountDownTextView, so the layout's view with this id must be that class, or the
     * assignment throws ClassCastException.
     */
    public final CountDownTextView tvRegisterGetVeriCode;

    public RegisterActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        imageRegisterEye = root.findViewById(R.id.image_register_eye);
        editRegisterPwd = root.findViewById(R.id.edit_register_pwd);
        editRegisterPhone = root.findViewById(R.id.edit_register_phone);
        editRegisterVericode = root.findViewById(R.id.edit_register_vericode);
        tvRegisterGetVeriCode = root.findViewById(R.id.tv_register_get_veri_code);
        // Tagged last, after every field is set, so the root points at a complete binding.
        setRootTag(root);
    }

    public static RegisterActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        return new RegisterActivityBinding(bindingComponent, view);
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
