/*
 * Shows one report page: a pie chart of its sections' percentages above a list of the sections, or
 * an empty-state view when the report has no sections. The report arrives as a parcelable argument
 * read in onCreate. onCreateView uses it both for the chart data from generatePieData and for the
 * section adapter. The go button opens the main tab activity with the view_my_list action.
 */
package fragments;

import Assemblers.Assembler;

import adapters.ReportSectionAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.meltalio.core.R;

import java.util.ArrayList;

import model.ReportSection;
import model.report.Report;

public class ReportPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Slice colors in section order; with more than six sections the chart reuses them from the
     * start, so a seventh section gets the first color.
     */
    private static final int[] SECTION_COLORS = new int[]{
            Color.rgb(243, 83, 37), Color.rgb(5, 166, 240),
            Color.rgb(255, 186, 8), Color.rgb(129, 188, 6),
            Color.rgb(172, 43, 84), Color.rgb(81, 66, 195),
    };
    private PieChart mChart;
    private RecyclerView mRecyclerView;
    private ReportSectionAdapter mAdapter;
    /**
     * Set only when arguments exist; onCreateView reads it without a null check, so create the
     * fragment through newInstance.
     */
    private Report mReport;
    private NestedScrollView mReportAvailableScrollView;
    private LinearLayout mNoReportAvailableLayout;
    private RelativeLayout mGoButton;

    public static ReportPagerFragment newInstance(Report report) {
        ReportPagerFragment fragment = new ReportPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("report", report);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mReport = getArguments().getParcelable("report");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the page to the top each time it resumes; onResume follows onCreateView, so the
        // scroll view is already bound.
        mReportAvailableScrollView.scrollTo(0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_pager, container, false);
        mChart = view.findViewById(R.id.pieChart);
        mRecyclerView = view.findViewById(R.id.sectionRecyclerView);
        mReportAvailableScrollView = view.findViewById(R.id.reportAvailableScrollView);
        mNoReportAvailableLayout = view.findViewById(R.id.no_feed_available_view);
        mGoButton = view.findViewById(R.id.go_bottom_view);
        mGoButton.setOnClickListener(this);
        // Chooses between chart content and empty state by section count, so an empty report never
        // shows a blank chart.
        if (mReport.getReportSections().size() > 0) {
            mReportAvailableScrollView.setVisibility(View.VISIBLE);
            mNoReportAvailableLayout.setVisibility(View.GONE);
        } else {
            mReportAvailableScrollView.setVisibility(View.GONE);
            mNoReportAvailableLayout.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager mGridLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mChart.setCenterText(mReport.getHeaderText());
        mChart.setCenterTextColor(ContextCompat.getColor(requireActivity(), R.color.text_default));
        mChart.setCenterTextSize(15f);
        mChart.setHoleRadius(30f);
        mChart.setTransparentCircleRadius(35f);
        mChart.setRotationEnabled(false);
        mChart.setDrawCenterText(true);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawHoleEnabled(true);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        // The legend is configured and then turned off, so section names show as slice labels and
        // in the list rather than in a legend.
        l.setEnabled(false);
        mChart.setData(generatePieData());
        // Percent mode turns each slice value into its share of the total: sections of 30 and 10
        // show as 75 and 25 percent, which the PercentFormatter then marks with a percent sign.
        mChart.setUsePercentValues(true);
        mChart.animateXY(1000, 1000);
        mAdapter = new ReportSectionAdapter(getActivity(), mReport);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    protected PieData generatePieData() {
        ArrayList<PieEntry> entries1 = new ArrayList<>();
        // One entry per section, labeled with its title, in the same order as SECTION_COLORS.
        for (int i = 0; i < mReport.getReportSections().size(); i++) {
            entries1.add(new PieEntry((float) mReport.getReportSections().get(i).getSectionPercentage(), mReport.getReportSections().get(i).getSectionTitle()));
        }
        PieDataSet d = new PieDataSet(entries1, "");
        d.setColors(SECTION_COLORS);
        d.setSliceSpace(2f);
        d.setValueTextColor(Color.WHITE);
        d.setValueTextSize(getResources().getDimension(R.dimen._4sdp));
        PieData cd = new PieData(d);
        cd.setValueFormatter(new PercentFormatter(mChart));
        return cd;
    }

    @Override
    public void onClick(View view) {
        // The go button is the only view given this listener, so the clicked view is not
        // inspected.
        Intent intent = Assembler.appAssembler.getMainTabActivity();
        intent.setAction("view_my_list");
        // CLEAR_TOP closes any activities above an existing main tab instance in the task instead
        // of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
