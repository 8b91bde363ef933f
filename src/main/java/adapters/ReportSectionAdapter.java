/*
 * Shows each section of a report with its share of the whole, rounding each section's value
 * against the sum of all sections' values.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.R;

import java.util.ArrayList;

import model.ReportSection;
import model.report.Report;

/** The legend under a report's pie chart: each slice's title and its share in percent. */
public class ReportSectionAdapter extends RecyclerView.Adapter<ReportSectionAdapter.ReportSectionViewHolder> {

    private Context mContext;
    private ArrayList<ReportSection> mReportSections;
    /**
     * Summed once in the constructor, so later changes to the report's sections do not update it.
     */
    private long mTotal;

    public ReportSectionAdapter(Context context, Report report) {
        mContext = context;
        mReportSections = report.getReportSections();
        for (ReportSection section : mReportSections) {
            mTotal += section.getSectionPercentage();
        }
    }

    @NonNull
    @Override
    public ReportSectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cell_report_section, parent, false);
        return new ReportSectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportSectionViewHolder holder, int position) {
        ReportSection section = mReportSections.get(position);
        holder.mTitle.setText(section.getSectionTitle());
        // The value is normalised to the total, so the inputs need not add up to 100: three
        // sections of 1 show 33% each, or 99% in all after rounding. The 100.0 forces
        // floating-point division, and a zero total shows 0% instead of dividing by zero.
        long percentage = mTotal == 0 ? 0 : Math.round(section.getSectionPercentage() * 100.0 / mTotal);
        holder.mPercentage.setText(percentage + "%");
    }

    @Override
    public int getItemCount() {
        return mReportSections.size();
    }

    public static class ReportSectionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mPercentage;

        public ReportSectionViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.section_title);
            mPercentage = itemView.findViewById(R.id.section_percentage);
        }
    }
}
