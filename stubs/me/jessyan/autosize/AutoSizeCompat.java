/*
 * Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan:autosize): scales a Resources' density
 * so that the design width (or height) in dp fills the screen, or puts the system density back.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSizeCompat {

    //全局设计图宽度（dp）
    private static final float GLOBAL_DESIGN_WIDTH_IN_DP = 375f;

    public static void autoConvertDensityOfGlobal(Resources resources) {
        // This stub fixes the design width at 375 dp, whereas the real call uses the width set in
        // AutoSizeConfig.
        autoConvertDensity(resources, GLOBAL_DESIGN_WIDTH_IN_DP, true);
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenSize = isBaseOnWidth ? system.widthPixels : system.heightPixels;
        float density = screenSize / sizeInDp;
        float scaledDensity = density * (system.scaledDensity / system.density);
        setDensity(resources.getDisplayMetrics(), density, scaledDensity);
    }

    public static void cancelAdapt(Resources resources) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        setDensity(resources.getDisplayMetrics(), system.density, system.scaledDensity);
    }

    private static void setDensity(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
