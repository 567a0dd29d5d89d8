// Stand-in for BannerSlider (ss.com.bannerslider), not served by any registry: the image loader a slider would use; only this interface is used (by PicassoImageLoadingService).
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
