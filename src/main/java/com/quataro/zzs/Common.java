/*
 * Looks up resource IDs by name at runtime through Resources.getIdentifier, limited to the app's
 * own package; the four typed helpers only fix the resource type. A name with no matching resource
 * yields 0, so callers get no exception at lookup time.
 */
package com.quataro.zzs;

import android.content.Context;

public class Common {

    public static int getId(Context context, String id_name){
        return getResIdentifier(context, id_name, "id");
    }

    public static int getDrawable(Context context, String id_name){
        return getResIdentifier(context, id_name, "drawable");
    }

    public static int getString(Context context, String id_name){
        return getResIdentifier(context, id_name, "string");
    }

    public static int getLayout(Context context, String id_name){
        return getResIdentifier(context, id_name, "layout");
    }

    public static int getResIdentifier(Context context, String id_name, String type){
        return context.getResources().getIdentifier(id_name, type, context.getPackageName());
    }
}
