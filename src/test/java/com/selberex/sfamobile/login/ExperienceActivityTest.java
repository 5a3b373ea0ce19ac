/*
 * Tests the experience sign-in screen against the rule's server. Every test first waits until the
 * industry list is fetched and stored in preferences, because the industry picker is filled from
 * that list. The first test checks the two tabs, walks the verify-code form's checks in order,
 * picks the first industry from the popup and expects the home page to open with an experience
 * user. The other tests recreate the login fragment and send a rejected code.
 */
package com.selberex.sfamobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberex.mobile.dbbase.SharedPreferenceProvider;
import com.selberex.sfamobile.R;
import com.selberex.sfamobile.SFAApplication;
import com.selberex.sfamobile.StubServerRule;
import com.selberex.sfamobile.login.activity.ExperienceActivity;
import com.selberex.sfamobile.login.activity.HomePageActivity;
import com.selberex.sfamobile.login.activity.fragment.VerifyCodeLoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExperienceActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void bothTabsShowAndVerifyCodeLoginChecksFieldsInOrderThenOpensHome() throws Exception {
		ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
		// The industry info arrives asynchronously after setup, so the picker is only usable once
		// it is stored.
		StubServerRule.waitFor(() -> SharedPreferenceProvider.getIndustryInfo(activity) != null);

		LinearLayout tabs = activity.findViewById(R.id.linearLayout1);
		assertEquals(2, tabs.getChildCount());
		assertEquals(activity.getString(R.string.LOGIN_APPLY_INFO), ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(activity.getString(R.string.LOGIN_VERIFICATION_CODE_LOGIN), ((TextView) tabs.getChildAt(1)).getText().toString());

		EditText phone = activity.findViewById(R.id.et_phone_number);
		EditText code = activity.findViewById(R.id.et_verify_code);
		// Each row is phone, code and expected toast, and each row gets one check further than the
		// row before. The five-digit number fails the phone-format check. The last row passes
		// every field check but has no industry picked yet.
		String[][] steps = {
				{ "", "", activity.getString(R.string.please_enter_phone_number) },
				{ "12345", "", activity.getString(R.string.please_enter_legal_phone_number) },
				{ "13800138000", "", activity.getString(R.string.please_enter_verify_code) },
				{ "13800138000", "246810", activity.getString(R.string.please_choose_industry) } };
		for (String[] step : steps) {
			phone.setText(step[0]);
			code.setText(step[1]);
			activity.findViewById(R.id.btn_submit).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}

		activity.findViewById(R.id.tv_industry).performClick();
		// The industry picker is a PopupWindow, read back through the application shadow as the
		// most recent one shown.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView industries = popup.getContentView().findViewById(R.id.domain_list);
		// Clicks list position 0 with no row view, and the label then shows that entry's text.
		industries.performItemClick(null, 0, 0);
		assertEquals("快速消费品", ((TextView) activity.findViewById(R.id.tv_industry)).getText().toString());

		activity.findViewById(R.id.btn_submit).performClick();
		// Submitting goes to the server, so the test waits until a start is queued; it peeks so
		// the intent is still there for the next line to take.
		StubServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		// After the login the application holds the experience user code, and preferences flag the
		// session as an experience one.
		assertEquals("exp_fmcg", SFAApplication.getUser_2().getUserCode());
		assertTrue(SharedPreferenceProvider.getIsExperience(activity));
	}

	@Test
	public void industryListKeepsOneEntryEachWhenTheLoginViewIsRecreated() throws Exception {
		ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
		StubServerRule.waitFor(() -> SharedPreferenceProvider.getIndustryInfo(activity) != null);
		// Detaching and attaching the verify-code fragment twice recreates its view twice; the
		// list is then checked for entries added again on each recreation.
		FragmentManager fm = activity.getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			if (f instanceof VerifyCodeLoginFragment) {
				for (int i = 0; i < 2; i++) {
					fm.beginTransaction().detach(f).commitNow();
					fm.beginTransaction().attach(f).commitNow();
				}
			}
		}
		activity.findViewById(R.id.tv_industry).performClick();
		ListView industries = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.domain_list);
		// The adapter must hold exactly as many rows as the stored industry list.
		assertEquals(SharedPreferenceProvider.getIndustryInfo(activity).size(), industries.getAdapter().getCount());
	}

	@Test
	public void wrongVerificationCodeShowsServerMessageAndStays() throws Exception {
		ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
		StubServerRule.waitFor(() -> SharedPreferenceProvider.getIndustryInfo(activity) != null);
		((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800138000");
		((EditText) activity.findViewById(R.id.et_verify_code)).setText("111111");
		activity.findViewById(R.id.tv_industry).performClick();
		((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.domain_list)).performItemClick(null, 0, 0);

		activity.findViewById(R.id.btn_submit).performClick();
		// The expected toast is the server's own message text, not a string resource, so the wait
		// matches it literally.
		StubServerRule.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

		// No activity may have been started after the rejected code.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
	}
}
