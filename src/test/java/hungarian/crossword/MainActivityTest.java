package hungarian.crossword;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchShowsMenu() {
		MainActivity ac = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, ac.findViewById(R.id.singlePlayer).getVisibility());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.boardsLinear).getVisibility());
	}
}
