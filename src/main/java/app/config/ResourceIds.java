/*
 * Maps layouts, view ids, strings, drawables, colors, dimensions, arrays, styles, anim and raw
 * files to the int ids that Android views and the Resources API expect. Three kinds of method
 * share the work. Some return a generated R constant fixed at build time; one returns a framework
 * android.R constant. Many build a new DeviceInitializer from the given Context and ask it for the
 * id of a named resource of a given type. The find* and getDefault* methods call
 * Resources.getIdentifier against the context's own package. The class keeps no state, so calls
 * can come in any order and from any caller holding a Context.
 */
package app.config;

import android.content.Context;

import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;

import app.device.DeviceInitializer;
import app.style.StyleableAttributes;

/**
 * Only static methods and no fields. The type string passed to each lookup ("string", "layout",
 * "drawable", "style", "raw", "anim") must be the Android resource type the entry is declared
 * under, or the lookup misses it.
 */
public class ResourceIds {
    /**
     * Looked up by name through a freshly built DeviceInitializer, not through R. If
     * "device_not_allowed_dialog_message" is renamed or removed, the build still succeeds, and the
     * problem only shows when this method runs.
     */
    public static int getDeviceNotAllowedDialogMessage(Context context) {
        return new DeviceInitializer(context).getResourceId(
                "device_not_allowed_dialog_message", "string");
    }

    /**
     * Read straight from the generated R class, so renaming or deleting the MenuItemList id in the
     * XML breaks compilation here instead of failing at runtime.
     */
    public static int getMenuItemListId() {
        return R.id.MenuItemList;
    }

    /**
     * Resources.getIdentifier searches string entries in the context's package and returns 0 when
     * no entry has exactly that name. For example, a misspelt name yields 0, and passing 0 on to
     * getString throws Resources.NotFoundException.
     */
    public static int findStringByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "string",
                context.getPackageName());
    }

    /**
     * Uses type "style", so the name must match a style entry such as one declared with <style
     * name="Dialog_Theme">.
     */
    public static int getDialogThemeStyle(Context context) {
        return new DeviceInitializer(context).getResourceId("Dialog_Theme", "style");
    }

    public static int getDeviceNotAllowedDialogTitle(Context context) {
        return new DeviceInitializer(context).getResourceId(
                "device_not_allowed_dialog_title", "string");
    }

    public static int getMoreMenuListId() {
        return R.id.MoreMenuList;
    }

    public static int getAddAttachmentError(Context context) {
        return new DeviceInitializer(context).getResourceId("add_attachment_error", "string");
    }

    public static int getTextView1Id(Context context) {
        return R.id.textView1;
    }

    /**
     * Returns the id of a dimension entry, not a size. The pixel value still has to be read
     * through Resources, for example getDimensionPixelSize.
     */
    public static int getSearchWhiteRightPadding() {
        return R.dimen.search_white_right_padding;
    }

    public static int getSubmenuListId() {
        return R.id.SubmenuList;
    }

    public static int getAlertOkButton(Context context) {
        return new DeviceInitializer(context).getResourceId("ALERT_OK_BUTTON", "string");
    }

    public static int getTickDrawable() {
        return R.drawable.tick;
    }

    /**
     * Generic form of the fixed-name drawable getters: getDeleteDrawable is this same call with
     * name set to "delete". The arguments come in (context, name) order, the reverse of the
     * find*ByName methods.
     */
    public static int resolveDrawable(Context context, String name) {
        return new DeviceInitializer(context).getResourceId(name, "drawable");
    }

    public static int getNearmeId() {
        return R.id.nearme;
    }

    /**
     * Id of a string-array entry; the items themselves come from Resources.getStringArray.
     */
    public static int getMonthsArray() {
        return R.array.months;
    }

    public static int getTitleBarId(Context context) {
        return R.id.title_bar;
    }

    public static int getDeleteDrawable(Context context) {
        return new DeviceInitializer(context).getResourceId("delete", "drawable");
    }

    public static int getOffersWebviewId() {
        return R.id.offerswebview;
    }

    public static int getNumbersArray() {
        return R.array.numbers;
    }

    public static int getTrailId() {
        return R.id.trail;
    }

    public static int getSeekThumb(Context context) {
        return R.drawable.seek_thumb;
    }

    public static int getProgressBarOffersId() {
        return R.id.ProgressBaroffers;
    }

    /**
     * Each call creates its own DeviceInitializer, so no result is cached in this class and
     * repeated calls repeat the lookup.
     */
    public static int getAttachmentLimitReached(Context context) {
        return new DeviceInitializer(context).getResourceId("attachment_limit_reached", "string");
    }

    /**
     * Points at the platform's android.R rather than the app's R, so the color belongs to the
     * framework package and not to the context's package used by the find* methods.
     */
    public static int getTransparentColor() {
        return android.R.color.transparent;
    }

    /**
     * Compile-time R string id that needs no Context, unlike the DeviceInitializer-based string
     * getters in this class.
     */
    public static int getExceptionMessage() {
        return R.string.exception_message;
    }

    public static int getRadiusSelectorId() {
        return R.id.radiusSelector;
    }

    public static int getAugmentedReality(Context context) {
        return new DeviceInitializer(context).getResourceId("augmentedreality", "string");
    }

    public static int getUserdetailLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("userdetail_layout", "layout");
    }

    public static int getExceptionTitle() {
        return R.string.exception_title;
    }

    public static int getRadiusSelectorLabelId() {
        return R.id.radiusSelectorLabel;
    }

    public static int getKBetter(Context context) {
        return new DeviceInitializer(context).getResourceId("K_BETTER", "string");
    }

    public static int getUserdetailsPopupId() {
        return R.id.userdetailspopup;
    }

    public static int getHeaderLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("header_layout", "layout");
    }

    public static int getSaveId() {
        return R.id.save;
    }

    public static int getPasswordBlank(Context context) {
        return new DeviceInitializer(context).getResourceId("password_blank", "string");
    }

    /**
     * A direct R.layout constant, whereas most other layout getters here resolve their names
     * through DeviceInitializer.
     */
    public static int getWebviewActivityLayout(Context context) {
        return R.layout.webview_activity;
    }

    public static int getAddAttachmentBackButtonId() {
        return R.id.addAttachmentBackButton;
    }

    public static int getSearchLocationId() {
        return R.id.searchlocation;
    }

    /**
     * Generic string lookup through DeviceInitializer; fixed-name getters such as getCancel or
     * getEmail are this call with the name filled in.
     */
    public static int resolveString(Context context, String name) {
        return new DeviceInitializer(context).getResourceId(name, "string");
    }

    public static int getWebviewId(Context context) {
        return R.id.webview;
    }

    public static int getAddAttachmentButtonId() {
        return R.id.addAttachmentButton;
    }

    public static int getSeperatorPanelId() {
        return R.id.seperatorpanel;
    }

    public static int getCalculator(Context context) {
        return new DeviceInitializer(context).getResourceId("calculator", "string");
    }

    public static int getSkyColor() {
        return R.color.sky;
    }

    public static int getAddAttachmentDoneId() {
        return R.id.addAttachmentDone;
    }

    public static int getTextHeadingId() {
        return R.id.TextHeading;
    }

    public static int getCall(Context context) {
        return new DeviceInitializer(context).getResourceId("call", "string");
    }

    /**
     * Returns the same R.color.white id as getWhiteColor, so the two are interchangeable and
     * either can be used.
     */
    public static int getWhiteColorAlt() {
        return R.color.white;
    }

    public static int getAddAttachmentListId() {
        return R.id.addAttachmentList;
    }

    public static int getTopHeaderImageId() {
        return R.id.topHeaderImage;
    }

    public static int getCancel(Context context) {
        return new DeviceInitializer(context).getResourceId("cancel", "string");
    }

    /**
     * Same getIdentifier pattern as findStringByName but restricted to layout entries. A name with
     * no matching layout returns 0, and inflating id 0 fails.
     */
    public static int findLayoutByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "layout",
                context.getPackageName());
    }

    public static int getAtgH1BackButtonId() {
        return R.id.atgH1BackButton;
    }

    public static int getTopHeaderLabelId() {
        return R.id.topHeaderLabel;
    }

    public static int getClose(Context context) {
        return new DeviceInitializer(context).getResourceId("close", "string");
    }

    /**
     * findRawIdByName, findRawByName and findRawFileByName all pass "raw" and the context package,
     * so for the same name they return the same id.
     */
    public static int findRawIdByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
    }

    public static int getAtgWebviewId() {
        return R.id.atgWebview;
    }

    public static int getTopPanelId() {
        return R.id.topPanel;
    }

    public static int getDeviceNotSupported(Context context) {
        return new DeviceInitializer(context).getResourceId("device_not_supported", "string");
    }

    public static int getYearId() {
        return R.id.year;
    }

    public static int getProgressBarId() {
        return R.id.ProgressBar;
    }

    public static int getViewChooserId() {
        return R.id.viewChooser;
    }

    public static int getDownload(Context context) {
        return new DeviceInitializer(context).getResourceId("download", "string");
    }

    public static int getCurrentLoginId() {
        return R.id.currentlogin;
    }

    public static int getListViewId() {
        return R.id.listView;
    }

    /**
     * Drawable lookup through getIdentifier. It differs from resolveDrawable, which goes through
     * DeviceInitializer and takes its arguments in the other order.
     */
    public static int findDrawableByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }

    public static int getEmail(Context context) {
        return new DeviceInitializer(context).getResourceId("email", "string");
    }

    public static int getDateLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("date_layout", "layout");
    }

    public static int getMapViewId() {
        return R.id.mapview;
    }

    public static int getImageView1Id(Context context) {
        return R.id.imageView1;
    }

    /**
     * The name is passed exactly as written, mixed case included; Email_Body and email_body would
     * be different entries.
     */
    public static int getEmailBody(Context context) {
        return new DeviceInitializer(context).getResourceId("Email_Body", "string");
    }

    /**
     * Direct R string constant, while getDownload resolves the separate entry "download" by name
     * through DeviceInitializer.
     */
    public static int getDownloadCompleteString() {
        return R.string.download_complete;
    }

    public static int getAgreeId() {
        return R.id.agree;
    }

    /**
     * Id of an integer entry; its value comes from Resources.getInteger.
     */
    public static int getFontReductionInteger() {
        return R.integer.font_reduction;
    }

    public static int getEmailSubject(Context context) {
        return new DeviceInitializer(context).getResourceId("Email_Subject", "string");
    }

    public static int getLastFailedLoginId() {
        return R.id.lastfailedlogin;
    }

    public static int getAtmId() {
        return R.id.atm;
    }

    public static int getLabelTextId() {
        return R.id.labeltext;
    }

    public static int getFaq(Context context) {
        return new DeviceInitializer(context).getResourceId("faq", "string");
    }

    public static int getLastSuccessLoginId() {
        return R.id.lastsucesslogin;
    }

    public static int getAtmBranchChooserId() {
        return R.id.atmbranchchooser;
    }

    public static int getLatitudeId() {
        return R.id.latitude;
    }

    /**
     * Returns the id of a string entry, not the stored value. Reading it requires a Resources call
     * such as getString.
     */
    public static int getHeightFactor() {
        return R.string.height_factor;
    }

    public static int getLightGrayColor() {
        return R.color.lightgray02;
    }

    public static int getBottomPanelId() {
        return R.id.bottompanel;
    }

    public static int getActivityAddAttachmentLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("activity_addattachment", "layout");
    }

    public static int getHideDetails(Context context) {
        return new DeviceInitializer(context).getResourceId("hidedetails", "string");
    }

    /**
     * Returns the StyleableAttributes.CSS array object itself, not a copy. Writing into the
     * returned array changes it for every other caller.
     */
    public static int[] getCssStyleables(Context context) {
        return StyleableAttributes.CSS;
    }

    public static int getBottomSeparatorPanelId() {
        return R.id.bottomsepratorpanel;
    }

    public static int getAtgWebviewLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("atgwebview", "layout");
    }

    public static int getImagesSavedIn(Context context) {
        return new DeviceInitializer(context).getResourceId("images_saved_in", "string");
    }

    /**
     * Always 0. Android assigns no real resource the id 0, and getIdentifier reports a miss with
     * 0, so callers can test any result here against this value.
     */
    public static int getNoResourceId(Context context) {
        return 0;
    }

    public static int getBranchId() {
        return R.id.branch;
    }

    public static int getBranchLocatorLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("branch_locator", "layout");
    }

    /**
     * Resolved through DeviceInitializer by its exact uppercase name; the other K_ getters
     * (K_BETTER, K_MEDIUM, K_STRONG, K_VERYSTRONG, K_WEAK) follow the same pattern.
     */
    public static int getKLangList(Context context) {
        return new DeviceInitializer(context).getResourceId("K_LANG_LIST", "string");
    }

    public static int getUsernameId() {
        return R.id.username;
    }

    public static int getBranchLocatorWebviewId() {
        return R.id.branchlocatorwebview;
    }

    public static int getBranchLocatorListItemsLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("branchlocator_listitems", "layout");
    }

    public static int getLocationText(Context context) {
        return new DeviceInitializer(context).getResourceId("location", "string");
    }

    public static int getChatId() {
        return R.id.chat;
    }

    public static int getListRowLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("list_row", "layout");
    }

    public static int getLocationsText(Context context) {
        return new DeviceInitializer(context).getResourceId("locations", "string");
    }

    /**
     * Animation lookup by name in the context's package; 0 when nothing matches.
     */
    public static int findAnimByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "anim",
                context.getPackageName());
    }

    public static int getTitleId() {
        return R.id.title;
    }

    /**
     * Compile-time R layout id with no Context parameter, so it does not depend on the
     * DeviceInitializer lookup.
     */
    public static int getCustomProgressDialogLayout() {
        return R.layout.custom_progress_dialog;
    }

    public static int getLoginPasswordNotMatch(Context context) {
        return new DeviceInitializer(context).getResourceId("login_password_not_match", "string");
    }

    public static int getAttachmentPopupButtonHeight() {
        return R.dimen.attachment_popup_button_height;
    }

    public static int getDisagreeId() {
        return R.id.disagree;
    }

    public static int getLegalTermsPoliciesLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("legal_terms_policies", "layout");
    }

    public static int getKMedium(Context context) {
        return new DeviceInitializer(context).getResourceId("K_MEDIUM", "string");
    }

    public static int getAttachmentPopupButtonWidth() {
        return R.dimen.attachment_popup_button_width;
    }

    public static int getDistanceId() {
        return R.id.distance;
    }

    public static int getLoginActivityLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("loginactivity", "layout");
    }

    public static int getMessageButtonClose(Context context) {
        return new DeviceInitializer(context).getResourceId("MESSAGE_BUTTON_CLOSE", "string");
    }

    public static int getAttachmentPopupHeight() {
        return R.dimen.attachment_popup_height;
    }

    public static int getDistanceUnitId() {
        return R.id.distanceUnit;
    }

    public static int getMonthDateCalendarViewLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("month_date_calendar_view", "layout");
    }

    public static int getMessageTitle(Context context) {
        return new DeviceInitializer(context).getResourceId("MESSAGE_TITLE", "string");
    }

    public static int getAttachmentPopupWidth() {
        return R.dimen.attachment_popup_width;
    }

    public static int getGoId() {
        return R.id.go;
    }

    public static int getNavigatorLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("navigator", "layout");
    }

    public static int getMoreDetails(Context context) {
        return new DeviceInitializer(context).getResourceId("moredetails", "string");
    }

    public static int getBlackColor() {
        return R.color.black;
    }

    public static int getHiddenExtraText1Id() {
        return R.id.hiddenextratext1;
    }

    public static int getSimpleSpinnerDropdownItemLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("simple_spinner_dropdown_item", "layout");
    }

    public static int getMonthText(Context context) {
        return new DeviceInitializer(context).getResourceId("month", "string");
    }

    public static int getBranchLocatorTypeListLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("branchlocatortype_list", "layout");
    }

    public static int getHiddenExtraText10Id() {
        return R.id.hiddenextratext10;
    }

    public static int getSimpleSpinnerItemLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("simple_spinner_item", "layout");
    }

    public static int getNearmeText(Context context) {
        return new DeviceInitializer(context).getResourceId("nearme", "string");
    }

    public static int getBranchLocatorTypeListItemLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("branchlocatortype_listitem", "layout");
    }

    public static int getHiddenExtraText11Id() {
        return R.id.hiddenextratext11;
    }

    public static int getDateGridcellLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("date_gridcell", "layout");
    }

    /**
     * Resolves the same "null_response" name as getNullResponseMessage, so both return the same
     * id.
     */
    public static int getNullResponse(Context context) {
        return new DeviceInitializer(context).getResourceId("null_response", "string");
    }

    /**
     * Identical to findRawIdByName and findRawFileByName.
     */
    public static int findRawByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
    }

    public static int getHiddenExtraText2Id() {
        return R.id.hiddenextratext2;
    }

    public static int getSeekbarLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("seekbar", "layout");
    }

    public static int getOffers(Context context) {
        return new DeviceInitializer(context).getResourceId("offers", "string");
    }

    public static int getCalendarDayGridcellId(Context context) {
        return R.id.calendar_day_gridcell;
    }

    public static int getHiddenExtraText3Id() {
        return R.id.hiddenextratext3;
    }

    public static int getSpinnerLayout(Context context) {
        return new DeviceInitializer(context).getResourceId("spinner", "layout");
    }

    public static int getOneAttachmentAtOnce(Context context) {
        return new DeviceInitializer(context).getResourceId("one_attachment_at_once", "string");
    }

    public static int getCalendarId(Context context) {
        return R.id.calendar;
    }

    public static int getHiddenExtraText4Id() {
        return R.id.hiddenextratext4;
    }

    public static int getLegalPageWebviewId(Context context) {
        return R.id.legal_page_webview;
    }

    public static int getOpen(Context context) {
        return new DeviceInitializer(context).getResourceId("open", "string");
    }

    public static int getCertificateError() {
        return R.string.CERTIFICATE_ERROR;
    }

    public static int getHiddenExtraText5Id() {
        return R.id.hiddenextratext5;
    }

    public static int getLocatorTypeListId() {
        return R.id.locatortypelist;
    }

    public static int getPasswordNotMatch(Context context) {
        return new DeviceInitializer(context).getResourceId("password_not_match", "string");
    }

    public static int getCertificateName() {
        return R.string.CERTIFICATE_NAME;
    }

    public static int getHiddenExtraText7Id() {
        return R.id.hiddenextratext7;
    }

    public static int getLogoffId() {
        return R.id.logoff;
    }

    public static int getSaveText(Context context) {
        return new DeviceInitializer(context).getResourceId("save", "string");
    }

    public static int getChangePwdButtonId() {
        return R.id.changepwdbutton;
    }

    public static int getHiddenExtraText8Id() {
        return R.id.hiddenextratext8;
    }

    public static int getLongitudeId() {
        return R.id.longitude;
    }

    /**
     * Uses the exact mixed-case name "ScreenShotError".
     */
    public static int getScreenShotError(Context context) {
        return new DeviceInitializer(context).getResourceId("ScreenShotError", "string");
    }

    public static int getWeekendColor() {
        return R.color.weekendcolor;
    }

    public static int getHiddenExtraText9Id() {
        return R.id.hiddenextratext9;
    }

    public static int getMainPanelId() {
        return R.id.mainpanel;
    }

    public static int getSelectFileFrom(Context context) {
        return new DeviceInitializer(context).getResourceId("select_file_from", "string");
    }

    public static int getWhiteColor() {
        return R.color.white;
    }

    public static int getHiddenPhone1Id() {
        return R.id.hiddenphone1;
    }

    public static int getMonthId() {
        return R.id.month;
    }

    public static int getEmailSend(Context context) {
        return new DeviceInitializer(context).getResourceId("Email_Send", "string");
    }

    public static int getCurrentMonthId(Context context) {
        return R.id.currentMonth;
    }

    public static int getHiddenPhone2Id() {
        return R.id.hiddenphone2;
    }

    public static int getMonth1Id() {
        return R.id.month1;
    }

    public static int getKStrong(Context context) {
        return new DeviceInitializer(context).getResourceId("K_STRONG", "string");
    }

    public static int getCurrentTxnLabelId() {
        return R.id.currenttxnlabel;
    }

    public static int getLanguageButtonId() {
        return R.id.languageButton;
    }

    /**
     * Generic layout lookup through DeviceInitializer, taking (context, name). The
     * getIdentifier-based equivalent is findLayoutByName, which takes (name, context).
     */
    public static int resolveLayout(Context context, String name) {
        return new DeviceInitializer(context).getResourceId(name, "layout");
    }

    public static int getToday(Context context) {
        return new DeviceInitializer(context).getResourceId("today", "string");
    }

    public static int getDayId() {
        return R.id.day;
    }

    public static int getLeftPanelId() {
        return R.id.leftPanel;
    }

    public static int getSeekBarId() {
        return R.id.seek_bar;
    }

    public static int getTxnPasswordNotMatch(Context context) {
        return new DeviceInitializer(context).getResourceId("txn_password_not_match", "string");
    }

    /**
     * Fixed-name lookup that bypasses DeviceInitializer and calls getIdentifier directly. It
     * yields 0 if no anim entry named "defaultanim" exists.
     */
    public static int getDefaultAnim(Context context) {
        return context.getResources().getIdentifier("defaultanim", "anim",
                context.getPackageName());
    }

    public static int getListId() {
        return R.id.list;
    }

    public static int getTimeRemainingMesgId() {
        return R.id.timeremaining_mesg;
    }

    public static int getUpdateMsg(Context context) {
        return new DeviceInitializer(context).getResourceId("update_msg", "string");
    }

    /**
     * Raw-resource lookup for "defaultcss"; the id is normally opened with
     * Resources.openRawResource, and 0 means the file is absent.
     */
    public static int getDefaultCss(Context context) {
        return context.getResources().getIdentifier("defaultcss", "raw",
                context.getPackageName());
    }

    public static int getLocationId() {
        return R.id.location;
    }

    public static int getNextMonthId(Context context) {
        return R.id.nextMonth;
    }

    public static int getKVeryStrong(Context context) {
        return new DeviceInitializer(context).getResourceId("K_VERYSTRONG", "string");
    }

    /**
     * Drawable lookup for the fixed name "defaultimg" in the context's package.
     */
    public static int getDefaultImage(Context context) {
        return context.getResources().getIdentifier("defaultimg", "drawable",
                context.getPackageName());
    }

    public static int getLocationNearmeChooserId() {
        return R.id.locationnearmechooser;
    }

    /**
     * Same lookup as getNullResponse.
     */
    public static int getNullResponseMessage(Context context) {
        return new DeviceInitializer(context).getResourceId("null_response", "string");
    }

    public static int getViewUsing(Context context) {
        return new DeviceInitializer(context).getResourceId("viewusing", "string");
    }

    /**
     * The name is matched exactly, capital S included, against string entries.
     */
    public static int getDefaultString(Context context) {
        return context.getResources().getIdentifier("defaultString", "string",
                context.getPackageName());
    }

    public static int getMailId() {
        return R.id.mail;
    }

    public static int getPrevMonthId(Context context) {
        return R.id.prevMonth;
    }

    public static int getKWeak(Context context) {
        return new DeviceInitializer(context).getResourceId("K_WEAK", "string");
    }

    /**
     * Style lookup for "defaultstyle" through getIdentifier, unlike getDialogThemeStyle, which
     * goes through DeviceInitializer.
     */
    public static int getDefaultStyle(Context context) {
        return context.getResources().getIdentifier("defaultstyle", "style",
                context.getPackageName());
    }

    public static int getMainWidgetContainerId() {
        return R.id.mainWidgetContainer;
    }

    /**
     * Same raw lookup as findRawIdByName and findRawByName.
     */
    public static int findRawFileByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
    }

    public static int getWeek(Context context) {
        return new DeviceInitializer(context).getResourceId("week", "string");
    }

    /**
     * Searches the "layout" type. A "defaultxml" resource must be declared as a layout to be
     * found; a file with that name under another type returns 0.
     */
    public static int getDefaultXml(Context context) {
        return context.getResources().getIdentifier("defaultxml", "layout",
                context.getPackageName());
    }

    public static int getMapId() {
        return R.id.map;
    }

    public static int getOrangeColor() {
        return R.color.orrange;
    }

    public static int getLogoffWarning(Context context) {
        return new DeviceInitializer(context).getResourceId("logoffwarning", "string");
    }

    public static int getDetailsTextId() {
        return R.id.detailstext;
    }

    public static int getMapHolderId() {
        return R.id.mapHolder;
    }

    public static int getPreferenceButtonId() {
        return R.id.preferencebutton;
    }

    /**
     * Style lookup by name through getIdentifier; returns 0 when no style of that name exists in
     * the context's package.
     */
    public static int findStyleByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "style",
                context.getPackageName());
    }
}
