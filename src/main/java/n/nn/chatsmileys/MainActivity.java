/*
 * Inflates the main layout and gives its ViewPager an adapter built on the support fragment
 * manager; that adapter supplies the smiley pages.
 */
package n.nn.chatsmileys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** The launcher: pages Face1, Face2 and Face3 of smileys, with their titles above them. */
public class MainActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new F1_ViewPagerAdapter1(getSupportFragmentManager()));
	}
}
