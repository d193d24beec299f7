/*
 * Shows ads from a server-supplied XML list inside a text view. loadAds picks the site id, cancels
 * or creates the timer and starts AdRequestThread, which later passes its URL to startAdRequest.
 * parseAdXml fills parallel arrays with one slot per AdInfo element, starts an image download for
 * each image ad, and keeps the raw XML as a dated cache file. Static package helpers let other
 * classes fit the current text, start the flip animation and send hits. onDraw and onClick both
 * work from currentIndex and textIndexes.
 */
package com.obmedor.adtutu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TutuAdView extends TextView implements View.OnClickListener {
    /**
     * AdRequestThread appends this to every ad request URL it builds.
     */
    static String versionSuffix = "/V/1";
    /**
     * adCodes, adImages, adTexts, textIndexes, adModes, detailTexts, downloadUrls and showTags are
     * parallel arrays: slot i of each describes the i-th AdInfo element of the last parsed list.
     */
    String[] adCodes;
    Bitmap[] adImages;
    String[][] adTexts;
    /**
     * For each ad, this holds the position of the text line currently shown within its adTexts
     * entry, and each parse resets it to 0.
     */
    int[] textIndexes;
    /**
     * This is -1 right after a parse, and onDraw draws no ad while it is -1. It is 0 after
     * construction, when the arrays are still null.
     */
    int currentIndex;
    private Paint fillPaint;
    /**
     * A footerX of 0 makes onDraw recompute the footer layout on the next draw.
     */
    private int footerX;
    private int footerY;
    Timer timer;
    Paint textPaint;
    private String[] adModes;
    private String[] detailTexts;
    private String[] downloadUrls;
    private RectF footerRect;
    float textSize;
    String[] showTags;
    String siteId;
    int textX;
    int textY;
    AdHandler messageHandler;
    final int maxAds;

    public TutuAdView(Context context) {
        super(context);
        this.maxAds = 10;
        initArrays(0);
    }

    public TutuAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxAds = 10;
        initArrays(0);
    }

    public TutuAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maxAds = 10;
        initArrays(0);
    }

    /**
     * A positive length allocates fresh arrays and sets currentIndex to -1. The constructors pass
     * 0, which only resets the index, positions and paints and leaves the arrays untouched (null
     * at that point).
     */
    private void initArrays(int length) {
        int i;
        if (length > 0) {
            this.currentIndex = -1;
            this.adCodes = new String[length];
            this.downloadUrls = new String[length];
            this.showTags = new String[length];
            this.detailTexts = new String[length];
            this.adImages = new Bitmap[length];
            this.adTexts = new String[length][];
            this.adModes = new String[length];
            this.textIndexes = new int[length];
        } else {
            this.currentIndex = 0;
        }
        this.textY = 0;
        this.textX = 0;
        this.footerY = 0;
        this.footerX = 0;
        for (i = 0; i < length; i++) {
            this.textIndexes[i] = 0;
        }
        // The paints are created once and reused across parses; only their size and colour change
        // later.
        if (this.fillPaint == null) {
            this.fillPaint = new Paint();
            this.fillPaint.setStrokeWidth(1.0f);
            this.fillPaint.setStyle(Style.FILL);
            this.fillPaint.setColor(Color.YELLOW);
            this.textPaint = new Paint();
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextAlign(Align.LEFT);
        }
    }

    /**
     * This relies on messageHandler, which loadAds creates before starting the request thread.
     */
    static void startAdRequest(TutuAdView view, String url) {
        new CachedAdLoader(view, new MessageResponseHandler(view.messageHandler), url).start();
    }

    static boolean parseAdData(TutuAdView view, byte[] data) {
        return view.parseAdXml(data);
    }

    // Parses the ad list and stores the raw data as today's ".ad" cache file
    private boolean parseAdXml(byte[] xmlData) {
        InputStream xmlInput = new ByteArrayInputStream(xmlData);
        DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
        // Keep external entities out of the parsed ad data
        try {
            xmlFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // If the parser does not support those features, entity-reference expansion is
            // switched off instead.
            xmlFactory.setExpandEntityReferences(false);
        }
        DocumentBuilder xmlBuilder;
        try {
            xmlBuilder = xmlFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            System.err.println(e);
            return false;
        }
        Document xmlDocument;
        try {
            xmlDocument = xmlBuilder.parse(xmlInput);
            if (xmlDocument == null) {
                return false;
            }
        } catch (SAXException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        Element rootElement = xmlDocument.getDocumentElement();
        if (rootElement == null) {
            return false;
        }
        // getElementsByTagName searches all descendants in document order, so AdInfo elements
        // nested at any depth each get a slot.
        NodeList adInfoNodes = rootElement.getElementsByTagName("AdInfo");
        if (adInfoNodes != null) {
            if (adInfoNodes.getLength() != 0) {
                // Reallocating the arrays drops the previous ad list and sets currentIndex to -1
                // until another ad is selected.
                initArrays(adInfoNodes.getLength());
                for (int i = 0; i < adInfoNodes.getLength(); i++) {
                    NodeList textNodes;
                    int j;
                    Element adElement = (Element) adInfoNodes.item(i);
                    this.adModes[i] = adElement.getAttribute("advmode");
                    this.adCodes[i] = adElement.getAttribute("code");
                    this.downloadUrls[i] = adElement.getAttribute("downApk");
                    this.detailTexts[i] = adElement.getAttribute("detail");
                    this.showTags[i] = adElement.getAttribute("showtag");
                    // Mode "1" ads get no image. Ads in any other mode load showimg when it is
                    // longer than 6 characters, and each download fills slot i on its own thread.
                    if (!this.adModes[i].equals("1")) {
                        String imageUrl = adElement.getAttribute("showimg");
                        if (imageUrl.length() > 6) {
                            new ImageLoadThread(this, imageUrl, i, new BitmapResponseHandler()).start();
                        }
                    }
                    textNodes = adElement.getElementsByTagName("v");
                    // An ad with no text lines gets one empty line, which the rotation skips.
                    this.adTexts[i] = textNodes.getLength() > 0 ? new String[textNodes.getLength()] : new String[] { "" };
                    for (j = 0; j < textNodes.getLength(); j++) {
                        String nodeText;
                        Node textNode = textNodes.item(j);
                        // Only the first child's value is used, so a v element whose text is split
                        // into several nodes, for example around a CDATA section, keeps just the
                        // first part.
                        if (textNode.hasChildNodes()) {
                            nodeText = textNode.getFirstChild().getNodeValue();
                        } else {
                            nodeText = textNode.getNodeValue();
                        }
                        if (nodeText != null) {
                            this.adTexts[i][j] = nodeText;
                        } else {
                            this.adTexts[i][j] = "";
                        }
                    }
                }
                FileOutputStream adOutput = null;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                File filesDir = getContext().getFilesDir();
                String fileName = dateFormat.format(new Date()) + ".ad";
                // At most one cache file is written per day. If today's file already exists, the
                // new data is not saved, although the arrays have already been refreshed and true
                // is returned.
                if (new File(filesDir.getAbsolutePath() + "/" + fileName).exists()) {
                    return true;
                }
                // Files accepted by AdCacheFileFilter are deleted before today's file is written.
                File[] oldAdFiles = filesDir.listFiles(new AdCacheFileFilter(this));
                for (int i = 0; i < oldAdFiles.length; i++) {
                    oldAdFiles[i].delete();
                }
                // A failure to write still returns true, because the ads were parsed; false comes
                // only from parse problems or a list without AdInfo elements.
                try {
                    adOutput = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                    adOutput.write(xmlData);
                    if (adOutput != null) {
                        try {
                            adOutput.flush();
                            adOutput.close();
                        } catch (IOException e) {
                        }
                    }
                    return true;
                } catch (FileNotFoundException e) {
                    if (adOutput != null) {
                        try {
                            adOutput.flush();
                            adOutput.close();
                        } catch (IOException closeError) {
                        }
                    }
                    return true;
                } catch (IOException e) {
                    if (adOutput != null) {
                        try {
                            adOutput.flush();
                            adOutput.close();
                        } catch (IOException closeError) {
                        }
                    }
                    return true;
                } catch (Throwable th) {
                    if (adOutput != null) {
                        try {
                            adOutput.flush();
                            adOutput.close();
                        } catch (IOException e) {
                        }
                    }
                    throw th;
                }
            }
        }
        return false;
    }

    /**
     * Runs a GET on the calling thread and drops the response, because HttpFetcher gets no
     * handler.
     */
    static void sendHit(String url) {
        new HttpFetcher(null).get(url);
    }

    // Picks the largest text size (in steps of 5) at which the current ad text fits the view width
    static void fitTextSize(TutuAdView view) {
        Rect bounds = new Rect();
        // The size starts at half the view height and drops by 5 until the centred text has a
        // positive left offset or the size reaches 5. Example: with height 40 and width 200, the
        // size starts at 20. If the line measures 230 wide, textX is -15, so the size drops to 15.
        // If it then measures 170, textX is 15 and the loop stops.
        view.textSize = view.getHeight() / 2;
        view.textPaint.setColor(view.getTextColors().getDefaultColor());
        view.textPaint.setTextSize(view.textSize);
        while (true) {
            String text = view.adTexts[view.currentIndex][view.textIndexes[view.currentIndex]];
            view.textPaint.getTextBounds(text, 0, text.length(), bounds);
            // Ads whose showtag is "1" lift the baseline by 10 pixels instead of 3.
            if (view.showTags != null && view.showTags[view.currentIndex] != null && view.showTags[view.currentIndex].equals("1")) {
                view.textY = (bounds.height() + view.getHeight()) / 2 - 10;
            } else {
                view.textY = (bounds.height() + view.getHeight()) / 2 - 3;
            }
            view.textX = (view.getWidth() - bounds.width()) / 2;
            if (view.textX > 0 || view.textSize <= 5.0) {
                break;
            }
            view.textSize -= 5.0f;
            view.textPaint.setTextSize(view.textSize);
        }
        // The baseline can only go negative in a very short view: with no text height, a view
        // under 20 pixels (tagged) or 6 pixels (untagged) gives a negative value, which is clamped
        // to 0.
        if (view.textY < 0) {
            view.textY = 0;
        }
    }

    static void startRotateAnimation(TutuAdView view) {
        // The flip pivots on the view's centre, with a depth of one fifth of the width. Fill-after
        // keeps its final frame once the one-second animation ends, and AdFlipListener is attached
        // for this view.
        float centerX = view.getWidth() / 2.0f;
        float centerY = view.getHeight() / 2.0f;
        float depth = 0.2f * view.getWidth();
        Flip3dAnimation animation = new Flip3dAnimation(view, centerX, centerY, depth);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AdFlipListener(view));
        view.startAnimation(animation);
    }

    /**
     * Fades the view from transparent to opaque over two seconds and holds full opacity after the
     * animation ends.
     */
    final void fadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(2000);
        animation.startNow();
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        startAnimation(animation);
    }

    public final void loadAds(String adSiteId) {
        // A null site id, or one shorter than 6 characters, is replaced by the default placeholder
        // id.
        if (adSiteId == null || adSiteId.length() < 6) {
            this.siteId = "YOUR_DEFAULT_SITE_ID";
        } else {
            this.siteId = adSiteId;
        }
        // A later call cancels the existing timer's tasks and keeps the same Timer object instead
        // of creating a new one.
        if (this.timer == null) {
            this.timer = new Timer();
        } else {
            this.timer.cancel();
        }
        // The handler is created once, so every MessageResponseHandler built by startAdRequest
        // posts to the same AdHandler.
        if (this.messageHandler == null) {
            this.messageHandler = new AdHandler(this);
        }
        new AdRequestThread(this).start();
    }

    @Override
    public void onClick(View v) {
        // When the current ad has no detail text, a click opens the hit URL for its code in an
        // ACTION_VIEW activity, but only if an ad is selected. Otherwise HitAdvThread is started,
        // and a dialog shows the detail text with one neutral button wired to AdClickListener.
        if (this.detailTexts == null || this.currentIndex < 0 || this.detailTexts[this.currentIndex] == null || this.detailTexts[this.currentIndex].length() <= 0) {
            if (this.adCodes != null && this.currentIndex >= 0 && this.currentIndex < this.adCodes.length) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ads.example/index/softer/sdk/hitAdv/id/" + this.adCodes[this.currentIndex])));
            }
            return;
        }
        new HitAdvThread(this).start();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(this.detailTexts[this.currentIndex]);
        builder.setTitle("你要查看此广告：");
        builder.setNeutralButton("进入浏览", new AdClickListener(this));
        builder.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colored border for the debug site id
        if (this.siteId != null && this.siteId.equals("YOUR_DEBUG_SITE_ID")) {
            this.fillPaint.setColor(Color.WHITE);
            int width = getWidth();
            int height = getHeight();
            canvas.drawLine(0.0f, 0.0f, 0.0f, height, this.fillPaint);
            this.fillPaint.setColor(Color.RED);
            canvas.drawLine(1.0f, height - 1, width - 1, height - 1, this.fillPaint);
            this.fillPaint.setColor(Color.GREEN);
            canvas.drawLine(width - 1, height, width - 1, 0.0f, this.fillPaint);
            this.fillPaint.setColor(Color.BLUE);
            canvas.drawLine(width - 1, 0.0f, 0.0f, 0.0f, this.fillPaint);
        }
        if (this.currentIndex != -1) {
            if (this.adTexts != null) {
                // The footer layout is computed on the first draw that finds footerX at 0. For
                // example, with height 50, footerY is 45 and the tag text is measured at size 12,
                // so footerX places it 10 pixels from the right edge, clamped at 0.
                if (this.footerX == 0) {
                    int width = getWidth();
                    int height = getHeight();
                    Rect textBounds = new Rect();
                    this.footerRect = new RectF();
                    this.textPaint.setTextSize(getHeight() / 2);
                    this.textPaint.getTextBounds("下载", 0, "下载".length(), textBounds);
                    this.footerRect.left = (width - textBounds.width()) - 20;
                    this.footerRect.right = width - 10;
                    this.footerY = (height * 9) / 10;
                    this.footerRect.bottom = this.footerY - 10;
                    this.footerRect.top = (this.footerRect.bottom - 10.0f) - textBounds.height();
                    this.textPaint.setTextSize(getHeight() / 4);
                    this.textPaint.getTextBounds("ads by sampleads", 0, "ads by sampleads".length(), textBounds);
                    this.footerX = (width - textBounds.width()) - 10;
                    if (this.footerX < 0) {
                        this.footerX = 0;
                    }
                }
                if (this.currentIndex != -1) {
                    // The image is scaled to fill the whole view, whatever its aspect ratio.
                    if (!(this.adImages == null || this.adImages[this.currentIndex] == null)) {
                        Rect src = new Rect();
                        src.top = 0;
                        src.left = 0;
                        src.right = this.adImages[this.currentIndex].getWidth();
                        src.bottom = this.adImages[this.currentIndex].getHeight();
                        Rect dst = new Rect();
                        dst.top = 0;
                        dst.left = 0;
                        dst.right = getWidth();
                        dst.bottom = getHeight();
                        canvas.drawBitmap(this.adImages[this.currentIndex], src, dst, this.fillPaint);
                    }
                } else {
                    return;
                }
                // The footer tag is drawn only for ads whose showtag is "1".
                if (!(this.showTags == null || this.showTags[this.currentIndex] == null || !this.showTags[this.currentIndex].equals("1"))) {
                    this.textPaint.setTextSize(getHeight() / 4);
                    canvas.drawText("ads by sampleads", this.footerX, this.footerY, this.textPaint);
                }
                // The text is drawn with the textX, textY and textSize last set by fitTextSize.
                if (!(this.adTexts == null || this.adTexts[this.currentIndex] == null || this.adTexts[this.currentIndex][this.textIndexes[this.currentIndex]] == null)) {
                    this.textPaint.setTextSize(this.textSize);
                    canvas.drawText(this.adTexts[this.currentIndex][this.textIndexes[this.currentIndex]], this.textX, this.textY, this.textPaint);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
