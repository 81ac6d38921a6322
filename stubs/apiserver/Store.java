/*
 * Part of the stand-in API server (see ApiServer): the data it holds in memory, seeded from
 * data.json. Text messages can't be sent here: the code that would go out is logged instead.
 */
package apiserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {

	final ApiServer server;
	final JSONObject seed;
	/** Accounts by phone number. */
	final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** The last code sent to each phone number. */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** Each user's check-ins: day to the points it earned. */
	private final Map<String, Map<LocalDate, Integer>> checkIns = new HashMap<String, Map<LocalDate, Integer>>();
	final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	/** Posts ("moments") and products, oldest first, as PublishApi stores them. */
	final List<JSONObject> moments = new ArrayList<JSONObject>();
	final List<JSONObject> products = new ArrayList<JSONObject>();
	/** Uploaded files, served at /files/<name> like the files beside data.json. */
	final File uploads = Files.createTempDirectory("apiserver-uploads").toFile();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	Store(ApiServer server) throws java.io.IOException {
		this.server = server;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/apiserver/data.json").toPath()),
					StandardCharsets.UTF_8));
			JSONArray list = seed.getJSONArray("Accounts");
			for (int i = 0; i < list.length(); i++) {
				addAccount(list.getJSONObject(i));
			}
			JSONArray seeded = seed.getJSONArray("CheckIns");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject user = seeded.getJSONObject(i);
				JSONArray daysAgo = user.getJSONArray("DaysAgo");
				for (int d = daysAgo.length() - 1; d >= 0; d--) {
					checkIn(accountById(user.getString("UserId")), LocalDate.now().minusDays(daysAgo.getInt(d)));
				}
			}
		} catch (JSONException | ApiServer.Refused e) {
			throw new java.io.IOException(e);
		}
	}

	void addAccount(JSONObject account) throws JSONException {
		if (!account.has("Id")) {
			account.put("Id", String.valueOf(nextId));
		}
		nextId = Math.max(nextId, Integer.parseInt(account.getString("Id")) + 1);
		accounts.put(account.getString("Phone"), account);
	}

	JSONObject accountByPhone(String phone) throws ApiServer.Refused {
		JSONObject account = accounts.get(phone);
		if (account == null) {
			throw new ApiServer.Refused("1", "该手机号尚未注册");
		}
		return account;
	}

	JSONObject accountById(String id) throws ApiServer.Refused, JSONException {
		JSONObject account = findAccount(id);
		if (account == null) {
			throw new ApiServer.Refused("1", "用户不存在");
		}
		return account;
	}

	/** The account with the given id, or null. */
	JSONObject findAccount(String id) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (account.getString("Id").equals(id)) {
				return account;
			}
		}
		return null;
	}

	/** Dates as the app reads them. */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	static String now() {
		return LocalDateTime.now().format(DATE);
	}

	/** A seeded date: so many days ago, at the n-th second of the day. */
	static String daysAgo(int days, int n) {
		return LocalDate.now().minusDays(days).atStartOfDay().plusSeconds(n).format(DATE);
	}

	static long seconds(String date) {
		return LocalDateTime.parse(date).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
	}

	/** Copies the seeded items into the list, each dated in the given field by its "DaysAgo". */
	static void seedDated(JSONArray seeded, String dateField, List<JSONObject> into) throws JSONException {
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject item = new JSONObject(seeded.getJSONObject(i).toString());
			item.put(dateField, daysAgo((Integer) item.remove("DaysAgo"), i));
			into.add(item);
		}
	}

	/** A stored image address as the app gets it: files/ names are served by this server. */
	String url(String stored) {
		return stored.startsWith("files/") ? server.url() + stored : stored;
	}

	Map<LocalDate, Integer> checkIns(String userId) {
		Map<LocalDate, Integer> days = checkIns.get(userId);
		if (days == null) {
			days = new TreeMap<LocalDate, Integer>();
			checkIns.put(userId, days);
		}
		return days;
	}

	/** How many days in a row, ending on the given day, have a check-in. */
	static int runEndingOn(Map<LocalDate, Integer> days, LocalDate last) {
		int run = 0;
		while (days.containsKey(last.minusDays(run))) {
			run++;
		}
		return run;
	}

	/** Checks the account in on the day by the rule of data.json; returns the points earned. */
	int checkIn(JSONObject account, LocalDate day) throws JSONException {
		Map<LocalDate, Integer> days = checkIns(account.getString("Id"));
		JSONObject rule = seed.getJSONObject("CheckInRule");
		int run = runEndingOn(days, day.minusDays(1)) + 1;
		int points = rule.getInt("BasePoints") + rule.getInt("CheckInPoints") * Math.min(run - 1, 6);
		days.put(day, points);
		account.put("AddFans", account.getInt("AddFans") + points);
		return points;
	}

	/** Makes a new six-digit code for the phone number and logs the text message it would send. */
	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[sms] to " + phone + ": 验证码 " + code);
		return code;
	}

	/** The code last sent to the phone number, as the phone would receive it. */
	String sentCode(String phone) {
		return codes.get(phone);
	}

	/** Checks the code last sent to the phone number; a code is good for one use. */
	void useCode(String phone, String code) throws ApiServer.Refused {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new ApiServer.Refused("1", "验证码错误");
		}
		codes.remove(phone);
	}
}
