package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFUser;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * This page draws the current user workload chart as a JPEG under the application root. It renders
 * HTML that shows the chart and echoes the request state in hidden fields for the next post.
 */
public class users_0005fcenter_0005fgraph extends HttpJspBase {

	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] data, PieChart2DProperties properties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight) {

		if (properties == null) {

			properties = new PieChart2DProperties();

		}
		if (chartProperties == null) {

			chartProperties = new ChartProperties();

		}
		if (legendProperties == null) {

			legendProperties = new LegendProperties();

			((LegendAreaProperties) legendProperties).setNumColumns(2);

			((LegendAreaProperties) legendProperties).setPlacement(1);

		}

		// Any failure is caught and ignored, so the image file may simply not exist afterwards.
		try {

			// The colours are random and change on every call, one per label.
			Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);

			PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, properties);

			// The nHeight argument is always replaced here, so the 270 passed by the pie case
			// never reaches the chart. Only the label count sets the height.
			nHeight = getPieChartHeight(strLabels.length);

			PieChart2D pieChart2D = new PieChart2D(pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight);

			FileOutputStream fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(pieChart2D, 1.0f, fos);

			fos.close();

		}
		catch (Exception e) {

		}
		catch (Throwable e) {

		}

	}

	/*
	Function getPieChartHeight:
	Returns Pie Chart's height.
	Input Parameter: int
	Output Parameter: int
	*/

	public int getPieChartHeight(int nLength) {

		// Up to 20 labels the pie is 300 px high. Above that it grows with the label count, using
		// integer division. For example 30 labels give (30 / 2) * 23 = 345, and 31 labels also
		// give 345.
		int nHeight = 0;

		if (nLength > 20) {

			nHeight = (nLength / 2) * 23;

		} else {

			nHeight = 300;

		}

		return nHeight;

	}

	/*
	Function drawLineChart:
	Draws a Line chart and saves it as a JPEG file
	Input Parameter: String,String,String,String,String [],double [][],LineChartProperties , ChartProperties , AxisProperties , LegendProperties , int ,int, String, ResourceBundle
	Output Parameter: void
	*/

	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB) {

		float fWidthPercentage = 0.2f;

		if (lineChartProperties == null) {

			java.awt.Stroke[] strokes =

			{

				LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE,

				LineChartProperties.DEFAULT_LINE_STROKE

			};

			//			 Define your Data Point Shapes

			java.awt.Shape[] shapes =

			{

				PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE

			};

			//			 Define Chart Style Properties for Line Chart

			lineChartProperties = new LineChartProperties(strokes, shapes);

			if (data[0].length < 5)

				fWidthPercentage /= 2 - (data[0].length / 2);

		}

		if (chartProperties == null) {

			chartProperties = new ChartProperties();

		}

		if (axisProperties == null) {

			axisProperties = new AxisProperties();

			//Create Axis Scale Font

			axisProperties.setScaleFont(new java.awt.Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), java.awt.Font.PLAIN, 10));

			//Create Axis Title Font

			axisProperties.setAxisTitleFont(new java.awt.Font(genRSB.getString("FONT_ARIAL_NARROW"), java.awt.Font.PLAIN, 14));

		}

		if (legendProperties == null) {

			legendProperties = new LegendProperties();

		}

		AxisChart axisChart = null;

		try {

			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

			// Holds a single legend entry, matching the one data row that is passed in.
			String[] legendLabels =

			{

				genRSB.getString("WORKITEMS")

			};

			// -1 means the width is derived. Five points or fewer get a fixed 500 px; more are
			// measured from the labels.
			if (nWidth == -1) {

				if (data[0].length <= 5) {

					nWidth = 500;

				}

				else {

					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);

				}

			}

			Paint[] paints = new Paint[data.length];

			paints = TestDataGenerator.getRandomPaints(data.length);

			dataSeries.addIAxisChartDataSet(

			new AxisChartDataSet(data, legendLabels, paints, ChartType.LINE, lineChartProperties));

			// This spacing is set on both caller-supplied and default axis properties.
			axisProperties.setPaddingBetweenXAxisLabels((float) 90.0);

			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

			FileOutputStream fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart, 1.0f, fos);

			fos.close();

		}

		catch (Exception e) {

			e.printStackTrace();

		}

		catch (Throwable e) {

		}

	}

	/*
	Function drawBarChart:
	Draws a Bar chart and saves it as a JPEG file
	Input Parameter: String,String,String,String,String [],double [][],BarChartProperties , ChartProperties , AxisProperties , LegendProperties , int ,int, String 
	Output Parameter: void
	*/
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag) {

		// There is one data row and no legend labels. legendProperties also stays null below, so
		// the bar chart gets neither.
		String[] legendLabels = null;

		float fWidthPercentage = 0.2f;

		if (barChartProperties == null) {

			barChartProperties = new BarChartProperties();

			// Integer division gives the width: 0 or 1 points give 0.2 / 2 = 0.1, and 2 or 3
			// points give 0.2 / 1 = 0.2.
			if (data[0].length < 4)

				fWidthPercentage /= 2 - (data[0].length / 2);

			barChartProperties.setWidthPercentage(fWidthPercentage);

		}

		if (chartProperties == null) {

			chartProperties = new ChartProperties();

		}

		if (axisProperties == null) {

			double dLargestData = getLargestData(data[0]);

			// If the largest value is 0, the ratio is Infinity and the explicit-step branch is
			// taken. A ratio of 1 or less means the largest value exceeds the pixel height, and
			// the default axis is used.
			double dRatio = nHeight / dLargestData;

			if (dRatio > 1.000) {

				try {

					// The cast applies before the division, so this is integer math. For example
					// 237 gives 47, rounded down to 40 and raised to 50. A largest value of 30
					// gives 6 + 1 = 7.
					int nIncrement = (int) dLargestData / 5;

					if (nIncrement >= 10) {

						nIncrement = nIncrement / 10;

						nIncrement = nIncrement * 10;

						nIncrement += 10;

					}

					else {

						nIncrement += 1;

					}

					axisProperties = new AxisProperties(0, nIncrement);

					axisProperties.setYAxisRoundValuesToNearest(1);

				}

				catch (Exception e) {}

			}

			else {

				axisProperties = new AxisProperties();

			}

		}

		if (legendProperties == null) {

			legendProperties = null;

		}

		AxisChart axisChart = null;

		try {

			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

			if (nWidth == -1) {

				if (data[0].length <= 5) {

					nWidth = 500;

				}

				else {

					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);

				}

			}

			Paint[] paints = new Paint[1];

			paints = TestDataGenerator.getRandomPaints(1);

			// Start and end colours are equal, so the gradient paints a single solid colour. It
			// replaces the random paint from 365.
			paints[0] = new GradientPaint(0, 0,

			new Color(37, 156, 113), nWidth, nHeight,

			new Color(37, 156, 113));

			dataSeries.addIAxisChartDataSet(

			new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR, barChartProperties));

			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

			FileOutputStream fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart, 1.0f, fos);

			fos.close();

		}

		catch (Exception e) {

			e.printStackTrace();

		}

		catch (Throwable e) {

		}

	}

	/*
	Function drawClusteredBarChart:
	Draws a Clustered Bar chart and saves it as a JPEG file
	Input Parameter: String,String,String,String,String [],String [],double [][],ClusteredBarChartProperties , ChartProperties , AxisProperties , LegendProperties , int,int, String
	Output Parameter: void
	*/

	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag) {

		float fWidthPercentage = 0.3f;

		if (clusteredBarChartProperties == null) {

			clusteredBarChartProperties = new ClusteredBarChartProperties();

			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);

		}

		if (chartProperties == null) {

			chartProperties = new ChartProperties();

		}

		if (axisProperties == null) {

			double dLargestData = getLargestDataDouble(data);

			double dRatio = nHeight / dLargestData;

			if (dRatio > 1.000) {

				try {

					// Unlike the plain bar chart, the step is always a multiple of 10 plus 10. For
					// example a largest value of 12 gives 2, then 0, then 10, and 237 gives 50.
					int nIncrement = (int) dLargestData / 5;

					nIncrement = nIncrement / 10;

					nIncrement = nIncrement * 10;

					nIncrement += 10;

					axisProperties = new AxisProperties(0, nIncrement);

					axisProperties.setYAxisRoundValuesToNearest(1);

				}

				catch (Exception e) {}

			}

			else {

				axisProperties = new AxisProperties();

			}

		}

		if (legendProperties == null) {

			legendProperties = new LegendProperties();

		}

		AxisChart axisChart = null;

		try {

			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

			if (nWidth == -1) {

				if (data[0].length <= 5) {

					nWidth = 500;

				}

				else {

					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);

				}

			}

			// Only the first three series get fixed colours. paints entries from index 3 on stay
			// null.
			Paint[] paints = new Paint[strLegendLabels.length];

			if (strLegendLabels.length >= 1) {

				paints[0] = new GradientPaint(0, 0,

				new Color(202, 61, 187), nWidth, nHeight,

				new Color(202, 61, 187));

			}

			if (strLegendLabels.length >= 2) {

				paints[1] = new GradientPaint(0, 0,

				new Color(184, 167, 235), nWidth, nHeight,

				new Color(184, 167, 235));

			}

			if (strLegendLabels.length >= 3) {

				paints[2] = new GradientPaint(0, 0,

				new Color(63, 70, 158), nWidth, nHeight,

				new Color(63, 70, 158));

			}

			dataSeries.addIAxisChartDataSet(

			new AxisChartDataSet(data,

			strLegendLabels,

			paints,

			ChartType.BAR_CLUSTERED,

			clusteredBarChartProperties));

			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

			FileOutputStream fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart, 1.0f, fos);

			fos.close();

		}

		catch (Exception e) {

			e.printStackTrace();

		}

		catch (Throwable e) {

		}

	}

	/*
	Function :getShortName
	return a short representaion of label with "...".
	Input Parameter: String , int
	Ouput Parameter: String
	*/
	public String getShortName(String strName, int nSize) {

		// A null name throws. Longer names become the first nSize characters plus "...", for
		// example "Maintenance" with 10 gives "Maintenanc...".
		String strShortName = null;

		if (strName.length() > nSize) {

			strShortName = new StringBuffer().append(strName.substring(0, nSize)).append("...").toString();

		}

		else {

			strShortName = strName;

		}

		return strShortName;

	}

	/*
	Function :getLongestName
	returns longest name of labels.
	Input Parameter: String []
	Ouput Parameter: String
	*/

	public String getLongestName(String[] strLabels) {

		// Ties keep the first label found. Empty input returns "".
		String strLongestLabel = "";

		for (int i = 0; i < strLabels.length; i++) {

			if (strLabels[i].length() > strLongestLabel.length()) {

				strLongestLabel = strLabels[i];

			}

		}

		return strLongestLabel;

	}

	/*
	Function :getLargestData
	returns largest data value.
	Input Parameter: double []
	Ouput Parameter: double
	*/
	public double getLargestData(double[] data) {

		// Starts from 0, so empty or all-negative input returns 0. Callers divide nHeight by this
		// value.
		double dLargestData = 0;

		for (int i = 0; i < data.length; i++) {

			if (data[i] > dLargestData) {

				dLargestData = data[i];

			}

		}

		return dLargestData;

	}

	/*
	Function :getLargestDataDouble
	returns largest data value.
	Input Parameter: double [][]
	Ouput Parameter: double
	*/
	public double getLargestDataDouble(double[][] data) {

		// Every row is read up to data[0].length, so all rows must be at least as long as the
		// first.
		double dLargestData = 0;

		for (int i = 0; i < data.length; i++) {

			for (int j = 0; j < data[0].length; j++)

				if (data[i][j] > dLargestData) {

					dLargestData = data[i][j];

				}

		}

		return dLargestData;

	}

	/*
	Function :getSmallestData
	returns smallest non-zero data value.
	Input Parameter: double[]
	Ouput Parameter: double
	*/

	public double getSmallestData(double[] data) {

		// Starts from data[0], so a leading 0 is returned unless a negative non-zero value
		// follows. Empty input throws ArrayIndexOutOfBoundsException.
		double dSmallestData = 0;

		dSmallestData = data[0];

		for (int i = 0; i < data.length; i++) {

			if (data[i] < dSmallestData && data[i] != 0) {

				dSmallestData = data[i];

			}

		}

		return dSmallestData;

	}

	/*
	Function :computeImageWidth
	calculate the width of image as per the length of label and data.
	Input Parameter: String[] , double [], AxisProperties, String
	Ouput Parameter: int
	*/

	public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag) {

		// The 100x100 image only supplies a FontRenderContext for measuring text; nothing is drawn
		// on it.
		BufferedImage bufferedImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics2D = bufferedImage.createGraphics();

		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

		String strLongestName = getLongestName(strXAxisLabels);

		// Flag "D" pads the longest label with five spaces. Any other flag, including "", measures
		// it in upper case, which usually renders wider.
		if (strChartFlag != null && strChartFlag.equals("D")) {

			strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();

		}

		else {

			strLongestName = strLongestName.toUpperCase();

		}

		TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);

		float labelWidth = labelTextLayout.getAdvance();

		// Every label is sized as if it were as wide as the longest one. For example a 60 px
		// advance across 8 labels gives 481.
		int nTotalLabelWidth = Math.round((labelWidth * strXAxisLabels.length) + 1);

		double dLargestData = getLargestData(data);

		labelTextLayout = new TextLayout(dLargestData + "", axisProperties.getScaleFont(), fontRenderContext);

		labelWidth = labelTextLayout.getAdvance();

		// Leaves room for the largest value's text on both sides. The compound assignment
		// truncates the float sum back to int, so 481 + 2 * 25.4 becomes 531.
		nTotalLabelWidth += (labelWidth * 2);

		return nTotalLabelWidth;

	}

	public int computeImageHeight() {

		int nHeight = 0;

		return nHeight;

	}

	/*
	Function :escapeHtml
	escapes HTML special characters of a value written into the page.
	Input Parameter: String
	Ouput Parameter: String
	*/
	private static String escapeHtml(String strValue) {

		// Covers the five characters that matter inside a double-quoted attribute value. Null is
		// passed through unchanged.
		if (strValue == null) {

			return null;

		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < strValue.length(); i++) {

			char c = strValue.charAt(i);

			switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}

		}

		return sb.toString();

	}

	private static boolean _jspx_inited = false;

	public final void _jspx_init()
			throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {

			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n");

			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			com.garlevel.wfmonitor.session.WFSession wfsession = null;
			boolean _jspx_specialwfsession = false;
			// Locking on the session makes concurrent requests of one session share a single
			// WFSession bean.
			synchronized (session) {
				wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_specialwfsession = true;
					try {
						wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");

			request.getSession().setAttribute("UserName", "UserName");

			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// Later paths are built by appending names directly, so the root must end in a
			// separator.
			if (!strApplicationPath.endsWith(File.separator)) {
				strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
			}
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			String strLocale = "";

			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) {
					strLocale = request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";
				}
				java.util.Locale userLocale =
					null;
				// Only the first entry of an Accept-Language list is used. For example "en-US,en"
				// gives Locale("en", "US"), and an empty value gives Locale("", "").
				java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,	",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");

				if (i == -1) {
					userLocale = new java.util.Locale(strLocale, "");
				} else {
					userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
				}
				// These casts require both bundles to be properties-file bundles.
				java.util.PropertyResourceBundle	genRSB1 = (java.util.PropertyResourceBundle)
					java.util.ResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);

				java.util.PropertyResourceBundle	errRSB1 = (java.util.PropertyResourceBundle)
					java.util.ResourceBundle.getBundle("pmerrorCodes",	userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				com.garlevel.wfmonitor.util.WFUtility.setEncoding(genRSB.getString("Encoding"));
			}
			String strEncoding = genRSB.getString("Encoding");

			// The character encoding must be set before parameters are read to affect their
			// decoding.
			request.setCharacterEncoding(strEncoding);
			// This replaces the ISO-8859-1 content type set at 811 with the bundle's encoding.
			response.setContentType("text/html;charset=" + strEncoding);
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");

			out.write("\r\n\r\n");
			out.write("\r\n");

			//******************************************************************//

			String strUserGroupId = request.getParameter("UserGroupIndex");

			//Value of Queue Index is got from Raw UI
			String strUserQueueId = request.getParameter("UserQueueIndex");

			//Value of Activity Index is got from Raw UI
			String strUserActivityIndex = request.getParameter("UserActivityIndex");

			//Value of Process Definition Id got from Raw UI
			String strUserProcessDefId = request.getParameter("UserProcessDefId");

			//Value of SortOrder got from Raw UI
			String strUserSortOrder = request.getParameter("UserSortOrder");

			//Value of OrderBy got from Raw UI
			String strUserOrderBy = request.getParameter("UserOrderBy");

			//Value Indicating the previous or next batch got from Raw UI
			String strUserBatchOption = request.getParameter("UserBatchOption");

			//Value of Batch Size got from Raw UI
			String strUserBatchSize = request.getParameter("UserBatchSize");

			//Value of last value got from Raw UI
			String strUserLastValue = request.getParameter("UserLastValue");

			//Value of last Id got from Raw UI
			String strUserLastId = request.getParameter("UserLastId");

			//Value indicating that whether any Column o /Filter is required or not got from Raw UI
			String strUserDataFlag = request.getParameter("UserDataFlag");

			//Value indicating lower date got from Raw UI if the Date column is contained on or not got from Raw UI
			String strUserDateFrom = request.getParameter("UserDateFrom");

			//Value indicating Upper date got from Raw UI if the Date column is contained on or not got from Raw UI
			String strUserDateTo = request.getParameter("UserDateTo");

			//Flag Indicating that whether Form is loaded for the first time or back from some other screen
			String strUserListCallFlag = request.getParameter("UserListCallFlag");

			//Value indicating which option is chosen by user. Is it fetching User List or Group List
			String strUserPref = request.getParameter("UserPref");

			String strUserOption = request.getParameter("UserOption");

			//For Next or Prev or First
			String strUserPrevOrNext = "A";

			//Value indicating Status Eg. All, Lock, UnLock
			String strUserStatus = "U";

			// The hidden fields below pass values through escapeHtml, which returns null, and
			// printing null writes the text "null". That is why the checks here treat "null", and
			// for most parameters "", as absent.
			int nUserMainCode = 0;

			//When the user is bieng fetched according to Loginname.
			if (strUserOption == null || strUserOption.equalsIgnoreCase("null") || strUserOption.equals("")) {

				strUserOption = "1";

			}

			// With no size given, the user preference supplies the batch size. "N" becomes null
			// and asks for the whole list. The form below always posts "N", so a re-post fetches
			// every user.
			if (strUserBatchSize == null || strUserBatchSize.equalsIgnoreCase("null") || strUserBatchSize.equals("")) {

				//Setting User Preference's Batch Size here.
				strUserBatchSize = wfsession.getPrefObject().getBatchSize();
			}

			else if (strUserBatchSize.equalsIgnoreCase("N")) {

				//In case the request has come for fetching entire List.
				strUserBatchSize = null;
			}

			//Nullifying QueueIndex if it is null/blank
			if (strUserQueueId != null && (

			strUserQueueId.equalsIgnoreCase("null")

			|| strUserQueueId.equals("")

			))

			{

				strUserQueueId = null;

			}

			//Nullifying Activity Index if it is null/blank
			if (strUserActivityIndex != null && (

			strUserActivityIndex.equalsIgnoreCase("null")

			|| strUserActivityIndex.equals("")

			))

			{

				strUserActivityIndex = null;

			}

			//Nullifying Group Id if it is null/blank
			if (strUserGroupId != null && (

			strUserGroupId.equalsIgnoreCase("null")

			|| strUserGroupId.equals("")

			))

			{

				strUserGroupId = null;

			}

			//Nullifying Preference option if it is null/blank
			if (strUserPref != null && (

			strUserPref.equalsIgnoreCase("null")

			|| strUserPref.equals("")

			))

			{

				strUserPref = null;

			}

			//Nullifying Process Definition Id if it is null/blank
			if (strUserProcessDefId != null && (

			strUserProcessDefId.equalsIgnoreCase("null")

			|| strUserProcessDefId.equals("")

			))

			{

				strUserProcessDefId = null;

			}

			//Passing value by default in case of sort is not yet applied with Last Value
			if (strUserSortOrder == null)

			{

				strUserSortOrder = "A";

			} //In case list is requested The specified value is passed by default.

			if (strUserOrderBy == null)

			{

				strUserOrderBy = "3";

			} //In case list is requested The specified value is passed by default.

			if (strUserBatchOption != null

					&& strUserBatchOption.equalsIgnoreCase("null"))

			{

				strUserBatchOption = null;

			}

			if (strUserLastValue != null && strUserLastValue.equals(""))

			{

				strUserLastValue = null;

			}

			if (strUserLastValue != null && strUserLastValue.equalsIgnoreCase("null"))

			{

				strUserLastValue = null;

			}

			if (strUserLastId != null && strUserLastId.equalsIgnoreCase("null"))

			{

				strUserLastId = null;

			}

			// A missing flag, "null" or "Y" fetches the list. Any other value skips the call and
			// leaves UserXmlResponse empty.
			if (strUserListCallFlag == null || strUserListCallFlag.equalsIgnoreCase("null") || strUserListCallFlag.equalsIgnoreCase("Y"))

			{

				//In case of the call is not made from backgraph,messages,Status etc.

				strUserListCallFlag = "Y";

			}

			//This check is made only for making initial page. In later case,the values are maintained by Raw UI
			if (strUserDataFlag == null || strUserDataFlag != null

			&& strUserDataFlag.equalsIgnoreCase("null")) {

				// This sets the default flag. The dates below are only filled when the flag is
				// "Y".
				strUserDataFlag = "N";

			}

			//Value is set for default filter.In case of Today,System Date(From today 00:00:00 To next day 00:00:00)

			if (strUserDateFrom == null || strUserDateFrom != null && strUserDateFrom.equalsIgnoreCase("null"))

			{

				// With the flag "Y" and no date given, the filter starts at today 00:00:00. The
				// time separator comes from the bundle's COLON entry.
				if (strUserDataFlag.equals("Y")) {

					GregorianCalendar gc = new GregorianCalendar();

					strUserDateFrom = WFUtility.convertDateToString(gc);

					//Filter is to be from 00:00:00
					strUserDateFrom = new StringBuffer().append(strUserDateFrom).append(" 00").append(genRSB.getString("COLON")).append("00").append(genRSB.getString("COLON")).append("00").toString();

				}

				else

				{

					strUserDateFrom = null;

					//No Filter when every parameter is set to all.

				}

			}

			//Value is set for default filter.In case of Today,System Date(From today 00:00:00 To next day 00:00:00)

			if (strUserDateTo == null || strUserDateTo != null && strUserDateTo.equalsIgnoreCase("null"))

			{

				// The upper bound is the next day at 00:00:00, so a "Y" request with no dates
				// covers exactly today.
				if (strUserDataFlag.equals("Y")) {

					GregorianCalendar gc = new GregorianCalendar();

					strUserDateTo = WFUtility.convertDateToString(gc);

					//Filter is to be up to the next day at 00:00:00
					strUserDateTo = WFUtility.addDayToCalendar(strUserDateTo);

					strUserDateTo = new StringBuffer().append(strUserDateTo).append(" 00").append(genRSB.getString("COLON")).append("00").append(genRSB.getString("COLON")).append("00").toString();

				}

				else

				{

					strUserDateTo = null;

					//No Filter when every parameter is set to all.

				}

			}

			//*********************Start Indicating SortOrder.**********************************//

			if (strUserBatchOption != null &&

			!strUserBatchOption.equals("") &&

			!strUserBatchOption.equals("N"))

			{

				// PREV BUTTON PRESSING
				strUserPrevOrNext = strUserSortOrder.equals("A") ? "D" : "A";

				// NEXT ASC or DESC ALWAYS sent as it is
			}

			else

			{

				// FIRST BUTTON CASE

				strUserPrevOrNext = strUserSortOrder;

			}

			String strUserList = "";

			WFXmlResponse UserXmlResponse = new WFXmlResponse("");

			if (strUserListCallFlag.equalsIgnoreCase("Y"))

			{

				//Getting User List with all the required parameters according to previous, Next button ,Page size etc.
				strUserList = WFUser.WMGetUserList(wfsession.getJtsIp(), wfsession.getJtsPort()

				, wfsession.getDebugValue(), wfsession.getEngineName()

				, wfsession.getSessionId(), strUserProcessDefId

				, strUserActivityIndex, strUserQueueId

				, strUserDataFlag, strUserDateFrom

				, strUserDateTo, strUserStatus, strUserPrevOrNext

				, strUserOrderBy, strUserLastValue, strUserLastId

				, strUserBatchSize, strUserGroupId, strUserPref

				, strUserOption);

				UserXmlResponse.setXmlString(strUserList);

				// The response must carry a numeric MainCode or parseInt throws. Zero or negative
				// is taken as success, 18 as an empty result, and any other positive code aborts
				// the page through the error page.
				nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));

				if ((nUserMainCode > 0) &&

				(nUserMainCode != 18)) { //18 means no records were fetched

					throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"), UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"), UserXmlResponse.getVal("Description"), "User list");

				}

			}

			String strUserTotalCount = UserXmlResponse.getVal("TotalCount");

			String strUserRetrievedCount = UserXmlResponse.getVal("RetrievedCount");

			boolean boolNextUserBatch = false;

			boolean boolPrevUserBatch = false;

			if (strUserBatchOption != null && !strUserBatchOption.equals("")) {

				if (strUserBatchOption.equals("N"))
				// NEXT  BUTTON FURTHER NEXT CASE or SHOW ALL Case

				{

					boolPrevUserBatch = true;

					// The paging flags compare the counts as strings, so "10" and "010" count as
					// different.
					if (!strUserRetrievedCount.equals(strUserTotalCount))

					{
						boolNextUserBatch = true;

					}

				}

				else if (strUserBatchOption.equals("P"))
				// FURTHER PREV CASE

				{

					boolNextUserBatch = true;

					if (!strUserRetrievedCount.equals(strUserTotalCount))
					//IF PREV BRINGS ALL RECORDS, PREV BUTTON CASE

					{
						boolPrevUserBatch = true;

					}

				}

			}

			else

			{

				// FIRST BUTTON CASE

				if (!strUserRetrievedCount.equals(strUserTotalCount))

				{
					//Since total count and retrieved count are not equal,enable Next Button
					boolNextUserBatch = true;

				}

			}

			//******************************************************************//

			boolean isUserAscending = true;

			// Goes with the flipped sort order sent for a non-"N" batch option above, where "A" is
			// sent as "D" and the reverse. A "P" list is then walked from its end, so the chart
			// keeps the order the user chose.
			if (strUserBatchOption != null && strUserBatchOption.equals("P")) {

				isUserAscending = false;

			}

			String strUserOrderByFld = "Name";

			//When LOGINNAME is chosen ,it has similar preference as PERSONALNAME		
			if (strUserOrderBy.equals("2")) {
				strUserOrderByFld = "Name"; // LoginName
			} else if (strUserOrderBy.equals("3") && strUserOption.equals("1"))
				// Personal Name Option Filter
				strUserOrderByFld = "Name";
			else if (strUserOrderBy.equals("3") && strUserOption.equals("2")) {
				strUserOrderByFld = "PersonalName"; // Name 

			} else if (strUserOrderBy.equals("4")) {

				strUserOrderByFld = "FamilyName";

			}

			else if (strUserOrderBy.equals("5")) {

				strUserOrderByFld = "email";

			}

			else if (strUserOrderBy.equals("6")) {

				strUserOrderByFld = "PersonalQueueStatus";

			}

			else if (strUserOrderBy.equals("7")) {

				strUserOrderByFld = "SharedQueueStatus";

			} else if (strUserOrderBy.equals("8")) {

				strUserOrderByFld = "WorkitemsProcessed";

			}

			//Set Previous and Next Buttons properly according to Error Subcode.
			if (nUserMainCode == 18) {

				// An empty result disables both paging directions, whatever batch option was sent.
				boolPrevUserBatch = false;

				boolNextUserBatch = false;

			}

			WFXmlList userList = UserXmlResponse.createList("userList", "UserInfo");

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
			out.write("\r\n\r\n");

			//******************************************************************//

			int nWidth = -1;

			int nHeight = 300;

			String strImagePath = "";

			if (nUserMainCode != 18) {

				String strProperty1 = genRSB.getString("USERLIST");

				String strImageName = null;

				String strGraphName = null;

				strImageName = strProperty1;

				// The cast keeps only the low 32 bits of the millisecond clock, so the number in
				// the file name can be negative. It still differs between requests made at
				// different milliseconds.
				strGraphName = new StringBuffer().append(strImageName).append((int) System.currentTimeMillis()).append(".jpg").toString();

				// to delete the previous images which are created for this JSP.
				WFUtility.deleteFiles(strImageName, String.valueOf(session.getCreationTime()), strApplicationPath);

				// To get the exact path and return the path.
				strImagePath = WFUtility.getGraphPath(strGraphName, String.valueOf(session.getCreationTime()), strApplicationPath);

				String strChartType = request.getParameter("ChartType");

				if (strChartType == null) {
					strChartType = "B";
				}

				String strTitle = genRSB.getString("CURRENT_USER_LOAD");

				String xAxisTitle = genRSB.getString("USERS_1");

				String yAxisTitle = genRSB.getString("NUMBER_OF_WORKITEMS_ASSIGNED");

				double[][] data = null;

				String strSizeOfData = UserXmlResponse.getVal("RetrievedCount");

				// The arrays are sized from RetrievedCount, so the list must hold exactly that
				// many UserInfo entries. More entries would overrun data and strLabels at index i.
				// Fewer leave trailing zero values and null labels.
				data = new double[1][Integer.parseInt(strSizeOfData)];

				String[] strLabels = new String[Integer.parseInt(strSizeOfData)];

				int i = 0;

				String strUserName = "";

				userList.reInitialize(isUserAscending);

				while (userList.hasMoreElements(isUserAscending))
				{
					//Value is SystemAssignedWorkItems + Personal Queue count
					data[0][i] = Integer.parseInt(userList.getVal("SystemAssignedWorkItems")) + Integer.parseInt(userList.getVal("PersonalQueueStatus"));

					strUserName = userList.getVal("PersonalName") + " " + userList.getVal("FamilyName");

					// Labels are cut to 10 characters plus "...", so at most 13 characters are
					// shown.
					strLabels[i] = getShortName(strUserName.trim(), 10); //Only for 10 characters

					i++;

					userList.skip(isUserAscending);
				}

				// Only the first character of ChartType is used, and a missing parameter means
				// "B". Any other letter draws no image, yet the img tag still points at the
				// computed path. An empty parameter throws at charAt(0).
				switch (strChartType.charAt(0)) {
					case 'L':
						this.
							drawLineChart(strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels, data, null, null, null, null,

							nWidth, nHeight, "", genRSB);
						break;
					case 'B':
						this.drawBarChart(strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels, data, null, null, null, null,

						nWidth, nHeight, "");
						break;
					// The pie always gets width 600, while drawPieChart recomputes the height from
					// the label count.
					case 'P':
						this.drawPieChart(strImagePath,

						strTitle, strLabels, data[0], null, null, null, 600, 270); //Since the width and height should not be changed
						break;

					// in case of pie chart, the height and width is fixed

				}

				// The file path must contain "charts". The URL is "/omniflow/" followed by
				// everything from that point, so a path without it makes substring(-1) throw.
				int pos = strImagePath.indexOf("charts");
				strImagePath = new StringBuffer().append("/omniflow/").append(strImagePath.substring(pos, strImagePath.length())).toString();
			}

			out.write("\r\n\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<title>");
			out.print(genRSB.getString("USER_VIEW"));
			out.write("</title>\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script>\r\nvar dataFrm ;\r\n\r\n</script>\r\n\r\n</head>\r\n\r\n<body onload=\"userInit();init();\" topmargin=\"0\" leftmargin=\"0\" onunload=\"window.parent.parent.isCenterLoaded = false;\">\r\n\r\n");

			if (nUserMainCode == 18) {

				out.write("\r\n\t\t<br>\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
				out.print(genRSB.getString("CENTER"));
				out.write("\" valign=\"");
				out.print(genRSB.getString("MIDDLE"));
				out.write("\" class=\"EWMessage\"><p align=\"");
				out.print(genRSB.getString("CENTER"));
				out.write("\"> &nbsp;");
				out.print(genRSB.getString("NO_RECORDS_FETCHED"));
				out.write("</td></tr></table>\r\n");
			} else {

				out.write("\r\n\t\t<p align=\"");
				out.print(genRSB.getString("CENTER"));
				out.write("\"><img src=\"");
				out.print(strImagePath);
				out.write("\">\r\n</p>\r\n");
			}

			out.write("\r\n<form name=\"dataForm\" action=\"users_center_graph.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"UserQueueIndex\" value=\"");
			out.print(escapeHtml(strUserQueueId));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserActivityIndex\" value=\"");
			out.print(escapeHtml(strUserActivityIndex));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserProcessDefId\" value=\"");
			out.print(escapeHtml(strUserProcessDefId));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserSortOrder\" value=\"");
			out.print(escapeHtml(strUserSortOrder));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserOrderBy\" value=\"");
			out.print(escapeHtml(strUserOrderBy));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserBatchOption\" value=\"");
			out.print(escapeHtml(strUserBatchOption));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"UserLastValue\" value=\"");
			out.print(escapeHtml(strUserLastValue));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserLastId\" value=\"");
			out.print(escapeHtml(strUserLastId));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserDataFlag\" value=\"");
			out.print(escapeHtml(strUserDataFlag));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserDateFrom\" value=\"");
			out.print(escapeHtml(strUserDateFrom));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserDateTo\" value=\"");
			out.print(escapeHtml(strUserDateTo));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserListCallFlag\" value=\"");
			out.print(escapeHtml(strUserListCallFlag));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserGroupIndex\" value=\"");
			out.print(escapeHtml(strUserGroupId));
			out.write("\">\r\n<input type=\"hidden\" name=\"ChartType\" value=\"");
			out.print(escapeHtml(request.getParameter("ChartType")));
			out.write("\">\r\n<input type=\"hidden\" name=\"userRightsFlag\" value=\"");
			out.print(escapeHtml(request.getParameter("userRightsFlag")));
			out.write("\">\r\n<input type=\"hidden\" name=\"UserPref\" value=\"");
			out.print(escapeHtml(request.getParameter("UserPref")));
			out.write("\">\r\n</form> \r\n</body>\r\n</html>");
		} catch (Throwable t) {
			// Partial output is discarded before the error page renders.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) {
				pageContext.handlePageException(t);
			}
		} finally {
			// The page context is released on every path, success or failure.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}

}
