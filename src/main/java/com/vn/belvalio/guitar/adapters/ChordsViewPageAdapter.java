/*
 * Pages a list of image Uris in a ViewPager, loading each into an image view with Picasso and a
 * configurable scale type that defaults to CENTER_CROP. Pages have no click handling. Each page
 * view serves as its own key for isViewFromObject and destroyItem.
 */
package com.vn.belvalio.guitar.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;

import java.util.List;

public class ChordsViewPageAdapter extends PagerAdapter {

    private List<Uri> imagesSlide;
    private Picasso picasso;
    private ImageView.ScaleType scaleType;

    public ChordsViewPageAdapter(List<Uri> imagesSlide) {
        this.imagesSlide = imagesSlide;
        picasso = Picasso.get();
        scaleType = ImageView.ScaleType.CENTER_CROP;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Read only in instantiateItem, so pages that already exist keep the old scale type until
        // they are recreated.
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return imagesSlide.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View v = layoutInflater.inflate(R.layout.item_view_page_image, container, false);
        ImageView imvContent = v.findViewById(R.id.item_view_page_image_imvContent);
        imvContent.setScaleType(scaleType);

        Uri path = imagesSlide.get(position);
        // A width of 700 px with height 0 keeps the aspect ratio. The error drawable replaces the
        // placeholder if the load fails.
        picasso.load(path).placeholder(R.drawable.ic_loading_color_256dp).resize(700, 0).error(R.drawable.img_image_unavailable).into(imvContent);
        // The page must be added to the container before it is returned as the key.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // True only for the same view, because instantiateItem returns the view itself.
        return view == o;
    }
}
