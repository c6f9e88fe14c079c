/*
 * Keeps one placeholder thumbnail Bitmap per media Type, downloaded once in the background and
 * then served from memory. init starts one thread per Type. Each thread builds a URL from the
 * league chosen by Config and the lowercased app_id, fetches the bytes, decodes them downsampled
 * to ImageCache's size limit, and stores the result in a shared static map. getGenericBitmap reads
 * that map, falling back first to the NEWS image and then to a bundled drawable. The map and the
 * lazily decoded drawable are guarded by the class lock, and init must run first because it
 * creates the map.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.model.MediaItem.Type;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;

public class MediaIconFactory {

    /**
     * Bundled fallback image, decoded on first need and reused afterwards.
     */
    private static Bitmap genericThumb;
    /**
     * Only types whose download and decode succeeded get a key, so a missing key means the image
     * failed or is still loading.
     */
    private static HashMap<Type,Bitmap> imageMap;

    /**
     * Set once the downloads have started and never reset, so later init calls do nothing.
     */
    private static boolean init = false;

    // The placeholder thumbnails come from the stand-in server (stubs/server), not the team's host.
    private static final String IMAGE_URL_BASE = "http://127.0.0.1:18080/thumbs/";
    private static final String IMAGE_FOLDER_PATH = "/images/thumbnails/thumbnail_";
    private static final String IMAGE_FILE_EXTENSION = ".jpg";

    public static void init(Context context)
    {
        if(!init)
        {
            // Sized to the number of Type values, the most entries it can hold.
            imageMap = new HashMap<>(Type.values().length);

            // Used as a path segment in every thumbnail URL.
            String triCode = context.getString(R.string.app_id).toLowerCase();

            for (Type type : Type.values())
            {
                if(type != null)
                    new ImageDownloadThread(triCode,type).start();
            }
            init = true;
        }
    }

    public static Bitmap getGenericBitmap(Context context, Type type)
    {
        Bitmap bitmap;

        // Same lock the download threads take when they put, so reads never overlap a write.
        synchronized (MediaIconFactory.class)
        {
            // Fallback order, for example: if the requested type failed but NEWS loaded, the NEWS
            // image is returned; if neither loaded, the bundled drawable is returned.
            if(imageMap.containsKey(type))
                bitmap = imageMap.get(type);
            else if (imageMap.containsKey(Type.NEWS))
                bitmap = imageMap.get(Type.NEWS);
            else
            {
                if(genericThumb == null)
                    genericThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_news_overlay_large_mob);
                bitmap = genericThumb;
            }
        }
        return bitmap;
    }

    private static class ImageDownloadThread extends Thread {

        String triCode;
        Type type;

        public ImageDownloadThread(String triCode, Type type) {
            super();

            this.triCode = triCode;
            this.type = type;
        }

        public void run() {

            String url = getBitmapUrl(triCode, type);

            // load this image file into a bitmap object

            Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);
            // data is null when the request produced no body; the else branch then logs the
            // response code instead.
            byte[] response = connection.data;

            if (response != null) {
                // The options come from a bounds-only first pass, so the full decode is already
                // downsampled.
                BitmapFactory.Options opts = getOpts(response);

                try
                {
                    // A decode that runs out of memory is caught, and the type then stays absent
                    // from the map, so getGenericBitmap uses its fallback.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length,opts);

                    if(bitmap != null)
                    {
                        synchronized (MediaIconFactory.class)
                        {
                            imageMap.put(type,bitmap);
                        }
                    }
                }
                catch(OutOfMemoryError e)
                {
                    DLog.e("Out of memory decoding ("+url+")",e);
                }
            } else {
                DLog.v("MediaIconFactory: Connection data is null for url: " + url);
                DLog.v("MediaIconFactory: Connection response code for url: " + connection.code);
            }
        }

        /**
         * Computes a downsampling factor in two passes. The first decode, with inJustDecodeBounds,
         * reads only the width and height. The sample size is the ceiling of the larger dimension
         * divided by ImageCache.getMaxImageSize(0); for example, 1000x600 with a limit of 480
         * gives ceil(1000/480) = 3.
         */
        private static BitmapFactory.Options getOpts(byte[] response){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            BitmapFactory.decodeByteArray(response , 0, response .length, opts);

            int largestDim = opts.outWidth > opts.outHeight? opts.outWidth : opts.outHeight ;
            int scalef = (int)Math.ceil((double)largestDim / (double)ImageCache.getMaxImageSize(0));

            int sampleSize;

            // A zero factor, as when the bounds pass yields no dimensions, falls back to 1,
            // meaning full size.
            if(scalef != 0)
                sampleSize = scalef ;
            else
                sampleSize = 1;

            // Fresh options drop inJustDecodeBounds, which would otherwise make the real decode
            // return no bitmap.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            return opts;
        }
    }

    /**
     * Builds the thumbnail URL as a league segment, "/shared/", the triCode, the thumbnail path, a
     * one-character type code and ".jpg". The WNBA and default branches take the code from
     * Type.toChar; the others use the first character of the type's toString. AFL and NRL use
     * their own hosts. Checks run in order, so the first match wins: an APP_ID starting with
     * "WNBA" takes the first branch whatever the later checks would return.
     */
    private static String getBitmapUrl(String triCode, Type type) {

        if(Config.APP_ID.startsWith("WNBA")){
            return IMAGE_URL_BASE
                    + "wnba"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + Type.toChar(type)
                    + IMAGE_FILE_EXTENSION;

        } else if(Config.isBigEastApp()){ //BIG EAST imageURL is as follows:
            return IMAGE_URL_BASE
                    + "ncaa"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0, 1)
                    + IMAGE_FILE_EXTENSION;

        } else if(Config.isNCAAApp()){ //NCAA imageURL is as follows:
            return IMAGE_URL_BASE
                    + "ncaa"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0, 1)
                    + IMAGE_FILE_EXTENSION;

        } else if(Config.isAHLApp()) { // AHL GC imageURL
            return IMAGE_URL_BASE
                    + "ahl"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0, 1)
                    + IMAGE_FILE_EXTENSION;

        } else if (Config.isNHLApp()){
            return IMAGE_URL_BASE
                    + "nhl"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0,1)
                    + IMAGE_FILE_EXTENSION;
        }
        else if (Config.isMLSApp()){
            return IMAGE_URL_BASE
                    + "mls"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0,1)
                    + IMAGE_FILE_EXTENSION;
        } else if (Config.isVenueApp()){
            return IMAGE_URL_BASE
                    + "venues"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0,1)
                    + IMAGE_FILE_EXTENSION;
        } else if (Config.isNFLApp()){
            return IMAGE_URL_BASE
                    + "nfl"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0,1)
                    + IMAGE_FILE_EXTENSION;
        } else if (Config.isAFLApp()){
            return "http://afl.media.example"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0,1)
                    + IMAGE_FILE_EXTENSION;
        } else if (Config.isNRLApp()){
            return "http://nrl.media.example"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + type.toString().substring(0,1)
                    + IMAGE_FILE_EXTENSION;
        } else { //Other apps like this
            return IMAGE_URL_BASE
                    + "nba"
                    + "/shared/"
                    + triCode
                    + IMAGE_FOLDER_PATH
                    + Type.toChar(type)
                    + IMAGE_FILE_EXTENSION;
        }
    }
}
