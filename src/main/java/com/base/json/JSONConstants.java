/*
 * Holds the exact key strings used to read and write fields in the program's JSON documents. The
 * constant names group the keys by the object they sit in, such as the menu, offers, home, reserve
 * module and whitelist sections. The values are case-sensitive and mix styles (camelCase, all
 * lower case, snake_case, upper case), so each key must be copied character for character. Many
 * constants share a value because the same short key recurs under different parent objects.
 */
package com.base.json;

public class JSONConstants {
	public static final String MODULES = "modules";
	public static final String RESOURCE_URL = "resourceURL";
	public static final String PUSH_URL = "pushurl";
	public static final String SPECIAL_ANNOUNCEMENT = "specialAnnouncement";
	public static final String LANGUAGES = "languages";
	public static final String REV_GEN = "revGen";
	public static final String DATA_URL = "dataurl";
	public static final String EXTRA = "extra";
	public static final String LANGUAGE_LABEL = "languageLabel";
	public static final String ENABLE_DRAG_MENU = "enableDragMenu";
	public static final String FULL_WEBSITE = "fullWebsite";
	public static final String FUNCTION_UNAVAILABLE_ERROR_URL = "functionUnavailableErrorUrl";
	public static final String TOGGLE_LANGUAGE_URL = "toggleLanguageUrl";
	public static final String COOKIES_DOMAIN = "cookiesdomain";
	public static final String COOKIE_POLICY = "cookiePolicy";
	public static final String COOKIES = "cookies";
	public static final String ENABLE = "enable";
	public static final String CUSTTYPE_DEPEN_BG = "customerTypeDependentBackground";
	public static final String ANDROID = "android";
	public static final String GLOBAL_TEMPLATE = "globaltemplate";
	/**
	 * The value is only the short key url. The GLOBAL_TEMPLATE prefix is the sole record that it
	 * belongs inside the globaltemplate object, and the same holds for isRequired below.
	 */
	public static final String GLOBAL_TEMPLATE_URL = "url";
	public static final String GLOBAL_TEMPLATE_URL_REQUIRED = "isRequired";
	public static final String FORCE_UPDATE = "forceUpdate";
	public static final String WARNING_UPDATE = "warningUpdate";
	public static final String SUPPORT_ANDROID_UI = "supportAndroidUI";
	public static final String LEVEL_TWO_PANEL = "extraPanel";

	// menuList
	public static final String MENU_LIST = "menuList";
	public static final String MENU_REGION = "menuRegion";
	public static final String MENU_REGION_SWITCH_LANGUAGE_DIALOG = "switchLanguageDialog";
	public static final String MENU_REGION_SWITCH_LANGUAGE_DIALOG_ENABLE = "switchLanguageDialogEnable";
	/**
	 * title and message are generic keys, so they identify dialog text only when read from the
	 * switchLanguageDialog object.
	 */
	public static final String MENU_REGION_SWITCH_LANGUAGE_DIALOG_TITLE = "title";
	public static final String MENU_REGION_SWITCH_LANGUAGE_DIALOG_MESSAGE = "message";
	public static final String MENU_REGION_SWITCH_LANGUAGE_DIALOG_POSITIVE_BUTTON = "positiveButton";
	public static final String MENU_REGION_SWITCH_LANGUAGE_DIALOG_NEGATIVE_BUTTON = "negativeButton";
	public static final String MENU_REGION_DISPLAY = "display";
	public static final String MENU_HEADER = "header";
	/**
	 * MENU_HEADER_IMG, MENU_ITEM_IMG, OFFER_ITEM_IMG and IMG all hold img, so using one in place
	 * of another changes nothing at runtime.
	 */
	public static final String MENU_HEADER_IMG = "img";
	/**
	 * Same value as MENU_ITEM_DES and DESC.
	 */
	public static final String MENU_HEADER_DESC = "desc";
	public static final String MENU_HEADER_MEIA_LOGO = "meialogo";

	public static final String MENU_BANNER = "menuBanner";
	/**
	 * The banner size key is sizeRatio, while height and width are separate keys.
	 */
	public static final String MENU_BANNER_DIMENSION = "sizeRatio";
	public static final String MENU_BANNER_HEIGHT = "height";
	public static final String MENU_BANNER_WIDTH = "width";

	public static final String SUB_TYPE = "subType";
	public static final String MENU_ITEM = "menuItems";
	public static final String MENU_ITEM_IMG = "img";
	public static final String MENU_ITEM_TYPE = "type";
	public static final String MENU_ITEM_LINK = "link";
	public static final String MENU_ITEM_DES = "desc";
	public static final String MENU_ITEM_FUNCTION_ID = "funcId";

	/**
	 * MENU_FOOTER and FOOTER both hold footer; editing one value leaves the other unchanged.
	 */
	public static final String MENU_FOOTER = "footer";
	public static final String FOOTER = "footer";

	public static final String MENU_ISEXPANDING = "isExpanding";
	public static final String MENU_ITEMABOUT = "menuItemAbout";
	public static final String MENU_ITEMLOGOFF = "menuItemLogOff";
	public static final String MENU_ITEMOTHER = "menuItemOther";
	public static final String MENU_FUNCTION = "function";
	public static final String MENU_LOGO = "menulogo";
	public static final String MENU_THEME = "menutheme";
	public static final String MENU_THEME_ITEMBG = "bgcolor";
	public static final String MENU_THEME_SECTIONBG = "sectioncolor";
	public static final String MENU_THEME_TEXTCOLOR = "textcolor";
	public static final String MENU_LOGOFF = "logoffbutton";
	public static final String MENU_LOGOFF_LABEL = "label";
	public static final String MENU_LOGOFF_LINK = "link";
	public static final String MENU_APP_HEADER = "appHeader";
	public static final String MENU_SECTIONID = "sectionid";

	public static final String CONTACTS = "contactus";

	public static final String FAQ = "faq";

	public static final String SSO_URL = "ssourl";

	public static final String APP = "app";

	public static final String OFFLINE = "offline";

	public static final String WEB_URL = "weburl";

	public static final String WEB_VERSION = "webversion";

	/**
	 * VERSION is version, which is a different key from WEB_VERSION's webversion.
	 */
	public static final String VERSION = "version";
	public static final String ABSL = "absl";

	public static final String ABSL_WEB = "abslweb";

	/**
	 * ZIP_URL, ZIP_HASH_CODE, ALWAYS_UNZIP, TYPE, OPTIONAL and FUNCTION_MAPPING carry the same
	 * strings as ZipInfo's field names; ZipInfo's size field has no constant here.
	 */
	public static final String ZIP_URL = "zipurl";

	public static final String ZIP_HASH_CODE = "hashcode";

	public static final String FUNCTION_MAPPING = "mapping";

	public static final String TYPE = "type";

	/**
	 * RESPONSE_HEADER shares the value header with MENU_HEADER.
	 */
	public static final String RESPONSE_HEADER = "header";

	public static final String RESPONSE_BODY = "body";

	public static final String RESPONSE_STATUS_CODE = "statusCode";

	public static final String DAY_FOR_TIME_SYNC = "nDaysForTimeSync";

	public static final String ALWAYS_UNZIP = "alwaysunzip";

	public static final String OPTIONAL = "optional";
	
	/**
	 * This is a String, not an int. Comparing it with ZipInfo's int flags needs the int turned
	 * into text first, so 1 becomes "1". ALWAYS_UNZIP_TYPE holds the same value.
	 */
	public static final String OPTIONAL_TYPE = "1";

	public static final String SOFT_OTP = "softotp";

	public static final String TOKEN_PROVIDER = "tokenProvider";

	public static final String ACTIVATE_SOFT_OTP = "softotpActivate";

	public static final String IS_SUPPORT = "isSupport";

	/**
	 * The key is upper-case EULA, unlike the camelCase readEULA that follows.
	 */
	public static final String EULA_ID = "EULA";

	public static final String READ_EULA = "readEULA";

	/**
	 * Same value as RESERVE_MODULE, and READ_EULA_OFFLINE likewise repeats OFFLINE.
	 */
	public static final String READ_EULA_RESERVE_MODULE = "reserveModule";
	
	public static final String READ_EULA_TYPE = "type";

	public static final String READ_EULA_RESERVE_LABEL = "label";
	
	public static final String READ_EULA_OFFLINE = "offline";

	public static final String OFFERS = "offers";

	public static final String OFFER_JSON = "offerJson";
	public static final String OFFER_BANNER = "offerBanner";
	/**
	 * web_url uses an underscore and differs from WEB_URL's weburl; HOMEBANNER_WEB_URL holds the
	 * same web_url.
	 */
	public static final String OFFER_ITEM_WEB_URL = "web_url";
	public static final String OFFER_ITEM_IMG = "img";
	public static final String ORDERS = "orders";

	public static final String HOME = "home";
	public static final String HOME_AWAY = "homeAway";
	public static final String RES_DOWNLOAD_EXPECTED_TIME = "expectedTime";
	public static final String ALWAYS_UNZIP_TYPE = "1";
	public static final String MODULE_ID = "moduleId";
	public static final String HOMEBANNER_WEB_URL = "web_url";
	public static final String HOME_BANNER = "bannerId";

	public static final String LABEL = "label";
	public static final String ROW = "row";
	public static final String ID = "id";
	public static final String IMG = "img";

	// Reserve module
	public static final String RESERVE_MODULE = "reserveModule";

	public static final String IS_LOGON_FUNC = "isLogonFunc";
	public static final String IS_OPEN_IN_APP = "openInApp";
	public static final String IS_OPEN_IN_BROWSER = "openInBrowser";

	// whitelist
	public static final String WHITE_LIST_NAME = "name";

	public static final String WHITE_LIST = "whiteList";

	/**
	 * The stored key is personalLogon, whatever the constant name suggests.
	 */
	public static final String PERSONAL_LOGIN = "personalLogon";

	public static final String DESC = "desc";

}
