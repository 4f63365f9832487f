package com.dalnoren.xinyann.view;

import android.view.View;

/**
 * Toolbar settings that BaseToolBarActivity.toolbarOption applies. titleStyle and leftIconIds:
 * 0 = default, 1 = keep the current one, above 1 = a resource id; logoIds 0 = no logo.
 */
public class OptionOfToolBar {
    public String title;
    /**
     * Uses the same 0 / 1 / resource-id scheme as leftIconIds.
     */
    public int titleStyle;
    public String subtitle;
    public int logoIds;
    public int leftIconIds;
    public View rightView;
}
