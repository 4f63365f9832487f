/*
 * Binds activity_recomd and exposes its one GridView, looked up once when the binding is created.
 * With no variables, every binding hook is a no-op.
 */
package com.dalnoren.xinyann.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.GridView;

import com.dalnoren.xinyann.R;

/**
 * Binding of activity_recomd (what the data binding compiler would generate for it; no variables).
 */
public class RecomdBinding extends ViewDataBinding {
    public final GridView gridviewRecomd;

    public RecomdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Null when the root lacks gridview_recomd, e.g. when bind is handed a view from another
        // layout.
        gridviewRecomd = root.findViewById(R.id.gridview_recomd);
        setRootTag(root);
    }

    /**
     * Each call creates a new binding, so binding the same view twice replaces its root tag with
     * the newer instance.
     */
    public static RecomdBinding bind(View view, DataBindingComponent bindingComponent) {
        return new RecomdBinding(bindingComponent, view);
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
