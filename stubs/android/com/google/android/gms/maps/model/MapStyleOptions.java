// Stand-in for Maps' MapStyleOptions (play-services-maps 16, not served): a map style from a raw
// resource (a missing resource throws Resources.NotFoundException); the stand-in map draws no style.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.IOException;

public final class MapStyleOptions {

    private MapStyleOptions() {
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try {
            context.getResources().openRawResource(resourceId).close();
        } catch (IOException e) {
            // nothing was read
        }
        return new MapStyleOptions();
    }
}
