/*
 * Hosts a full-screen fragment and offers contact helpers that the fragment calls: a batch insert
 * of LinkMan entries and a delete by display-name pattern. Subclasses swap the fragment through
 * newFragment. Both helpers make blocking content-provider writes.
 */
package com.evdatix.zhufenshenqi.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evdatix.zhufenshenqi.bean.LinkMan;
import com.evdatix.zhufenshenqi.fragment.IndustryCustomerFragment;
import com.evdatix.zhufenymlt.R;

import java.util.List;

/**
 * 行业客户：整屏是IndustryCustomerFragment；它在子线程调用这里的通讯录方法
 */
public class IndustryFenActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时（如旋转屏幕）fragment由系统恢复，不再添加
		if (savedInstanceState == null) {
			// android.R.id.content is the activity's root view, so no layout file is needed.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, newFragment()).commit();
		}
	}

	/** 整屏的fragment；AreaFenActivity 换成地域客户 */
	protected Fragment newFragment() {
		return new IndustryCustomerFragment();
	}

	/**
	 * 批量插入联系人：名字前加add_name，手机和固话各存一条号码
	 */
	public void insertMuchContact(List<LinkMan> list) {
		// Each LinkMan becomes one raw contact with a name row and up to two phone rows; an entry
		// with no numbers still gets a named contact.
		for (int i = 0; i < list.size(); i++) {
			LinkMan linkMan = list.get(i);
			ContentValues values = new ContentValues();
			// The empty insert creates the raw contact whose id ties the rows together.
			long rawContactId = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, values));
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, getResources().getString(R.string.add_name) + linkMan.getName());
			getContentResolver().insert(Data.CONTENT_URI, values);
			insertPhone(rawContactId, linkMan.getMobilePhone(), Phone.TYPE_MOBILE);
			// The landline is stored with the work type and the mobile with the mobile type.
			insertPhone(rawContactId, linkMan.getTelephone(), Phone.TYPE_WORK);
		}
	}

	private void insertPhone(long rawContactId, String number, int type) {
		// Null or empty numbers are skipped, so only numbers that are present create rows.
		if (number == null || number.equals("")) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, type);
		getContentResolver().insert(Data.CONTENT_URI, values);
	}

	/**
	 * 删除名字像contactName（可带%）的联系人
	 */
	public void deleteAllFans(String contactName) {
		// The pattern is a selection argument; with % on both sides, every contact whose display
		// name contains the text is deleted.
		getContentResolver().delete(RawContacts.CONTENT_URI, "display_name like ?", new String[] { contactName });
	}
}
