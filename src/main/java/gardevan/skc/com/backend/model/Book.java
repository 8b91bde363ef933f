/*
 * Defines the Book model, which is both a Realm database record and an Android Parcelable, so the
 * same object can be stored locally and also written into and rebuilt from a Parcel. Its state is
 * a flat set of String, int and boolean fields plus two RealmLists of GradeBean and
 * DynemicAttributesBean children, with book_id as the Realm primary key. The Parcel constructor
 * and writeToParcel must visit the fields in exactly the same order, because a Parcel stores bare
 * values without field names. CREATOR is the hook Android uses to rebuild a Book from a Parcel,
 * and it hands the work to the Parcel constructor.
 */
package gardevan.skc.com.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

/**
 * Because Book extends RealmObject, each non-static, non-transient field below is a persisted
 * column. Realm's generated proxy overrides the getters and setters for stored instances, so code
 * should use the accessors rather than the fields directly.
 */
public class Book extends RealmObject implements Parcelable {
    /**
     * Read through isDownloading() and written through setDownloadStatus(). It is the last of the
     * four booleans written to the Parcel, stored there as a single byte.
     */
    private boolean downloadStatus;
    /**
     * The accessors for this flag and the next are isRecommended()/setRecommended() and
     * isMyResources()/setMyResources(), without the "is" prefix on the setter names. Both flags
     * are carried through the Parcel as bytes.
     */
    private boolean isRecommended;
    private boolean isMyResources;
    private boolean isRead;
    /**
     * A boolean field, so it defaults to false on a freshly constructed Book. In the Parcel it
     * sits as a byte just after resType.
     */
    private boolean isThumbnailLoaded;
    /**
     * In the Parcel stream this field is written between the isThumbnailLoaded byte and the
     * isMyResources byte, so the String and byte reads on the other side must keep that
     * interleaving.
     */
    private String filterType;
    private String user_book_id;
    /**
     * Realm keeps at most one Book per book_id value. A second object with an existing id makes
     * copyToRealm fail, while copyToRealmOrUpdate overwrites the stored record. This is also the
     * first value written to and read from the Parcel.
     */
    @PrimaryKey
    private String book_id;
    /**
     * Like most fields here, these identifiers and sync values are plain Strings. Realm stores
     * null for any value that was never set, and the Parcel carries that null through unchanged.
     */
    private String user_id;
    private String unregistered_user_id;
    private String purchase_id;
    private String cart_id;
    private String date_purchased;
    private String synced;
    private String deviceId;
    private String last_sync;
    private String added_by;
    private String payment_mode;
    private String sync_with_user;

    /**
     * Catalogue values from here on are all Strings, including counts, prices and has_* values, so
     * callers must parse them before any arithmetic or numeric comparison.
     */
    private String book_title;
    private String book_desc;
    private String has_activity;
    private String has_quiz;
    private String readinglevel_id;
    private String author_id;
    private String illustrator_id;
    private String publisher_id;
    private String book_type_id;
    private String book_id_type;
    private String category_id;
    private String subcategory_id;
    private String age_group_id;
    private String age_group;
    private String book_picture;
    private String book_price;
    private String preview_counts;
    private String download_counts;
    private String published;
    private String date_published;
    private String last_modified;
    private String notified;
    private String booktype;
    private String cover_page_audio;
    private String search_keywords;
    private String book_thumbnail;
    private String apple_store_id;
    private String status;
    private String created_by;
    private String modified_by;
    private String attributes;
    private String book_engine_type;
    private String book_runtime;
    private String book_math_grade;
    private String resource_type_id;
    private String resource_name;
    private String common_content;
    private String category_name;
    private String author_name;
    private String illustrator_name;
    private String publisher_name;
    private String category_desc;
    private String category_picture;
    private String category_icon;
    private String featured_category;
    /**
     * An int rather than a String, so it defaults to 0 and travels through the Parcel with
     * writeInt/readInt at its own slot after featured_category.
     */
    private int isQuizEnabledForBook;
    private String book_activity_name;
    private String bookActivities;
    private String resType;
    private String current_date;
    /**
     * These three fields are declared in one statement, but each is a separate Realm column and a
     * separate Parcel entry, in the order is_subscribed, other_category, other_age_group.
     */
    private String is_subscribed, other_category, other_age_group;
    private String category_ids;
    private String age_group_ids;
    private String allrecommendegrades;
    private String code;
    /**
     * An int column that is separate from the boolean isRecommended. Neither setter touches the
     * other, so the two can hold different values.
     */
    private int is_recomended;
    private String otherCategoryBooks;
    private String otherReadingLevelBooks;
    private String book_thumbnail_path;
    /**
     * Child collections persisted as Realm relations. On a Book built with the no-arg constructor
     * they stay null until a setter or the Parcel constructor assigns a list.
     */
    private RealmList<DynemicAttributesBean> dynemic_attributes;
    private RealmList<GradeBean> grade;

    /**
     * Returns downloadStatus; there is no separate downloading field behind this getter.
     */
    public boolean isDownloading() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setRecommended(boolean recommended) {
        isRecommended = recommended;
    }

    public boolean isMyResources() {
        return isMyResources;
    }

    public void setMyResources(boolean myResources) {
        isMyResources = myResources;
    }

    public boolean isThumbnailLoaded() {
        return isThumbnailLoaded;
    }

    public void setThumbnailLoaded(boolean thumbnailLoaded) {
        isThumbnailLoaded = thumbnailLoaded;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getUser_book_id() {
        return user_book_id;
    }

    public void setUser_book_id(String user_book_id) {
        this.user_book_id = user_book_id;
    }

    public String getBook_id() {
        return book_id;
    }

    /**
     * Realm refuses to change the primary key of an object that is already stored, so the id must
     * be set before the Book is copied into a Realm.
     */
    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUnregistered_user_id() {
        return unregistered_user_id;
    }

    public void setUnregistered_user_id(String unregistered_user_id) {
        this.unregistered_user_id = unregistered_user_id;
    }

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getDate_purchased() {
        return date_purchased;
    }

    public void setDate_purchased(String date_purchased) {
        this.date_purchased = date_purchased;
    }

    public String getSynced() {
        return synced;
    }

    public void setSynced(String synced) {
        this.synced = synced;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLast_sync() {
        return last_sync;
    }

    public void setLast_sync(String last_sync) {
        this.last_sync = last_sync;
    }

    public String getAdded_by() {
        return added_by;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getSync_with_user() {
        return sync_with_user;
    }

    public void setSync_with_user(String sync_with_user) {
        this.sync_with_user = sync_with_user;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public String getBook_desc() {
        return book_desc;
    }

    public void setBook_desc(String book_desc) {
        this.book_desc = book_desc;
    }

    public String getHas_activity() {
        return has_activity;
    }

    public void setHas_activity(String has_activity) {
        this.has_activity = has_activity;
    }

    public String getHas_quiz() {
        return has_quiz;
    }

    public void setHas_quiz(String has_quiz) {
        this.has_quiz = has_quiz;
    }

    public String getReadinglevel_id() {
        return readinglevel_id;
    }

    public void setReadinglevel_id(String readinglevel_id) {
        this.readinglevel_id = readinglevel_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getIllustrator_id() {
        return illustrator_id;
    }

    public void setIllustrator_id(String illustrator_id) {
        this.illustrator_id = illustrator_id;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public String getBook_type_id() {
        return book_type_id;
    }

    public void setBook_type_id(String book_type_id) {
        this.book_type_id = book_type_id;
    }

    public String getBook_id_type() {
        return book_id_type;
    }

    public void setBook_id_type(String book_id_type) {
        this.book_id_type = book_id_type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(String subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getAge_group_id() {
        return age_group_id;
    }

    public void setAge_group_id(String age_group_id) {
        this.age_group_id = age_group_id;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getBook_picture() {
        return book_picture;
    }

    public void setBook_picture(String book_picture) {
        this.book_picture = book_picture;
    }

    public String getBook_price() {
        return book_price;
    }

    public void setBook_price(String book_price) {
        this.book_price = book_price;
    }

    public String getPreview_counts() {
        return preview_counts;
    }

    public void setPreview_counts(String preview_counts) {
        this.preview_counts = preview_counts;
    }

    public String getDownload_counts() {
        return download_counts;
    }

    public void setDownload_counts(String download_counts) {
        this.download_counts = download_counts;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getDate_published() {
        return date_published;
    }

    public void setDate_published(String date_published) {
        this.date_published = date_published;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getNotified() {
        return notified;
    }

    public void setNotified(String notified) {
        this.notified = notified;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public String getCover_page_audio() {
        return cover_page_audio;
    }

    public void setCover_page_audio(String cover_page_audio) {
        this.cover_page_audio = cover_page_audio;
    }

    public String getSearch_keywords() {
        return search_keywords;
    }

    public void setSearch_keywords(String search_keywords) {
        this.search_keywords = search_keywords;
    }

    public String getBook_thumbnail() {
        return book_thumbnail;
    }

    public void setBook_thumbnail(String book_thumbnail) {
        this.book_thumbnail = book_thumbnail;
    }

    public String getApple_store_id() {
        return apple_store_id;
    }

    public void setApple_store_id(String apple_store_id) {
        this.apple_store_id = apple_store_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getBook_engine_type() {
        return book_engine_type;
    }

    public void setBook_engine_type(String book_engine_type) {
        this.book_engine_type = book_engine_type;
    }

    public String getBook_runtime() {
        return book_runtime;
    }

    public void setBook_runtime(String book_runtime) {
        this.book_runtime = book_runtime;
    }

    public String getBook_math_grade() {
        return book_math_grade;
    }

    public void setBook_math_grade(String book_math_grade) {
        this.book_math_grade = book_math_grade;
    }

    public String getResource_type_id() {
        return resource_type_id;
    }

    public void setResource_type_id(String resource_type_id) {
        this.resource_type_id = resource_type_id;
    }

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public String getCommon_content() {
        return common_content;
    }

    public void setCommon_content(String common_content) {
        this.common_content = common_content;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getIllustrator_name() {
        return illustrator_name;
    }

    public void setIllustrator_name(String illustrator_name) {
        this.illustrator_name = illustrator_name;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getCategory_desc() {
        return category_desc;
    }

    public void setCategory_desc(String category_desc) {
        this.category_desc = category_desc;
    }

    public String getCategory_picture() {
        return category_picture;
    }

    public void setCategory_picture(String category_picture) {
        this.category_picture = category_picture;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public String getFeatured_category() {
        return featured_category;
    }

    public void setFeatured_category(String featured_category) {
        this.featured_category = featured_category;
    }

    /**
     * Returns the raw int. A Book that never had it set reports 0.
     */
    public int getIsQuizEnabledForBook() {
        return isQuizEnabledForBook;
    }

    public void setIsQuizEnabledForBook(int isQuizEnabledForBook) {
        this.isQuizEnabledForBook = isQuizEnabledForBook;
    }

    public String getBook_activity_name() {
        return book_activity_name;
    }

    public void setBook_activity_name(String book_activity_name) {
        this.book_activity_name = book_activity_name;
    }

    public String getBookActivities() {
        return bookActivities;
    }

    public void setBookActivities(String bookActivities) {
        this.bookActivities = bookActivities;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(String is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public String getOther_category() {
        return other_category;
    }

    public void setOther_category(String other_category) {
        this.other_category = other_category;
    }

    public String getOther_age_group() {
        return other_age_group;
    }

    public void setOther_age_group(String other_age_group) {
        this.other_age_group = other_age_group;
    }

    public String getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }

    public String getAge_group_ids() {
        return age_group_ids;
    }

    public void setAge_group_ids(String age_group_ids) {
        this.age_group_ids = age_group_ids;
    }

    public String getAllrecommendegrades() {
        return allrecommendegrades;
    }

    public void setAllrecommendegrades(String allrecommendegrades) {
        this.allrecommendegrades = allrecommendegrades;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Integer form of the recommendation value, independent of isRecommended().
     */
    public int getIs_recomended() {
        return is_recomended;
    }

    public void setIs_recomended(int is_recomended) {
        this.is_recomended = is_recomended;
    }

    public String getOtherCategoryBooks() {
        return otherCategoryBooks;
    }

    public void setOtherCategoryBooks(String otherCategoryBooks) {
        this.otherCategoryBooks = otherCategoryBooks;
    }

    public String getOtherReadingLevelBooks() {
        return otherReadingLevelBooks;
    }

    public void setOtherReadingLevelBooks(String otherReadingLevelBooks) {
        this.otherReadingLevelBooks = otherReadingLevelBooks;
    }

    public String getBook_thumbnail_path() {
        return book_thumbnail_path;
    }

    public void setBook_thumbnail_path(String book_thumbnail_path) {
        this.book_thumbnail_path = book_thumbnail_path;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Returns the held RealmList itself, not a copy, so changes made by a caller alter this Book's
     * list. On a stored Book such changes must happen inside a Realm write transaction.
     */
    public RealmList<DynemicAttributesBean> getDynemic_attributes() {
        return dynemic_attributes;
    }

    /**
     * Replaces the whole list rather than merging into it: elements are copied in order into a new
     * RealmList. For example, three attributes produce a three-element list, and an empty
     * ArrayList produces an empty list rather than null. The argument must not be null, since a
     * null list fails at size() with a NullPointerException.
     */
    public void setDynemic_attributes(ArrayList<DynemicAttributesBean> dynemic_attributes) {
        // A new list is built so that the caller's ArrayList is not held by this Book; later adds
        // or removals on that ArrayList do not reach this field, although the element objects
        // themselves are shared.
        RealmList<DynemicAttributesBean> dynemicAttributesBeanRealmList = new RealmList<>();
        for (int i = 0; i < dynemic_attributes.size(); i++) {
            dynemicAttributesBeanRealmList.add(dynemic_attributes.get(i));
        }
        this.dynemic_attributes = dynemicAttributesBeanRealmList;
    }

    public RealmList<GradeBean> getGrade() {
        return grade;
    }

    /**
     * Same copy-and-replace rule as setDynemic_attributes: order is kept, an empty input gives an
     * empty list, and a null input throws at size().
     */
    public void setGrade(ArrayList<GradeBean> grade) {
        RealmList<GradeBean> gradeRealmList = new RealmList<>();
        for (int i = 0; i < grade.size(); i++) {
            gradeRealmList.add(grade.get(i));
        }
        this.grade = gradeRealmList;
    }

    /**
     * Realm needs a public no-argument constructor to create instances. A Book built here has
     * every String and list null, every int 0 and every boolean false.
     */
    public Book() {
    }

    /**
     * Rebuilds an unmanaged Book by reading values in exactly the sequence writeToParcel wrote
     * them. Adding, removing or reordering a read without the matching write change shifts every
     * later value into the wrong field.
     */
    protected Book(Parcel in) {
        book_id = in.readString();
        user_book_id = in.readString();
        user_id = in.readString();
        unregistered_user_id = in.readString();
        purchase_id = in.readString();
        cart_id = in.readString();
        date_purchased = in.readString();
        synced = in.readString();
        deviceId = in.readString();
        last_sync = in.readString();
        added_by = in.readString();
        payment_mode = in.readString();
        sync_with_user = in.readString();
        book_title = in.readString();
        book_desc = in.readString();
        has_activity = in.readString();
        has_quiz = in.readString();
        readinglevel_id = in.readString();
        author_id = in.readString();
        illustrator_id = in.readString();
        publisher_id = in.readString();
        book_type_id = in.readString();
        book_id_type = in.readString();
        category_id = in.readString();
        subcategory_id = in.readString();
        age_group_id = in.readString();
        age_group = in.readString();
        book_picture = in.readString();
        book_price = in.readString();
        preview_counts = in.readString();
        download_counts = in.readString();
        published = in.readString();
        date_published = in.readString();
        last_modified = in.readString();
        notified = in.readString();
        booktype = in.readString();
        cover_page_audio = in.readString();
        search_keywords = in.readString();
        book_thumbnail = in.readString();
        apple_store_id = in.readString();
        status = in.readString();
        created_by = in.readString();
        modified_by = in.readString();
        attributes = in.readString();
        book_engine_type = in.readString();
        book_runtime = in.readString();
        book_math_grade = in.readString();
        resource_type_id = in.readString();
        resource_name = in.readString();
        common_content = in.readString();
        category_name = in.readString();
        author_name = in.readString();
        illustrator_name = in.readString();
        publisher_name = in.readString();
        category_desc = in.readString();
        category_picture = in.readString();
        category_icon = in.readString();
        featured_category = in.readString();
        // Must be readInt to match the writeInt in writeToParcel; reading a String here would
        // misalign every following read.
        isQuizEnabledForBook = in.readInt();
        book_activity_name = in.readString();
        bookActivities = in.readString();
        current_date = in.readString();
        is_subscribed = in.readString();
        other_category = in.readString();
        other_age_group = in.readString();
        otherCategoryBooks = in.readString();
        otherReadingLevelBooks = in.readString();
        allrecommendegrades = in.readString();
        code = in.readString();
        is_recomended = in.readInt();
        category_ids = in.readString();
        age_group_ids = in.readString();
        resType = in.readString();
        // Any nonzero byte becomes true. writeToParcel only writes 1 or 0, so true goes out as 1
        // and comes back as true.
        isThumbnailLoaded = in.readByte() != 0;
        filterType = in.readString();
        isMyResources = in.readByte() != 0;
        isRecommended = in.readByte() != 0;
        downloadStatus = in.readByte() != 0;
        // grade is always replaced with a fresh non-null RealmList here, even when the Parcel
        // carried no list.
        grade = new RealmList<>();
        // createTypedArrayList reads the element count first and returns null when the writer
        // recorded a null list. In that case the null check below leaves grade as an empty
        // RealmList.
        ArrayList<GradeBean> gradeList = in.createTypedArrayList(GradeBean.CREATOR);
        if (gradeList != null) grade.addAll(gradeList);
        // The attributes list is read after grade because writeToParcel writes it after grade. It
        // gets the same null-to-empty handling.
        dynemic_attributes = new RealmList<>();
        ArrayList<DynemicAttributesBean> attributesList = in.createTypedArrayList(DynemicAttributesBean.CREATOR);
        if (attributesList != null) dynemic_attributes.addAll(attributesList);
    }

    /**
     * Returns 0 because the Parcel written below holds only plain values and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the fixed order the Parcel constructor reads them. writeString accepts
     * null, and readString returns that null on the other side, so unset Strings survive the round
     * trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(book_id);
        dest.writeString(user_book_id);
        dest.writeString(user_id);
        dest.writeString(unregistered_user_id);
        dest.writeString(purchase_id);
        dest.writeString(cart_id);
        dest.writeString(date_purchased);
        dest.writeString(synced);
        dest.writeString(deviceId);
        dest.writeString(last_sync);
        dest.writeString(added_by);
        dest.writeString(payment_mode);
        dest.writeString(sync_with_user);
        dest.writeString(book_title);
        dest.writeString(book_desc);
        dest.writeString(has_activity);
        dest.writeString(has_quiz);
        dest.writeString(readinglevel_id);
        dest.writeString(author_id);
        dest.writeString(illustrator_id);
        dest.writeString(publisher_id);
        dest.writeString(book_type_id);
        dest.writeString(book_id_type);
        dest.writeString(category_id);
        dest.writeString(subcategory_id);
        dest.writeString(age_group_id);
        dest.writeString(age_group);
        dest.writeString(book_picture);
        dest.writeString(book_price);
        dest.writeString(preview_counts);
        dest.writeString(download_counts);
        dest.writeString(published);
        dest.writeString(date_published);
        dest.writeString(last_modified);
        dest.writeString(notified);
        dest.writeString(booktype);
        dest.writeString(cover_page_audio);
        dest.writeString(search_keywords);
        dest.writeString(book_thumbnail);
        dest.writeString(apple_store_id);
        dest.writeString(status);
        dest.writeString(created_by);
        dest.writeString(modified_by);
        dest.writeString(attributes);
        dest.writeString(book_engine_type);
        dest.writeString(book_runtime);
        dest.writeString(book_math_grade);
        dest.writeString(resource_type_id);
        dest.writeString(resource_name);
        dest.writeString(common_content);
        dest.writeString(category_name);
        dest.writeString(author_name);
        dest.writeString(illustrator_name);
        dest.writeString(publisher_name);
        dest.writeString(category_desc);
        dest.writeString(category_picture);
        dest.writeString(category_icon);
        dest.writeString(featured_category);
        // The second of the two int slots in the stream is written further down for is_recomended;
        // both must stay writeInt to match readInt.
        dest.writeInt(isQuizEnabledForBook);
        dest.writeString(book_activity_name);
        dest.writeString(bookActivities);
        dest.writeString(current_date);
        dest.writeString(is_subscribed);
        dest.writeString(other_category);
        dest.writeString(other_age_group);
        dest.writeString(otherCategoryBooks);
        dest.writeString(otherReadingLevelBooks);
        dest.writeString(allrecommendegrades);
        dest.writeString(code);
        dest.writeInt(is_recomended);
        dest.writeString(category_ids);
        dest.writeString(age_group_ids);
        dest.writeString(resType);
        // Each boolean is packed into one byte as 1 or 0. For example, isThumbnailLoaded true is
        // written as 1 and read back as true.
        dest.writeByte((byte) (isThumbnailLoaded ? 1 : 0));
        dest.writeString(filterType);
        dest.writeByte((byte) (isMyResources ? 1 : 0));
        dest.writeByte((byte) (isRecommended ? 1 : 0));
        dest.writeByte((byte) (downloadStatus ? 1 : 0));
        // writeTypedList writes the element count followed by each GradeBean's own Parcel form; a
        // list with two entries writes the count 2 and then two bodies. A null list is written as
        // the count -1, which the reader turns back into null and then into an empty RealmList.
        dest.writeTypedList(grade);
        // Written after grade, matching the read order in the Parcel constructor.
        dest.writeTypedList(dynemic_attributes);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild a Book from a
     * Parcel.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so all field order rules live in that
            // constructor and in writeToParcel.
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            // Allocates an array of the requested length whose slots all start as null; Android
            // fills them when it reads a Book array.
            return new Book[size];
        }
    };
}
