/*
 * A Picasso RequestHandler that serves thumbnails for URIs with the "video" scheme.
 * canHandleRequest matches the scheme, and load builds a mini-size thumbnail from the URI's path
 * and reports it as loaded from disk. Picasso uses it only when it is added to a Picasso instance.
 */
package com.vs.wifishare.view.picker;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoRequestHandler extends RequestHandler {
    /**
     * The match is exact and case-sensitive, and this public field can be reassigned to change the
     * scheme that is matched.
     */
    public String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {

        String scheme = data.uri.getScheme();
        return (SCHEME_VIDEO.equals(scheme));
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        // Only the path part of the URI is used, for example "video:/sdcard/a.mp4" gives
        // "/sdcard/a.mp4".
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(),
                MediaStore.Video.Thumbnails.MINI_KIND);
        return new Result(bm, Picasso.LoadedFrom.DISK);
    }

}
