/*
 * Backs a ViewPager with four fixed pages, each a separate inflation of the same game_list_region
 * layout, created once in the constructor and kept for the adapter's lifetime. As the pager
 * scrolls it attaches and detaches these same View objects. Each getPage...List accessor reaches
 * into one page and returns that page's own moreList, so callers can fill the four lists
 * independently.
 */
package com.dornelio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabeto.fruitcut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责在Pager中的对应View的显示、以及切换操作
 */
public class MorePagerAdapter extends PagerAdapter {
    // ViewPager中包含的View
    private List<View> pages = new ArrayList<View>();
    private View pageOne, pageTwo, pageThree, pageFour;

    public MorePagerAdapter(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        pageOne = layoutInflater.inflate(R.layout.game_list_region, null);
        pageTwo = layoutInflater.inflate(R.layout.game_list_region, null);
        pageThree = layoutInflater.inflate(R.layout.game_list_region, null);
        pageFour = layoutInflater.inflate(R.layout.game_list_region, null);

        // 按照Page的显示顺序，添加到List中
        pages.add(pageOne);
        pages.add(pageTwo);
        pages.add(pageThree);
        pages.add(pageFour);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The page view itself serves as the item key, which is why isViewFromObject needs only an
        // identity comparison.
        return pages.get(position);
    }

    /**
     * Removal only detaches the view from the pager; it stays in pages, so a later instantiateItem
     * for that position re-adds the same view with whatever its list still holds.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    public ListView getPageOneList() {
        return (ListView) pageOne.findViewById(R.id.moreList);
    }

    public ListView getPageTwoList() {
        return (ListView) pageTwo.findViewById(R.id.moreList);
    }

    public ListView getPageThreeList() {
        return (ListView) pageThree.findViewById(R.id.moreList);
    }

    public ListView getPageFourList() {
        return (ListView) pageFour.findViewById(R.id.moreList);
    }

}
