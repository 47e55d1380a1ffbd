/*
 * Tests the delivery address screens against the test server. The list is opened from Settings,
 * and AddAddressActivity adds, edits and deletes addresses. ChooseContactActivity picks an address
 * for an order and ends with a self-pickup row. Child results are handed to the list by hand
 * through receiveResult, after which the list reloads from the server. rows compares the visible
 * rows, and recipients reads the saved addresses from server().state(). The last test blocks
 * ThreadPool with a latch so the list can be seen while its reload waits.
 */
package com.tordevik.youmiyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.AppTest;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.fragment.SettingFrameTest;
import com.tordevik.youmiyou.buyer.model.DeliveryAddressModel;
import com.tordevik.youmiyou.buyer.util.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Delivery addresses: the list from Settings, add, edit, delete, and choosing one for an order. */
public class DeliveryAddressActivityTest extends AppTest {

	/**
	 * The first test logs in with this phone, and recipients looks this user up.
	 */
	private static final String PHONE = "13900060020";

	@Test
	public void addressesAreAddedEditedAndDeletedFromSettings() throws Exception {
		login(PHONE);
		MainActivity main = SettingFrameTest.openSettings();
		tap(main, "收货地址");
		DeliveryAddressActivity list = next(main);

		tap(list, "+ 新增收货地址");
		AddAddressActivity add = next(list);
		save(add, "", "13900060020", "中关村大街1号");
		// An empty name is refused and the screen stays open.
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
		save(add, "张三", "13900060020", "中关村大街1号");
		returned(list, add, "添加成功");

		tap(list, "+ 新增收货地址");
		// A landline number with a dash is accepted.
		save(add = next(list), "李四", "010-62345678", "成府路2号");
		returned(list, add, "添加成功");
		waitFor(() -> rows(list).equals(Arrays.asList("张三 中关村大街1号", "李四 成府路2号")));

		tap(list, "张三");
		AddAddressActivity edit = next(list);
		// Tapping a row opens the same screen, filled with that address.
		assertEquals("张三", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		save(edit, "张三", "电话", "知春路3号");
		// Waited for, unlike the empty-name toast, which is read at once.
		waitFor(() -> "联系电话格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!edit.isFinishing());
		save(edit, "张三", "13900060020", "知春路3号");
		returned(list, edit, "更新成功");
		waitFor(() -> rows(list).equals(Arrays.asList("张三 知春路3号", "李四 成府路2号")));

		// Taps the second row's edit button; the intent is kept so it can be launched twice.
		Intent deleteLi = clickEdit(list, 1);
		AddAddressActivity delete = launch(deleteLi);
		tap(delete, "删除该地址");
		returned(list, delete, "删除成功");
		waitFor(() -> rows(list).equals(Arrays.asList("张三 知春路3号")));
		// The server keeps only the edited address.
		assertEquals("[张三 知春路3号]", recipients());

		// The same intent again, for an address already deleted: the server answers "地址不存在" and
		// the screen stays open.
		AddAddressActivity stale = launch(deleteLi);
		tap(stale, "删除该地址");
		waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!stale.isFinishing());
	}

	@Test
	public void anOrderChoosesASavedAddressOrSelfPickup() throws Exception {
		login("13900060021");
		// The phone stored here is the one the self-pickup row shows.
		AppSharedPreference.getInstance().setPhoneNum("13900060021");
		for (String name : new String[] {"王五", "赵六"}) {
			AddAddressActivity add = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddAddressActivity.class));
			save(add, name, "13900060021", name + "的家");
			// Each save finishes before the next starts.
			waitFor(add::isFinishing);
		}

		ChooseContactActivity choose = launch(chooseIntent(false));
		ListView rows = (ListView) choose.findViewById(R.id.lv_choose_contact);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Two saved addresses and a last self-pickup row; each row's texts end with its edit
		// button.
		assertEquals(Arrays.asList("王五", "13900060021", "王五的家", "编辑", "赵六", "13900060021", "赵六的家", "编辑",
				"13900060021", "到店自取", "编辑"),
				texts(rows));
		tap(choose, "赵六");
		DeliveryAddressModel chosen = chosen(choose);
		assertEquals("赵六 赵六的家", chosen.getName() + " " + chosen.getAddress());

		choose = launch(chooseIntent(true));
		ListView again = (ListView) choose.findViewById(R.id.lv_choose_contact);
		waitFor(() -> again.getAdapter().getCount() == 3);
		List<Boolean> checked = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			checked.add(((android.widget.CheckBox) again.getChildAt(i).findViewById(R.id.checked)).isChecked());
		}
		// With is_end_pos true, 赵六's row and the self-pickup row are checked, and 王五's is not.
		assertEquals(Arrays.asList(false, true, true), checked);
		tap(choose, "到店自取");
		DeliveryAddressModel pickup = chosen(choose);
		// Self-pickup comes back with id -1, its own address text and the stored phone.
		assertEquals(-1, pickup.getId());
		assertEquals("到店自取", pickup.getAddress());
		assertEquals("13900060021", pickup.getPhone());
	}

	@Test
	public void theOldRowsGoWhileTheListReloadsAfterAnAdd() throws Exception {
		login("13900060022");
		DeliveryAddressActivity list = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class));
		tap(list, "+ 新增收货地址");
		AddAddressActivity add = next(list);
		save(add, "孙七", "13900060022", "孙七的家");
		returned(list, add, "添加成功");
		waitFor(() -> rows(list).equals(Arrays.asList("孙七 孙七的家")));

		// Another add on a slow network: the reload waits behind five busy requests, and the
		// emptied list shows no row left to tap.
		tap(list, "+ 新增收货地址");
		save(add = next(list), "周八", "13900060022", "周八的家");
		waitFor(add::isFinishing);
		// One latch holds all five tasks until countDown.
		CountDownLatch busy = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) {
			ThreadPool.getInstance().runTask(() -> {
				try {
					busy.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		try {
			// The list gets the add's result code with no data.
			shadowOf(list).receiveResult(add.getIntent(), AddAddressActivity.RESULTCODE, null);
			waitFor(() -> true);
			// The old rows are cleared at once, before the reload can run.
			assertEquals(0, list.listView.getChildCount());
		} finally {
			// In finally so the blocked tasks end even if the check fails, and later tests get the
			// pool's threads back.
			busy.countDown();
		}
		// Once released, the reload shows both addresses in the order added.
		waitFor(() -> rows(list).equals(Arrays.asList("孙七 孙七的家", "周八 周八的家")));
	}

	/** The intent OrderDetailActivity's address row starts for request 1007. */
	private static Intent chooseIntent(boolean selfPickup) {
		// selfPickup is passed as the is_end_pos extra; the second test shows how the rows'
		// checkboxes differ with it.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
				.putExtra("is_end_pos", selfPickup);
	}

	private static DeliveryAddressModel chosen(Activity choose) {
		assertTrue(choose.isFinishing());
		// A chosen row closes the screen with result code 1007 and the address under
		// "selected_contact".
		assertEquals(1007, shadowOf(choose).getResultCode());
		return (DeliveryAddressModel) shadowOf(choose).getResultIntent().getExtras().getSerializable("selected_contact");
	}

	private static void save(AddAddressActivity screen, String name, String phone, String address) {
		// The fields are set directly, so no typing or focus events are involved.
		screen.edtName.setText(name);
		screen.edtPhone.setText(phone);
		screen.edtAddress.setText(address);
		tap(screen, "保存");
	}

	/** Waits for the screen to close with its toast, then hands its result to the list as the system would. */
	private static void returned(DeliveryAddressActivity list, AddAddressActivity screen, String toast) throws Exception {
		waitFor(screen::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(AddAddressActivity.RESULTCODE, shadowOf(screen).getResultCode());
		// The result data is left null; only the code is passed on.
		shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
	}

	private static Intent clickEdit(DeliveryAddressActivity list, int row) {
		// getNextStartedActivity removes the intent from the queue and returns it for the caller
		// to launch.
		list.listView.getChildAt(row).findViewById(R.id.edit).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	private static List<String> rows(DeliveryAddressActivity list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.listView.getChildCount(); i++) {
			List<String> t = texts(list.listView.getChildAt(i));
			// A row's first and third texts are the name and the address; the second, skipped
			// here, is the phone.
			out.add(t.get(0) + " " + t.get(2));
		}
		return out;
	}

	private static String recipients() throws Exception {
		JSONArray users = new JSONObject(server().state()).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (PHONE.equals(u.getString("phone"))) {
				List<String> out = new ArrayList<>();
				for (int j = 0; j < u.getJSONArray("recipients").length(); j++) {
					JSONObject r = u.getJSONArray("recipients").getJSONObject(j);
					out.add(r.getString("name") + " " + r.getString("address"));
				}
				return out.toString();
			}
		}
		// null when no user has PHONE.
		return null;
	}
}
