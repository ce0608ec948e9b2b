package com.braveza.Buddy;

import android.content.Context;
import android.net.Uri;

import com.braveza.Activity.SingleRoomActivity;

/**
 * Maps a picked URI to a file path; the mapping itself lives in SingleRoomActivity.
 */
public class GetRealPath {
    public static String getRealPathFromUri(Context context, Uri uri) {
        return SingleRoomActivity.getRealPathFromUri(context, uri);
    }
}
