/*
 * Shows the second onboarding page. It inflates the shared onboarding layout, binds its image and
 * three text views, and fills them with this page's drawable and strings.
 */
package es.tormevik.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;

public class SecondOnBoarding extends Fragment
{
	@BindView(R.id.text_title)
    public TextView mTextTitle;
	@BindView(R.id.text_subtitle1)
    public TextView mTextSubTitle1;
	@BindView(R.id.text_subtitle2)
    public TextView mTextSubTitle2;
	@BindView(R.id.image_onboarding)
    public ImageView mImageOnBoarding;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout containing a title and body text
		View view = inflater.inflate(R.layout.fragment_onboarding, null);
        // The layout is inflated with no parent, so its root layout params are not applied here.
        // Binding must come before the setters below, which use the bound fields.
        ButterKnife.bind(this, view);

        // Only these four resources distinguish this page from the other pages built on
        // fragment_onboarding.
        mImageOnBoarding.setImageResource(R.drawable.second_image_on_boarding);
        mTextTitle.setText(R.string.second_title_on_boarding);
        mTextSubTitle1.setText(R.string.second_subtitle1_on_boarding);
        mTextSubTitle2.setText(R.string.second_subtitle2_on_boarding);

        return view;
	}

}
