/*
 * Builds the time spent report. It sorts play records into four groups by type, sums the time
 * between each record's start date and date within each group, and returns one ReportSection per
 * non-empty group, titled Reading, Math, Play Activity or Quiz. Unlike the other reports it does
 * not query Realm. Neither Parcel method handles the record list, so a copy rebuilt from a Parcel
 * reports an empty list.
 */
package model.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import model.ReportSection;
import model.UserPlayBookInfo;

import utils.DateUtil;

public class TimeSpentReport implements Report, Parcelable {
    /**
     * Play records given to the constructor; when this is null, getReportSections returns an empty
     * list.
     */
    private ArrayList<UserPlayBookInfo> mUserPlayBookInfos;

    public TimeSpentReport(ArrayList<UserPlayBookInfo> userPlayBookInfos) {
        this.mUserPlayBookInfos = userPlayBookInfos;
    }


    protected TimeSpentReport(Parcel in) {
    }

    @Override
    public ArrayList<ReportSection> getReportSections() {
        ArrayList<ReportSection> mReportSections = new ArrayList<>();
        if (mUserPlayBookInfos != null) {
            mReportSections = getBooksTime();
        }
        return mReportSections;
    }

    private ArrayList<ReportSection> getBooksTime() {
        ArrayList<ReportSection> mTimeSpentReportSection = new ArrayList<>();
        ArrayList<UserPlayBookInfo> mUserPlayReadingBookInfos = new ArrayList<>();
        ArrayList<UserPlayBookInfo> mUserPlayMathBookInfos = new ArrayList<>();
        ArrayList<UserPlayBookInfo> mUserPlayQuizBookInfos = new ArrayList<>();
        ArrayList<UserPlayBookInfo> mUserPlayPlayActivityBookInfos = new ArrayList<>();
        for (UserPlayBookInfo userPlayBookInfo : mUserPlayBookInfos) {
            // A switch on a String throws NullPointerException when getType() is null; types not
            // listed below match no case and are left out of every group.
            switch (userPlayBookInfo.getType()) {
                // reading, flash_cards and hearable records share one group, so their times add up
                // into the single Reading section.
                case "reading":
                case "flash_cards":
                case "hearable":
                    //reading_flash
                    mUserPlayReadingBookInfos.add(userPlayBookInfo);
                    break;
                case "math":
                    //math
                    mUserPlayMathBookInfos.add(userPlayBookInfo);
                    break;
                case "quiz":
                    //quiz
                    mUserPlayQuizBookInfos.add(userPlayBookInfo);
                    break;
                case "play_activity":
                    //play_activity
                    mUserPlayPlayActivityBookInfos.add(userPlayBookInfo);
                    break;
            }
        }

        //reading_flash
        if (mUserPlayReadingBookInfos.size() > 0)
            mTimeSpentReportSection.add(getReadingTimeSpent(mUserPlayReadingBookInfos));
        //math
        if (mUserPlayMathBookInfos.size() > 0)
            mTimeSpentReportSection.add(getMathTimeSpent(mUserPlayMathBookInfos));
        //play_activity
        if (mUserPlayPlayActivityBookInfos.size() > 0)
            mTimeSpentReportSection.add(getPlayActivityTimeSpent(mUserPlayPlayActivityBookInfos));
        //quiz
        if (mUserPlayQuizBookInfos.size() > 0)
            mTimeSpentReportSection.add(getQuizTimeSpent(mUserPlayQuizBookInfos));

        // Sections appear in the fixed order Reading, Math, Play Activity, Quiz, and empty groups
        // are left out; with only quiz and reading records, the list is Reading then Quiz.
        return mTimeSpentReportSection;
    }

    /**
     * Sums DateUtil.getTimeDiff over the group, in whatever unit that method returns: two records
     * with differences of 300 and 120 give a section value of 420. The long total goes into the
     * section's percentage field, which here holds time rather than a percentage.
     */
    private ReportSection getReadingTimeSpent(ArrayList<UserPlayBookInfo> timeList) {
        ReportSection section = new ReportSection();
        long timeSpent = 0;
        for (UserPlayBookInfo userPlayBookInfo : timeList) {
            timeSpent += DateUtil.getTimeDiff(userPlayBookInfo.getStart_date(), userPlayBookInfo.getDate());
        }
        section.setSectionPercentage(timeSpent);
        section.setSectionTitle("Reading");
        return section;
    }

    /**
     * Same summing as getReadingTimeSpent, over math records, titled Math.
     */
    private ReportSection getMathTimeSpent(ArrayList<UserPlayBookInfo> timeList) {
        ReportSection section = new ReportSection();
        long timeSpent = 0;
        for (UserPlayBookInfo userPlayBookInfo : timeList) {
            timeSpent += DateUtil.getTimeDiff(userPlayBookInfo.getStart_date(), userPlayBookInfo.getDate());
        }
        section.setSectionPercentage(timeSpent);
        section.setSectionTitle("Math");
        return section;
    }

    /**
     * Same summing, over play_activity records, titled Play Activity.
     */
    private ReportSection getPlayActivityTimeSpent(ArrayList<UserPlayBookInfo> timeList) {
        ReportSection section = new ReportSection();
        long timeSpent = 0;
        for (UserPlayBookInfo userPlayBookInfo : timeList) {
            timeSpent += DateUtil.getTimeDiff(userPlayBookInfo.getStart_date(), userPlayBookInfo.getDate());
        }
        section.setSectionPercentage(timeSpent);
        section.setSectionTitle("Play Activity");
        return section;
    }

    /**
     * Same summing, over quiz records, titled Quiz; the four methods differ only in their title.
     */
    private ReportSection getQuizTimeSpent(ArrayList<UserPlayBookInfo> timeList) {
        ReportSection section = new ReportSection();
        long timeSpent = 0;
        for (UserPlayBookInfo userPlayBookInfo : timeList) {
            timeSpent += DateUtil.getTimeDiff(userPlayBookInfo.getStart_date(), userPlayBookInfo.getDate());
        }
        section.setSectionPercentage(timeSpent);
        section.setSectionTitle("Quiz");
        return section;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<TimeSpentReport> CREATOR = new Creator<TimeSpentReport>() {
        @Override
        public TimeSpentReport createFromParcel(Parcel in) {
            return new TimeSpentReport(in);
        }

        @Override
        public TimeSpentReport[] newArray(int size) {
            return new TimeSpentReport[size];
        }
    };

    @Override
    public String getHeaderText() {
        return "TIME\nSPENT";
    }

    @Override
    public String getTitle() {
        return "TIME";
    }
}
