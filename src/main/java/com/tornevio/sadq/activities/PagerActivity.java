/*
 * Shows the pictures in Global.gridItemsArray as swipeable pages, each with its title, opening at
 * the position passed in the launch intent. The adapter reads that shared list on every call, so
 * it must be filled before this activity starts and must stay unchanged while it runs. Before the
 * first frame, the pager zooms from the thumbnail rectangle given in the extras to its own place.
 */
package com.tornevio.sadq.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevio.sadq.R;
import com.tornevio.sadq.helper.Global;
import com.tornevio.sadq.helper.ImageUtil;
import com.tornevio.sadq.models.GridItem;

public class PagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        final Bundle extras = getIntent().getExtras();
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagesAdapter());
        // Requires the launch intent to carry extras; a missing itemPosition reads as 0, the first
        // page.
        pager.setCurrentItem(extras.getInt("itemPosition"));

        // Before it is first drawn, the first page grows from the thumbnail's bounds on screen to its place.
        pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the zoom runs once, not before every later redraw.
                pager.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] screenLocation = new int[2];
                pager.getLocationOnScreen(screenLocation);
                // Pivoting at the top-left corner keeps that corner on the translated point while
                // scaling; for example, a 200 px thumbnail over a 1000 px wide pager gives scaleX
                // 0.2.
                pager.setPivotX(0);
                pager.setPivotY(0);
                pager.setScaleX((float) extras.getInt("width") / pager.getWidth());
                pager.setScaleY((float) extras.getInt("height") / pager.getHeight());
                // Offsets from the pager's real screen position to the thumbnail's, so the
                // shrunken pager starts exactly over it.
                pager.setTranslationX(extras.getInt("left") - screenLocation[0]);
                pager.setTranslationY(extras.getInt("top") - screenLocation[1]);
                pager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300);
                // Returning true lets this frame draw, already in the start pose.
                return true;
            }
        });
    }

    //one page a picture with its title
    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Global.gridItemsArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = getLayoutInflater().inflate(R.layout.grid_item, container, false);

            GridItem item = Global.gridItemsArray.get(position);
            ((TextView) v.findViewById(R.id.item_txt)).setText(item.getTitle());
            ImageUtil.displayImage((ImageView) v.findViewById(R.id.item_img), item.getImage(), null);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
