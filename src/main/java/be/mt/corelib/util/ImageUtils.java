package be.mt.corelib.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Two-level image cache. The memory level holds soft references keyed by id or URL. The disk level
 * holds files in the app cache dir, named by the URL-encoded id.
 */
public class ImageUtils {

    private static final String DIR_IMAGES = "images";
    private static final String DIR_THUMBS = "thumbs";

    private static final boolean FLAG_USE_DISK_CACHE = true;
    private static boolean sFlagDecodeBitmapWithSkia = true;

    private static int sIOBufferSize = 4096;
    private static Bitmap.CompressFormat sBitmapFormatOnDiskCache = Bitmap.CompressFormat.JPEG;
    private static int sBitmapQualityOnDiskCache = 100;

    /**
     * In bytes, at 4 bytes per pixel. A 1000x1250 image gives 5,000,000, which is rejected because
     * the check is strict "<". 1000x1249 is accepted.
     */
    private static int sMaxBitmapSize = 5000000;

    private static boolean sCheckImageSizeBeforeDownload = false;

    /**
     * Soft references let the GC reclaim bitmaps under memory pressure. A key can stay in the map
     * while its bitmap reads back as null.
     */
    private final static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    @Deprecated
    public static void setDecodeBitmapWithSkipa(boolean value) {
        sFlagDecodeBitmapWithSkia = value;
    }

    /**
     * Choose between bitmap factory method and skia method (default)
     *
     * @param useSkia - If true, use Skia library to in/decode bitmap. If false, use bitmapfactory method.
     */
    public static void setDecodeBitmapWithSkia(boolean useSkia) {
        sFlagDecodeBitmapWithSkia = useSkia;
    }

    /**
     * Choose the format of bitmaps stored on disk
     *
     * @param format to use to store bitmap
     */
    public static void setBitmapCompressionFormatOnDisk(Bitmap.CompressFormat format) {
        sBitmapFormatOnDiskCache = format;
    }

    /**
     * Chose the quality of the disk bitmap. For PNG, quality has no effect
     *
     * @param quality of the bitmap on storage (0-100)
     */
    public static void setBitmapQualityOnDisk(int quality) {
        sBitmapQualityOnDiskCache = quality;
    }

    /**
     * Maximum bitmap size (width * height * 4) accepted when the image size is checked before download.
     * Larger images are not loaded.
     *
     * @param maxSize maximum size in bytes
     */
    public static void setMaxBitmap(int maxSize) {
        sMaxBitmapSize = maxSize;
    }

    /**
     * If true, the image dimensions are read first and the bitmap is only loaded if it is smaller than the
     * maximum bitmap size.
     *
     * @param check if set to true, check the image size before downloading it.
     */
    public static void checkBitmapSizeBeforeDownload(boolean check) {
        sCheckImageSizeBeforeDownload = check;
    }

    /**
     * Get image from in memory cache. If not found, search in disk cache. Note that the disk cache is checked before downloading from server.
     *
     * @param url
     * @param context
     * @return a bitmap (null if not found)
     */
    public static Bitmap getBitmap(String url, Context context) {

        Bitmap bitmap = getImageFromMemoryCache(url);
        if (bitmap == null) {
            bitmap = getImageFromDiskCache(url, context);
            if (bitmap == null) {
                bitmap = ImageUtils.loadBitmapFromUrl(url);
                if (bitmap != null) {
                    ImageUtils.setImageInMemoryCache(url, bitmap);
                    ImageUtils.setImageInDiskCache(url, bitmap, context);
                }
            } else if (bitmap != null) {
                ImageUtils.setImageInMemoryCache(url, bitmap);
            }
        }
        return bitmap;
    }

    public static Bitmap getImageFromCache(String id, Context context) {
        return getImageFromCache(id, context, FLAG_USE_DISK_CACHE);
    }

    public static Bitmap getImageFromCache(String id, Context context, boolean useDiskCache) {

        Bitmap bitmap = getImageFromMemoryCache(id);
        if (bitmap == null && useDiskCache) {
            bitmap = getImageFromDiskCache(id, context);
            if (bitmap != null) {
                setImageInMemoryCache(id, bitmap);
            }
        }
        return bitmap;
    }

    public static Bitmap getImageFromMemoryCache(String id) {
        SoftReference<Bitmap> ref = imageCache.get(id);
        Bitmap bitmap = null;
        if (ref != null) {
            bitmap = ref.get();
        }
        return bitmap;
    }

    public static void setImageInMemoryCache(String id, Bitmap bitmap) {
        imageCache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    /**
     * Reads from the cache root. The isThumb overload uses the images/thumbs subfolders, so the
     * two overloads never see each other's files.
     */
    public static Bitmap getImageFromDiskCache(String id, Context context) {
        File cache = context.getCacheDir();
        String fileName = URLEncoder.encode(id);
        File file = new File(cache, fileName);
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            bitmap = loadBitmapFromInputStream(fis);
        } catch (FileNotFoundException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
        return bitmap;
    }

    /**
     * get image from disk cache folder
     *
     * @param id
     * @param context
     * @param isThumb  - Set to true to store/retrieve a thumbnail. Thumbnails and images are stored in different folders
     *                 (both in the cache folder).
     * @return the cached bitmap, or null if not found
     */
    public static Bitmap getImageFromDiskCache(String id, Context context, boolean isThumb) {
        String dirName = (isThumb ? DIR_THUMBS : DIR_IMAGES);
        File dir = new File(context.getCacheDir(), dirName);
        String fileName = URLEncoder.encode(id);
        File file = new File(dir, fileName);
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            bitmap = loadBitmapFromInputStream(fis);
        } catch (FileNotFoundException e) {
            // return null
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
        return bitmap;
    }

    public static void setImageInDiskCache(String id, Bitmap bitmap, Context context) {
        File cache = context.getCacheDir();
        String fileName = URLEncoder.encode(id);
        File file = new File(cache, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Re-encodes the bitmap. With the default JPEG, alpha is not kept. Quality has no
            // effect for PNG.
            bitmap.compress(sBitmapFormatOnDiskCache, sBitmapQualityOnDiskCache, fos);
            fos.flush();
        } catch (IOException e) {
            // no catching
        } finally {
            if (fos!= null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }

    public static void setImageInDiskCache(String id, Bitmap bitmap, Context context, boolean isThumb) {
        String dirName = (isThumb ? DIR_THUMBS : DIR_IMAGES);
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            // mkdir creates only this last level. The cache dir itself comes from the system.
            dir.mkdir();
        }
        String fileName = URLEncoder.encode(id);
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(sBitmapFormatOnDiskCache, sBitmapQualityOnDiskCache, fos);
            fos.flush();
        } catch (IOException e) {
            // no catching
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }

    /**
     * Download image to the disk cache and check that it is a bitmap. The file is deleted if it is not.
     *
     * @param url
     * @param context
     */
    public static void setImageInDiskCache(String url, Context context) {
        InputStream in = null;
        OutputStream out = null;
        File cache = context.getCacheDir();
        String fileName = URLEncoder.encode(url);
        File file = new File(cache, fileName);
        try {
            URL aUrl = new URL(url);
            in = aUrl.openConnection().getInputStream();

            out = new FileOutputStream(file);

            byte[] b = new byte[sIOBufferSize];
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
            out.flush();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            if (out != null) file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the header dimensions, without allocating pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (opts.outHeight <= 0 || opts.outWidth <= 0) {
            file.delete();
            throw new RuntimeException(url + " is not a bitmap.");
        }
    }

    /**
     * Read the input stream to create a bitmap.
     *
     * @param in
     * @return bitmap
     */
    public static Bitmap loadBitmapFromInputStream(InputStream in) {
        Bitmap bitmap = null;
        OutputStream out = null;
        try {
            // Non-Skia path: buffer the whole stream into a byte array, then decode. The other
            // path decodes the stream directly. Both give null for undecodable data.
            if (!sFlagDecodeBitmapWithSkia) {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, sIOBufferSize);
                byte[] b = new byte[sIOBufferSize];
                int read;
                while ((read = in.read(b)) != -1) {
                    out.write(b, 0, read);
                }
                out.flush();
                byte[] data = dataStream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            // Stream could not be read
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL aUrl = new URL(url);
            in = aUrl.openConnection().getInputStream();
            // When the check is on, isImageSizeSmallEnough opens a second connection just to read
            // the header, so the image is requested twice.
            if (!sCheckImageSizeBeforeDownload || isImageSizeSmallEnough(url)) {
                bitmap = loadBitmapFromInputStream(in);
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Check image size before downloading it and subsample it to the requested size
     *
     * @param url
     * @param reqWidth
     * @param reqHeight
     * @return the bitmap, or null if it could not be loaded
     */
    public static Bitmap loadBitmapFromUrl(String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        try {
            URL aUrl = new URL(url);
            in = new BufferedInputStream(aUrl.openConnection().getInputStream());

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            final int imageHeight = options.outHeight;
            final int imageWidth = options.outWidth;
            // Estimated ARGB size, e.g. 2000x1500 gives 2000*1500*4 = 12,000,000 bytes.
            int bitmapSize = imageHeight * imageWidth * 4;

            if (!sCheckImageSizeBeforeDownload || bitmapSize < sMaxBitmapSize) {
                if (in != null) {
                    in.close();
                }

                in = new BufferedInputStream(aUrl.openConnection().getInputStream());
                options.inJustDecodeBounds = false;
                // options still holds outWidth/outHeight from the bounds pass, which
                // calculateInSampleSize reads.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    private static boolean isImageSizeSmallEnough(String url) throws IOException {
        URL aUrl = new URL(url);
        InputStream in = aUrl.openConnection().getInputStream();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int bitmapSize = imageHeight * imageWidth * 4;
        if (bitmapSize >= sMaxBitmapSize) {
        }
        return bitmapSize < sMaxBitmapSize;
    }

    /**
     * Uses the shorter side's ratio. 4000x3000 requested at 800x600 gives round(3000/600) = 5.
     * 1000x2000 at 500x500 gives round(1000/500) = 2. The decoder applies the value as a power of
     * two.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;
    }

    /**
     * Clear image in disk cache and in memory storage
     *
     * @param context
     * @param url
     */
    public static void clearImageInCache(Context context, String url) {
        // Removes only the root-level disk file, not copies in the images or thumbs folders.
        imageCache.remove(url);
        File cache = context.getCacheDir();
        String fileName = URLEncoder.encode(url);
        File file = new File(cache, fileName);
        file.delete();
    }


    /**
     * Open the display photo associated with the specified contact.
     *
     * @param context
     * @param contactId
     * @return the photo, or null if it could not be read
     */
    public static Bitmap openDisplayPhoto(Context context, long contactId) {
        // Builds the contact's display-photo URI. A missing photo or contact raises an
        // IOException, which makes this return null.
        Uri displayPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        Bitmap bitmap = null;
        AssetFileDescriptor fd = null;
        try {
            fd = context.getApplicationContext().getContentResolver().openAssetFileDescriptor(displayPhotoUri, "r");
            bitmap = BitmapFactory.decodeStream(fd.createInputStream());
        } catch (IOException e) {
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
}
