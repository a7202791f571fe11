package com.lorrodor.ironman.android;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	@Test
	public void opensWithItsLayout() {
		RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.toplist));
	}
}
