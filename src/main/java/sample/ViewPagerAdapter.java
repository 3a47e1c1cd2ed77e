/*
 * Supplies five pages to a pager: position 0 creates a Fragment12 grid and positions 1 to 4 each
 * create a new F1_FragmentTab2. PAGE_COUNT, the cases in getItem and the titles array must all
 * agree on five entries.
 */
package sample;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import n.nn.chatsmileys.F1_FragmentTab2;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 5;

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment fragment;
		switch (position) {

		// Open Fragment12.java
		case 0:
			fragment = new Fragment12();
			break;

			// Open F1_FragmentTab2.java
		case 1:
			fragment = new F1_FragmentTab2();
			break;
			
		case 2:
			fragment = new F1_FragmentTab2();
			break;
			
		case 3:
			fragment = new F1_FragmentTab2();
			break;
			
		case 4:
			fragment = new F1_FragmentTab2();
			break;

		default:
			fragment = null;
			break;
		}
		return fragment;
	}




    /**
     * Indexed directly by position, so this array must stay at least PAGE_COUNT long, or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles = new String[] { "Tab1", "Tab2","Tab2","Tab2","Tab2" };

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
	
	

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
