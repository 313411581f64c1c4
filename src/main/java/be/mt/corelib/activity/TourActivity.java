/*
 * Builds a looping tour with one TourPageFragment for each tour image and message, wrapped in an
 * InfinitePagerAdapter for the visible pager. The page indicator is bound to a second ViewPager
 * that is created in code and not attached to the view hierarchy. Its adapter reports only the
 * real page count. Each page selected in the visible pager is mapped back with a modulo, so the
 * indicator marks the real page.
 */
package be.mt.corelib.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import be.mt.cherry.R;
import be.mt.corelib.adapter.InfinitePagerAdapter;
import be.mt.corelib.fragment.TourPageFragment;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TourActivity extends SherlockFragmentActivity {

	private List<SherlockFragment> mFragments;

	private ViewPager mInfiniteViewPager;
	
	private ViewPager mDummieViewPager;

	private PageIndicator mPageIndicator;

	private InfinitePagerAdapter mInfinitePagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tour_activity);

		mInfiniteViewPager = (ViewPager) findViewById(R.id.viewpager);

		mPageIndicator = (PageIndicator) findViewById(R.id.titleIndicator);

		iniPager();
	}

	private void iniPager() {
		mFragments = new ArrayList<SherlockFragment>();

		TypedArray images = getResources().obtainTypedArray(R.array.tour_images);
		String[] messages = getResources().getStringArray(R.array.tour_messages);

		int length = Math.max(images.length(), messages.length);

		for (int i = 0; i < length; i++) {
			// Resource id 0 is the default when item i of the image array has no resource.
			TourPageFragment tpf = new TourPageFragment(messages[i], images.getResourceId(i, 0));

			mFragments.add(tpf);
		}
		// The TypedArray is recycled once all image ids have been read from it.
		images.recycle();

		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int pos) {
				// The list is typed as SherlockFragment, so each page is cast to the support
				// Fragment for the pager.
				return (Fragment) mFragments.get(pos);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};

		// The infinite adapter wraps the real adapter, and getRealCount still gives the number of
		// real pages.
		mInfinitePagerAdapter = new InfinitePagerAdapter(adapter);
		mInfiniteViewPager.setAdapter(mInfinitePagerAdapter);

		// the page indicator follows a hidden pager holding only the real pages
		mDummieViewPager = new ViewPager(this);
		mDummieViewPager.setAdapter(new DummiePageAdapter());

		mPageIndicator.setViewPager(mDummieViewPager);

		mInfiniteViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int index) {
				// With 4 real pages, infinite index 9 selects indicator page 9 % 4 = 1, scrolling
				// smoothly.
				mDummieViewPager.setCurrentItem(index % mInfinitePagerAdapter.getRealCount(), true);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
	}

	private class DummiePageAdapter extends PagerAdapter implements IconPagerAdapter {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// No view ever matches an object, because this pager only feeds a page count and
			// position to the indicator.
			return false;
		}
		
		@Override
		public int getCount() {
			// One indicator mark for each real page.
			return mInfinitePagerAdapter.getRealCount();
		}
		
		@Override
		public int getIconResId(int index) {
			// Every page uses the same indicator drawable.
			return R.drawable.tour_progress_circles;
		}
		
	}

}
