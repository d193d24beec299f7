/*
 * Shows a rotating set of ads, each an optional bitmap stretched over the view plus one of several
 * text lines, with an optional signature line and click handling. startLoading sets the user id
 * and starts the fetch thread. Parsed ad XML fills parallel arrays indexed by ad, which onDraw,
 * the animation listener and the click handlers read through index and textIndexes. Bitmaps arrive
 * later from their own threads. Parsing also caches the raw XML as one file per day in app
 * storage.
 */
package com.obmedor.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ResponseHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 广告显示组件。
 */
public class AdView extends TextView implements View.OnClickListener {
	/**
	 * 我们的这个广告组件型版本号。
	 */
	static String versionSuffix = "/V/1";

	/**
	 * 当前显示广告在数组中的下标。
	 */
	int index;

	/**
	 * 用户编号，通过 startLoading 设置。
	 */
	String sid;
	/**
	 * 广告代码数组，为广告显示轮播做准备。
	 */
	String[] codes;
	/**
	 * 广告的详细说明，点击时显示，与code一一对应。
	 */
	private String[] details;
	/**
	 * 广告点击后的下载地址，键值对和code一致。
	 */
	private String[] downloadUrls;

	/**
	 * 一条广告是否显示署名，键值对和code一致。
	 */
	private String[] showTags;
	/**
	 * 广告模式，键值对应和code一致，为"1"时不加载图片。
	 */
	private String[] advModes;
	/**
	 * 每个广告的显示图片信息。
	 */
	Bitmap[] images;

	/**
	 * 各个广告可显示文字所组成的数组。
	 */
	String[][] texts;

	/**
	 * 这个数组记录着当前显示广告文字在各自广告的文字数组中的下标。
	 */
	int[] textIndexes;

	/**
	 * 真正能用于图形编辑的笔类。
	 */
	private Paint fillPaint;

	/**
	 * 用于指定文字显示的笔类属性。
	 */
	private Paint textPaint;
	/**
	 * 文字区的显示的起始位置。
	 */
	private int textX, textY;
	/**
	 * 署名显示位置的变量。
	 */
	private int footerX, footerY;
	/**
	 * “下载”文字所占的区域。
	 */
	private RectF footerRect;
	/**
	 * 定时器，重新开始加载时取消。
	 */
	Timer timer;
	/**
	 * 接收广告数据的消息处理器。
	 */
	AdMessageHandler handler;

	/**
	 * 文字显示的尺寸。
	 */
	private float textSize;

	final int margin;

	/**
	 * @param context
	 *            当前所属的操作环境。
	 */
	public AdView(final Context context) {
		super(context);
		margin = 10;
		// With zero items only the index, positions and paints are set, and the ad arrays stay
		// null until a parse supplies items.
		initArrays(0);
	}

	/**
	 * 初始化各数组与画笔。
	 */
	private void initArrays(final int itemsCount) {
		if (itemsCount > 0) {
			// -1 marks that no ad has been shown yet: onDraw stops after the test border, and the
			// first animation end moves the index to 0.
			index = -1;
			codes = new String[itemsCount];
			downloadUrls = new String[itemsCount];
			showTags = new String[itemsCount];
			details = new String[itemsCount];
			images = new Bitmap[itemsCount];
			texts = new String[itemsCount][];
			advModes = new String[itemsCount];
			textIndexes = new int[itemsCount];
		} else
			index = 0;
		textX = textY = 0;
		footerX = footerY = 0;
		for (int i = 0; i < itemsCount; i++)
			textIndexes[i] = 0;

		// The paints are created once and kept across reloads; the size and colour of textPaint
		// are set later, at fit and draw time.
		if (fillPaint == null) {
			fillPaint = new Paint(); // 创建画笔
			fillPaint.setStrokeWidth(1.0f);
			fillPaint.setStyle(Paint.Style.FILL); // 设置画笔风格
			fillPaint.setColor(Color.YELLOW); // 设置颜色
			textPaint = new Paint();
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	/**
	 * Parses ad XML into the per-ad arrays, starting a bitmap thread for each ad that wants an
	 * image, then caches the raw bytes as today's file. Returns false when no builder can be made,
	 * the bytes fail to parse or there are no AdInfo elements. From the array fill on, the result
	 * is true.
	 */
	private boolean parseAdXml(final byte[] response) {
		boolean result = false;
		final ByteArrayInputStream bais = new ByteArrayInputStream(response);

		final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Rejecting DOCTYPE declarations keeps entity definitions out of the parse. A parser
			// without this feature carries on without it.
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (final ParserConfigurationException pce) {
			// 解析器不支持该特性时忽略
		}
		DocumentBuilder builder = null;

		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (final ParserConfigurationException pce) {
			System.err.println(pce);
			return result;
		}

		Document document;
		try {
			document = builder.parse(bais);
			if (document == null)
				return result;
		} catch (final SAXException se) {

			return result;
		} catch (final IOException ioe) {

			return result;
		} catch (final Exception exp) {

			return result;
		}
		final Element docEle = document.getDocumentElement();
		if (docEle == null)
			return result;

		final NodeList nl = docEle.getElementsByTagName("AdInfo");
		if ((nl == null) || (nl.getLength() == 0))
			return result;

		// Reallocates every per-ad array to the AdInfo count, so the arrays of an earlier parse
		// are replaced, not merged.
		initArrays(nl.getLength());

		for (int i = 0; i < nl.getLength(); i++) {// get all codes.
			final Element e = (Element) nl.item(i);
			advModes[i] = e.getAttribute("advmode");
			codes[i] = e.getAttribute("code");
			downloadUrls[i] = e.getAttribute("downApk");
			details[i] = e.getAttribute("detail");
			showTags[i] = e.getAttribute("showtag");
			// Mode "1" means text only. An image is fetched only when its URL is longer than 6
			// characters, and it lands in images[i] later, from its own thread.
			if (!advModes[i].equals("1")) {
				final String imgUrl = e.getAttribute("showimg");
				if (imgUrl.length() > 6) {
					final ResponseHandler bitmapHandler = HttpRequester.createBitmapHandler();
					final Thread thread = new BitmapLoadThread(this,imgUrl, i, bitmapHandler);
					thread.start();

				}
			}

			// Each v element gives one text line from its first child's value; a v with no
			// children or a null value gives an empty line.
			final NodeList children = e.getElementsByTagName("v");
			// An ad with no text lines gets one empty line, which the rotation skips.
			texts[i] = children.getLength() > 0 ? new String[children.getLength()] : new String[] { "" };
			for (int j = 0; j < children.getLength(); j++) {
				final Node ch = children.item(j);
				String temp;
				if (ch.hasChildNodes())
					temp = ch.getFirstChild().getNodeValue();
				else
					temp = ch.getNodeValue();
				if (temp != null)
					texts[i][j] = temp;
				else
					texts[i][j] = "";
			}
		}

		// write xml data to file.
		FileOutputStream fout = null;
		try {
			@SuppressWarnings("deprecation")
			final Date date = new Date();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			final File parent = getContext().getFilesDir();
			final String fileName = sdf.format(date) + ".ad";
			final String filePath = parent.getAbsolutePath() + "/" + fileName;
			// If today's file already exists it is kept and nothing is written. Otherwise every
			// file the filter matches is deleted before the new bytes are saved.
			File todayFile = new File(filePath);
			if (todayFile.exists())
				return true;
			final File[] deleteFiles = parent.listFiles(new AdFileFilter(this));
			for (int i = 0; i < deleteFiles.length; i++)
				deleteFiles[i].delete();

			fout = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			fout.write(response);
			result = true;
		} catch (final FileNotFoundException e) {

		} catch (final IOException e) {

		} finally {

			// Flush and close run even when the write failed part way, and any close error is
			// ignored.
			if (null != fout)
				try {
					fout.flush();
					fout.close();
				} catch (final IOException e) {

				}
		}

		return true;
	}

	/**
	 * Sends a GET with no response handler, so the reply is not read. The request blocks the
	 * calling thread, which HitReportThread provides.
	 */
	final void reportClick(final String reqUrl) {
		final HttpRequester requester = new HttpRequester(null);
		requester.get(reqUrl, null, null, null);
	}

	/**
	 * Starts a one-second accelerating Rotate3dAnimation from 0 to -360 about the view's centre
	 * with radius 0.2 of the width, 60 for a 300-wide view. Fill-after keeps the last frame, and
	 * when the animation ends AdAnimationListener moves to the next ad.
	 */
	final void startSpinAnimation() {
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;
		final float radius = 0.2f * getWidth();
		Rotate3dAnimation anim = new Rotate3dAnimation(this, 0, -360, centerX, centerY,
				radius);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setAnimationListener(new AdAnimationListener(this));
		this.startAnimation(anim);
	}

	/**
	 * The thread reads today's cache or else requests the URL, and either way the XML reaches this
	 * view's handler. That handler must already exist; startLoading creates it before the fetch
	 * thread calls this method.
	 */
	final void loadCachedAd(String url) {
		final ResponseHandler handler = HttpRequester.createMessageHandler(this.handler);
		final CachedAdLoadThread loader = new CachedAdLoadThread(this,handler, url);
		loader.start();
	}

	/**
	 * Starts at half the view height and steps down by 5 until the current line leaves a positive
	 * left offset or the size is 5 or less. For example, height 50 tries 25, 20, 15 and so on.
	 * index must point at a loaded ad.
	 */
	final void fitTextSize() {// 逐步缩小字号，直到文字能放入组件宽度内。
		Rect rect = new Rect();
		textSize = getHeight() / 2;
		textPaint.setColor(getTextColors().getDefaultColor());
		textPaint.setTextSize(textSize);
		while (true) {
			textPaint.getTextBounds(texts[index][textIndexes[index]], 0, texts[index][textIndexes[index]].length(), rect);
			// With a signature line the text baseline sits 10 pixels higher instead of 3, which
			// leaves room for the signature below it.
			if ((showTags==null) ||(showTags[index]==null)||(!showTags[index].equals("1")))
				textY = (getHeight() + rect.height()) / 2 - 3;
			else
				textY = (getHeight() + rect.height()) / 2 - 10;
			textX = (getWidth() - rect.width()) / 2;
			// A positive textX means the line fits the width and is centred.
			if (textX > 0 || textSize <= 5)
				break;
			else {
				textSize -= 5;
				textPaint.setTextSize(textSize);
			}
		}
		// Keeps the baseline inside the view when the text is taller than the view.
		if (textY < 0)
			textY = 0;
	}

	/**
	 * Fades the view in from transparent over two seconds and keeps it opaque afterwards.
	 */
	void fadeIn() {
		AlphaAnimation oa = new AlphaAnimation(0, 1);
		oa.setDuration(2000);
		oa.startNow();
		oa.setFillAfter(true);
		oa.setInterpolator(new AccelerateInterpolator());
		this.startAnimation(oa);
	}

	/**
	 * 开始获取广告显示代码,也就是显示广告信息。
	 * 
	 * @param actAppInc
	 *            系统用户App编号，为null或长度不足6时使用默认编号。
	 */
	public void startLoading(String actAppInc) {
		if (null == actAppInc || actAppInc.length()<6)
			this.sid = "DEFAULT_SID_PLACEHOLDER";
		else
			this.sid = actAppInc;
		if (timer == null)
			timer = new Timer();
		else
			timer.cancel();
		// The message handler is created once and reused across reloads, because loadCachedAd and
		// the network path both post to it.
		if (handler == null)
			handler = new AdMessageHandler(this);
		// The fetch thread waits for layout, so this may be called before the view has been
		// measured.
		final Thread thread = new AdInfoFetchThread(this);
		thread.start();
	}

	/**
	 * If the shown ad has detail text, the hit is reported in the background and the detail opens
	 * in a dialog whose button opens the hit page. Without detail text the hit page opens at once.
	 * Clicks before the first ad is shown do nothing.
	 */
	@Override
	public void onClick(final View v) {
		if (null!=details && index >= 0 && null!=details[index] && details[index].length()>0){
			Thread ht = new HitReportThread(this);
			ht.start();
			AlertDialog.Builder ab = new AlertDialog.Builder(this.getContext());
			ab.setMessage(this.details[this.index]);
			ab.setTitle("你要查看此广告：");
			ab.setNeutralButton("进入浏览", new AdDialogClickListener(this));
			ab.show();
		}else{
			if ((this.codes == null) || (this.index < 0) || (this.index >= this.codes.length))
				return;
			final String urlString = "http://adserver.example/index/softer/sdk/hitAdv/id/" + this.codes[this.index];
			final Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			this.getContext().startActivity(linkIntent);
		}
	}

	/**
	 * Draws, in order, the test border, the stretched bitmap, the signature line and the current
	 * text line. Nothing after the border is drawn until the first ad is shown.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas); // call super method
		if (this.sid!=null && this.sid.equals("TEST_SID_PLACEHOLDER")){// 测试用的彩色边框
			this.fillPaint.setColor(Color.WHITE);
			final int width = this.getWidth();
			final int height = this.getHeight();
			canvas.drawLine(0, 0, 0, height, this.fillPaint);
			this.fillPaint.setColor(Color.RED);
			canvas.drawLine(1, height - 1, width - 1, height - 1, this.fillPaint);
			this.fillPaint.setColor(Color.GREEN);
			canvas.drawLine(width - 1, height, width - 1, 0, this.fillPaint);
			this.fillPaint.setColor(Color.BLUE);
			canvas.drawLine(width - 1, 0, 0, 0, this.fillPaint);
		}
		if (this.index == -1 || this.texts==null)
			return;
		// A footerX of 0 means the footer layout has not been worked out yet, so it is computed
		// from the measured size. footerRect holds the area of the 下载 label at a text size of half
		// the view height.
		if (footerX == 0) {
			final int width = this.getWidth();
			final int height = this.getHeight();
			Rect bounds = new Rect();
			footerRect = new RectF();
			textPaint.setTextSize(this.getHeight() / 2);
			textPaint.getTextBounds("下载", 0, "下载".length(), bounds);
			footerRect.left = width - bounds.width() - 20;
			footerRect.right = width - 10;
			// For example, a height of 50 puts the signature baseline at 45 and the bottom of the
			// download box at 35.
			footerY = (height * 9) / 10;
			footerRect.bottom = footerY - 10;
			footerRect.top = footerRect.bottom - 10 - bounds.height();

			textPaint.setTextSize(this.getHeight() / 4);
			textPaint.getTextBounds("ads by sampleads", 0, "ads by sampleads".length(), bounds);
			footerX = width - bounds.width() - 10;
			if (footerX < 0)
				footerX = 0;

		}
		// The bitmap is scaled to fill the whole view, whatever its aspect ratio.
		if (index != -1 && images != null && images[index] != null) {
			Rect src = new Rect();
			src.top = 0;
			src.left = 0;
			src.right = images[index].getWidth();
			src.bottom = images[index].getHeight();
			Rect dst = new Rect();
			dst.top = 0;
			dst.left = 0;
			dst.right = getWidth();
			dst.bottom = getHeight();
			canvas.drawBitmap(images[index], src, dst, fillPaint);
		}
		// The signature line is drawn only for ads whose showtag is "1", at a quarter of the view
		// height.
		if ((showTags!=null)  && (this.showTags[this.index]!=null) && this.showTags[this.index].equals("1")){
			textPaint.setTextSize(this.getHeight() / 4);
			canvas.drawText("ads by sampleads", footerX, footerY, textPaint);
		}
		// 再画文字
		if ((texts!=null) && (texts[index]!=null) && (texts[index][textIndexes[index]]!=null)){
			// Resets the size chosen by fitTextSize, because the footer and signature code above
			// change the same paint's size.
			textPaint.setTextSize(textSize);
			canvas.drawText(texts[index][textIndexes[index]], textX, textY, textPaint);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}
}
