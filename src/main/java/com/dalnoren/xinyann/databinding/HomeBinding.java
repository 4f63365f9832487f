/*
 * Binds fragment_home, which has no variables and no looked-up views. It only tags the root so the
 * binding can be found from the view. Every binding hook is a no-op that accepts no variable and
 * reports nothing pending.
 */
package com.dalnoren.xinyann.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.dalnoren.xinyann.R;

/**
 * Binding of fragment_home (what the data binding compiler would generate for it; no variables).
 */
public class HomeBinding extends ViewDataBinding {

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable local fields the base class tracks; this layout has
        // none.
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    public static HomeBinding bind(View view, DataBindingComponent bindingComponent) {
        return new HomeBinding(bindingComponent, view);
    }

    public static HomeBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so no container layout params are applied; the caller attaches
        // the root itself.
        return bind(inflater.inflate(R.layout.fragment_home, null, false), DataBindingUtil.getDefaultComponent());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False for every id, meaning the variable is not part of this layout.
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
