/*
 * A mutable bean holding one book's catalogue data. That covers the title, author, description,
 * category, age group, math grade, price and payment mode, picture, thumbnail and cover audio,
 * activity and quiz flags, search keywords, the owning user id and the time it was last synced.
 * Fields are set one at a time through setters and read through getters, with no validation and no
 * derived state.
 */
package gardevan.skc.com.backend.model.play_activity_model;

import java.util.Date;

/** A book row of the legacy SQLite table `books` (db.DbAccess). */
public class Book {
    /**
     * Most attributes, including price, math grade, reading level and flags such as has_activity
     * and quizEnabled, are strings. Values are kept in whatever text form they arrive in, and no
     * conversion happens here.
     */
    private String ageGroup;
    private String authorName;
    /**
     * bookActivities, bookData and bookElements are single strings. Any structure inside them has
     * to be parsed by whoever reads them, since this class only stores the text.
     */
    private String bookActivities;
    private String bookData;
    private String bookDesc;
    private String bookElements;
    /**
     * bookId and userId are the only int fields, and both default to 0.
     */
    private int bookId;
    private String bookMathGrade;
    private String bookPicture;
    private String bookPrice;
    private String bookThumbnail;
    private String bookTitle;
    private String categoryName;
    private String coverPageAudio;
    /**
     * dateSynced is the only Date field. Its setter keeps the caller's Date object by reference,
     * so changing that object later changes this value too.
     */
    private Date dateSynced;
    /**
     * engineType and paymentMode are free-form strings, so code that branches on them must match
     * the exact text stored.
     */
    private String engineType;
    private String has_activity;
    private String paymentMode;
    private String quizEnabled;
    private String readinglevel_id;
    /**
     * searchKeywords is one string rather than a list, so splitting it into terms is left to
     * callers.
     */
    private String searchKeywords;
    private int userId;

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBookActivities() {
        return bookActivities;
    }

    public void setBookActivities(String bookActivities) {
        this.bookActivities = bookActivities;
    }

    public String getBookData() {
        return bookData;
    }

    public void setBookData(String bookData) {
        this.bookData = bookData;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getBookElements() {
        return bookElements;
    }

    public void setBookElements(String bookElements) {
        this.bookElements = bookElements;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookMathGrade() {
        return bookMathGrade;
    }

    public void setBookMathGrade(String bookMathGrade) {
        this.bookMathGrade = bookMathGrade;
    }

    public String getBookPicture() {
        return bookPicture;
    }

    public void setBookPicture(String bookPicture) {
        this.bookPicture = bookPicture;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public String getBookThumbnail() {
        return bookThumbnail;
    }

    public void setBookThumbnail(String bookThumbnail) {
        this.bookThumbnail = bookThumbnail;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverPageAudio() {
        return coverPageAudio;
    }

    public void setCoverPageAudio(String coverPageAudio) {
        this.coverPageAudio = coverPageAudio;
    }

    public void setDateSynced(Date dateSynced) {
        this.dateSynced = dateSynced;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getHas_activity() {
        return has_activity;
    }

    public void setHas_activity(String has_activity) {
        this.has_activity = has_activity;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getQuizEnabled() {
        return quizEnabled;
    }

    public void setQuizEnabled(String quizEnabled) {
        this.quizEnabled = quizEnabled;
    }

    public String getReadinglevel_id() {
        return readinglevel_id;
    }

    public void setReadinglevel_id(String readinglevel_id) {
        this.readinglevel_id = readinglevel_id;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
