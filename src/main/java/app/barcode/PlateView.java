/*
 * Draws a perspective view of a grid of round holes, laid out as a trapezoid with lettered rows
 * and numbered columns, beneath a six-cell header band and a top status strip, with an optional
 * ten-cell right column, pitch and roll readouts and alignment marks. Callers set the public
 * fields and call setGridSize first, because it allocates the shared gridX and gridY arrays.
 * onDraw then runs layoutGrid, which shifts offsetX and offsetY so the hole nearest the view
 * centre sits on it, and then repeats the same geometry while drawing and filling the grid arrays.
 * Both write the frame sizes into fields that formatParams turns into a parameter string and a
 * clip rectangle. setDense, setMirrored and setSelection change state, set dirty and request a
 * redraw.
 */
package app.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

// 繪製試板圖
public final class PlateView extends View {

    /**
     * A selectMode of 1 turns on highlighting, and selectedIndex picks the yellow cell: 1 to 6 are
     * header cells from left to right, 11 to 14 are top-strip cells, and 101 to 110 are
     * right-column cells from top to bottom.
     */
    public int selectMode;
    public int selectedIndex;

    // 字型尺寸
	public int textSize;
	// 文字及標籤位置
	public int textOffsetX;
	public int textOffsetY;
	public int labelX;
	public int labelY;

    /**
     * Pixel offset of the plate centre from the view centre; layoutGrid adds to both so the hole
     * nearest the centre lands on it.
     */
    public int offsetX;
    public int offsetY;
    /**
     * setGridSize uses this as offsetX when there are more than six columns; otherwise offsetX
     * becomes 0.
     */
    public int defaultOffsetX;

	/**
	 * Distance from the plate centre up to the front edge, written on each layout and read by
	 * formatParams.
	 */
	public int shift;
    // 中心十字標記的（左）座標
	public int markLeft;
    // 中心十字標記的（上）座標
	public int markTop;
    // 中心十字標記的（右）座標
	public int markRight;
    // 為 true 時才繪製試板
	public boolean dirty;

    // 試板窗格行數
	public int rows;
    // 試板窗格每行孔數
	public int cols;
	/**
	 * Front edge width, rear edge width and front-to-rear length of the outer frame in pixels,
	 * written on each layout.
	 */
	public int frontWidth = 0;
	public int rearWidth = 0;
	public int baseLength = 0;

	/**
	 * Together with markLeft, markTop and markRight, this bounds the red centre cross and is
	 * written in onDraw.
	 */
	public int markBottom;
	/**
	 * Radius of the circle drawn at the view centre: a quarter of one front-row cell width, set in
	 * onDraw.
	 */
	public int circleRadius;

    // 繪圖區寬度
	public int width;
    // 繪圖區高度
	public int height;

	/**
	 * Subtracted at both top and bottom of height to give the starting plate length before any
	 * scaling down.
	 */
	public int margin;

	// 格點座標
	public int[][] gridX;
	/**
	 * Row index 0 is the front line, index rows is the rear line, and the rows - 1 interior lines
	 * lie between them; the column index runs over the cols + 1 vertical lines, or 2 * cols + 1
	 * when dense.
	 */
	public int[][] gridY;
	/**
	 * Clip rectangle written by formatParams.
	 */
	public int clipLeft;
	public int clipTop;
	public int clipRight;
	public int clipBottom;

	/**
	 * Texts for the top strip: title goes in the first cell, label in both the second and fifth,
	 * and footer in the sixth only when the right column shows.
	 */
	public String title;
	public String label;
	public String footer;
	public String[] headers;
	public String[] marks;

	// 警告
	public int warningEnabled; //=1時啟用警告，=0時關閉
    // 為 true 時警告文字不以紅色顯示
    public boolean warningOff;
    /**
     * Drawn centred on the boundary between the third and fourth top cells, in red only when
     * warningEnabled is 1 and warningOff is false, otherwise in gray.
     */
    public String status;

    // 孔板俯仰角度
	public float pitch;
    // 孔板滾動角度
	public float roll;
    // 孔板比例
	public float scale;

	// 密集排列：每行孔數加倍，孔位交錯
	public boolean dense;
    // 鏡像座標系
	public boolean mirrored;

	// =1 時顯示右側10格欄位
	public int showRightScale;
    // 顯示除型號以外的其他資訊
	public int showInfo;

	/**
	 * Three extra lines drawn below the plate type line when showInfo is 1.
	 */
	public String infoLine1;
	public String infoLine2;
	public String infoLine3;

	// 為 0 時不做格點定位
	public int layoutState;

    /**
     * Runs the same frame geometry as onDraw without drawing, fills gridX and gridY, then moves
     * offsetX and offsetY so that the hole centre closest to the view centre lands on it. Because
     * the whole grid translates with the offsets, the next call finds that hole at the centre and
     * the correction is near zero, apart from integer rounding.
     */
    public final void layoutGrid() {
		if (layoutState == 0) return;
		int t, yy, bb, dd, ht, t1, t2, t3, half, x1, y1, h;
		float aa, ff;
		t = rows;
		t1 = cols;
		if (dense) t1 = t1 * 2;
		// Nothing is laid out until width and height are positive; when dirty, gridX must already
		// have been allocated by setGridSize.
		if (width <= 0) return;
		if (height <= 0) return;

		if (dirty) {
			h = margin;
			x1 = width / 2 + offsetX;
			y1 = height / 2 + offsetY;
			// Starts from a length of height minus two margins and a width that keeps the
			// rows-to-columns ratio: 4 rows, 8 columns, height 800 and margin 50 give yy 700 and
			// bb 1400.
			aa = (float) t / (float) t1;
			yy = height - h * 2;
			bb = (int) (yy / aa);

			// Wide plates with a ratio under 0.8 are shrunk to 80%, so the example becomes bb 1120
			// and yy 560.
			if (aa < 0.8) {
				bb = (int) (bb * 0.8);
				yy = (int) (yy * 0.8);
			}

			// aa is the extra rear width relative to the front. Roll 40 with scale 10 gives 0.5,
			// and multiplying by 1 + rows/cols gives 0.75 for 4 by 8. A negative roll, or one
			// beyond 60, gives a plain rectangle.
			aa = (float) (roll * 0.25 / scale) * 0.5f;
			aa = aa + aa * t / t1;
			if (Math.abs(roll) > 60 || roll < 0)
				aa = 0;
			dd = (int) (bb + bb * aa);
			// If the rear width would exceed the view, bb, dd and yy are all divided by the same
			// factor, so the shape is kept. With the example at roll 0 and width 1200, dd is 1120
			// and nothing changes.
			if (dd > width) {
				ff = dd / (float) width;
				dd = (int) (dd / ff);
				bb = (int) (bb / ff);
				yy = (int) (yy / ff);
			}
			// The centre splits the length by the ratio of front to rear width. With aa at 0, t2
			// equals half (280 of 560) and ht is 1120, which is a rectangle; with aa above 0, t2
			// shrinks so the narrow front lies nearer the centre.
			half = yy / 2;
			t2 = half * bb / dd; // 上邊線到中心的距離
			ht = (half + t2) * bb / yy; //前置線寬度
			t3 = (int) (ht + ht * aa); // 後置線寬度
			// This is integer division, so rows must be at least 1; the example gives 140.
			bb = yy / t; // 每行間距

			this.frontWidth = ht;
			this.rearWidth = t3;
			this.baseLength = yy;
			this.shift = t2;

			// 縮小 0.94 倍的內框
			int hts = (int) (ht * 0.94);
			int t3s = (int) (t3 * 0.94);
			int yys = (int) (yy * 0.94);
			int t2s = (int) (t2 * 0.94);
			// The front line (row 0) and the rear line (row rows) are split into t1 equal steps
			// across the inner frame. In the example hts is 1052, so the front line starts at x1 -
			// 526 and steps by 131.5.
			for (int j = 0; j <= t1; j++) { // 定前置線及後置線座標
                gridX[0][j] = (int) (hts * (double) j / t1 + (x1 - hts / 2));
                gridY[0][j] = y1 - t2s;

				gridX[t][j] = (int) (t3s * (double) j / t1 + (x1 - t3s / 2));
				gridY[t][j] = yys / 2 + y1;
			}
			for (int j = 1; j < t1; j++) {
				int xTop = x1 - hts / 2 + j * hts / t1;
				int xBottom = x1 - t3s / 2 + j * t3s / t1;
			}

			// 各行間距按等比數列遞增（透視效果）
			int total = t2s + yys / 2;
			// Ratio between successive row gaps: the t-th root of rear width over front width, so
			// rows get taller toward the wider rear.
			double yt = Math.pow(t3s / (double) t1 / (hts / (double) t1), 1.0 / t);
            // d is the first gap such that t gaps in this ratio add up to total. With equal widths
            // the ratio is 1, and the example gives 526 / 4 = 131.5.
            double d = computeGeometricScale(hts, t3s, t, t1, total);
            int acc = 0;
            // Only the t - 1 interior lines are placed here. acc is truncated at each step, so the
            // example yields 131, 262 and 393, and the rear line set above closes the last gap.
            for (int i = 0; i < t - 1; i++) {
				acc = (int) (Math.pow(yt, i) * d + acc);
				int c1 = y1 - t2s + acc;
                int hb = hts / 2;
                // Interior lines widen linearly with depth, so their ends lie on the slanted
                // sides.
                int dif = (t3s - hts) / 2 * acc / total;
                int hbz = x1 - hb - dif;
				int hbc = hb + x1 + dif;

				for (int j = 0; j <= t1; j++) {
					gridX[i + 1][j] = (int) ((double) j * (hbc - hbz) / t1 + hbz);
					gridY[i + 1][j] = c1;
				}
			}

			// 找出最接近畫面中心的孔位，平移試板使其置中
			int best = -1;
			int bx = 0;
			int by = 0;
			int cx = 0;
			int cy = 0;
			// Each cell's hole centre is approximated by averaging opposite corners. The candidate
			// closest to the view centre by squared distance wins, and on a tie the first one is
			// kept.
			for (int i = 0; i < t; i++) {
				for (int j = 0; j < t1; j++) {
					// The corner pair used depends on which half of the columns the cell is in.
					// When dense, only the staggered cells that carry a hole recompute cx and cy;
					// other cells re-test the previous value.
					if (!dense) {
						if (j >= t1 / 2) {
							cx = (gridX[i][j] + gridX[i + 1][j + 1]) / 2;
							cy = (gridY[i][j] + gridY[i + 1][j + 1]) / 2;
						} else {
							cx = (gridX[i + 1][j] + gridX[i][j + 1]) / 2;
							cy = (gridY[i][j] + gridY[i + 1][j + 1]) / 2;
						}
					} else if (!mirrored) {
						if (i % 2 == 0) {
							if (j % 2 != 0) {
								cx = (gridX[i + 1][j] + gridX[i][j + 1]) / 2;
								cy = (gridY[i][j] + gridY[i + 1][j + 1]) / 2;
							}
						} else if (j % 2 == 0) {
							cx = (gridX[i + 1][j] + gridX[i][j + 1]) / 2;
							cy = (gridY[i][j] + gridY[i + 1][j + 1]) / 2;
						}
					} else if (i % 2 == 0) {
						if (j % 2 == 0) {
							cx = (gridX[i + 1][j] + gridX[i][j + 1]) / 2;
							cy = (gridY[i][j] + gridY[i + 1][j + 1]) / 2;
						}
					} else if (j % 2 != 0) {
						cx = (gridX[i + 1][j] + gridX[i][j + 1]) / 2;
						cy = (gridY[i][j] + gridY[i + 1][j + 1]) / 2;
					}
					int dx = cx - width / 2;
					int dy = cy - height / 2;
					int dist = dy * dy + dx * dx;
					if (dist < best || best < 0) {
						bx = cx;
						by = cy;
						best = dist;
					}
				}
			}
			// Only the stored offsets move here; the arrays are rebuilt at the new place by the
			// geometry in onDraw.
			offsetX += width / 2 - bx;
			offsetY += height / 2 - by;
		}
		return;

	}

	// 等比數列：求首項a₁，使前t項之和等於total
	public static double computeGeometricScale(int ht, int t3, int t, int t1, int total) {
		// b is the t-th root of rear width over front width, and t1 cancels out. For example, ht
		// 100, t3 400 and t 2 give b 2 and a sum of 1 + 2 = 3, so a total of 300 returns 100 and
		// the gaps are 100 and 200.
		double b;     // 公比q
		b = Math.pow(t3 / (double) t1 / (ht / (double) t1), 1.0 / t);
		// 計算 1+b+b²+⋯+b^(t-1)
		double sumB = 0;
		for (int i = 0; i < t; i++) {
			sumB += Math.pow(b, i);
		}
		// With t at 0 the sum stays 0, and the double division gives infinity or NaN.
		return total / sumB;
	}

	/**
	 * Builds the parameter string from the last layout and updates the clip rectangle as a side
	 * effect. The box is the larger edge width by the larger of baseLength and twice shift, each
	 * plus 2, centred in the view. For example, width 1200 and a rear width of 1120 give a box of
	 * 1122 and a wMargin of 39, so the reported usable width is 1122; when the box does not fit,
	 * its margin stays 0 and the full view size is reported.
	 */
	public final String formatParams() {
		int mirrorInt, denseInt;
		mirrorInt = mirrored ? 1 : 0;
		denseInt = dense ? 1 : 0;

		int w = frontWidth < rearWidth ? rearWidth : frontWidth;
		w = w + 2;
		int len = baseLength;
		if (len < shift * 2) {
			len = 2 * shift;
		}
		len = len + 2;

		int hMargin = 0;
		int wMargin = 0;
		if (len < height) {
			hMargin = (height - len) / 2;
		}
		if (w < width) {
			wMargin = (width - w) / 2;
		}

		// 參數字串：可用寬，可用高，前寬，長度，後寬，偏移量，鏡像，密集
		String result = String.format("%d,%d,%d,%d,%d,%d,%d,%d", width -wMargin*2,
                height-hMargin*2, frontWidth, baseLength, rearWidth,
                shift, mirrorInt, denseInt);

		// Clip bounds are the box moved by the plate offsets. Left is clamped at 0, right and
		// bottom are clamped at the view size, and bottom is never above top; top itself is not
		// clamped.
		clipLeft = wMargin + offsetX;
		if (clipLeft < 0) {
			clipLeft = 0;
		}
		clipTop = hMargin + offsetY;
		clipRight = width - wMargin + offsetX;
		if (clipRight > width) {
			clipRight = width;
		}
		clipBottom = height - hMargin + offsetY;
		if (clipBottom > height) {
			clipBottom = height;
		}
		if (clipBottom < clipTop) {
			clipBottom = clipTop;
		}
        return result;
	}

	public PlateView(Context context) {
		super(context);
	}

	/**
	 * Draws the header band and strip, then the plate when dirty and the size is positive.
	 * layoutGrid runs first so the geometry here uses the corrected offsets.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		paint.setColor(Color.GREEN);
		int h;
		paint.setAntiAlias(true);
		layoutGrid();
		int x1, x2, x3, x4, x5;
		int y1, y2, y3, y4, y5;
		String sss;

		// The header band takes the top sixth of the height: the status strip runs from 0 to h/2,
		// and the six header cells run from h/2 to h.
		h = height / 6;

		int ht = (int) (1 * textSize);
		paint.setTextSize(ht);
		paint.setTextSize(textSize);

		y1 = h;
		// The plate type line, in green, sits 1.5 text sizes below the band. Its bracketed 0 and
		// 20 match the pitch and roll targets checked for the red circles below.
		y2 = (int) (y1 + textSize * 1.5);
		// 孔板類型資訊行
		String body = "";
		// 用 rows 和 cols 形成如 6X8
		String format = String.format("Plate:%dX%d", rows, cols);
		body += format;
		body += String.format(" Pitch:%.0f(0)", pitch);
		body += String.format(" Roll :%.0f(20)", roll);
		canvas.drawText(body, 10, y2, paint);
		if (showInfo == 1) {
			y3 = (int) (y2 + textSize * 1.5);
			canvas.drawText(infoLine1, 10, y3, paint);
			y4 = (int) (y3 + textSize * 1.5);
			canvas.drawText(infoLine2, 10, y4, paint);
			y5 = (int) (y4 + textSize * 1.5);
			canvas.drawText(infoLine3, 10, y5, paint);
		}
		y1 = h/2;
		y2 = y1 * 2;
		x1 = width / 6;
		paint.setColor(Color.GRAY);
		// 上&下两条横向线
		canvas.drawLine(0, y1, width, y1, paint);
		canvas.drawLine(0, y2, width, y2, paint);
		for (int i = 0; i < 5; i++) {
			x2 = x3 = x1 * (i + 1); // 位置：1/6 ~ 5/6（共5条）
			canvas.drawLine(x2, y1, x3, y2, paint); // 连接上&下两条横向线
		}

		// Cell i (counting from 0) is yellow when selectedIndex equals i + 1. All fills use alpha
		// 176 so the grid lines show through.
		if (selectMode==1) {
			for (int i = 0; i < 6; i++) {
				if(selectedIndex==i+1){
					paint.setColor(Color.YELLOW);
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(176);
					canvas.drawRect(x1 * i + 1, y1 + 1, x1 * (i + 1) - 1, y2 - 1, paint);
				}else{
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(176);
					canvas.drawRect(x1 * i + 1, y1 + 1, x1 * (i + 1) - 1, y2 - 1, paint);
				}
			}
		} else {

			for (int i = 0; i < 6; i++) {
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1 * i + 1, y1 + 1, x1 * (i + 1) - 1, y2 - 1, paint);
			}
		}

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline centres the font box on the cell: the centre, plus half the box height,
		// minus fm.bottom.
		float delta = (fm.bottom - fm.top);
		float center = (y1 + y2) / 2;
		y1 = (int) (center + delta / 2 - fm.bottom);
		for (int i = 0; i < 6; i++) {
			x2 = x1 / 2 + (x1 * i);
			sss = headers[i];
			canvas.drawText(sss, x2, y1, paint);
		}
		//0:无； 1:显示右侧栏
		if (showRightScale == 1) {
			// The right column spans from five sixths of the width to the right edge, and from the
			// band bottom to the view bottom, in 10 equal cells. Cell i is highlighted when
			// selectedIndex is 101 + i.
			x1 = width * 5 / 6; // 右侧栏左边界
			y2 = height / 6;
			h = (height - y2) / 10;
			// 画右侧的竖直线
			canvas.drawLine(x1, y2, x1, height, paint);
			for (int i = 0; i < 10; i++) {
				if (selectMode==1&&(i+100+1) == selectedIndex) {
					paint.setColor(Color.YELLOW);
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(176);
					canvas.drawRect(x1 + 1, y2 + h * i + 1, width - 1, y2 + h * (i + 1) - 1, paint);
				}else{
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(176);
					canvas.drawRect(x1 + 1, y2 + h * i + 1, width - 1, y2 + h * (i + 1) - 1, paint);
				}
				paint.setColor(Color.GRAY);
				// 画每一格的上边
				canvas.drawLine(x1, y2 + h * i, width, y2 + h * i, paint);

				int y = (int) (((y2 + h * i) + (y2 + h * (i + 1))) / 2 + delta / 2 - fm.bottom);

				x3 = (x1 + width) / 2;
				sss = marks[i];
				paint.setColor(Color.WHITE);
				canvas.drawText(sss, x3, y, paint);
			}
		}

		// 上部行列状态
		x1 = width / 6;
		// Top-strip cells 0, 1 and 4 get gray outlines; cell 5 is only filled.
		y1 = (height / 6) / 2;
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x1, 0, x1 * 2, y1, paint);
		canvas.drawRect(x1 * 4, 0, x1 * 5, y1, paint);
		canvas.drawRect(0, 0, x1, y1, paint);

		// selectedIndex values 11, 12, 13 and 14 highlight strip cells 1, 4, 0 and 5; any other
		// value fills all four black.
		if (selectMode==1) {
			if(selectedIndex==11){
				paint.setColor(Color.YELLOW);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1+1, 1, x1 * 2 - 1, y1 - 1, paint);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1 * 4 + 1, 1, x1 * 5 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 5 + 1, 1, x1 * 6 - 1, y1 - 1, paint);
				canvas.drawRect(0+1,1, x1 - 1, y1 - 1, paint);
			}else if(selectedIndex==12){
				paint.setColor(Color.YELLOW);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1 * 4 + 1, 1, x1 * 5 - 1, y1 - 1, paint);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1+1, 1, x1 * 2 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 5 + 1, 1, x1 * 6 - 1, y1 - 1, paint);
				canvas.drawRect(0+1,1, x1 - 1, y1 - 1, paint);
			}else if(selectedIndex==13){

				paint.setColor(Color.YELLOW);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(0+1,1, x1 - 1, y1 - 1, paint);

				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1+1, 1, x1 * 2 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 4 + 1, 1, x1 * 5 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 5 + 1, 1, x1 * 6 - 1, y1 - 1, paint);
			}else if(selectedIndex==14){
				paint.setColor(Color.YELLOW);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1 * 5 + 1, 1, x1 * 6 - 1, y1 - 1, paint);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1+1, 1, x1 * 2 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 4 + 1, 1, x1 * 5 - 1, y1 - 1, paint);
				canvas.drawRect(0+1,1, x1 - 1, y1 - 1, paint);
			}else {
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(176);
				canvas.drawRect(x1+1, 1, x1 * 2 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 4 + 1, 1, x1 * 5 - 1, y1 - 1, paint);
				canvas.drawRect(x1 * 5 + 1, 1, x1 * 6 - 1, y1 - 1, paint);
				canvas.drawRect(0+1,1, x1 - 1, y1 - 1, paint);
			}
		}else{
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(176);
			canvas.drawRect(x1+1, 1, x1 * 2 - 1, y1 - 1, paint);
			canvas.drawRect(x1 * 4 + 1, 1, x1 * 5 - 1, y1 - 1, paint);
			canvas.drawRect(x1 * 5 + 1, 1, x1 * 6 - 1, y1 - 1, paint);
			canvas.drawRect(0+1,1, x1 - 1, y1 - 1, paint);
		}

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);

		// Baseline for the strip text, reusing the header font metrics.
		y2 = (int) (y1 / 2 + delta / 2 - fm.bottom);

		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, x1 / 2, y2, paint);
		canvas.drawText(label, x1 + x1 / 2, y2, paint);
		canvas.drawText(label, x1 * 4 + x1 / 2, y2, paint);
		if (showRightScale == 1) {
			canvas.drawText(footer, x1 * 5 + x1 / 2, y2, paint);
		}
		if (warningEnabled == 1 && !warningOff) {
			paint.setColor(Color.RED);
			canvas.drawText(status, x1 * 3, y2, paint);
		} else {
			paint.setColor(Color.GRAY);
			canvas.drawText(status, x1 * 3, y2, paint);
		}
		paint.setColor(Color.GREEN);
		paint.setTextAlign(Paint.Align.LEFT);

		paint.setColor(Color.GREEN);
		paint.setAlpha(204);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);

		int t, yy, bb, dd, t1, t2, t3, t4, t6, half;
		float aa, ff;
		t = rows;
		t1 = cols;
		if (dense) t1 = t1 * 2;
		// Repeats layoutGrid's geometry at the offsets it just corrected. The two calculations
		// must stay identical, or the hole centred there will not match what is drawn.
		if (width > 0 && height > 0 && dirty) {
			h = margin;
			x1 = width / 2 + offsetX;
			y1 = height / 2 + offsetY;
			aa = (float) t / (float) t1;
			yy = height - h * 2;
			bb = (int) (yy / aa);
			if (aa < 0.8) {
				bb = (int) (bb * 0.8);
				yy = (int) (yy * 0.8);
			}

			aa = (float) (roll * 0.25 / scale) * 0.5f;
			aa = aa + aa * t / t1;
			if (Math.abs(roll) > 60 || roll < 0)
				aa = 0;
			dd = (int) (bb + bb * aa);
			if (dd > width) {
				ff = dd / (float) width;
				dd = (int) (dd / ff);
				bb = (int) (bb / ff);
				yy = (int) (yy / ff);
			}
			half = yy / 2;
			t2 = half * bb / dd; // 上邊線到中心的距離
			ht = (half + t2) * bb / yy; //前置線寬度
			t3 = (int) (ht + ht * aa); // 後置線寬度
			bb = yy / t; // 每行間距
			t4 = (int) (bb * 0.3); // 缺角標記長度

			this.frontWidth = ht;
			this.rearWidth = t3;
			this.baseLength = yy;
			this.shift = t2;

			// 外框
			x2 = x1 - ht / 2;
			y2 = y1 - t2;
			x3 = ht / 2 + x1;
			canvas.drawLine(x2, y2, x3, y2, paint);

			x4 = x1 - t3 / 2;
			y4 = y1 + half;
			x5 = x1 + t3 / 2;
			canvas.drawLine(x4, y4, x5, y4, paint);

			// t6 is how far the side slants outward over a depth of t4, so the corner notch line
			// ends on the side. The notch is cut at the top left, or at the top right when
			// mirrored.
			t6 = (t3 - ht) * t4 / (t2 + half) / 2;
			// 缺角標記
			if (mirrored) {
				canvas.drawLine(x3 - t4, y2, x3 + t6, y2 + t4, paint);
			} else {
				canvas.drawLine(x2 + t4, y2, x2 - t6, y2 + t4, paint);
			}

			canvas.drawLine(x2, y2, x4, y4, paint);
			canvas.drawLine(x3, y2, x5, y4, paint);

			// 縮小 0.94 倍的內框
			int hts = (int) (ht * 0.94);
			int t3s = (int) (t3 * 0.94);
			int yys = (int) (yy * 0.94);
			int t2s = (int) (t2 * 0.94);

			// The inner frame at 94% is drawn in yellow and is the frame the grid is built on.
			paint.setColor(Color.YELLOW);

			x2 = x1 - hts / 2;
			y2 = y1 - t2s;
			x3 = x1 + hts / 2;
			canvas.drawLine(x2, y2, x3, y2, paint);

			x4 = x1 - t3s / 2;
			y4 = yys / 2 + y1;
			x5 = t3s / 2 + x1;
			canvas.drawLine(x4, y4, x5, y4, paint);

			canvas.drawLine(x2, y2, x4, y4, paint);
			canvas.drawLine(x3, y2, x5, y4, paint);

			for (int j = 0; j <= t1; j++) { // 定前置線及後置線座標
                // The inner frame corners x2, y2 and x4, y4 anchor the grid, matching layoutGrid's
                // x1 - hts / 2 and x1 - t3s / 2.
                gridX[0][j] = (int) (hts * (double) j / t1 + x2);
                gridY[0][j] = y2;

				gridX[t][j] = (int) (t3s * (double) j / t1 + x4);
				gridY[t][j] = y4;
			}

			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(2);

			for (int g = 1; g < t1; g++) { // 画纵向网格线
				canvas.drawLine(g * hts / t1 + x2, y2, g * t3s / t1 + x4, y4, paint);
			}

			// 各行間距按等比數列遞增（透視效果）
			int total = t2s + yys / 2;
			double yt = Math.pow(t3s / (double) t1 / (hts / (double) t1), 1.0 / t);
			double d = computeGeometricScale(hts, t3s, t, t1, total);
			int acc = 0;
			// This is the same truncated accumulation as in layoutGrid, and it also draws each
			// interior line.
			for (int i = 0; i < t - 1; i++) {
				acc = (int) (Math.pow(yt, i) * d + acc);
				int c1 = y2 + acc;
				int dif = (t3s - hts) / 2 * acc / total;
				int hbz = x2 - dif;
				int hbc = x3 + dif;
				canvas.drawLine(hbz, c1, hbc, c1, paint); // 画横网格线

				for (int j = 0; j <= t1; j++) {
					gridX[i + 1][j] = (int) ((double) j * (hbc - hbz) / t1 + hbz);
					gridY[i + 1][j] = c1;
				}
			}

			paint.setColor(Color.YELLOW);
			paint.setAlpha(176);

			// Column numbers sit on the front line above each numbered cell. Dense and not
			// mirrored uses odd i only, numbered i / 2 + 1, so 16 cells run from 1 at i 1 to 8 at
			// i 15. Dense and mirrored uses even i, numbered cols - i / 2, so 8 at i 0 down to 1
			// at i 14. A plain plate numbers 1 to cols, or cols down to 1 when mirrored.
			for (int i = 0; i < t1; i++) {
				if (!mirrored) {
					// 在第一排写数字
					if (dense) {
						if (i % 2 == 0) continue;
						h = (i - i % 2) / 2;
						sss = String.valueOf(h + 1);
						canvas.drawText(sss, (gridX[0][i] + gridX[0][i + 1]) / 2, gridY[0][i], paint);
					} else {
						h = i;
						sss = String.valueOf(h + 1);
						canvas.drawText(sss, (gridX[0][i] + gridX[0][i + 1]) / 2, gridY[0][i], paint);
					}
				} else {
					// 第一排数字倒序
					if (dense) {
						if (i % 2 != 0) continue;
						h = t1 / 2 - (i / 2);
						sss = String.valueOf(h);
						canvas.drawText(sss, (gridX[0][i] + gridX[0][i + 1]) / 2, gridY[0][i], paint);
					} else {
						h = t1 - i;
						sss = String.valueOf(h);
						canvas.drawText(sss, (gridX[0][i] + gridX[0][i + 1]) / 2, gridY[0][i], paint);
					}
				}
			}

			// Row letters are computed from 'A' by char arithmetic and drawn 14 pixels left of
			// each row's left edge, vertically midway between its two lines.
			for (int i = 0; i < t; i++) {  // 画字母
				char c = (char) ('A' + i);
				sss = String.valueOf(c);
				canvas.drawText(sss, gridX[i + 1][0] - 14, (gridY[i + 1][0] + gridY[i][0]) / 2, paint);
			}

			String s1 = "";
			int x, y;

			paint.setColor(Color.rgb(192, 192, 192));
			paint.setAlpha(80);
			for (int i = 0; i < t; i++) { //画孔位圆点
				for (int j1 = 0; j1 < t1; j1++) {
					y = i;
					x = j1;
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(176);
					// 密集排列时孔位交错
					if (!dense) {
						if (j1 < t1 / 2) {
							canvas.drawOval(new RectF(gridX[y + 1][x] + 6, gridY[y][x] + 6, gridX[y][x + 1] - 6, gridY[y + 1][x + 1] - 6), paint);
						} else {
							canvas.drawOval(new RectF(gridX[y][x] + 6, gridY[y][x] + 6, gridX[y + 1][x + 1] - 6, gridY[y + 1][x + 1] - 6), paint);
						}

					} else {
						// Dense rows stagger: when not mirrored, even rows use odd cells and odd
						// rows use even cells, and mirroring swaps this. Each oval is its cell's
						// corner box inset by 6 pixels.
						if (!mirrored) {
							if (i % 2 == 0) {
								if (j1 % 2 != 0) {
									canvas.drawOval(new RectF(gridX[y + 1][x] + 6, gridY[y][x] + 6, gridX[y][x + 1] - 6, gridY[y + 1][x + 1] - 6), paint);
								}
							} else {
								if (j1 % 2 == 0) {
									canvas.drawOval(new RectF(gridX[y + 1][x] + 6, gridY[y][x] + 6, gridX[y][x + 1] - 6, gridY[y + 1][x + 1] - 6), paint);
								}
							}
						} else {
							if (i % 2 != 0) {
								if (j1 % 2 != 0) {
									canvas.drawOval(new RectF(gridX[y + 1][x] + 6, gridY[y][x] + 6, gridX[y][x + 1] - 6, gridY[y + 1][x + 1] - 6), paint);
								}
							} else {
								if (j1 % 2 == 0) {
									canvas.drawOval(new RectF(gridX[y + 1][x] + 6, gridY[y][x] + 6, gridX[y][x + 1] - 6, gridY[y + 1][x + 1] - 6), paint);
								}
							}
						}
					}

					paint.setAlpha(176);
					canvas.drawText(s1, gridX[y][x], gridY[y][x] + 14, paint);
				}
			}

			// 中心十字标记
			paint.setColor(Color.RED);
			// The red cross at the plate centre is half the front width wide and half the frame
			// length tall; its bounds are saved in the mark fields.
			canvas.drawLine(x1, y1 - (half + t2) / 4, x1, y1 + (half + t2) / 4, paint);
			canvas.drawLine(x1 - ht / 4, y1, x1 + ht / 4, y1, paint);
			x = width / 2;
			y = height / 2;
			paint.setStyle(Paint.Style.STROKE);
			// For example, ht 1120 with 8 columns gives a 140-pixel cell and a radius of 35. This
			// circle is at the view centre, not the plate centre.
			circleRadius = (ht / t1) / 4;

			canvas.drawCircle(x, y, circleRadius, paint);
			markLeft = x1 - ht / 4;
			markTop = y1 - (half + t2) / 4;
			markRight = x1 + ht / 4;
			markBottom = y1 + (half + t2) / 4;
			// Pitch moves a blue vertical line by 5% of the front width per unit: pitch 2 with ht
			// 1120 gives 112 pixels.
			t3 = (int) ((pitch - 0) * (float) ht * 0.05);
			paint.setColor(Color.BLUE);
			canvas.drawLine(x1 + t3, 0, x1 + t3, height, paint);
			// The red double circle at the plate centre appears only when that offset is under one
			// front cell width and roll is between 18 and 25.
			if (Math.abs(t3) < ht / t1) {
				if (roll >= 20 - 2 && roll <= 20 + 5) {
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(x1, y1, circleRadius, paint);
					canvas.drawCircle(x1, y1, ht / t1 / 2, paint);
				}
			}
		}

        super.onDraw(canvas);
	}

	/**
	 * Changes dense; with invalidate true it also marks dirty and redraws. gridX already has room
	 * for doubled columns.
	 */
	public final void setDense(boolean checked, boolean invalidate) {
		dense = checked;
		if (invalidate) {
			setDirty(true);
			invalidate();
		}
	}

	/**
	 * Mirroring reverses the column numbering, moves the notch to the right and swaps the dense
	 * stagger.
	 */
	public final void setMirrored(boolean checked, boolean invalidate) {
		mirrored = checked;
		if (invalidate) {
			setDirty(true);
			invalidate();
		}
	}
	public final void setDirty(boolean checked) {
		dirty = checked;
	}

	/**
	 * Marks dirty and redraws so the new highlight appears.
	 */
	public final void setSelection(int mode, int pItem) {
		this.selectMode =mode;
		this.selectedIndex = pItem;
		setDirty(true);
		invalidate();
	}

	/**
	 * Must be called before the plate is drawn, because it allocates gridX and gridY as (rows + 1)
	 * by (2 * cols + 1), enough for dense mode. Changing rows or cols directly leaves these arrays
	 * the wrong size.
	 */
	public final void setGridSize(int rows, int cols) {
		int t1, t;
		this.rows = rows;
		this.cols = cols;
		t = this.rows + 1;
		t1 = this.cols * 2 + 1;
		gridX = new int[t][t1];
		gridY = new int[t][t1];
		int offx;
		// Six columns or fewer centre the plate; more columns use defaultOffsetX. offsetY is left
		// as it is.
		if (this.cols <= 6) {
			offx = 0; //中位
		} else {
			offx = defaultOffsetX; //右位
		}
		offsetX = offx;
		// layoutGrid runs before dirty is set here, so it centres only if dirty was already true;
		// the redraw then lays out again.
		layoutGrid();
		setDirty(true);
		invalidate();
	}
}
