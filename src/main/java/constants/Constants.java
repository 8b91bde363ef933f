/*
 * Holds shared string constants and nothing else: event and button names, keys for stored records
 * and their fields, search keys with their matching values, broadcast names, filter labels and a
 * few display texts. Each is a public static final String set from a literal, which makes it a
 * compile-time constant that Java copies into every class that reads it. Changing a value
 * therefore needs those classes recompiled, not only this one. Several constants share one value,
 * and string comparison cannot tell them apart, so check every constant carrying a value before
 * changing it.
 */
package constants;

/**
 * Has no methods and no instance state; callers read the static members directly, so no instance
 * is ever needed to use it.
 */
public class Constants {
    /**
     * Same value as fireBaseTableSubscription and fireBaseTableUserSubscription, so a key built
     * from any of the three matches the other two.
     */
    public static final String SUBSCRIPTION = "subscription";
    /**
     * Pairs with ALL_BOOKS_FAIL_BROADCAST and BOOK_FONTS_FAIL_BROADCAST further down; each finish
     * value has a matching fail value, and the values must stay distinct so a receiver can tell
     * the outcomes apart.
     */
    public static final String ALL_BOOKS_FINISH_BROADCAST ="all_books_finish_broadcast";
    public static final String BOOK_FONTS_FINISH_BROADCAST ="book_fonts_finish_broadcast";
    public static final String LOGIN_BROADCAST ="login_broadcast";
    /**
     * Holds the same value as ANDROID, so the two names can be swapped without changing any stored
     * or compared text.
     */
    public static final String android ="android";
    public static final String action ="action";
    public static final String properties ="properties";
    public static final String position ="position";
    /**
     * Event names from here on are lowercase snake_case; the value text, not the Java name, is
     * what any comparison or stored record sees.
     */
    public static final String smart_bank_button_tapped ="smart_bank_button_tapped";
    public static final String readingLevel ="reading_level";

    public static final String voice_search_button_tapped ="voice_search_button_tapped";
    public static final String settings_button_tapped ="settings_button_tapped";
    public static final String home_tab_tapped ="home_tab_tapped";
    public static final String search_tab_tapped ="search_tab_tapped";
    public static final String my_list_tab_tapped ="my_list_tab_tapped";
    public static final String profile_tab_tapped ="profile_tab_tapped";
    public static final String child_profile_nba1 ="child_profile_nba1";
    public static final String child_profile_nba2 ="child_profile_nba2";
    public static final String child_profile_nba3 ="child_profile_nba3";
    public static final String child_profile_nba4 ="child_profile_nba4";
    public static final String child_profile_nba6 ="child_profile_nba6";

    public static final String add_child_button_tapped ="add_child_button_tapped";
    public static final String activity_feed_button_tapped ="activity_feed_button_tapped";
    public static final String leader_board_button_tapped ="leader_board_button_tapped";
    public static final String wall_of_fame_button_tapped ="wall_of_fame_button_tapped";
    public static final String badges_button_tapped ="badges_button_tapped";
    public static final String reports_button_tapped ="reports_button_tapped";
    public static final String left_menu_button_tapped ="left_menu_button_tapped";
    public static final String leaderboard ="leaderboard";
    public static final String smartBank ="smart_bank_icon";
    public static final String survey ="survey";
    public static final String report ="report";
    public static final String redeem ="redeem";
    public static final String myRedeems ="my_redeems";
    /**
     * The value is share_book even though the name says content type, and read_content_type
     * likewise holds read_book; rely on the values as written.
     */
    public static final String share_content_type ="share_book";
    public static final String activityFeed ="activity_feed";
    public static final String wallOfFame ="wall_of_fame";
    public static final String fbCategory ="category";
    public static final String fbMenuItem ="menu_item";
    public static final String fbPostType ="fb_post";
    public static final String fbLikeType ="fb_like";
    public static final String inviteType ="invite";
    public static final String playActivityType ="play_activity";
    /**
     * This key and is_from_web_for_quiz use camelCase values, while is_direct_quiz uses
     * snake_case, so each key must be matched by its exact case.
     */
    public static final String is_from_web_for_play_activity ="isFromWebForPlayActivity";
    /**
     * The value ends with a space, which is part of the key; comparing it to the same text without
     * the space gives false.
     */
    public static final String is_direct_play_activity ="is_direct_play_activity ";
    public static final String is_from_web_for_quiz ="isFromWebForQuiz";
    public static final String is_direct_quiz ="is_direct_quiz";
    public static final String read_content_type ="read_book";
    public static final String isLinkClick ="is_link_click";
    public static final String is_sign_in  ="is_sign_in";
    public static final String show_me_now_event_name="show_me_now";

    /**
     * Same value as inviteType, so an event logged under one name is indistinguishable from one
     * logged under the other.
     */
    public static final String invite_event_name="invite";
    public static final String IS_MONTHLY = "is_monthly";
    /**
     * Same value as rewardBookId, so both read and write the same book_id field.
     */
    public static final String playBookId = "book_id";

    public static final String balanceRewards = "balance_rewards";
    public static final String pointsTitle = "points_title";

    //Database Search Params
    public static final String dbAToZBookSearchKey = "book_engine_type";
    public static final String dbAToZBookSearchValue = "1";
    public static final String dbFlashCardBookSearchKey = "resource_type_id";
    public static final String dbFlashCardBookSearchValue = "2";
    public static final String dbFreeBookSearchKey = "book_price";
    /**
     * dbNewBookSearchValue holds the same text, so the free and new searches differ only by the
     * key they are paired with.
     */
    public static final String dbFreeBookSearchValue = "0.00";
    public static final String dbNewBookSearchKey = "new_resources";
    public static final String dbNewBookSearchValue = "0.00";
    /**
     * These engine values are strings, not numbers, so they match only stored text that is exactly
     * "1" or "2" with no padding or decimal point.
     */
    public static final String dbReadingEngineType = "1";
    public static final String dbMathEngineType = "2";
    /**
     * These titles are mixed-case phrases with spaces, unlike the snake_case keys around them,
     * which suits shown labels rather than lookup keys.
     */
    public static final String aToZBookTitle = "All Books";
    public static final String scienceBookTitle = "Science";
    public static final String flashCardBookTitle = "Flash Cards";
    public static final String freeBookTitle = "Free Books";
    public static final String newBookTitle = "New Books";
    public static final String subscribeNow ="SUBSCRIBE NOW";
    public static final String skip ="Skip";
    public static final String dbAgeSearchKey ="age_group";
    public static final String dbScienceBookSearchKey ="category_name";
    public static final String dbBookEngineType ="book_engine_type";
    public static final String dbDatePublished ="date_published";

    /**
     * Adds a suffix to aToZBookTitle's text, so the two never compare equal even though they start
     * the same way.
     */
    public static final String aToZBookTitleFilter ="All Books filter";
    /**
     * Same text as scienceBookTitle; one value serves as both the title and the category_name
     * search value.
     */
    public static final String dbScienceBookSearchValue ="Science";
    public static final String fireBaseTableMonthky = "monthly";
    public static final String fireBaseTableLifeTime = "lifetime";
    public static final String fireBaseTableIgnoreYearly = "ignoreYearly";

    //Rewards Filter
    public static final String REWARD_FILTER_1="Last 24 Hours";
    public static final String REWARD_FILTER_2="Last 3 Days";
    public static final String REWARD_FILTER_3="Last 7 Days";
    public static final String REWARD_FILTER_4="Last 30 Days";
    public static final String REWARD_FILTER_5="Last 365 Days";

    //Firebase Related Constants
    public static final String fireBaseTableSubscription ="subscription";
    public static final String fireBaseTableSubscriptionUpGrade ="subscription_upgrade";
    public static final String fireBaseTableSubscriptionInGrace ="subscription_in_grace";
    public static final String fireBaseTableSubscriptionReEnforce ="subscription_reenforce";
    public static final String fireBaseTableLastUpdatedDate ="last_updated_date";
    public static final String fireBaseTableLeftMenus ="left_menus";
    public static final String fireBaseTableNewSubscription = "new_subscription";
    public static final String fireBaseTableNewNonRenewableSubscription = "non_renewable_subscription";
    public static final String fireBaseTableNewBookIds = "new_books_ids";
    public static final String fireBaseTableNewMathBookIds = "new_math_books_ids";
    public static final String fireBaseTableAppVersions = "versions";
    public static final String fireBaseTableRewards = "rewards";
    public static final String fireBaseTableSigIn = "sign_in_details";
    public static final String fireBaseTableTrending = "trending";
    /**
     * Shares its value with fireBaseTableSubscription, so both names point at the same node.
     */
    public static final String fireBaseTableUserSubscription = "subscription";
    /**
     * Uses a hyphen where most other keys use an underscore; the character must be kept exactly
     * for lookups to match.
     */
    public static final String fireBaseTableMyResources = "my-resources";
    public static final String fireBaseTableUsers = "users";
    public static final String fireBaseTableInvitedBy = "invited_by";
    public static final String fireBaseTableChildren = "children";
    public static final String fireBaseTableNumberOfChildrenSupported = "number_of_children_supported";
    public static final String fireBaseTableAvatars = "avatars";
    public static final String fireBaseTableAvatarsDetails = "child_details";
    /**
     * Same value as badges further down, so a field read by either name is the same field.
     */
    public static final String fireBaseTableBadges = "badges";
    public static final String fireBaseTableRewardOptions = "reward_options";
    public static final String fireBaseTableLeaderboard = "leader_board";
    public static final String fireBaseTableVirtualRewards = "virtual_rewards";
    public static final String fireBaseTableRedeems = "redeems";
    public static final String fireBaseTableRedeemCodes = "redeem_codes";
    public static final String fireBaseTableUsedRedeemCodes = "used_redeem_codes";
    public static final String fireBaseTableBookReadingLevelReward = "book_reading_level_reward";
    public static final String fireBaseTableNoOfBooksRead = "number_of_books_read";
    public static final String fireBaseTableLastFontsUpdatedDate = "last_fonts_updated_date";
    /**
     * Same value as FEATURED_MONTHLY, which repeats this key under an upper-case name.
     */
    public static final String fireBaseTableFeatureMonthly = "featured_monthly";
    public static final String fireBaseTableSpecialCountries = "special_countries";
    public static final String fireBaseTableSubscriptionUpgradeProductId = "subscription_upgrade_product_id";
    public static final String fireBaseTableNumberOfReadCountForSubscriptionUpgrade = "number_of_read_count_for_subscription_upgrade";
    public static final String fireBaseTableNumberOfReadCountToBlockFreeTrial = "number_of_read_count_to_block_free_trial";

    public static final String fireBaseTableComeBackScreen="comeback_screen";
    /**
     * From here, keys name single fields in a record rather than whole tables, though the value
     * style stays snake_case.
     */
    public static final String fireBaseFcmToken = "fcm_token";
    public static final String fireBaseLastUsed = "last_used";
    public static final String fireBaseLastUsedTimeStamp = "last_used_timestamp";

    public static final String fireBaseSignUpDate = "sign_up_date";
    public static final String fireBaseFreeTrailStartDate = "free_trail_start_date";
    public static final String fireBaseTableDefaultAgeGroupBooks = "default_age_group_books";

    public static final String firebaseSurveyUrl ="survey_url";
    public static final String firebaseIntrestedCategories ="intrested_categories";
    public static final String firebaseIntrestedCategoriesRelatedBookIds ="intrested_categories_related_bookIds";
    public static final String sign_in_email = "sign_in_email";
    public static final String sign_in_time = "sign_in_time";
    public static final String firebaseChildProfilesNextBestAction = "child_profiles_next_best_action";
    public static final String child_name = "child_name";
    public static final String child_avatar = "child_avatar";
    public static final String device_id="device_id";
    public static final String avatar="avatar";
    public static final String child_age="child_age";
    public static final String device_type="device_type";
    /**
     * Lowercase uid, while subscriptionStatus through orderId below keep camelCase values; each
     * key is case-sensitive.
     */
    public static final String UID = "uid";
    public static final String isFromSearch="is_from_search";
    /**
     * A camelCase value, unlike the snake_case keys around it, so it must be matched with its
     * exact capitals.
     */
    public static final String UPDATED_TO_DB="updatedToDb";
    public static final String PLATFORM = "platform";
    public static final String FEATURED_MONTHLY="featured_monthly";
    public static final String subscriptionStatus="subscriptionStatus";
    public static final String priceValue="priceValue";
    public static final String ANDROID="android";
    /**
     * These purchase-related keys keep camelCase values; renaming a value changes which field is
     * written or read.
     */
    public static final String endDate="endDate";
    public static final String packageName="packageName";
    public static final String productId="productId";
    public static final String purchaseState="purchaseState";
    public static final String purchaseTime="purchaseTime";
    public static final String purchaseToken="purchaseToken";
    public static final String autoRenewing="autoRenewing";
    public static final String gracePeriodInDays="gracePeriodInDays";
    public static final String orderId="orderId";
    public static final String searchKey ="search_key";
    public static final String searchValue ="search_value";
    public static final String ALL_BOOKS_FAIL_BROADCAST ="all_books_fail_broadcast";
    public static final String BOOK_FONTS_FAIL_BROADCAST ="book_fonts_fail_broadcast";
    public static final String avatarImageUrl="avatarImageUrl";
    /**
     * Same value as rewardPoints, so both names read and write one points field.
     */
    public static final String points="points";
    public static final String subscriptionNodeUpdateFailureFromUID = "SubscriptionNodeUpdateFailureFromUID";
    /**
     * The value text differs from the Java name by its spelling; only the value is stored or
     * compared.
     */
    public static final String subscriptionNodeUpdateFailureFromDatabase = "SubscriptionNodeUpdateFailureFromDatabse";
    public static final String sign_in_phone_number= "sign_in_phone_number";
    public static final String badges="badges";


    /**
     * Reward fields use short generic values such as image, type and date, so they can collide
     * with same-named fields elsewhere if mixed into one record.
     */
    public static final String redeemCode = "redeemCode";
    public static final String rewardImage = "image";
    public static final String subtitle = "subtitle";
    public static final String rewardType = "type";
    /**
     * Equals playBookId, so reward and play records share the book_id field name.
     */
    public static final String rewardBookId ="book_id";
    public static final String rewardDate = "date";
    public static final String rewardStartDate = "start_date";
    public static final String earnBucks= "earn_bucks";
    public static final String share=  "share";
    public static final String rewardPoints = "points";

    public static final String thumbnailImage = "thumbnailImage";
    public static final String title = "title";
    public static final String rewardCorrect = "correct";
    public static final String name = "name";
    public static final String avatars = "avatars";
    /**
     * Display text with a space and an apostrophe, not a key, so it differs in form from the
     * values around it.
     */
    public static final String earnBadge = "Let's go";
    /**
     * The value keeps the spelling carausal, which also appears inside the two home screen keys
     * below; all three must stay spelled the same to match.
     */
    public static final String carausal ="carausal";
    public static final String badge = "badge";
    public static final String books = "books";
    public static final String redeems = "redeems";

    public static final String fireBaseHomeNonSubscription = "home_screen_non_subscribed_carausal";
    /**
     * The value differs from fireBaseHomeNonSubscription only by its middle part, so the two keys
     * must not be swapped.
     */
    public static final String fireBaseHomeNonSignInSubscription = "home_screen_non_singin_carausal";
    public static final String fbLeftMenuSections = "menu_sections";
    public static final String fbLeftMenuSection = "menu_section";
    /**
     * The value smart_coins differs from the Java name; the value is what any stored or compared
     * text uses.
     */
    public static final String virtual_currency_name = "smart_coins";
    public static final String appRatingType = "app_rating";
    public static final String readingType = "reading";

    //Firebase Analytics Parameters Class
    public static final String tutorial_complete_user_properties = "No_of_Books_Read";
    /**
     * Same value as child_age, so a user property and a child record field share one name.
     */
    public static final String child_age_user_properties = "child_age";


    //Mail Chimp Emai Parameters
    public static final String mailChimpRegistered = "Registered";
    public static final String mailChimpBuyer = "Buyer";

    public static final String mailChimpProfileMade = "profile_made";
    public static final String mailChimpSubInit = "SUB_INITIATED";
    public static final String mailChimpSubCancel = "sub_cancel";
    /**
     * Field tags are short upper-case words without separators, such as CHILDNAME and ORDERID,
     * unlike the event values above them.
     */
    public static final String mailChimpFiledChildName = "CHILDNAME";
    public static final String mailChimpFiledChildAgeRange = "CAGERANGE";
    public static final String mailChimpFiledNoOfBooksRead = "NBOOKSREAD";
    public static final String mailChimpFiledOrderId = "ORDERID";
    public static final String mailChimpSubCompleted = "SUB_COMPLETED";
    /**
     * Starts with the full value of mailChimpSubCompleted, so a prefix match on that value would
     * also match this one.
     */
    public static final String mailChimpSubNoOrderId = "SUB_COMPLETED_NIL_T_ID";
    public static final String mailChimpSubDismiss = "SUB_DISMISS_OR_SOAI";
    public static final String mailChimpSubSyncDbFail = "SUB_SYNC_DB_FAIL";
    public static final String mailChimpSubSyncDbFailRec = "SUB_SYNC_DB_FAIL_REC";
    public static final String mailChimpSubSyncDbSuccess = "SUB_SYNC_DB_SUCCESS";




}
