/*
 * Maps a layout resource id to the binding class for that layout, so a caller holding an inflated
 * root view and its layout id gets the matching ViewDataBinding. Only four layouts have bindings
 * here. Every other id, the multi-view overload, tag lookup and variable-name lookup give null, 0
 * or "_all" as written below.
 */
package android.databinding;

import android.view.View;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.databinding.HomeBinding;
import com.dalnoren.xinyann.databinding.LoginBinding;
import com.dalnoren.xinyann.databinding.RecomdBinding;
import com.dalnoren.xinyann.databinding.RegisterActivityBinding;

/**
 * The app's layout → binding table that DataBindingUtil (runtime 1.3.1) looks up; written as the
 * data binding compiler would generate it.
 */
public class DataBinderMapper {
    static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Each bind call wraps the given root view in a new binding. A layout id outside the four
     * cases returns null, so callers must check the result before using it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_login:
                return LoginBinding.bind(view, bindingComponent);
            case R.layout.activity_register:
                return RegisterActivityBinding.bind(view, bindingComponent);
            case R.layout.activity_recomd:
                return RecomdBinding.bind(view, bindingComponent);
            case R.layout.fragment_home:
                return HomeBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Always null: no layout here is bound from several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // 布局是普通布局，没有 layout/xxx_0 标签
        return 0;
    }

    String convertBrIdToString(int id) {
        // 没有绑定变量，只有 BR._all
        return id == 0 ? "_all" : null;
    }
}
