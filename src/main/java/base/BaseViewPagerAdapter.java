/*
 * Serves a fixed list of fragments to a ViewPager, titling page n with the discipline name of
 * tList entry n. Both lists are held by reference, and titles needs an entry for every fragment
 * index.
 */
package base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import model.Disciplines;

public class BaseViewPagerAdapter extends FragmentPagerAdapter{
        /**
         * 页面列表
         */
        List<Fragment> data;
        /**
         * FragmentPaperAdapter的列表适配器
         *
         * @param fragmentList
         */
        public BaseViewPagerAdapter(FragmentManager fragmentManager,
                                    List<Fragment> fragmentList, List<Disciplines> tList) {
            super(fragmentManager);
            data = fragmentList;
            titles = tList;
        }
        List<Disciplines> titles;


        @Override
        public int getCount() {
            // A null or empty data list gives zero pages.
            return isEmpty() ? 0 : data.size();
        }

        boolean isEmpty() {
            return data == null || data.size() == 0;
        }

        /**
         * Throws IndexOutOfBoundsException when titles is shorter than data, and
         * NullPointerException when titles is null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            //fragment和viewpager关联的title
            return titles.get(position).getDisciplineName();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance from the list for a position each time.
            return data.get(position);
        }

    }
