/*
 * Part of the stand-in API server (see ApiServer): daily check-ins and account points. A check-in
 * earns BasePoints, plus CheckInPoints for each day it continues a run (at most six), added to the
 * account's AddFans points.
 */
package apiserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CheckInApi {

	static void register(final ApiServer server) {
		final Store store = server.store;
		server.on("GET", "/Global/CheckInRule", "获取成功", req -> store.seed.getJSONObject("CheckInRule"));
		server.on("GET", "/CheckIn", "获取成功", req -> {
			Map<LocalDate, Integer> days = store.checkIns(store.accountById(req.get("userId")).getString("Id"));
			LocalDate today = LocalDate.now();
			LocalDate last = days.containsKey(today) ? today : today.minusDays(1);
			int run = Store.runEndingOn(days, last);
			int sum = 0;
			for (int i = 0; i < run; i++) {
				sum += days.get(last.minusDays(i));
			}
			return new JSONObject().put("State", days.containsKey(today)).put("SeveralDays", run).put("SeveralPointsSum", sum);
		});
		server.on("POST", "/CheckIn", "签到成功", req -> {
			JSONObject account = store.accountById(req.get("userId"));
			LocalDate today = LocalDate.now();
			Map<LocalDate, Integer> days = store.checkIns(account.getString("Id"));
			if (days.containsKey(today)) {
				throw new ApiServer.Refused("1", "今天已经签到过了");
			}
			int points = store.checkIn(account, today);
			return new JSONObject().put("CurrentPoints", account.getInt("AddFans"))
					.put("SeveralDays", Store.runEndingOn(days, today)).put("CheckInPoints", points);
		});
		server.on("GET", "/CheckIn/Record", "获取成功", req -> {
			Map<LocalDate, Integer> days = store.checkIns(store.accountById(req.get("userId")).getString("Id"));
			// The app shows the week of today, Monday first.
			LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
			JSONArray items = new JSONArray();
			for (int i = 0; i < 7; i++) {
				LocalDate day = monday.plusDays(i);
				items.put(new JSONObject().put("Date", day.toString())
						.put("SeveralDays", days.containsKey(day) ? Store.runEndingOn(days, day) : 0)
						.put("Points", days.containsKey(day) ? days.get(day) : 0));
			}
			return new JSONObject().put("Count", items.length()).put("Items", items);
		});
		server.on("GET", "/Account/Points", "获取成功", req -> store.accountById(req.get("userId")).getInt("AddFans"));
	}
}
