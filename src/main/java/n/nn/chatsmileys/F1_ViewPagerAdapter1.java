package n.nn.chatsmileys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import sample.Fragment12;

public class F1_ViewPagerAdapter1 extends FragmentPagerAdapter {
	
    /**
     * Must equal the number of cases in getItem and the length of tabtitles.
     */
    final int PAGE_COUNT = 3;
    /** Constructor of the class */
    public F1_ViewPagerAdapter1(FragmentManager fm) {
         super(fm);
    }

	/** Returns the fragment for the position (in our case there are only three tabs). */

    @Override
    public Fragment getItem(int position) 
    {
          SherlockFragment fragment = null;
          switch(position) 
          {
               case 0:
                    fragment = new Fragment12();
                    break;
               case 1:
                    fragment = new F1_FragmentTab2();
                    break;
               case 2:
                    fragment = new F1_FragmentTab3();
                    break;
          }
          // Any position outside 0 to 2 returns null here.
          return fragment;
    }

	/** Returns the number of pages */
    
    @Override
    public int getCount() {
         return PAGE_COUNT;
    }

    /** Returns the titles of the pages */
    private String tabtitles[] = new String[] { "Face1", "Face2", "Face3" };
    @Override
    public CharSequence getPageTitle(int position) 
    {
          // There is no bounds check, so position must be 0 to 2 or the array access throws.
          return tabtitles[position];
    }
}
