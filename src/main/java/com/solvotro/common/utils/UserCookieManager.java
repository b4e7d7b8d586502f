/*
 * Keeps HTTP cookies as one encrypted string in SpUtils under the key UserCookie and rebuilds them
 * as OkHttp Cookie objects. saveCookies joins cookies as comma-separated name=value=domain entries
 * and encrypts them, getCookie decrypts the string, and getCookies splits it with splitUnit and
 * adds copies for two fixed domains. The ticket helpers build a ticketCookie for the domain
 * DomainUtil derives from the saved HOST_DOMAIN, or from the configured host when none is saved.
 */
package com.solvotro.common.utils;

import com.solvotro.common.config.AppConfig;
import com.solvotro.common.crypto.CipherUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * 用于管理用户cookie
 */
public class UserCookieManager {
	private static UserCookieManager instance;
	/**
	 * Zero-length array used only as a monitor. getCookies calls getCookie while holding it, which
	 * works because Java monitors are reentrant.
	 */
	private static byte[] LOCK = new byte[0];

	private String logDirName = "Log";
	private String logFileName = "cLog.txt";
	private FileHelper fileHelper = null;
	private String cookieKey;

	/**
	 * Besides setting the preference key, construction makes sure the Log directory and cLog.txt
	 * exist through FileHelper.
	 */
	public UserCookieManager() {
		cookieKey = "UserCookie";
		fileHelper = new FileHelper();
		fileHelper.getOrCreateDir(logDirName);
		if (!fileHelper.fileExists(logFileName)) {
			fileHelper.getFile(logFileName);
		}
	}

	public static UserCookieManager getInstance() {
		if (instance == null) {
			instance = new UserCookieManager();
		}
		return instance;
	}

	/**
	 * 加密后保存cookie
	 * 
	 * @param cookieString
	 */
	private void saveCookie(String cookieString) {
		// An empty string is stored unencrypted, which matches getCookie skipping decryption for
		// an empty value. The debug log records only the length.
		if (!cookieString.equals("")) {
			cookieString = CipherUtils.encrypt(cookieString);
		}
		AppSettings.logDebug("httpPost-cookie-:" + cookieString.length());
		SpUtils.putString(cookieKey, cookieString);
	}

	public void clearCookie() {
		SpUtils.removeKey(cookieKey);
	}

	public String getCookie() {
		synchronized (LOCK) {
			// A missing key and a stored empty string both come back as "". A decrypt result that
			// StringUtils reports as empty is also normalized to "".
			String cookieTemp = SpUtils.getString(cookieKey, "");
			if (!cookieTemp.equals("")) {
				String result = CipherUtils.decrypt(cookieTemp);
				cookieTemp = result;
			}

			if (StringUtils.isEmpty(cookieTemp)) {
				cookieTemp = "";
			}
			return cookieTemp;
		}
	}

	/**
	 * Builds the header-style string ticketCookie=<ticket>; domain=<domain>; path=/ and logs it
	 * with the ticket masked.
	 */
	public String buildTicketCookie(String ticket) {
		String cookie = "";
		synchronized (LOCK) {
			AppConfig conf = AppConfig.getInstance();

			// When no HOST_DOMAIN has been saved, the domain comes from the config host
			// instead.
			String currentDomain = SpUtils.getString(
					"HOST_DOMAIN", conf.host);
			String domain = DomainUtil.getDomain(currentDomain);

			cookie = "ticketCookie";
			cookie += "=" + ticket; 
			cookie += "; domain=" + domain ;
			cookie += "; path=/";
			AppSettings.logWarn("cookie--------:" + "ticketCookie=***; domain=" + domain + "; path=/");
			return cookie;
		}
	}

	/**
	 * @return 已保存的cookies，每个cookie另外再按两个固定域名各生成一份
	 */
	public List<Cookie> getCookies() {
		synchronized (LOCK) {

			String cookieString = getCookie();
			List<Cookie> cookieList = new ArrayList<Cookie>();

			if (cookieString != null && !cookieString.equals("")) {

				// 每项格式为 name=value=domain，以逗号分隔
				String[] units = cookieString.split(",");
				for (int i = 0; i < units.length; i++) {
					String[] keyAndValue = splitUnit(units[i]);
					Cookie.Builder lbuilder = new Cookie.Builder();
					Cookie cookie;

					String cookieDomain = "";
					try {
						// A unit with fewer than three parts throws here and leaves cookieDomain
						// empty. Otherwise a leading dot is removed, so .host becomes host.
						cookieDomain = keyAndValue[2];

						if (cookieDomain.indexOf(".") == 0) {
							cookieDomain = cookieDomain.substring(1, cookieDomain.length());
						}

					} catch (Exception e) {

						String rebuiltDomain = "";
						String[] domainList = cookieDomain.split(".");
						for (String string : domainList) {
							if (StringUtils.isNotEmpty(string)) {
								if (StringUtils.isNotEmpty(rebuiltDomain)) {
									rebuiltDomain += ".";
								}
								rebuiltDomain += string;
							}
						}
					}
					cookie = lbuilder.name(keyAndValue[0]).value(keyAndValue[1])
							.domain(cookieDomain).build();
					cookieList.add(cookie);
				}
				// Each saved unit is added twice more with fixed domains, so the list holds three
				// cookies per unit: six for two saved cookies.
				for (int i = 0; i < units.length; i++) {
					String[] keyAndValue = splitUnit(units[i]);
					Cookie.Builder lbuilder = new Cookie.Builder();
					Cookie cookie;
					cookie = lbuilder.name(keyAndValue[0]).value(keyAndValue[1])
							.domain("portal.example").build();
					cookieList.add(cookie);
				}
				for (int i = 0; i < units.length; i++) {
					String[] keyAndValue = splitUnit(units[i]);
					Cookie.Builder lbuilder = new Cookie.Builder();
					Cookie cookie;
					cookie = lbuilder.name(keyAndValue[0]).value(keyAndValue[1])
							.domain("portal-alt.example").build();
					cookieList.add(cookie);
				}
			}
			return cookieList;
		}
	}

	/**
	 * name=value=domain as saveCookies writes it: the name ends at the first "=" and the domain
	 * starts after the last, so a value may hold "=" (such as base64 padding).
	 */
	private static String[] splitUnit(String unit) {
		// With fewer than two "=" signs, first equals last and split is used, so a=b gives two
		// parts and a unit with no "=" gives one. With more, t=abc==host gives t, abc= and host.
		int first = unit.indexOf("="), last = unit.lastIndexOf("=");
		if (first == last) {
			return unit.split("=");
		}
		return new String[]{unit.substring(0, first), unit.substring(first + 1, last), unit.substring(last + 1)};
	}

	/**
	 * Returns a single ticketCookie for the same derived domain as buildTicketCookie, as an OkHttp
	 * Cookie rather than a string.
	 */
	public List<Cookie> createTicketCookies(String ticket) {
		synchronized (LOCK) {
			List<Cookie> ticketCookies = new ArrayList<Cookie>();
			Cookie.Builder lbuilder = new Cookie.Builder();

			String currentDomain = SpUtils.getString(
					"HOST_DOMAIN", AppConfig.getInstance().host);
			String domain = DomainUtil.getDomain(currentDomain);
			AppSettings.logWarn("cookie--------domain:" + domain);

			Cookie ticketCookie = lbuilder.name("ticketCookie")
					.value(ticket).domain(domain).build();
			AppSettings.logDebug("ticketCookie:" + domain);
			ticketCookies.add(ticketCookie);

			return ticketCookies;
		}
	}

	/**
	 * 保存全部cookies，格式为 name=value=domain，以逗号分隔
	 * 
	 * @param cookies
	 */
	public void saveCookies(List<Cookie> cookies) {
		synchronized (LOCK) {
			// A null or empty list leaves the stored string untouched. Otherwise the whole stored
			// value is replaced by the new list.
			if (cookies != null && cookies.size() > 0) {
				String cookie = "";
				for (int i = 0; i < cookies.size(); i++) {
					String cookieValue = cookies.get(i).value();
					if (cookie.length() > 0) {
						cookie += ",";
					}
					// Each entry is written as name, value and domain joined by "=", which is the layout
					// getCookies splits back apart.
					cookie += cookies.get(i).name();
					cookie += "=";
					cookie += cookieValue;
					cookie += "=";
					cookie += cookies.get(i).domain();
				}

				saveCookie(cookie);
			}
		}
	}
}
