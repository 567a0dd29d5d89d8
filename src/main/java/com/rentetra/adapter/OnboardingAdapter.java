/*
 * Pages a fixed array of drawable resource ids as full-size images in a RecyclerView, one image
 * per id. The adapter count is the array length, and position N always shows slides[N].
 */
package com.rentetra.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder> {

    private int[] slides;

    public OnboardingAdapter(int[] slides) {
        this.slides = slides;
    }

    /**
     * The holder keeps the page's ImageView, so binding only has to swap its image resource.
     */
    static class OnboardingViewHolder extends RecyclerView.ViewHolder {
        ImageView imageOnboarding;

        OnboardingViewHolder(ImageView itemView) {
            super(itemView);
            imageOnboarding = itemView;
        }
    }

    @Override
    public OnboardingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is built in code with no layout file, so the ImageView is the whole page.
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_INSIDE scales an image down until it fits whole inside the page but never
        // enlarges it.
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new OnboardingViewHolder(image);
    }

    @Override
    public void onBindViewHolder(OnboardingViewHolder holder, int position) {
        holder.imageOnboarding.setImageResource(slides[position]);
    }

    @Override
    public int getItemCount() {
        return slides.length;
    }
}
