/*
 * Reads a raw resource line by line and joins the lines into one string; readLine drops line
 * terminators, so the result carries no newlines.
 */
package com.braveza.Buddy;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadFiles {
    public static String readRawFileAsString(Context ctx, int resourceId) throws IOException {
        InputStream inputStream = ctx.getResources().openRawResource(resourceId);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder buf = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) buf.append(line);
        in.close();
        return buf.toString();
    }
}
