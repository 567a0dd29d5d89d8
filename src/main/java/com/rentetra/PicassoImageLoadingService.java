/*
 * Adapts Picasso to the banner slider's ImageLoadingService, loading a URL or a drawable resource
 * into an ImageView.
 */
package com.rentetra;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoadingService implements ImageLoadingService
{

    public Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView)
    {
        // The plain loads use Picasso's default caching and set no placeholder or error image.
        Picasso.get()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView)
    {
        Picasso.get()
                .load(resource)
                .into(imageView);
    }


    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {

        // This overload skips Picasso's disk cache check and loads from the network, shows
        // placeHolder while loading and errorDrawable on failure, and fit() scales the image to
        // the ImageView's measured size.
        Picasso.get().load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(placeHolder)
                .error(errorDrawable)
                .fit()
                .into(imageView);



    }
}
