/*
 * Contract for a parcelable report: its sections, a header text and a title.
 */
package model.report;

import android.os.Parcelable;

import java.util.ArrayList;

import model.ReportSection;

public interface Report extends Parcelable {
    ArrayList<ReportSection> getReportSections();
    String getHeaderText();
    String getTitle();
}
