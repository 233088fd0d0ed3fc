/*
 * Shows one received letter taken from the fragment arguments: the sender's photo, the subject,
 * the name, the formatted date, the message body as HTML in a WebView, and a column of attachment
 * images. Close clears the host overlay, and Reply asks the host to open the letter form with the
 * letter's lady id and its own id. Picasso loads both the avatar and the attachments, with any
 * pending load on a view cancelled before a new one starts.
 */
package com.zenlavan.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.BHUtils;
import com.zenlavan.R;
import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.BHFile;
import com.zenlavan.model.Letter;
import com.squareup.picasso.Picasso;
import com.torrivia.utils.Utils;

import java.util.List;

public class FragmentLetterView extends Fragment
{
	/**
	 * Argument keys; the letter must be present, since it is dereferenced without a null check.
	 */
	public static final String PARAM_LETTER = "PARAM_LETTER";
	public static final String PARAM_REPLAY = "PARAM_REPLAY";

	private ImageView photo;
	private TextView subject;
	private TextView name;
	private TextView date;

	private LinearLayout contentLayout;
	private WebView text;

	private Button close;
	private Button reply;

	private HostActivity hostActivity;
	private Letter letter;
	private boolean replyFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_letter_view, container, false);

		photo = view.findViewById(R.id.photo);
		subject = view.findViewById(R.id.subject);
		name = view.findViewById(R.id.name);
		date = view.findViewById(R.id.date);

		contentLayout = view.findViewById(R.id.contentLayout);
		text = view.findViewById(R.id.text);
		close = view.findViewById(R.id.close);
		reply = view.findViewById(R.id.reply);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		hostActivity = (HostActivity) getActivity();

		letter = (Letter) getArguments().getSerializable(PARAM_LETTER);
		// Defaults to true when the key is absent.
		replyFlag = getArguments().getBoolean(PARAM_REPLAY, true);

		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hostActivity.clearOverlay();
			}
		});

		reply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hostActivity.showLetterForm(letter.getLadyId(), letter.getId());
			}
		});

		Picasso.get().cancelRequest(photo);
		Picasso.get().load(letter.getLadyPhoto()).error(R.drawable.lady_item_default_icon).placeholder(R.drawable.lady_item_default_icon).into(photo);

		subject.setText(letter.getSubject());
		name.setText(letter.getLadyName());
		date.setText(Utils.formatDate(letter.getStamp()));

		setWebViewText(text, letter.getMessage());
		// The listener consumes every touch by returning true, so the WebView gets no taps or
		// scrolling.
		text.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		// This grey shows through because makeTextHtmlWrappable makes the page body transparent.
		text.setBackgroundColor(Color.parseColor("#eeeeee"));

		List<BHFile> files = letter.getAttachment();
		// A null attachment list adds no images; each file gets a full-width ImageView that shows
		// the default drawable until its href loads, tagged with its BHFile.
		if (files != null)
		{
			for (int i = 0; i < files.size(); i++)
			{
				ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// The same padding goes on all four sides, using the value BHUtils.getDRA returns
				// for 5.
				int w = BHUtils.getDRA(getActivity(), 5);
				imageView.setPadding(w, w, w, w);
				imageView.setImageResource(R.drawable.default_attachment);
				imageView.setAdjustViewBounds(true);
				imageView.setTag(files.get(i));
				contentLayout.addView(imageView);
				Picasso.get().cancelRequest(imageView);
				Picasso.get().load(files.get(i).getHref()).into(imageView);
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
			}
		}
	}

	/**
	 * Wraps the message in a minimal page whose CSS makes the body transparent and breaks long
	 * words; for "Hi" it yields
	 * "<html><head><style>body{background-color:transparent;word-wrap:break-word;}</style></head><body>Hi</body></html>",
	 * and any markup in the text is rendered.
	 */
	private String makeTextHtmlWrappable(String text)
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("<html>").append("<head>").append("<style>").append("body").append("{").append("background-color:transparent;")
				.append("word-wrap:break-word;").append("}").append("</style>").append("</head>").append("<body>");

		builder.append(text);
		builder.append("</body>").append("</html>");
		return builder.toString();
	}

	private void setWebViewText(WebView webView, String text)
	{
		// Null base URL, MIME type, encoding and history URL; a null MIME type is treated as
		// text/html.
		webView.loadDataWithBaseURL(null, makeTextHtmlWrappable(text), null, null, null);
	}
}
