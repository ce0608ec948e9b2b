// Stand-in for the AWS Mobile SDK's TransferUtility (aws-android-sdk-s3), which uploads files to
// S3. Here upload() sends the file with an HTTP PUT to System.getProperty("braveza.media_url") +
// "/" + bucket + "/" + key (the backend stand-in's media store) on a background thread and reports
// IN_PROGRESS, then COMPLETED, or FAILED when the file cannot be read or the server does not take
// it (no media_url, a connection error or a non-2xx answer).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger ids = new AtomicInteger();

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    public TransferObserver upload(final String bucket, final String key, final File file) {
        final TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        observer.state(TransferState.IN_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    put(bucket, key, file);
                    observer.progress(file.length(), file.length());
                    observer.state(TransferState.COMPLETED);
                } catch (IOException e) {
                    observer.error(e);
                    observer.state(TransferState.FAILED);
                }
            }
        }, "transfer-" + key).start();
        return observer;
    }

    private static void put(String bucket, String key, File file) throws IOException {
        String mediaUrl = System.getProperty("braveza.media_url");
        if (mediaUrl == null) throw new IOException("braveza.media_url is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl + "/" + bucket + "/" + key).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            String type = URLConnection.guessContentTypeFromName(key);
            connection.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) throw new IOException("upload answered HTTP " + status);
        } finally {
            connection.disconnect();
        }
    }
}
