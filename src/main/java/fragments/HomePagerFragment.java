/*
 * Shows one carousel page: an image, a title, a subtitle and an optional action button, all taken
 * from a HomePagerModel passed in the arguments under homepager. The button opens a sign-in or
 * subscription screen, chosen by the model's screen value and by app-level flags.
 */
package fragments;

import Assemblers.Assembler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltalio.core.R;

import model.HomePagerModel;

import utils.GlideUtil;

public class HomePagerFragment extends Fragment
{
    /**
     * HomeScreen pager fragment that has all pager image and description.
     */

    public HomePagerModel homePagerModel;
    private ImageView mRandomImageView;
    private TextView mTitleTextView, mDescriptiionTextView, mLoginBtnTextView;

    /**
     * The arguments must carry the homepager parcelable that onCreate reads.
     */
    public static HomePagerFragment newInstance(Bundle bundle)
    {
        HomePagerFragment homePagerFragment = new HomePagerFragment();
        homePagerFragment.setArguments(bundle);
        return homePagerFragment;
    }

    /**
     * Fragment life cycle method
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must be non-null and hold the model, because setUiForCandidate reads it
        // without null checks.
        homePagerModel = (HomePagerModel) bundle.getParcelable("homepager");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_pager, container, false);
        mTitleTextView = view.findViewById(R.id.track_reading_activity_tv);
        mDescriptiionTextView = view.findViewById(R.id.descriptionTextView);
        mLoginBtnTextView = view.findViewById(R.id.loginBtnTextView);
        mRandomImageView = (ImageView) view.findViewById(R.id.pager_image_home);
        setUiForCandidate();
        return view;
    }

    /**
     * The button is shown only when the model has button text. Literal backslash-n sequences in
     * the title become real line breaks, so a title stored as Read\nMore shows on two lines.
     */
    private void setUiForCandidate()
    {
        if (homePagerModel.getButton() != null)
        {
            mLoginBtnTextView.setVisibility(View.VISIBLE);
        } else
        {
            mLoginBtnTextView.setVisibility(View.GONE);
        }
        if (homePagerModel.getTitle() != null)
            mTitleTextView.setText(homePagerModel.getTitle().replace("\\n", "\n"));
        mDescriptiionTextView.setText(homePagerModel.getSubtitle());
        mLoginBtnTextView.setText(homePagerModel.getButton());
        GlideUtil.loadImage(getActivity(), mRandomImageView, homePagerModel.getImage(), -1);
        mLoginBtnTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Matching is case-insensitive, and a screen value other than singin or
                // subscription makes the button do nothing; getScreen must not return null.
                if (homePagerModel.getScreen().equalsIgnoreCase("singin"))
                {
                    // The custom login flag chooses between the custom login activity and the
                    // Firebase login activity.
                    if(Assembler.appAssembler.isCustomLoginEnable())
                        startActivity(Assembler.appAssembler.getCustomFireBaseActivity());
                    else
                    startActivity(Assembler.appAssembler.getFireBaseLoginActivity());
                } else if (homePagerModel.getScreen().equalsIgnoreCase("subscription"))
                {
                    // The new subscription flag chooses between the new subscription activity and
                    // the older one.
                    if(Assembler.appAssembler.isNewSubscriptionEnable())
                        startActivity(Assembler.appAssembler.getNewSubscriptionActivity());
                    else
                    startActivity(Assembler.appAssembler.getSubscriptionActivity());
                }
            }
        });
    }

}
