/*
 * Maps a resource name and type to its integer id in the host app's package through
 * Resources.getIdentifier. Each public method fixes the type, so getLayout(ctx, "x") looks up
 * layout/x.
 */
package com.pelmetia.sdk.core.utils;

import android.content.Context;

/**
 * 按名称查找资源id（应用包名下）
 */
public class SYInflaterUtils {

    private static int get(Context ctx, String name, String type) {
        // Only the running app's package is searched, so the SDK's resources must be merged into
        // it. An unknown name yields 0 instead of throwing.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getAnim(Context ctx, String name) {
        return get(ctx, name, "anim");
    }

    public static int getColor(Context ctx, String name) {
        return get(ctx, name, "color");
    }

    public static int getDrawable(Context ctx, String name) {
        return get(ctx, name, "drawable");
    }

    public static int getId(Context ctx, String name) {
        return get(ctx, name, "id");
    }

    public static int getLayout(Context ctx, String name) {
        return get(ctx, name, "layout");
    }

    public static int getString(Context ctx, String name) {
        return get(ctx, name, "string");
    }

    public static int getStyle(Context ctx, String name) {
        return get(ctx, name, "style");
    }
}
