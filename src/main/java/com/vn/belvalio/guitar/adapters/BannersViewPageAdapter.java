/*
 * Pages a list of banner images in a ViewPager, loading each one with Picasso and reporting taps
 * to an optional listener along with the tapped Banner. instantiateItem inflates a page, stores
 * its Banner in the view's tag and sets this adapter as the page's click listener; onClick reads
 * the tag back. The page view itself is the key object returned to the pager, which
 * isViewFromObject and destroyItem rely on.
 */
package com.vn.belvalio.guitar.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Banner;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class BannersViewPageAdapter extends PagerAdapter implements View.OnClickListener {

    public interface OnBannerClickListener {
        void onBannerClick(Banner banner);
    }

    private List<Banner> imagesSlide;
    private Picasso picasso;
    private RoundedCornersTransformation roundedCornersTransformation;
    private OnBannerClickListener onBannerClickListener;

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public BannersViewPageAdapter(List<Banner> imagesSlide) {
        this.imagesSlide = imagesSlide;
        picasso = Picasso.get();
        // getDimension returns a pixel value for the current display as a float, and the cast
        // truncates it.
        int cornerRadius = (int) AppController.getInstance().getResources().getDimension(R.dimen._6mdp);
        roundedCornersTransformation = new RoundedCornersTransformation(cornerRadius, 0);
    }

    @Override
    public int getCount() {
        // Read from the stored list on every call, so any change to that list must be followed by
        // notifyDataSetChanged to keep the pager consistent.
        return imagesSlide.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View v = layoutInflater.inflate(R.layout.item_view_page_image, container, false);
        ImageView imvContent = v.findViewById(R.id.item_view_page_image_imvContent);
        Banner banner = imagesSlide.get(position);

        // A height of 0 lets Picasso keep the aspect ratio at a width of 720 px. The placeholder
        // shows while loading and the error drawable shows if the load fails.
        picasso.load(banner.pathImage).placeholder(R.drawable.ic_loading_color_256dp).
                error(R.drawable.img_image_unavailable).resize(720, 0).centerCrop(Gravity.FILL_VERTICAL).into(imvContent);
        // The page must be attached to the container before it is returned, as the pager expects.
        container.addView(v);
        // One click listener serves every page, so the tag is how onClick knows which banner was
        // tapped.
        v.setTag(banner);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // True only for the same view, because instantiateItem returns the view itself as the key.
        return view == o;
    }

    @Override
    public void onClick(View v) {
        Banner banner = (Banner) v.getTag();
        // Taps made before a listener is set are ignored.
        if (onBannerClickListener != null)
            onBannerClickListener.onBannerClick(banner);
    }
}
