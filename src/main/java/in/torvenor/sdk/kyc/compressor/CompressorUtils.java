/*
 * Shrinks an image file on disk. decodeSampledBitmapFromFile reads the dimensions, decodes at a
 * power-of-two downscale near the requested size, then rotates the image to match its EXIF
 * orientation. compressImage writes that bitmap to the destination path in the given format and
 * quality. IOExceptions leave through rethrow as unchecked exceptions instead of being declared.
 */
package in.torvenor.sdk.kyc.compressor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressorUtils {
    private CompressorUtils() {
    }


    /**
     * Doubles the factor while half the image, divided by it, still meets both bounds. Example:
     * 4000x3000 toward 1000x750 gives halves 2000x1500; factor 1 passes, 2 passes (1000>=1000,
     * 750>=750), 4 fails, so the result is 4 and the decode is 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within both bounds keep factor 1; they are never scaled up.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static File compressImage(  File imagePath, int reqWidth, int reqHeight, Bitmap.CompressFormat compressFormat, int quality, String destinationPath) {
      FileOutputStream out = null;
      String filename = destinationPath;
      File file = new File(destinationPath);
      // Creates any missing parent directories before the stream is opened.
      if (!file.getParentFile().exists()) {
         file.getParentFile().mkdirs();
      }
      try {
         try {
            out = new FileOutputStream(filename);
            //write the compressed bitmap at the destination specified by filename.
            decodeSampledBitmapFromFile(imagePath, reqWidth, reqHeight).compress(compressFormat, quality, out);
         } finally {
            // The finally block flushes and closes the stream even when decoding or compressing
            // throws.
            if (out != null) {
               out.flush();
               out.close();
            }
         }
      } catch (IOException e) {
         throw rethrow(e);
      }
      // Returns a new File object for the destination path.
      return new File(destinationPath);
   }


    public static Bitmap decodeSampledBitmapFromFile( File imageFile, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, without allocating pixels;
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        ExifInterface exif;
        try {
            exif = new ExifInterface(imageFile.getAbsolutePath());
            // EXIF values 6, 3 and 8 map to 90, 180 and 270 degrees. The default 0, or any other
            // value, leaves the identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix m = new Matrix();
            if (orientation == 6) {
                m.postRotate(90f);
            } else if (orientation == 3) {
                m.postRotate(180f);
            } else if (orientation == 8) {
                m.postRotate(270f);
            }

            // Rotation runs after sampling, so orientation 6 turns a 1000x750 decode into
            // 750x1000. true turns on filtering for the transform.
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original checked exception travels unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
