/*
 * Shows a pager of banners fetched once from the server and advances it every few seconds.
 * onCreate builds the banner list and an adapter that share the same list, and onViewCreated binds
 * the pager to that adapter. onStart requests banners while none are held, and onLoadDataComplete
 * appends the reply and posts the first tick. run does not repost itself: its smooth
 * setCurrentItem puts the pager into the settling state, and onPageScrollStateChanged then posts
 * the next tick. A user drag cancels the pending tick.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.ChaptersActivity;
import com.vn.belvalio.guitar.activities.NewbieCurriculumActivity;
import com.vn.belvalio.guitar.adapters.BannersViewPageAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.AppConfigManager;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Banner;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

// Quảng cáo
public class BannersFragment extends Fragment implements Runnable, OnLoadDataCompleteListener, BannersViewPageAdapter.OnBannerClickListener, ViewPager.OnPageChangeListener {

    /**
     * Delay in milliseconds between automatic slide changes, used by both posting sites.
     */
    private static final int DURATION_SHOW_SLIDE = 3000;
    /**
     * Created in onCreate with the no-argument Handler, so it runs this fragment's run on the
     * thread that created it. That thread is the main thread for fragment lifecycle calls.
     */
    private Handler changeSlideTimer;
    private ViewPager vpContent;

    /**
     * The same instance is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is how new banners reach the pager.
     */
    private List<Banner> banners;
    private BannersViewPageAdapter adapter;
    /**
     * True from the request until its answer, so a restart meanwhile sends no second one.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banners = new ArrayList<>();
        adapter = new BannersViewPageAdapter((ArrayList<Banner>) banners);
        adapter.setOnBannerClickListener(this);
        changeSlideTimer = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide_images, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vpContent = view.findViewById(R.id.fragment_slide_image_vpContent);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // banners outlives stop/start because it is created in onCreate, so it is fetched only
        // once and not appended again on each onStart, nor asked for twice before it arrives.
        if (banners.isEmpty() && !isLoading) {
            getBanners();
        }
    }

    private void getBanners() {
        DataManager dataManager = DataManager.getInstance();

        RequestServer requestServer = new RequestServer();
        requestServer.method = RequestServer.Method.POST;
        requestServer.path = RequestServer.Path.BANNER;
        requestServer.paramsBody = new HashMap<>();

        // The flag is set only when loadData returns non-null. Otherwise it stays false and the
        // next onStart may ask again.
        isLoading = dataManager.loadData(requestServer, this) != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the fields are nulled, so no queued run can reach a
        // null vpContent or banners.
        changeSlideTimer.removeCallbacks(this);
        adapter = null;
        banners = null;
        changeSlideTimer = null;
        vpContent = null;
    }

    @Override
    public void run() {
        int currentItemPosition = vpContent.getCurrentItem();
        // Wraps to the first slide after the last one. With 4 banners, position 3 goes to 0 and
        // position 1 goes to 2.
        if (currentItemPosition == banners.size() - 1) {

            // Quay lại item slide đầu tiên
            vpContent.setCurrentItem(0, true);

        } else {

            // Đi đến item slide tiếp theo
            vpContent.setCurrentItem(currentItemPosition + 1, true);
        }
    }


    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path pathLoadData, Object data) {
        // Cleared before the isAdded check, so a reply that arrives while detached still lets a
        // later onStart request again.
        isLoading = false;
        // The Toast and adapter work need a context, so the reply is dropped when the fragment is
        // not attached.
        if (isAdded()) {
            if (data == null) {
                Toast.makeText(getContext(), R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
            } else {
                @SuppressWarnings("unchecked")
                List<Banner> listBanner = (List<Banner>) data;
                this.banners.addAll(listBanner);
                adapter.notifyDataSetChanged();
                // A single banner never starts the timer, since moving to the same page would
                // produce no settling state to keep the cycle going.
                if (this.banners.size() > 1) {
                    changeSlideTimer.postDelayed(this, DURATION_SHOW_SLIDE);
                }
            }
        }
    }

    @Override
    public void onBannerClick(Banner banner) {
        // A config flag gates every banner tap. When it is off, taps do nothing.
        if (AppConfigManager.getInstance().showContentBanner) {
            Intent intent = new Intent();
            intent.putExtra("id", banner.id);
            // typeModel 0 only shows a no-data toast, 1 opens chapters and 2 opens the newbie
            // curriculum, both with the banner id. Any other value is ignored.
            switch (banner.typeModel){
                case 0:
                    Toast.makeText(getContext(), R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    intent.setClass(Objects.requireNonNull(getContext()), ChaptersActivity.class);
                    startActivity(intent);
                    break;

                case 2:
                    intent.setClass(Objects.requireNonNull(getContext()), NewbieCurriculumActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Settling follows both a released drag and an automatic setCurrentItem, so this is
            // where each next tick is scheduled.
            case ViewPager.SCROLL_STATE_SETTLING:
                changeSlideTimer.postDelayed(this, DURATION_SHOW_SLIDE);
                break;

            // A drag cancels the pending tick so the pager does not jump while the user holds it.
            case ViewPager.SCROLL_STATE_DRAGGING:
                changeSlideTimer.removeCallbacks(this);
                break;
        }
    }
}
