/*
 * Tests the feedback screen, opened with two QQ groups in its intent. The first test checks the
 * group grid and a sent suggestion; the second checks the refusals for empty text, the
 * 200-character limit and a sender that is not logged in.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.bean.QQMassNum;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private FeedBackActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
		// The groups travel as a serializable ArrayList of QQMassNum under "QQList".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("QQList",
				new ArrayList<QQMassNum>(Arrays.asList(new QQMassNum("交流一群", "100000001"), new QQMassNum("交流二群", "100000002"))));
		screen = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
	}

	private void send(String text) {
		((EditText) screen.findViewById(R.id.feedback_edit)).setText(text);
		// Typing then tapping announce, then settling so the server's answer and its toast arrive.
		screen.findViewById(R.id.announce).performClick();
		TestSupport.settle();
	}

	@Test
	public void aSuggestionIsSentAndThePageCloses() throws Exception {
		// Logging in first gives the request a known sender.
		TestSupport.logIn("1");
		GridView groups = screen.findViewById(R.id.qqmass_gridview);
		assertEquals(2, groups.getAdapter().getCount());
		// Each grid cell shows the group's name, a line break, then its number.
		assertEquals("交流二群\n100000002",
				((TextView) groups.getAdapter().getView(1, null, groups)).getText().toString());
		send("希望能按城市筛选号码");
		assertEquals("发表意见和建议成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyTooLongOrUnknownSenderIsRefused() {
		send("");
		assertEquals("请不要提交空白意见！", ShadowToast.getTextOfLatestToast());
		EditText edit = screen.findViewById(R.id.feedback_edit);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			text.append('字');
		}
		edit.setText(text);
		edit.setSelection(200);
		// A 201st character is refused: the text stays at 200 and the counter shows 0 left.
		edit.getText().insert(200, "多");
		assertEquals(text.toString(), edit.getText().toString());
		assertEquals("可输入字数：0", ((TextView) screen.findViewById(R.id.share_text_num)).getText().toString());
		// No account is logged in for this test, so the server refuses and the screen stays open.
		send("没有登录的人提的意见");
		assertEquals("提交失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
