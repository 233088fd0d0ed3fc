/*
 * Turns a chat message with bracket markup into Android views. Bold, italic, underline and link
 * tags become styled HtmlTextView pieces, smiley codes become downloaded GIFs, and attachment
 * markers become image thumbnails. processMessage wraps the whole message in one StringPart and
 * passes the list through splitTags, splitSmiles, cutClosedTags and checkAttachment, each
 * returning a new list of smaller parts that carry their formatting along; it then builds one view
 * per part. The static flags hasSmile and hasImage are set while parsing and decide which
 * containers hold the views. Paid attachments show a preview and a View button that, after a
 * confirm dialog, requests the full photo and redraws the frame in place.
 */
package com.zenlavan;

import static android.view.View.TEXT_ALIGNMENT_CENTER;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavan.activities.HostActivity;
import com.zenlavan.model.ChatSmilie;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrivia.baseapp.views.FlowLayout;
import com.torrivia.baseapp.views.GifView;
import com.torrivia.downloader.ImageListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class BHMessageParser {

    /**
     * Set by every processMessage call and read later, when a paid photo is fetched, so it is the
     * refresher passed to the most recent call.
     */
    static IRefresher refresher;

    /**
     * Shared static state: reset at the start of processMessage, set by checkAttachment and
     * findSmile during parsing, then read to pick the containers.
     */
    private static boolean hasImage;
    private static boolean hasSmile;

    /**
     * One run of message text with the formatting that applies to it. drawFlags and notClosedTag
     * are bit sets of BOLD, ITALIC and UNDERLINE combined with OR; notClosedTag marks a tag that
     * was opened but never closed, which processMessage carries over to every later text part.
     * link is the href of an enclosing [a] tag, or null.
     */
    private static class StringPart {
        public static final int BOLD = 1;
        public static final int ITALIC = 2;
        public static final int UNDERLINE = 4;

        String text;
        String link;
        int drawFlags;
        int notClosedTag;

        public StringPart(String text, String link, int notClosedTag, int drawFlags) {
            this.text = text;
            this.link = link;
            this.drawFlags = drawFlags;
            this.notClosedTag = notClosedTag;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * A smiley code cut out of the text; chatSmilie is set right after construction in splitSmiles
     * and is what processMessage downloads. createPart returns a SmilePart unchanged instead of
     * copying it.
     */
    private final static class SmilePart extends StringPart {
        ChatSmilie chatSmilie;

        public SmilePart(String text) {
            super(text, null, 0, 0);
        }
    }

    /**
     * Called with the attachment id once the full photo for that id has been fetched.
     */
    public interface IRefresher {
        void refresh(int id);
    }

    /**
     * Opening tags are searched as "[b]", "[i]", "[u]" and "[a " (with a space, so attributes can
     * follow); closing tags as "[/x]".
     */
    private static String[] tags = new String[]{"b", "i", "u", "a"};

    /**
     * Clears parent and fills it with views for msg; a null lstSmile skips smiley detection. The
     * step order matters: tags are split first so smiley codes and attachments inherit their
     * formatting, closing tags left without a match are removed after that, and checkAttachment
     * runs last but before the container choice, because it sets hasImage.
     */
    public static void processMessage(String msg, FlowLayout parent, final Activity activity, List<ChatSmilie> lstSmile, final HostActivity host, IRefresher refresher) {
        BHMessageParser.refresher = refresher;

        parent.removeAllViews();

        hasSmile = false;
        hasImage = false;

        // Smileys, and also all text parts when any smiley is present, flow inline here.
        final FlowLayout smilesLayout = new FlowLayout(activity);
        smilesLayout.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        // Holds image frames vertically; when there are images but no smileys, text parts stack
        // here too.
        final LinearLayout photoLayout = new LinearLayout(activity);
        photoLayout.setOrientation(LinearLayout.VERTICAL);
        photoLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        List<StringPart> listSplit = new ArrayList<>();
        // Seed the pipeline with the whole message as a single plain part.
        listSplit.add(new StringPart(msg, null, 0, 0));
        listSplit = splitTags(listSplit);

        if (lstSmile != null) {
            listSplit = splitSmiles(listSplit, lstSmile);
        }

        listSplit = cutClosedTags(listSplit);

        final StringBuilder stringBuilder = new StringBuilder();

        List<StringPart> stringParts = checkAttachment(listSplit);

        // When both kinds are present, the smiley row is put into photoLayout before any frame is
        // added, so it sits above the images.
        if (hasSmile && hasImage) {
            photoLayout.addView(smilesLayout);
            parent.addView(photoLayout);
        } else if (hasSmile) {
            parent.addView(smilesLayout);
        } else if (hasImage) {
            parent.addView(photoLayout);
        }

        // tags left unclosed keep applying to all following parts
        int curClose = 0;
        for (final StringPart curStr : stringParts) {
            stringBuilder.setLength(0);

            if (curStr instanceof SmilePart) {
                SmilePart smilePart = (SmilePart) curStr;
                final FrameLayout imgContainer = new FrameLayout(activity);
                // The container is added at once, so each smiley keeps its place in the flow
                // whatever order the downloads finish in; the GIF is inserted into it later.
                smilesLayout.addView(imgContainer);

                host.getImageDownloader().addImageListener(smilePart.chatSmilie.getHref(), new ImageListener() {
                    @Override
                    public void onDownloaded(String url) {
                        // The downloader maps the URL to a local file and the GIF is read from it.
                        // On an IOException the trace is printed and the container stays empty.
                        String path = host.getImageDownloader().getFileName(url);
                        try {
                            GifView gif = new GifView(activity, new FileInputStream(path), false);
                            imgContainer.addView(gif);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (curStr instanceof Attachment) {
                attachFrameLayout((Attachment) curStr, host, photoLayout);

            } else {
                // Unclosed-tag bits only accumulate and are never cleared for the rest of this
                // message; a part is styled by its own drawFlags or by any bit seen so far.
                curClose |= curStr.notClosedTag;

                HtmlTextView curText = new HtmlTextView(activity);
                // Tags open in the order b, i, u, a and close in reverse, keeping the HTML well
                // nested. Example: drawFlags BOLD|ITALIC, link L and text "x" give <b><i><a
                // href="L">x</a></i></b>.
                if ((curStr.drawFlags & StringPart.BOLD) == StringPart.BOLD || (curClose & StringPart.BOLD) == StringPart.BOLD)
                    stringBuilder.append("<b>");

                if ((curStr.drawFlags & StringPart.ITALIC) == StringPart.ITALIC || (curClose & StringPart.ITALIC) == StringPart.ITALIC)
                    stringBuilder.append("<i>");

                if ((curStr.drawFlags & StringPart.UNDERLINE) == StringPart.UNDERLINE || (curClose & StringPart.UNDERLINE) == StringPart.UNDERLINE)
                    stringBuilder.append("<u>");

                if (curStr.link != null)
                    stringBuilder.append("<a href=\"").append(TextUtils.htmlEncode(curStr.link)).append("\">");

                // The text is HTML-escaped, so markup typed into the message shows as literal
                // characters; only the tags added here are rendered.
                stringBuilder.append(TextUtils.htmlEncode(curStr.text));

                if (curStr.link != null)
                    stringBuilder.append("</a>");

                if ((curStr.drawFlags & StringPart.UNDERLINE) == StringPart.UNDERLINE || (curClose & StringPart.UNDERLINE) == StringPart.UNDERLINE)
                    stringBuilder.append("</u>");

                if ((curStr.drawFlags & StringPart.ITALIC) == StringPart.ITALIC || (curClose & StringPart.ITALIC) == StringPart.ITALIC)
                    stringBuilder.append("</i>");

                if ((curStr.drawFlags & StringPart.BOLD) == StringPart.BOLD || (curClose & StringPart.BOLD) == StringPart.BOLD)
                    stringBuilder.append("</b>");

                curText.setHtml(stringBuilder.toString());
                curText.setTextColor(Color.BLACK);

                // With smileys present, text flows inline among them; with only images, it stacks
                // in photoLayout in message order alongside the image frames.
                if (hasSmile) {
                    smilesLayout.addView(curText);
                } else if (hasImage) {
                    photoLayout.addView(curText);
                } else {
                    parent.addView(curText);
                }
            }
        }
    }

    /**
     * Every part whose text holds an "[attachment" marker with a numeric id or a path becomes an
     * Attachment, and hasImage is set. Other text containing "[attachment" stays text.
     */
    private static List<StringPart> checkAttachment(List<StringPart> lstStr) {
        List<StringPart> list = new ArrayList<>();

        for (StringPart part : lstStr) {
            // An id must be digits followed by ']', '^' or whitespace; a path needs only "path=".
            // "(?s)" lets the marker sit on any line.
            if (!part.text.matches("(?s).*\\[attachment[^]]*(id=\\d+[]^\\s]|path=).*")) {
                list.add(part);
                continue;
            }

            hasImage = true;

            // Without a blank line the whole part is read as one attachment and any other text in
            // it is dropped; with one, the text before the marker is kept as a separate part.
            if (!part.text.contains("\n\n")) {
                list.add(parseAttachment(part.text));
            } else {
                list.addAll(tryFindAttachment(part));
            }
        }

        return list;
    }

    /**
     * A "path=" value wins over an id; an id attachment needs payment and a path one does not. The
     * word "private" anywhere in the text, not only inside the marker, marks it private.
     * Integer.parseInt throws NumberFormatException when the digits do not fit in an int.
     */
    private static Attachment parseAttachment(String text) {
        Attachment photo;

        if (text.contains("path=")) {
            photo = new Attachment(getFileUrl(text));
        } else {
            photo = new Attachment(Integer.parseInt(getFileId(text)));
        }
        if (text.contains("private")) {
            photo.setPrivate(true);
        }
        return photo;
    }

    /**
     * Neither pattern uses "(?s)", so '.' stops at line ends. Example: "hello\n\n[attachment
     * id=5]" gives a text part "hello" and an Attachment with id 5. Text left blank after removing
     * the marker is not kept, and the kept text is rebuilt without the original formatting or
     * link.
     */
    private static List<StringPart> tryFindAttachment(StringPart str) {
        List<StringPart> list = new ArrayList<>();

        String text = str.text.replaceAll("(.*)[\n]*\\[attachment.*].*", "$1");

        if (!text.trim().equals("")) {
            list.add(new StringPart(text, null, 0, 0));
        }

        list.add(parseAttachment(str.text.replaceAll(".*\n\n(\\[attachment.*]).*", "$1")));

        return list;
    }

    /**
     * Each attachment gets its own wrap-content frame, so the placeholder, image and any overlays
     * stack in one cell.
     */
    private static void attachFrameLayout(Attachment photo, final HostActivity host, ViewGroup photoLayout) {
        FrameLayout photoFrame = new FrameLayout(host);

        photoFrame.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        attachImage(photo, host, photoFrame);

        photoLayout.addView(photoFrame);
    }

    /**
     * Overlays a "View" button centred on a paid preview; a tap opens the payment confirmation for
     * this id.
     */
    private static void attachViewButton(final HostActivity host, final ViewGroup photoFrame, final int id) {
        TextView button = new TextView(host);
        button.setText("View");
        button.setBackgroundResource(R.drawable.button_green_normal);

        float density = host.getResources().getDisplayMetrics().density;

        // The height is 24dp in pixels; at density 2.0 that is 48 px.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(WRAP_CONTENT, (int) (24 * density));
        buttonParams.gravity = Gravity.CENTER;

        button.setLayoutParams(buttonParams);
        button.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFullPhoto(host, id, photoFrame);
            }
        });

        photoFrame.addView(button);
    }

    /**
     * Only Ok goes on to the request; Cancel just closes the dialog.
     */
    private static void getFullPhoto(final HostActivity host, final int id, final ViewGroup photoFrame) {
        new AlertDialog.Builder(host).setTitle("View photo")
                .setMessage("10 credits will be deducted from your account for viewing this photo")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendGetFullPhoto(id, host, photoFrame);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        }).create().show();
    }

    /**
     * doAction sends the session id from getPreferences() and the attachment id, and the string it
     * returns is taken as an upload path. onResult notifies the refresher from the latest
     * processMessage call, empties the frame and reloads it as a free attachment, so the preview
     * and View button give way to the full image, which opens on tap.
     */
    private static void sendGetFullPhoto(final int id, final HostActivity host, final ViewGroup photoFrame) {
        new BHAction<String>(host) {
            @Override
            public String doAction(BHClient c) throws IOException, InterruptedException {
                return new BHClient(host).postLadyPhoto(getPreferences().getSid(), id);
            }

            @Override
            public void onResult(String result) {
                super.onResult(result);

                if (refresher != null) {
                    refresher.refresh(id);
                }

                photoFrame.removeAllViews();

                attachImage(new Attachment(result), host, photoFrame);
            }
        }.execute();
    }

    /**
     * Shows a placeholder until Glide delivers the image, then swaps in the image view. Paid
     * attachments load the id URL and get a View button; free ones load the upload path. Overlays
     * are added after the image, so as later FrameLayout children they draw on top of it.
     */
    private static void attachImage(final Attachment photo, final HostActivity host, final ViewGroup photoFrame) {
        final ImageView placeholder = new ImageView(host);
        placeholder.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        placeholder.setImageResource(R.drawable.ic_placeholder);

        photoFrame.addView(placeholder);

        final ImageView imageView = new ImageView(host);
        float density = host.getResources().getDisplayMetrics().density;

        imageView.setVisibility(View.GONE);

        photoFrame.addView(imageView);

        // A 128dp cap in pixels; at density 2.0 this is 256 px.
        final int maxSize = (int) (128 * density);

        // A paid attachment has no path, so its id URL is loaded instead.
        final String path = photo.isNeedPayment() ? photo.getIdUrl() : photo.getPath();

        // dontTransform keeps the drawable at its intrinsic size, which the callback reads to size
        // the view.
        Glide.with(host).load(path).apply(new RequestOptions().dontTransform().placeholder(R.drawable.ic_placeholder)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable res, Transition<? super Drawable> transition) {
                int height = res.getIntrinsicHeight();
                int width = res.getIntrinsicWidth();

                // Portrait or square images shrink only when taller than maxSize; landscape images
                // always get width maxSize, so narrow ones are enlarged. Example at maxSize 256:
                // 512x256 becomes 256x128. At maxSize 128: 100x300 becomes 42x128 after the int
                // cast.
                if (height >= width) {
                    if (height > maxSize) {
                        imageView.getLayoutParams().height = maxSize;
                        imageView.getLayoutParams().width = (int) (maxSize * ((float) width / height));
                    }
                } else {
                    imageView.getLayoutParams().width = maxSize;
                    imageView.getLayoutParams().height = (int) (maxSize * ((float) height / width));
                }

                imageView.setImageDrawable(res);
                placeholder.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                if (photo.isNeedPayment()) {
                    attachViewButton(host, photoFrame, photo.getId());
                }

                if (photo.isPrivate()) {
                    attachPrivate(photoFrame, host);
                }
            }
        });

        // The click handler is set at once, before loading finishes; paid previews get none, so
        // their only action is the View button.
        if (!photo.isNeedPayment()) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.showPhoto(path);
                }
            });
        }
    }

    /**
     * Overlays a "Private" label at the bottom-right corner of the frame, with 8dp of left
     * padding.
     */
    private static void attachPrivate(ViewGroup photoFrame, HostActivity host) {
        TextView privateText = new TextView(host);
        privateText.setText("Private");

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        privateText.setBackgroundResource(R.drawable.bg_private);
        privateText.setTextColor(Color.parseColor("#62625f"));
        privateText.setLayoutParams(buttonParams);
        privateText.setPadding((int)(8 * host.getResources().getDisplayMetrics().density), 0, 0, 0);

        photoFrame.addView(privateText);
    }

    private static String getFileId(String text) {
        // The value ends at whitespace, ']' or '^', and the rest of the marker is discarded. "(?s)"
        // lets ".*" span line breaks, so text on lines before the marker is dropped too.
        return text.replaceAll("(?s).*id=([^]^\\s]*).*", "$1").trim();
    }

    /**
     * Called only when the text contains "path=", so the pattern always matches; unlike getFileId,
     * the result is not trimmed.
     */
    private static String getFileUrl(String text) {
        return text.replaceAll("(?s).*path=([^]^\\s]*).*", "$1");
    }

    /**
     * Returns the earliest position of any smiley code in str with its ChatSmilie, or (-1, null).
     * On equal positions the earlier list entry wins, since only a strictly smaller index replaces
     * it. Finding any code also sets hasSmile.
     */
    private static Pair<Integer, ChatSmilie> findSmile(List<ChatSmilie> list, String str) {
        int start = -1;
        ChatSmilie smile = null;

        for (ChatSmilie curTag : list) {
            int tStart = str.indexOf(curTag.getCode());

            if (tStart >= 0 && (start < 0 || tStart < start)) {
                hasSmile = true;

                smile = curTag;
                start = tStart;
            }
        }

        return new Pair<>(start, smile);
    }

    /**
     * Cuts every smiley code out of each part, left to right: text before a code keeps the part's
     * formatting through createPart, the code becomes a SmilePart, and the search resumes after
     * the code. Example with the code ":)" on "hi :) yo": parts "hi ", SmilePart ":)", " yo".
     */
    private static List<StringPart> splitSmiles(List<StringPart> list, List<ChatSmilie> smileys) {
        List<StringPart> strings = new ArrayList<>();

        for (StringPart string : list) {
            String parseText = string.text;

            Pair<Integer, ChatSmilie> value;

            do {
                value = findSmile(smileys, parseText);

                if (value.first != -1 && value.second != null) {
                    String beforeTag = parseText.substring(0, value.first);

                    if (beforeTag.length() > 0) {
                        strings.add(createPart(string, beforeTag));
                    }

                    SmilePart part = new SmilePart(value.second.getCode());
                    part.chatSmilie = value.second;

                    strings.add(part);
                    parseText = parseText.substring(value.first + value.second.getCode().length());

                } else {
                    break;
                }
            } while (value.first >= 0);

            if (parseText.length() > 0) {
                strings.add(createPart(string, parseText));
            }
        }

        return strings;
    }

    /**
     * Finds the earliest opening tag at or after offset; "[a]" without a space is never found.
     * Returns (-1, null) when there is none.
     */
    private static Pair<Integer, String> findTag(String str, int offset) {
        int start = -1;
        String tag = null;

        for (String curTag : tags) {
            int tStart = str.indexOf("[" + curTag + (curTag.equals("a") ? " " : "]"), offset);

            if (tStart >= 0 && (start < 0 || tStart < start)) {
                tag = curTag;
                start = tStart;
            }
        }

        return new Pair<>(start, tag);
    }

    /**
     * Copies the formatting, link and unclosed bits onto the new text.
     */
    private static StringPart createPart(StringPart item, String text) {
        if (item instanceof SmilePart) {
            return item;
        }
        return new StringPart(text, item.link, item.notClosedTag, item.drawFlags);
    }

    /**
     * Returns the whole closing tag found earliest, so the caller can skip its length.
     */
    private static Pair<Integer, String> findClosedTag(String str) {
        int start = -1;
        String tag = null;

        for (String curTag : tags) {
            String newTag = "[/" + curTag + "]";
            int tStart = str.indexOf(newTag);

            if (tStart >= 0 && (start < 0 || tStart < start)) {
                tag = newTag;
                start = tStart;
            }
        }

        return new Pair<>(start, tag);
    }

    /**
     * Removes closing tags that splitTags left unmatched, splitting the text around them with
     * unchanged formatting. Example: "x[/b]y" becomes "x" and "y".
     */
    private static List<StringPart> cutClosedTags(List<StringPart> list) {
        List<StringPart> strings = new ArrayList<>();

        for (StringPart string : list) {
            String parseText = string.text;

            Pair<Integer, String> value;

            do {
                value = findClosedTag(parseText);

                if (value.first >= 0 && value.second != null) {
                    String beforeTag = parseText.substring(0, value.first);

                    if (beforeTag.length() > 0) {
                        strings.add(createPart(string, beforeTag));
                    }

                    parseText = parseText.substring(value.first + value.second.length());

                } else {
                    break;
                }
            } while (value.first >= 0);

            if (parseText.length() > 0) {
                strings.add(createPart(string, parseText));
            }
        }

        return strings;
    }

    /**
     * Handles one opening tag per part per pass, then recurses over the whole new list until a
     * pass changes nothing. Nested tags resolve from the outside in, each inner part ORing its
     * flag into the inherited drawFlags. Example: "hi [b]bold[/b] there" gives "hi ", "bold" with
     * BOLD, and " there".
     */
    private static List<StringPart> splitTags(List<StringPart> list) {
        boolean modify = false;

        List<StringPart> strings = new ArrayList<>();

        for (StringPart string : list) {
            if (string instanceof SmilePart) {
                strings.add(string);
                continue;
            }

            Pair<Integer, String> tagPair = findTag(string.text, 0);

            if (tagPair.first < 0 || tagPair.second == null) {
                strings.add(string);
                continue;
            }

            int start = tagPair.first;
            String endTag = "[/" + tagPair.second + "]";
            // end is the ']' that closes the opening tag; for "[a " it may be missing or belong to
            // later text. The closing tag is searched only after end.
            int end = string.text.indexOf("]", start);
            int tEnd = string.text.indexOf(endTag, end);

            String tagText;

            if (end >= 0) {
                String beforeTag = string.text.substring(0, start);

                if (beforeTag.length() > 0) {
                    strings.add(createPart(string, beforeTag));
                }

                // Without a closing tag the formatted part runs to the end of the text, and its
                // flag is also kept in notClosedTag.
                if (tEnd < 0) {
                    tagText = string.text.substring(end + 1);
                } else {
                    tagText = string.text.substring(end + 1, tEnd);
                }

                if (tagText.length() > 0) {
                    if (tagPair.second.equals("b")) {
                        strings.add(new StringPart(tagText, string.link, tEnd < 0 ? StringPart.BOLD : 0, string.drawFlags | StringPart.BOLD));
                    } else if (tagPair.second.equals("i")) {
                        strings.add(new StringPart(tagText, string.link, tEnd < 0 ? StringPart.ITALIC : 0, string.drawFlags | StringPart.ITALIC));
                    } else if (tagPair.second.equals("u")) {
                        strings.add(new StringPart(tagText, string.link, tEnd < 0 ? StringPart.UNDERLINE : 0, string.drawFlags | StringPart.UNDERLINE));
                    } else if (tagPair.second.equals("a")) {
                        // A link part keeps the inherited flags and gets notClosedTag 0 even when
                        // unclosed. The href is everything after "href=" up to ']', quotes
                        // included. Example: "[a href=target]go[/a]" gives text "go" with link
                        // "target".
                        StringPart part = new StringPart(tagText, string.link, 0, string.drawFlags);
                        String tag = "[" + tagPair.second;

                        String attribute = string.text.substring(start + tag.length(), end);
                        int index = attribute.indexOf("href=");

                        if (index != -1) {
                            part.link = attribute.substring(index + 5);
                        }

                        strings.add(part);
                    }

                }

                // Set whenever a tag was consumed, so another pass runs over the new parts; the
                // tag markup itself is dropped, and so is an empty tag body.
                modify = true;

                if (tEnd >= 0) {
                    String afterEndTag = string.text.substring(tEnd + endTag.length());

                    if (afterEndTag.length() > 0) {
                        strings.add(createPart(string, afterEndTag));
                    }
                }
            } else {
                // No ']' after the tag: the part is copied as it is and does not trigger another
                // pass.
                tagText = string.text.substring(0);

                if (tagText.length() > 0) {
                    strings.add(createPart(string, tagText));
                }
                continue;
            }
        }

        if (modify) {
            return splitTags(strings);
        }

        return strings;
    }

    /**
     * An attachment part. Built from a path, it is free and getPath gives its upload URL; built
     * from an id, it needs payment and getIdUrl gives a preview URL for that id. Both base
     * addresses come from system properties, with built-in defaults.
     */
    private static class Attachment extends StringPart {
        int id;
        String path;
        boolean needPayment;
        boolean isPrivate;

        public Attachment(String path) {
            super(path, null, 0, 0);
            this.path = path;
            this.needPayment = false;
            this.isPrivate = false;
        }

        public Attachment(int id) {
            super(String.valueOf(id), null, 0, 0);
            this.id = id;
            this.needPayment = true;
            this.isPrivate = false;
        }

        public String getPath() {
            return System.getProperty("zenlavan.static", "https://static.app.example") + "/chat/common/uploads/" + path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getId() {
            return id;
        }

        public String getIdUrl() {
            return System.getProperty("zenlavan.images", "https://api.app.example") + "/image.php?chat_attach_id=" + id + "&nocache&w=" + 300 + "&pm=blur";
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isNeedPayment() {
            return needPayment;
        }

        public void setNeedPayment(boolean needPayment) {
            this.needPayment = needPayment;
        }

        public boolean isPrivate() {
            return isPrivate;
        }

        public void setPrivate(boolean _private) {
            isPrivate = _private;
        }
    }
}
