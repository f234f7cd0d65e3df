package app.diary.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvoza.obvabex.module.recycle_bin.activity.ui.main.RecycleBinFragment;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles and ids are parallel arrays matched by index; getCount uses the titles' length, so
     * both arrays must keep the same length.
     */
    private static final String[] categoryTitles = new String[]{"日记", "记事", "快账", "素材", "收藏", "个人&家庭", "学习吧"};
    private static final int[] categoryIds = new int[]{1, 2, 3, 4, 5, 6, 8};

    public CategoryPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return categoryTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The category id passed on comes from the matching index; the ids skip 7.
        return RecycleBinFragment.newInstance(categoryIds[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryTitles[position];
    }
}
