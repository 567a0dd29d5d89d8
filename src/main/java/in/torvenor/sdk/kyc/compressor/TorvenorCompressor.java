/*
 * Passes each picture file, with a 612 by 816 bound, the JPEG format, quality 80 and a target
 * path, to CompressorUtils.compressImage, and returns the File that call gives back. The
 * constructor fixes the output folder, "images" under the app cache, once. Each target keeps its
 * input's file name, so two inputs with the same name map to the same output path.
 */
package in.torvenor.sdk.kyc.compressor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Scales a captured image down and re-encodes it as JPEG into the cache dir (see {@link CompressorUtils}).
 */
public class TorvenorCompressor {
    private final int maxWidth = 612;
    private final int maxHeight = 816;
    private final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final int quality = 80;
    private final String destinationDirectoryPath;

    public TorvenorCompressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public File compressToFile(File imageFile) throws IOException {
        return CompressorUtils.compressImage(imageFile, maxWidth, maxHeight, compressFormat, quality,
                destinationDirectoryPath + File.separator + imageFile.getName());
    }
}
