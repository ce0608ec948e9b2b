package com.braveza.Adapter.ProfileSuggestion;

import android.content.Context;

import com.braveza.Adapter.GeneralSearchAdapter;

import org.json.JSONArray;

/**
 * The "suggested_users" row of the profile suggestions: user rows shown like the user search results
 * (avatar, username, influential badge), a tap opening that user's profile.
 */
public class CommonUserAdapter extends GeneralSearchAdapter {
    public CommonUserAdapter(Context mContext, JSONArray users) {
        super(mContext, users);
    }
}
