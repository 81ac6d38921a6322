/*
 * Opens the QR code help screen with "qrcode_help" set to 0 and then to 1, and checks each shows
 * its own picture.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.evdatix.zhufenymlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetQrCodeHelpTest {

	private ImageView helpFor(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetQrCodeHelp.class).putExtra("qrcode_help", type);
		return Robolectric.buildActivity(GetQrCodeHelp.class, intent).setup().get().findViewById(R.id.get_qrcode_help);
	}

	@Test
	public void eachHelpShowsItsOwnPicture() {
		// The shadow of the drawable reports the resource id it was made from, so the check needs
		// no pixels.
		assertEquals(R.drawable.icon_get_per_qrcode, shadowOf(helpFor(0).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_get_mass_qrcode, shadowOf(helpFor(1).getDrawable()).getCreatedFromResId());
	}
}
