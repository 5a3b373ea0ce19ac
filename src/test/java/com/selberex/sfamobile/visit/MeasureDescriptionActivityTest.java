/*
 * Opens task T1 in MyTaskActivity, clicks the description button in item 9997301's row, and builds
 * MeasureDescriptionActivity from the intent that click started. The description text is checked
 * at once. The standard picture comes from the stub media server in the background, so the test
 * waits until the image view gets a background.
 */
package com.selberex.sfamobile.visit;

import static com.selberex.sfamobile.mytask.TaskTestSupport.find;
import static com.selberex.sfamobile.mytask.TaskTestSupport.task;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selberex.sfamobile.R;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.mytask.TaskTestSupport;
import com.selberex.sfamobile.mytask.activity.MyTaskActivity;
import com.selberex.sfamobile.visit.activity.MeasureDescriptionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureDescriptionActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void measureDescriptionShowsItsTextAndTheStandardPictureFromTheMediaServer() throws Exception {
		TaskTestSupport.signInAndDownload();
		MyTaskActivity task = Robolectric.buildActivity(MyTaskActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class).putExtra("MYTASKDATA", task("T1"))).setup().get();
		((View) find(task, "9997301").getParent().getParent()).findViewById(R.id.mytask_item_description).performClick();
		Intent intent = shadowOf(task).getNextStartedActivity();

		MeasureDescriptionActivity d = Robolectric.buildActivity(MeasureDescriptionActivity.class, intent).setup().get();
		assertEquals("主推产品放在视线高度,每层不少于3个排面", ((TextView) d.findViewById(R.id.descTV)).getText().toString());
		View picture = d.findViewById(R.id.descUrlIV);
		// The downloaded picture is set as the view's background, so a non-null background shows
		// it arrived.
		StubServerRule.waitFor(() -> picture.getBackground() != null);
	}
}
